/*
 * Defines the integer property gap with its display resource. It is held as one shared instance,
 * which getInstance creates on the first call and reuses afterwards.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public final class GapProperty extends IntegerProperty {
    private static Property singletonInstance;
    
    private GapProperty() {
    	super(DesignerLanguageResources.PropertyContent.GAP, "gap");
    }
    
    public static Property getInstance() {
    	if (null == singletonInstance)
    		singletonInstance = new GapProperty();
    	return singletonInstance;
    }

}
