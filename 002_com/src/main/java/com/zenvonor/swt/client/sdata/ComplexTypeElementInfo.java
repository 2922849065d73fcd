package com.zenvonor.swt.client.sdata;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A default implementation of the <code>TypeElementInfo</code> interface that represents a complex type
 * element.
 */
public class ComplexTypeElementInfo implements TypeElementInfo
{
	/**
	 * Kept in insertion order so getProperties lists properties in the order supplied.
	 */
	private final LinkedHashMap<String, TypeInfo>				propertyTypeInfos;
	private final Map<String, Object>							attributeValues;
	private final Set<String>									attributes;
	private String												keyProperty;

	/**
	 * A constructor for a complex type element info.
	 * 
	 * @param propertyTypeInfos
	 *            A linked hash map containing the property names and their type infos. The order of the
	 *            properties is retained. May be {@code null}, in which case the type has no properties.
	 * @param attributeValues
	 *            A map of attribute values. It is exposed only through a read-only view.
	 * @param keyProperty
	 *            The key property for the type.
	 */
	public ComplexTypeElementInfo(LinkedHashMap<String, TypeInfo> propertyTypeInfos,
								  Map<String, Object> attributeValues, String keyProperty)
	{
		this.propertyTypeInfos = (null != propertyTypeInfos) ? propertyTypeInfos : new LinkedHashMap<String, TypeInfo>();
		// A null attributeValues map makes construction fail with a NullPointerException.
		this.attributeValues = Collections.unmodifiableMap(attributeValues);
		// This is a read-only view over the caller's key set, so later changes to the passed map
		// show through here.
		this.attributes = Collections.unmodifiableSet(attributeValues.keySet());
		this.keyProperty = keyProperty;
	}

	/**
	 * Whether the this is for a primitive element or a complex element. Since this is a
	 * ComplexTypeElementInfo, this will always return {@code false}.
	 */
	@Override
	public boolean isPrimitive()
	{
		return false;
	}

	/**
	 * Whether presentation info is available for this element - this is used for available simple elements
	 * only. Since this is a ComplexTypeElementInfo, this will always return {@code false}.
	 */
	@Override
	public boolean hasPresentationInfo()
	{
		return false;
	}

	/**
	 * Gets the type of the item.
	 * 
	 * @return Always returns <code>DataType.COMPLEX</code>.
	 */
	@Override
	public DataType getType()
	{
		return DataType.COMPLEX;
	}

	/**
	 * Gets the type info for a named property.
	 * 
	 * @param propertyName
	 *            The name of the property for which to get the type info.
	 * @return The type info for the property specified by <code>propertyName</code> or <code>null</code> if
	 *         there is no information about the given property.
	 */
	@Override
	public TypeInfo getPropertyType(String propertyName)
	{
		return this.propertyTypeInfos.get(propertyName);
	}

	/**
	 * Gets the complex type info associated with a property path. For a single-segment path, this gets the
	 * type info for the named non-primitive property directly under the complex type represented (or its
	 * collection type if the property is a collection). For collection elements, the property path is of the
	 * format:
	 * 
	 * <pre>
	 *     <code>propXyz/subProp/subSubProp/...</code>
	 * </pre>
	 * 
	 * where <code>propXyz</code> is a collection and the rest are complex or collection types.
	 * 
	 * @param propertyPath
	 *            The named property path for the element for which to retrieve the type info.
	 * @return The type info for the property path, or <code>null</code> if there is no information available.
	 */
	public TypeInfo findComplexTypeInfo(String propertyPath)
	{
		// The limit of 2 splits only at the first slash. For example, "a/b/c" gives ["a", "b/c"],
		// and "b/c" is resolved recursively in the collection's element type.
		String[] propertySegments = propertyPath.split("/", 2);
		// Read from the passed map itself, so properties added to it after construction (as the
		// schema parser does) are found too. Primitive properties are skipped.
		TypeInfo ti = this.propertyTypeInfos.get(propertySegments[0]);
		if ((null != ti) && !ti.isPrimitive()) {
			// For the last segment, a collection property resolves to its element type, not to the
			// collection itself.
			if (propertySegments.length <= 1) {
				if (ti.isCollection()) {
					return ti.getCollectionType();
				}
				
				return ti;
			}
			
			if (ti.isCollection()) {
				// This cast assumes the element type is a DefaultTypeInfo; any other
				// implementation throws ClassCastException.
				DefaultTypeInfo result = (DefaultTypeInfo)ti.getCollectionType();
				if (null != result) {
					return result.findComplexTypeInfo(propertySegments[1]);
				}
			}
			
		}

		// Reached for unknown names, primitive properties, and non-collection properties that
		// still have segments left.
		return null;
	}

	/**
	 * Gets the a read-only list containing the names of the properties contained in the type.
	 * 
	 * @return Returns a read-only list containing the names of the properties contained in the type.
	 */
	@Override
	public Collection<String> getProperties()
	{
		return Collections.unmodifiableCollection(this.propertyTypeInfos.keySet());
	}

	/**
	 * Gets the presentation information for this element - this is used for available simple elements only.
	 * Since this is a ComplexTypeElementInfo, this will always return {@code null}.
	 * 
	 * @return {@code null}.
	 */
	@Override
	public SimpleTypeSchema getPresentationInfo()
	{
		return null;
	}

	/**
	 * Gets an attribute value.
	 * 
	 * @param attribute
	 *            The name of the attribute for which to get the value.
	 * @return The value of the attribute specified in <code>attribute</code>.
	 */
	@Override
	public Object getAttributeValue(String attribute)
	{
		return this.attributeValues.get(attribute);
	}

	/**
	 * Gets the a read-only list containing the names of the attributes contained in the type. These are
	 * attributes of the element itself, not properties.
	 * 
	 * @return Returns a read-only list containing the names of the attributes contained in the type.
	 */
	@Override
	public Set<String> getAttributes()
	{
		return this.attributes;
	}

	/**
	 * @return the keyProperty
	 */
	@Override
	public String getKeyProperty()
	{
		return keyProperty;
	}

	/**
	 * @param keyProperty
	 *            the keyProperty to set
	 */
	public void setKeyProperty(String keyProperty)
	{
		this.keyProperty = keyProperty;
	}
}
