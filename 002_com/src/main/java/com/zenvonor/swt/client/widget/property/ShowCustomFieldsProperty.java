package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Singleton boolean property stored as "showCustomFields".
 */
public final class ShowCustomFieldsProperty extends BooleanProperty {
	// Singelton
	private static Property singletonInstance = null;

	/**
	 * Private constructor
	 */
	private ShowCustomFieldsProperty() {
		// Uses the two-argument constructor, so no third default argument is passed.
		super(DesignerLanguageResources.PropertyContent.SHOW_CUSTOM_FIELDS, "showCustomFields");
	}

	/**
	 * Returns the singleton instance, instantiates if needed.
	 */
	public static Property getInstance() {
		// Instantiate if needed, then return
		if (null == singletonInstance) {
			// Created on the first call, then shared by every later caller.
			singletonInstance = new ShowCustomFieldsProperty();
		}
		return singletonInstance;
	}
}
