/*
 * Declares 'selectFieldWidth' as an integer designer property: it gives IntegerProperty its
 * resource entry and XML tag name and hands out one lazily created shared instance.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Encapsulates editing of the 'selectFieldWidth' property.
 */
public final class SelectFieldWidthProperty extends IntegerProperty {
    
    /**
     * Created on the first getInstance call; the private constructor keeps it the only instance.
     */
    private static Property singletonInstance;
    
    private SelectFieldWidthProperty() {
        super(DesignerLanguageResources.PropertyContent.SELECT_FIELD_WIDTH, "selectFieldWidth");
    }
    
    public static Property getInstance() {
        if(null == singletonInstance) {
            singletonInstance = new SelectFieldWidthProperty();
        }
        return singletonInstance;
    }
    
}
