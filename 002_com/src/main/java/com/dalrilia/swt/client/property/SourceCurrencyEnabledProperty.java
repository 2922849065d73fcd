package com.dalrilia.swt.client.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Represents the property that dictates whether the user can override the Widget_dalrilia object's source currency code
 * (default false).
 *
 */
public final class SourceCurrencyEnabledProperty extends BooleanProperty {
    private SourceCurrencyEnabledProperty() {
        // The third argument passes false as the default, which matches the class comment.
        super(DesignerLanguageResources.DalriliaPropertyContent.SOURCE_CURR, "sourceCurrencyEnabled", false);
    }

    private static Property singletonInstance;

    /**
     * Lazily creates one instance and returns that same object on every later call.
     */
    public static Property getInstance() {
        if (null == singletonInstance) {
            singletonInstance = new SourceCurrencyEnabledProperty();
        }
        return singletonInstance;
    }
}
