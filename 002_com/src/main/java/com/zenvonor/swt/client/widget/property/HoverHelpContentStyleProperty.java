package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.StringProperty;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * This property holds a CSS style value for the
 * hover help content.
 * 
 * An example might be 
 * background-color: pink; font-size: 20px; font-weight: bold;
 */

public final class HoverHelpContentStyleProperty
extends StringProperty {
	
	/**
	 * Typed as Property, so callers see only the interface.
	 */
	private static Property singletonInstance;
	
	private HoverHelpContentStyleProperty() {
		// The value is a plain string stored under the "helpContentStyle" tag.
		super(DesignerLanguageResources.PropertyContent.HELP_CONTENTSTYLE,
				"helpContentStyle");
	}
	
	public static Property getInstance() {
		if (null == singletonInstance) {
			singletonInstance = new HoverHelpContentStyleProperty();
		}
		return singletonInstance;
	}

}
