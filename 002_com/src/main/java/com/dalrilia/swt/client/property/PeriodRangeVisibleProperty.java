package com.dalrilia.swt.client.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Represents the property that dictates whether the period range fields of the Widget object are shown to the user.
 *
 */

public final class PeriodRangeVisibleProperty extends BooleanProperty {
    private PeriodRangeVisibleProperty() {
        // Unlike SourceCurrencyEnabledProperty, no default value is passed here.
        super(DesignerLanguageResources.DalriliaPropertyContent.PERIOD_RANGE, "periodRangeVisible");
    }

    private static Property singletonInstance;

    /**
     * Lazily creates one instance and returns that same object on every later call.
     */
    public static Property getInstance() {
        if (null == singletonInstance) {
            singletonInstance = new PeriodRangeVisibleProperty();
        }
        return singletonInstance;
    }
}
