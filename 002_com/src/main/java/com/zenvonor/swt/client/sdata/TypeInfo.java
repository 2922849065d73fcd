package com.zenvonor.swt.client.sdata;

/**
 * Interface providing information to a data object's type (see <link>TypeSchemaInfo</link>
 * for more information).
 * <p>
 * This interface provides access to information such as a complex type member property's type
 * and possible presentation values. Inheritance is used between the base interface providing
 * basic information about the type and this derived interface.
 * </p>
 */
public interface TypeInfo extends TypeElementInfo {

	/**
	 * Indicates if the type information describes a collection.
	 * If this returns <code>true</code>, then calls to {@link #getCollectionType()}
	 * will return the <code>TypeInfo</code> for the collection's element type; otherwise
	 * it will return <code>null</code>.
	 *  
	 * @return <code>true</code> if the type information describes a collection; otherwise
	 * 				 <code>false</code>.
	 */
	public boolean isCollection();

	/**
	 * Obtains the type information for the element type of the collection.
	 * 
	 * @return The collections element type. Will be <code>null</code> if the TypeInfo object
	 * 				 does not describe a collection type.
	 */
	public TypeInfo getCollectionType();
	
	/**
	 * Return the transformer for the type, if any.
	 */
	SDataTransformer getTransformer();

}
