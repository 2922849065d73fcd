package com.zenvonor.swt.client.sdata;

/**
 * Interface providing information to a data object's type. Though in SData terms, this
 * is "embodied" in the form of an XML SCHEMA document with custom attributes for
 * presentation-related details for consuming clients, the actual format of the data
 * is left open.
 * 
 */
public interface TypeSchemaInfo {

	/**
	 * Retrieve the type information object associated with a specific resource kind within a
	 * schema document.
	 * 
	 * @param resourceKindName Retrieve the associated type information object with this resource
	 * 											kind name.
	 * @return The type information object associated with the specified resource kind; otherwise
	 * 				 <code>null</code>.
	 */
	public TypeInfo getTypeInfo(String resourceKindName);

	/**
	 * Retrieve the type information object associated with a specific resource kind within a
	 * schema document, prepending the specified qualifier.
	 * 
	 * @param qualifier The prefixing qualifier to the type name.
	 * @param resourceKindName Retrieve the associated type information object with this resource
	 * 											kind name.
	 * @return The type information object associated with the specified resource kind; otherwise
	 * 				 <code>null</code>.
	 */
	public TypeInfo getTypeInfo(String qualifier, String resourceKindName);

}
