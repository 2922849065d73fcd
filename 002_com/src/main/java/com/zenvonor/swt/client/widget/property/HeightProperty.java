/*
 * Defines the integer property height with its display resource. It is held as one shared
 * instance, which getInstance creates on the first call and returns on every later call.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public final class HeightProperty extends IntegerProperty {
    private static Property singletonInstance;

    private HeightProperty() {
        super(DesignerLanguageResources.PropertyContent.HEIGHT, "height");
    }

    public static Property getInstance() {
        if (null == singletonInstance)
            singletonInstance = new HeightProperty();
        return singletonInstance;
    }
}
