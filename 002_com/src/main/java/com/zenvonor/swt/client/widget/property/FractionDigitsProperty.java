/*
 * Defines the integer property fractionDigits with its display resource. It is held as one shared
 * instance, which getInstance creates on the first call and returns on every later call.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public class FractionDigitsProperty extends IntegerProperty {
	
    private static Property singletonInstance;

    private FractionDigitsProperty() {
        super(DesignerLanguageResources.PropertyContent.FRACTION_DIGITS, "fractionDigits");
    }

    public static Property getInstance() {
        if (null == singletonInstance)
            singletonInstance = new FractionDigitsProperty();
        return singletonInstance;
    }
}
