package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;

import java.util.EventListener;
import java.util.List;

/**
 * Supports a #onBeforeClick callback where mediation on a click is possible
 */
public interface BeforeClickListener extends EventListener {
    /**
     * Fires before a broadcast of a click event.  This allows a specific method to be called to determine
     * whether propagation of an event to multiple listeners should occur.  It depends on the implementer
     * to properly act
     *
     * @param sender The EventListener broadcasting a click
     * @see com.google.gwt.user.client.ui.SourcesClickEvents
     * @see com.google.gwt.user.client.ui.ClickListener
     */
    void onBeforeClick(final Widget sender, final List<BeforeClickListener> remainingListeners, final BeforeClickProceedCallback proceedCallback);
}
