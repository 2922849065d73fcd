package com.zenvonor.swt.client.sdata;

import com.zenvonor.swt.client.log.ClientLogManager;

import java.util.Collection;
import java.util.Set;

/**
 * Base interface to a data object's type information.
 * <p>
 * This interface provides access to information such as a property's type
 * and possible presentation values.
 */
public interface TypeElementInfo {

	/**
	 * Indicates if the type is a primitive type.
	 * 
	 * @return <code>true</code> if the type is a primitive type; otherwise
	 *               <code>false</code>.
	 */
	public boolean isPrimitive();

	/**
	 * Indicates if presentation information is available for the type.
	 * <p>
	 * If this returns <code>false</code>, then calls to {@link #getPresentationInfo()}
	 * will return <code>null</code>.
	 * </p>
	 * <p>
	 * If this returns <code>true</code>, then calls to {@link #getPresentationInfo()}
	 * will probably, but not necessarily, return an object.
	 * </p>
	 * 
	 * @return <code>true</code> if presentation information is available for the type;
	 *               otherwise <code>false</code>.
	 */
	public boolean hasPresentationInfo();

	/**
	 * <p>Get the <code>DataType</code> of this type element.</p>
	 * 
	 * @return The <code>DataType</code> of this type element.
	 */
	DataType getType();

	/**
	 * <p>Get the type information for a property.</p>
	 * 
	 * <p>If a property with the given name is not a member of the type then
	 * <code>null</code> is returned.</p>
	 * 
	 * @param key The name of the property in question.
	 * @return The <code>TypeInfo</code> object describing the property type; otherwise
	 *               may return <code>null</code>.
	 */
	public TypeInfo getPropertyType(String key);

	/**
	 * <p>Get an enumerator over the names of the properties of this type.</p>
	 * 
	 * <p>If no properties exist for the type, then an empty collection is returned.</p>
	 * 
	 * @return An enumerator over the names of the properties of this type; otherwise
	 *               returns an empty Collection.
	 */
	public Collection<String> getProperties();

	/**
	 * <p>Get the presentation information for this type element.</p>
	 * 
	 * <p>The information encodes the data type as well as representation hints (the actual
	 * value to send to the server and what to show to the user). Useful primarily for UI
	 * presentation purposes.</p>
	 * 
	 * @return The presentation information for this type element. May be <code>null</code>.
	 */
	SimpleTypeSchema getPresentationInfo();

	/**
	 * <p>Get the attributes that are pertinent to this type element as a whole.</p>
	 * <p>Different types of type elements will support different subsets of attributes. For example,
	 * "sme:supportsETag" is probably only sensible for a top-level complex type element in a schema but 
	 * not for its inner typed property attributes; "sme:pluralName" is probably only sensible for
	 * a complex child resource element in a schema but not for its inner typed property attributes. A
	 * complex type that is used for both a nested/embedded property <b>and</b> a child resource kind
	 * must support both those attributes, at a minimum.</p> 
	 * 
	 * @return The attributes pertinent to this type element as a whole. 
	 */
	public Set<String> getAttributes();

	/**
	 * <p>Get the calculated payload value of the specified attribute.</p>
	 * <p>IF the attribute name does not pertain to this type element, then the value will be <code>null</code>.
	 * This can also happen for type elements that do not accept attributes.</p>
	 * 
	 * @param key The key to the attribute values.
	 * @return The calculated payload value of the specified attribute; otherwise the value may be <code>null</code>.
	 */
	public Object getAttributeValue(String key);

	/**
	 * <p>Get the name of the property governs the key of Resource Kind of data elements.</p>
	 * 
	 * @return The name of the property that governs the key of payload instances.
	 *
	 */
	public String getKeyProperty();

	/**
	 * Coarse data types for schema elements. fromName() only ever returns the eight primitive
	 * values; COMPLEX is never produced by name lookup.
	 */
	public static enum DataType {
		/** Primitive XSD type: STRING */
		STRING,
		/** Primitive XSD type: INTEGER */
		INTEGER,
		/** Primitive XSD type: SHORT */
		SHORT,
		/** Primitive XSD type: DOUBLE */
		DOUBLE,
		/** Primitive XSD type: DATE */
		DATE,
		/** Primitive XSD type: TIME */
		TIME,
		/** Primitive XSD type: DECIMAL */
		DECIMAL,
		/** Primitive XSD type: BOOLEAN */
		BOOLEAN,

		/** The type element is any complex type, not a primitive type. */
		COMPLEX;

		/**
		 * These names are compared exactly, prefix included. A schema that binds the XSD namespace
		 * to another prefix (for example "xsd:string") matches none of them and falls back to
		 * STRING.
		 */
		private static final String STRING_TYPENAME = "xs:string";

		private static final String INTEGER_TYPENAME = "xs:integer";

		private static final String SHORT_TYPENAME = "xs:short";

		private static final String DOUBLE_TYPENAME = "xs:double";

		private static final String DATE_TYPENAME = "xs:date";

		/**
		 * There is no DATE_TIME constant in the enum; "xs:dateTime" is folded into DATE, so the
		 * type alone does not tell a date from a date-time.
		 */
		private static final String DATE_TIME_TYPENAME = "xs:dateTime";

		private static final String TIME_TYPENAME = "xs:time";

		private static final String DECIMAL_TYPENAME = "xs:decimal";

		private static final String BOOLEAN_TYPENAME = "xs:boolean";

		/**
		 * Never returns null and never throws. Null, empty and unrecognised names all give STRING
		 * after a logged warning, so a caller cannot tell a real "xs:string" from a fallback by
		 * the result alone. Matching is case-sensitive.
		 */
		public static DataType fromName(String qualifiedTypeName) {
			if ((null == qualifiedTypeName) || qualifiedTypeName.isEmpty()) {
				// Only a warning; a missing type name defaults to STRING.
				ClientLogManager.warning("Primitive type information object's toDataType got a null or empty typename. Defaulting to the STRING type.");
				return STRING;
			}

			if (qualifiedTypeName.equals(STRING_TYPENAME)) {
				return STRING;
			}
			else if (qualifiedTypeName.equals(INTEGER_TYPENAME)) {
				return INTEGER;
			}
			else if (qualifiedTypeName.equals(SHORT_TYPENAME)) {
				return SHORT;
			}
			else if (qualifiedTypeName.equals(DOUBLE_TYPENAME)) {
				return DOUBLE;
			}
			else if (qualifiedTypeName.equals(DATE_TYPENAME) || qualifiedTypeName.equals(DATE_TIME_TYPENAME)) {
				return DATE;
			}
			else if (qualifiedTypeName.equals(TIME_TYPENAME)) {
				return TIME;
			}
			else if (qualifiedTypeName.equals(DECIMAL_TYPENAME)) {
				return DECIMAL;
			}
			else if (qualifiedTypeName.equals(BOOLEAN_TYPENAME)) {
				return BOOLEAN;
			}

			// This is only a warning that an unexpected typename was found; it defaults to STRING.
			ClientLogManager.warning("Primitive type information object's toDataType got an unexpected '" +
					qualifiedTypeName + "' type name. Defaulting to the STRING type.");
			// Any name not listed above ends here, including qualified names of schema-defined
			// types such as "tns:Customer".
			return STRING;
		}
	}
}
