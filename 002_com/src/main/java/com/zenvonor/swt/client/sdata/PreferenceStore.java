package com.zenvonor.swt.client.sdata;

/**
 * A data source holding the persisted preferences of one application ID and object ID. Each
 * preference is a named value; a widget's preference is named by the widget key and the
 * preference name.
 */
public interface PreferenceStore extends DataSource
{
	public Object getPropertyValue(String parentWidgetKey, String widgetPreference);

	public void setPropertyValue(String parentWidgetKey, String widgetPreference, Object value);

	public boolean containsProperty(String propertyableInfo);

	public boolean containsProperty(String parentWidgetKey, String widgetPreference);

	public void removePreference(String propertyableInfo);

	/**
	 * Loads the default preferences (object ID "default") of the application.
	 */
	public void moveToDefault(String applicationId, DataRequestCallback callback);

	/**
	 * Loads the preferences of the application and object; a blank object ID means "default".
	 */
	public void moveToDefault(String applicationId, String objectId, DataRequestCallback callback);

	public void setPrimaryKeyValue(String applicationId);

	public void setPrimaryKeyValue(String applicationId, String objectId);
}
