/*
 * Defines the hover help width property as one lazily created shared IntegerProperty, bound to the
 * HELP_CONTENTWIDTH resource and the name helpContentWidth.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * This property holds the pixel width of the
 * hover help content.
 */

public final class HoverHelpContentWidthProperty
extends IntegerProperty {
	
	private static Property singletonInstance;
	
	private HoverHelpContentWidthProperty() {
		super(DesignerLanguageResources.PropertyContent.HELP_CONTENTWIDTH,
				"helpContentWidth");
	}
	
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static Property getInstance() {
		if (null == singletonInstance) {
			singletonInstance = new HoverHelpContentWidthProperty();
		}
		return singletonInstance;
	}

}
