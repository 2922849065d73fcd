package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Class CurrentTabProperty encapsulates the property currentTab of a SWT widget from a client application
 * @see Property
 */
public final class CurrentTabProperty extends IntegerProperty { 

	/**
	 * Typed as Property, so getInstance returns Property and callers needing IntegerProperty must
	 * cast.
	 */
	private static Property singletonInstance;

	/**
     * Private constructor for the class CurrentTabProperty.
     */
	private CurrentTabProperty() {
		super(DesignerLanguageResources.PropertyContent.CURRENT_TAB, "currentTab");
	}

	/**
     * Gets CurrentTabProperty singleton instance.
     * @return CurrentTabProperty instance
	 */
	public static Property getInstance() {
		// Created on the first call. Later calls return the same instance.
		if (null == singletonInstance) {
			singletonInstance = new CurrentTabProperty();
		}
		return singletonInstance;
	}

}
