package com.zenvonor.swt.client.ui.builder;

/**
 * A Java interface that is implemented by widget grouping classes that allow for
 * the addition and removal of {@link WidgetListener}s.
 */
public interface SourcesWidgetEvents {

    /**
     * Adds a listener to receive widget events.
     *
     * @param listener the listener to add
     * @see WidgetListener
     */
    void addWidgetListener(WidgetListener listener);

    /**
     * Removes a previously added listener.
     *
     * @param listener the listener to be removed
     * @see WidgetListener
     */
    void removeWidgetListener(WidgetListener listener);
}
