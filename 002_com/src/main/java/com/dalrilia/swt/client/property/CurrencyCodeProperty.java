/*
 * A string property stored under the key currencyCode, with designer text from CURRENCY_CODE.
 * getInstance creates it on first call without locking, and every later call returns that
 * instance.
 */
package com.dalrilia.swt.client.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.StringProperty;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public final class CurrencyCodeProperty extends StringProperty {

	private static Property singletonInstance;
	
	private CurrencyCodeProperty() {
		super(DesignerLanguageResources.DalriliaPropertyContent.CURRENCY_CODE, "currencyCode");
	}
	
	public static Property getInstance(){
		if (null == singletonInstance) {
			singletonInstance = new CurrencyCodeProperty();
		}
		return singletonInstance;
	}
}
