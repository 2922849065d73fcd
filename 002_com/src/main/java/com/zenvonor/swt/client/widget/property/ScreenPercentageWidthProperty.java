/*
 * Declares 'screenPercentageWidth' as an integer designer property: it gives IntegerProperty its
 * resource entry and XML tag name and hands out one lazily created shared instance.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Encapsulates editing of the 'screenPercentageWidth' property.
 */
public final class ScreenPercentageWidthProperty extends IntegerProperty {
    
    /**
     * Created on the first getInstance call; the private constructor keeps it the only instance.
     */
    private static Property singletonInstance;
    
    private ScreenPercentageWidthProperty() {
        super(DesignerLanguageResources.PropertyContent.SCREEN_PERCENTAGE_WIDTH, "screenPercentageWidth");
    }
    
    public static Property getInstance() {
        if(null == singletonInstance) {
            singletonInstance = new ScreenPercentageWidthProperty();
        }
        return singletonInstance;
    }
    
}
