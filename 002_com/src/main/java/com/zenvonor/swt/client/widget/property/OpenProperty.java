package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Property class for the property 'Open'
 * Defines the property behavior along with its designer caption 
 * and tooltip from the DesignerLanguageResources for localization
 * 
 * Defaults to the BooleanProperty for the property 'Open'
 * <br><br>
 * It also defines the singleton instance of the property 'Open'
 *
 */

public final class OpenProperty extends BooleanProperty {

	/*
	 * singleton instance of the property 'Open'
	 */
	private static Property singletonInstance;
	
	/*
	 * Constructor defines the DesignerLanguageResources, the property name 'OPEN' from tooltips,
	 * the XML attribute name 'open'.
	 */
	private OpenProperty() {
		// Unlike MinimizeProperty, no default value is passed, so the BooleanProperty two-argument
		// constructor decides it.
		super(DesignerLanguageResources.PropertyContent.OPEN, "open");
	}
	
	/*
	 * Make the property singleton
	 */
	public static Property getInstance() {
		// The instance is created on the first call. Every later call returns that same object.
		if(null == singletonInstance) {
			singletonInstance = new OpenProperty();
		}
		return singletonInstance;
	}
}
