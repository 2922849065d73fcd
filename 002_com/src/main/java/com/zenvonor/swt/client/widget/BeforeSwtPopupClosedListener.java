package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;

import java.util.EventListener;
import java.util.List;

/**
 * Supports allowing or denying an asynchronous (or synchronous) close operation
 * when invoking a close of a widget.  If a proceed is not invoked, the close operation
 * will not proceed.
 */
public interface BeforeSwtPopupClosedListener extends EventListener {
    /**
     * Fires before a broadcast of a close.  This allows a preliminary operation to trigger whether to proceed.  This variant
     * is for a generic widget popup.
     * 
     * @param sender            The source widget for the broadcast.
     * @param autoClosed        Whether the close was triggered by automatic close mechanisms.
     */
    void onBeforePopupClosed(Widget sender, boolean autoClosed, List<BeforeSwtPopupClosedListener> remainingListeners, BeforeSwtPopupClosedProceedCallback proceedCallback);
}
