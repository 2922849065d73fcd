package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;

/**
 * Holds a pending click event forwarder and its sender, fired at most once by {@link #process(boolean)}.
 */

public final class StatefulClickEventController {

    private static Widget widget = null;

    /**
     * Wires a click event forwarder into the controller.
     *
     * @param clickEventForwarder the click event forwarder
     * @param sender the sender
     */
    public static void setClickEventForwarder(CancellableClickEventForwarder clickEventForwarder, Widget sender) {
        // A second call replaces any pending forwarder, which is then never fired.
        StatefulClickEventController.forwarder = clickEventForwarder;
        widget = sender;
    }

    /** The forwarder. */
    private static CancellableClickEventForwarder forwarder = null;

    private StatefulClickEventController() {}

    /**
     * Processes the click forwarder.
     *
     * @param fireEvent whether the click event should be forwarded.
     */
    public static void process(boolean fireEvent) {
        // With fireEvent false the pending click is discarded, because the state is cleared either
        // way.
        if (fireEvent) {
            fireClickEvent();
        }
        // The forwarder can only be invoked once regardless
        // of the click event state.
        forwarder = null;
        widget = null;
    }

    /**
     * Fires the pending click event, if any.
     */
    private static void fireClickEvent() {
        // Does nothing when nothing is pending or process has already run.
        if (null != forwarder) {
            forwarder.onClick(widget);
        }
    }
}
