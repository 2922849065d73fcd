package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Represents the show Query panel property for advanced search panel.
 * 
 */
public final class ShowAdvancedSearchQueryPanelProperty extends BooleanProperty {
	// Singelton
	private static Property singletonInstance = null;

	/**
	 * Private constructor
	 */
	private ShowAdvancedSearchQueryPanelProperty() {
		// The stored name "showAdvancedSearchQueryPanel" identifies this flag. As with
		// ShowAdvancedSearchProperty, no third default argument is passed.
		super(DesignerLanguageResources.PropertyContent.SHOW_SEARCH_QUERY_PANEL,
				"showAdvancedSearchQueryPanel");
	}

	/**
	 * Returns the singleton instance, instantiates if needed.
	 */
	public static Property getInstance() {
		// Instantiate if needed, then return
		if (null == singletonInstance) {
			// Created on the first call, then shared by every later caller.
			singletonInstance = new ShowAdvancedSearchQueryPanelProperty(
					);
		}
		return singletonInstance;
	}
}
