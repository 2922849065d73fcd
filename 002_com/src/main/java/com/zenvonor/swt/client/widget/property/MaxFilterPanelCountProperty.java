package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Maximum number of filter panels available at one time.
 */
public final class MaxFilterPanelCountProperty extends IntegerProperty {
	//Make constructor private to restrict the creation of object outside.
	private MaxFilterPanelCountProperty(){
		// The resource entry supplies the display name and tooltip. "maxFilterPanelCount" is
		// passed to the super class unchanged.
		super(DesignerLanguageResources.PropertyContent.MAX_FILTERPANEL, "maxFilterPanelCount");
	}

	//Ensures this property is unique so must be a singleton and only accessible through a known getInstance() method.
	private static Property singletonInstance;
	// Gets singleton instance.
	public static Property getInstance(){
		// Lazy creation without locking, so every call is expected on a single thread.
		if(null == singletonInstance){
			singletonInstance = new MaxFilterPanelCountProperty();
		}
		return singletonInstance;
	}
}
