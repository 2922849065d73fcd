package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.StringProperty;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/** 
*
* A property class that incorporates that ID property. 
* It gets and sets the string value of the ID.
*
*/
public final class PreferenceStoreIDProperty extends StringProperty {
	
	/*
	 * singleton instance of the property 'Preference Store'
	 */
	private static Property singletonInstance;
	
	/*
	 * Constructor defines the DesignerLanguageResources, the property name 'PREFERENCE_ID' from tooltips,
	 * the XML attribute name 'preferencestoreID'.
	 */
	private PreferenceStoreIDProperty() {
		// The attribute is "preferencestoreID" with a lowercase s. XML attribute names are
		// case-sensitive, so stored markup must match it exactly.
		super(DesignerLanguageResources.PropertyContent.PREFERENCE_ID, "preferencestoreID");
	}
	
	/*
	 * Make the property singleton
	 */
	public static Property getInstance() {
		// The instance is created on the first call. Every later call returns that same object.
		if(null == singletonInstance) {
			singletonInstance = new PreferenceStoreIDProperty();
		}
		return singletonInstance;
	}
	
}
