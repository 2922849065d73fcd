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
public final class PortletIDProperty extends StringProperty {
	
	/*
	 * singleton instance of the property 'Portlet ID'
	 */
	private static Property singletonInstance;
	
	/*
	 * Constructor defines the DesignerLanguageResources, the property name 'PORTLET_ID' from tooltips,
	 * the XML attribute name 'portletID'.
	 */
	private PortletIDProperty() {
		// XML attribute names are case-sensitive, so stored markup must use "portletID" exactly.
		super(DesignerLanguageResources.PropertyContent.PORTLET_ID, "portletID");
	}
	
	/*
	 * Make the property singleton
	 */
	public static Property getInstance() {
		// The instance is created on the first call. Every later call returns that same object.
		if(null == singletonInstance) {
			singletonInstance = new PortletIDProperty();
		}
		return singletonInstance;
	}
	
}
