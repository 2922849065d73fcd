package com.zenvonor.swt.client.sdata;

/**
 * Base interface to represent an object that has data that can be bound to the
 * user interface, this data passed around through the SData layers.  Data
 * providers implementing this interface may be placed in the same place as
 * the model in the MVC pattern.
 *     
 */
public interface BindableDataProvider {

	/**
	 * The property name segment separator string.
	 */
	public static final String PROPERTY_NAME_SEGMENT_SEPARATOR = ".";

	/**
	 * The property name segment splitter string.
	 */
	public static final String PROPERTY_NAME_SEGMENT_SPLITTER = "\\.";

	/**
	 * The property name segment that is used for escaping segment separator that
	 * actually belongs within a segment.
	 */
	public static final String PROPERTY_NAME_SEGMENT_ESCAPE_SEPARATOR = "{dot}";

	/**
	 * Adds a listener that is interested in changes to the properties.
	 * @param dataListener The data listener instance.
	 */
	public void addBindableDataListener(BindableDataListener dataListener);

	/**
	 * Removes the passed in data listener from the list of listeners.
	 * @param dataListener The data listerner instance.
	 */
	public void removeBindableDataListener(BindableDataListener dataListener);

	/**
	 * Gets the type information about the entity class that this data provider
	 * represents.
	 * @return The type information.
	 */
	public TypeInfo getTypeInfo();

	/**
	 * Gets the value of the property with the specified name.
	 * @param propertyName The string identifier of the property.
	 * @return The value of the property.
	 */
	public Object getPropertyValue(String propertyName);

	/**
	 * Sets the property with the specified name, using the new value.
	 * @param propertyName The string identifier of the property.
	 * @param value The value to set on the property.
	 */
	public void setPropertyValue(String propertyName, Object value);

	/**
	 * Sets the property with the specified name, using the new value.
	 * @param propertyName The string identifier of the property.
	 * @param value The value to set on the property.
	 * @param setPropertyValueListener A listener that handles the state before
	 * 		and after the the property value has been set.
	 */
	public void setPropertyValue(String propertyName, Object value,
			DataRequestCallback setPropertyValueListener);

	/**
	 * Gets the meta data of this data provider.
	 * @return The meta data.
	 */
	public DataProviderMetaData getMetaData();
}
