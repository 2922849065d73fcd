/*
 * Integer property named "labelOffset" whose designer text comes from LABEL_OFFSET; getInstance
 * creates one shared instance lazily on first call.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public final class LabelOffsetProperty extends IntegerProperty
{

    private LabelOffsetProperty()
    {
        super(DesignerLanguageResources.PropertyContent.LABEL_OFFSET, "labelOffset", true);
    }
    
    /**
     * Returns the same instance on every call; the first call creates it.
     */
    public static Property getInstance()
    {
        if (null == singletonInstance)
        {
            singletonInstance = new LabelOffsetProperty();
        }
        return singletonInstance;
    }
    private static Property singletonInstance;
}
