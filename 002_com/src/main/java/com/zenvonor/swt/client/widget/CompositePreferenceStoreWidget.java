package com.zenvonor.swt.client.widget;

/**
 * Provides common methods that are used by the CompositePreferenceStoreService class when saving and loading
 * preferences for individual widgets.
 *
 */
public interface CompositePreferenceStoreWidget {

    /**
     * Gets the widget key of the parent widget that this widget belongs to. The value returned by this method
     * along with the <code>WidgetKey</code> are used to uniquely identify this widget as a widget preference record
     * or a widget field record.
     *
     * @return the widget key of the parent widget that this widget belongs to.
     */
    String getParentWidgetKey();
}
