/*
 * A boolean property stored under the key asOfPeriodVisible, with designer text from ASOFPERIOD.
 * getInstance creates it on first call without locking, and every later call returns that
 * instance.
 */
package com.dalrilia.swt.client.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public final class AsOfPeriodVisibleProperty extends BooleanProperty {

	private static Property singletonInstance;
	
	private AsOfPeriodVisibleProperty() {
		super(DesignerLanguageResources.DalriliaPropertyContent.ASOFPERIOD, "asOfPeriodVisible");
	}
	
	public static Property getInstance(){
		if (null == singletonInstance) {
			singletonInstance = new AsOfPeriodVisibleProperty();
		}
		return singletonInstance;
	}
}
