package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Property that controls the enabled/disabled state of various widgets.
 *
 */
public final class EnabledProperty extends BooleanProperty {
    private static Property singletonInstance;

    /**
     * Private constructor used to create singleton instance.
     */
    private EnabledProperty() {
        super(DesignerLanguageResources.PropertyContent.ENABLED, "enabled", false);
    }

    /**
     * Get the singleton instance of this property that is used for all widgets.
     *
     * @return the singleton instance
     */
    public static Property getInstance() {
        // Created lazily on the first call and then reused, so every widget shares this one
        // property object.
        if (null == singletonInstance) {
            singletonInstance = new EnabledProperty();
        }

        return singletonInstance;
    }
}
