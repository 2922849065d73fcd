package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Represents the show advanced search property.
 * 
 */
public final class ShowAdvancedSearchProperty extends BooleanProperty {
	// Singelton
	private static Property singletonInstance = null;

	/**
	 * Private constructor
	 */
	private ShowAdvancedSearchProperty() {
		// Passes only the resource and the name "showAdvancedSearch", with no third default
		// argument, unlike ShowConfigureMenuProperty.
		super(DesignerLanguageResources.PropertyContent.SHOW_SEARCH,
				"showAdvancedSearch");
	}

	/**
	 * Returns the singleton instance, instantiates if needed.
	 */
	public static Property getInstance() {
		// Instantiate if needed, then return
		if (null == singletonInstance) {
			// Created on the first call, then shared by every later caller.
			singletonInstance = new ShowAdvancedSearchProperty(
					);
		}
		return singletonInstance;
	}
}
