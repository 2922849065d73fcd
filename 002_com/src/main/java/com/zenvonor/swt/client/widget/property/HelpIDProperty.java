/*
 * Defines the string property helpID with its display resource. It is held as one shared instance,
 * which getInstance creates on the first call and returns on every later call.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.StringProperty;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public final class HelpIDProperty extends StringProperty {
    private static Property singletonInstance;
    
    private HelpIDProperty() {
        super(DesignerLanguageResources.PropertyContent.HELPID, "helpID");
    }
    
    public static Property getInstance() {
        if (null == singletonInstance)
            singletonInstance = new HelpIDProperty();
        return singletonInstance;
    }    
}
