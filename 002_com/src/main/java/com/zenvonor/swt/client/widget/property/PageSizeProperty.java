package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Property class for the property 'Page Size'
 * Defines the property behavior along with its designer caption 
 * and tooltip from the DesignerLanguageResources for localization
 * 
 * Defaults to the IntegerProperty for the property 'Page size'
 * <br><br>
 * It also defines the singleton instance of the property 'Page Size'
 *
 */
public final class PageSizeProperty extends IntegerProperty {
	
	/*
	 * singleton instance of the property 'Page size'
	 */
	private static Property singletonInstance;
	
	/*
	 * Constructor defines the DesignerLanguageResources, the property name 'PAGE_SIZE' from tooltips,
	 * the XML attribute name 'pageSize'.
	 */
	private PageSizeProperty() {
		// This passes no third argument, unlike PrecisionProperty. The attribute name "pageSize"
		// is the exact XML attribute that is read and written.
		super(DesignerLanguageResources.PropertyContent.PAGE_SIZE, "pageSize");
	}
	
	/*
	 * Make the property singleton
	 */
	public static Property getInstance() {
		// The instance is created on the first call. Every later call returns that same object.
		if(null == singletonInstance) {
			singletonInstance = new PageSizeProperty();
		}
		return singletonInstance;
	}
}
