package com.zenvonor.swt.client.widget;

/**
 * Implement to learn an SwtFlowPanel's widget count after each change.
 */
public interface FlowPanelWidgetsListener {
    /**
     * Called when widgets are added or removed from {@link SwtFlowPanel} panel.
     *
     * @param panel SwtFlowPanel which called.
     * @param number number of widgets in panel.
     */
    public void onFlowPanelWidgetsChanged(SwtFlowPanel panel, int number);
}
