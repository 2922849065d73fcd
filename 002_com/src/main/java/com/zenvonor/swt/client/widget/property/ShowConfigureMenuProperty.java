package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Singleton boolean property stored as "showConfigureMenu".
 */
public class ShowConfigureMenuProperty extends BooleanProperty {
	// Singelton
	private static Property singletonInstance = null;

	/**
	 * Private constructor
	 */
	private ShowConfigureMenuProperty() {
		// This passes false as the third BooleanProperty argument, which the two-argument
		// properties leave out.
		super(DesignerLanguageResources.PropertyContent.SHOW_CONFIGURE_MENU,
				"showConfigureMenu", false);
	}

	/**
	 * Returns the singleton instance, instantiates if needed.
	 */
	public static Property getInstance() {
		// Instantiate if needed, then return
		if (null == singletonInstance) {
			// Created on the first call, then shared by every later caller.
			singletonInstance = new ShowConfigureMenuProperty();
		}
		return singletonInstance;
	}
}
