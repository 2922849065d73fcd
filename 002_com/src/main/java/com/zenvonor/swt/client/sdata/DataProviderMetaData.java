package com.zenvonor.swt.client.sdata;

import com.zenvonor.swt.client.core.SwtDataType;

import java.util.Set;

/**
 * Meta data about a data provider.
 */
public interface DataProviderMetaData
{
	/**
	 * Get the number of properties in this provider
	 * 
	 * @return The number of properties.
	 */
	public int getPropertyCount();

	/**
	 * Property-level attributes are reached through the overloads that take a property name.
	 */
	public Set<String> getProperties();

	/**
	 * Attributes of the provider itself, not of any single property.
	 */
	public Set<String> getAttributes();
	
	public Object getAttributeValue(String attr);

	/**
	 * Get the names of all the metadata attributes for the given property.
	 * 
	 * @param propertyName
	 * @return The attribute names of the property.
	 */
	public Set<String> getAttributes(String propertyName);

	/**
	 * The per-property counterpart of getAttributeValue(String).
	 */
	public Object getAttributeValue(String propertyName, String attr);

	/**
	 * Get the data type of a given property.
	 * 
	 * @param propertyName
	 * @return The data type of the property.
	 */
	public SwtDataType getDataType(String propertyName);

	/**
	 * @param propertyName
	 * @return Whether the property is read-only.
	 */
	public boolean isReadOnly(String propertyName);

	/**
	 * @param propertyName
	 * @return Whether the property is required.
	 */
	public boolean isRequired(String propertyName);

	/**
	 * @param propertyName
	 * @return Whether the property can be filtered.
	 */
	public boolean isFilterable(String propertyName);

	/**
	 * @param propertyName
	 * @return Whether the property can be sorted.
	 */
	public boolean isSortable(String propertyName);
}
