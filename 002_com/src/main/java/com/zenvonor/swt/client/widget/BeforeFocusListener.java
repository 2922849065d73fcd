package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;

import java.util.EventListener;
import java.util.List;

/**
 * Supports a #onBeforeFocus callback where mediation on a gaining of focus event is possible.
 *
 */
public interface BeforeFocusListener extends EventListener {
    /**
     * Fires before a broadcast of focus gain.  This allows a specific method to be called to determine
     * whether propagation of an event to multiple listeners should occur.  It depends on the implementer
     * to properly honor the request not to continue.
     *
     * @param  sender The EventListener broadcasting an event to listeners that one widget is about to gain focus.
     * @see com.google.gwt.user.client.ui.SourcesFocusEvents
     * @see com.google.gwt.user.client.ui.FocusListener
     */
    void onBeforeFocus(final Widget sender, final List<BeforeFocusListener> remainingListeners, final BeforeFocusProceedCallback proceedCallback);
}
