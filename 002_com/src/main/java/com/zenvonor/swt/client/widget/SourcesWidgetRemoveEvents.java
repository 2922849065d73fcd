package com.zenvonor.swt.client.widget;

/**
 * <p>The interface to which the widget that creates WidgetRemoveEvents must adhere</p>
 *
 */
public interface SourcesWidgetRemoveEvents {
    /**
     * <p>addWidgetRemoveListener.</p>
     *
     * @param listener a {@link com.zenvonor.swt.client.widget.WidgetRemoveListener} object.
     */
    public void addWidgetRemoveListener(WidgetRemoveListener listener);
    /**
     * <p>removeWidgetRemoveListener.</p>
     *
     * @param listener a {@link com.zenvonor.swt.client.widget.WidgetRemoveListener} object.
     */
    public void removeWidgetRemoveListener(WidgetRemoveListener listener);
}
