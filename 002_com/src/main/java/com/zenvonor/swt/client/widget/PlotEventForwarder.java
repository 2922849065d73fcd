/*
 * Relays plot mouse effect events to a list of listeners, but only while the wrapper widget
 * reports itself as enabled. Listeners are kept in the order they were added.
 */
package com.zenvonor.swt.client.widget;

import com.objetdirect.tatami.client.charting.effects.EffectEvent;
import com.objetdirect.tatami.client.charting.effects.PlotMouseListener;

import java.util.ArrayList;
import java.util.List;

public class PlotEventForwarder extends PlotMouseListener {

    private SwtWidget wrapper = null;
    private List<PlotMouseListener> mouseListeners;

    public PlotEventForwarder(SwtWidget wrapper) {
        this.wrapper = wrapper;
        this.mouseListeners = new ArrayList<PlotMouseListener>();
    }

    /* Registers a listener that receives plot mouse events while the wrapper is enabled. */
    public void addClickListener(PlotMouseListener listener) {
        this.mouseListeners.add(listener);
    }

    /* Unregisters a previously added plot mouse listener. */
    public void removeClickListener(PlotMouseListener listener) {
        this.mouseListeners.remove(listener);
    }

    @Override
    public void processEvent(EffectEvent event) {
        // When the wrapper is disabled the event is dropped, not queued. Otherwise each listener
        // gets it in the order added, and a listener added twice is called twice.
        if (this.wrapper.isEnabled()) {
            for (PlotMouseListener pListener : mouseListeners) {
                pListener.processEvent(event);
            }
        }
    }

}
