package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.StringProperty;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Property that indicates the Linked Legend for a Plot.
 *
 */
public final class LegendIDProperty extends StringProperty {
	//Make constructor private to restrict the creation of object outside.
	private LegendIDProperty() {
		// The resource entry supplies the display name and tooltip. "legendID" is passed to the
		// super class unchanged.
		super(DesignerLanguageResources.PropertyContent.LEGEND_ID, "legendID");
	}

	//Ensures this property is unique so must be a singleton and only accessible through a known getInstance() method.
	private static Property singletonInstance;
	// Gets singleton instance.
	public static Property getInstance(){
		// Lazy creation without locking, so every call is expected on a single thread.
		if(null == singletonInstance){
			singletonInstance = new LegendIDProperty();
		}
		return singletonInstance;
	}
}
