package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Represents the show outline property.
 * 
 */
public final class ShowOutlineProperty extends BooleanProperty {
	// Singelton
	private static Property singletonInstance = null;

	/**
	 * Private constructor
	 */
	private ShowOutlineProperty() {
		// The stored name "showOutline" identifies this flag. Only two arguments are passed, so no
		// third default argument is given.
		super(DesignerLanguageResources.PropertyContent.SHOW_OUTLINE,
				"showOutline");
	}

	/**
	 * Returns the singleton instance, instantiates if needed.
	 */
	public static Property getInstance() {
		// Instantiate if needed, then return
		if (null == singletonInstance) {
			// Created on the first call, then shared by every later caller.
			singletonInstance = new ShowOutlineProperty(
					);
		}
		return singletonInstance;
	}
}
