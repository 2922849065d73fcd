package com.zenvonor.swt.client.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards the chart legend events to the registered listeners, only while
 * the wrapper is enabled.
 */
public class ChartLegendEventForwarder implements SwtChartLegendListener, SourcesChartLegendEvents {

    /** The wrapper. */
    private final SwtWidget wrapper;
    /** The list of listeners. */
    private final List<SwtChartLegendListener> legendListeners;

    /**
     * Constructor
     * 
     * @param wrapper The wrapped widget.
     */
    public ChartLegendEventForwarder(SwtWidget wrapper) {
        this.wrapper = wrapper;
        // A list, not a set, so adding the same listener twice makes it notified twice. Each
        // remove call drops only one occurrence.
        this.legendListeners = new ArrayList<SwtChartLegendListener>();
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.SourcesChartLegendEvents#addChartLegendListener(com.zenvonor.swt.client.widget.SwtChartLegendListener)
     */
    public void addChartLegendListener(SwtChartLegendListener listener) {
        legendListeners.add(listener);
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.SourcesChartLegendEvents#removeChartLegendListener(com.zenvonor.swt.client.widget.SwtChartLegendListener)
     */
    public void removeChartLegendListener(SwtChartLegendListener listener) {
        legendListeners.remove(listener);
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.SwtChartLegendListener#onLegendClick(int)
     */
    public void onLegendClick(int index) {
        // Clicks that arrive while the wrapper is disabled are dropped, not queued for later.
        if (wrapper.isEnabled()) {
            for (SwtChartLegendListener listener : legendListeners) {
                listener.onLegendClick(index);
            }
        }
    }
}
