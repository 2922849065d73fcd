package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Singleton boolean property stored as "showHelpButton".
 */
public final class ShowHelpButtonProperty extends BooleanProperty {
	// Singelton
	private static Property singletonInstance = null;

	/**
	 * Private constructor
	 */
	private ShowHelpButtonProperty() {
		// Like ShowConfigureMenuProperty, this passes false as the third argument.
		super(DesignerLanguageResources.PropertyContent.SHOW_HELP_BUTTON, "showHelpButton",
				false);
	}

	/**
	 * Returns the singleton instance, instantiates if needed.
	 */
	public static Property getInstance() {
		// Instantiate if needed, then return
		if (null == singletonInstance) {
			// Created on the first call, then shared by every later caller.
			singletonInstance = new ShowHelpButtonProperty();
		}
		return singletonInstance;
	}
}
