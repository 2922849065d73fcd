package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Property class for the property 'Minimize'
 * Defines the property behavior along with its designer caption 
 * and tooltip from the DesignerLanguageResources for localization
 * 
 * Defines the default value for the boolean property. The default value is 
 * taken as 'false' here for minimize behavior.
 * <br><br>
 * It also defines the singleton instance of the property 'Minimize'
 *
 */
public final class MinimizeProperty extends BooleanProperty {
	
	/*
	 * singleton instance of the property 'Minimize'
	 */
	private static Property singletonInstance;
	
	/*
	 * Constructor defines the DesignerLanguageResources, the property name 'MINIMIZE' from tooltips,
	 * the XML attribute name 'minimize' and the designer default value 'false' for minimize behavior.
	 */
	private MinimizeProperty() {
		// The last argument is the default value, so Minimize defaults to false.
		super(DesignerLanguageResources.PropertyContent.MINIMIZE, "minimize", false);
	}
	
	/*
	 * Make the property singleton
	 */
	public static Property getInstance() {
		// The instance is created on the first call. Every later call returns that same object.
		if(null == singletonInstance) {
			singletonInstance = new MinimizeProperty();
		}
		return singletonInstance;
	}

}
