/*
 * Defines the single shared boolean property stored under the key "readOnly", with its designer
 * text taken from the READONLY resource; getInstance creates it on the first call and reuses it.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public final class ReadOnlyProperty extends BooleanProperty {

	private ReadOnlyProperty() {
		super(DesignerLanguageResources.PropertyContent.READONLY, "readOnly");
	}

	private static Property singletonInstance;

	public static Property getInstance() {
		if (null == singletonInstance) {
			singletonInstance = new ReadOnlyProperty();
		}
		return singletonInstance;
	}

}
