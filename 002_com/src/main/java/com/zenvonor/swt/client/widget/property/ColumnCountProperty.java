/*
 * Declares the column count as an integer property, labelled by the COLUMN_COUNT resource and
 * keyed "columnCount". With a private constructor, the only way to get it is getInstance, which
 * builds it on first use.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public final class ColumnCountProperty extends IntegerProperty {
	private ColumnCountProperty() {
		super(DesignerLanguageResources.PropertyContent.COLUMN_COUNT, "columnCount");
	}

	private static Property singletonInstance;

	public static Property getInstance() {
		if (null == singletonInstance) {
			singletonInstance = new ColumnCountProperty();
		}
		return singletonInstance;
	}

}
