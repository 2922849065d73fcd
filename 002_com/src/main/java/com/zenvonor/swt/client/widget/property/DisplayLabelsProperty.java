package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Property that controls the visible/invisible state of labels in various widgets that label rows.
 *
 */
public final class DisplayLabelsProperty extends BooleanProperty {
    private static Property singletonInstance;

    /**
     * Private constructor used to create singleton instance.
     */
    private DisplayLabelsProperty() {
        super(DesignerLanguageResources.PropertyContent.DISPLAY_LABELS, "displayLabels");
    }

    /**
     * Get the singleton instance of this property that is used for all widgets.
     *
     * @return the singleton instance
     */
    public static Property getInstance() {
        // Created lazily on the first call. Every later call returns the same instance, so all
        // widgets share one property object.
        if (null == singletonInstance) {
            singletonInstance = new DisplayLabelsProperty();
        }

        return singletonInstance;
    }
}
