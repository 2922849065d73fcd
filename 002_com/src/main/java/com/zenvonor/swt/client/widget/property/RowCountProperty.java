/*
 * Declares 'rowCount' as an integer designer property: it gives IntegerProperty its resource entry
 * and XML tag name and hands out one lazily created shared instance.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Encapsulates editing of the 'rowCount' property.
 */
public final class RowCountProperty extends IntegerProperty {
    /**
     * Typed as Property, so getInstance callers get the general interface rather than this class.
     */
    private static Property singletonInstance;
    
    private RowCountProperty() {
        super(DesignerLanguageResources.PropertyContent.ROW_COUNT, "rowCount");
    }
    
    public static Property getInstance() {
        if(null == singletonInstance) {
            singletonInstance = new RowCountProperty();
        }
        return singletonInstance;
    }
    
}
