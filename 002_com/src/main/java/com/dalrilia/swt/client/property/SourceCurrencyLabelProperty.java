/*
 * Defines the single shared string property stored as sourceCurrencyLabel and described by the
 * SOURCE_CURR_LABEL designer resource.
 */
package com.dalrilia.swt.client.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.StringProperty;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Represents the label displayed for the source currency fields of the Widget object.
 *
 */

public final class SourceCurrencyLabelProperty extends StringProperty {
    private SourceCurrencyLabelProperty() {
        super(DesignerLanguageResources.DalriliaPropertyContent.SOURCE_CURR_LABEL, "sourceCurrencyLabel");
    }

    private static Property singletonInstance;

    /**
     * Creates the instance on the first call; the private constructor makes this the only way to
     * get one.
     */
    public static Property getInstance() {
        if (null == singletonInstance) {
            singletonInstance = new SourceCurrencyLabelProperty();
        }
        return singletonInstance;
    }
}
