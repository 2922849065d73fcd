package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.PopupPanel;

import java.util.EventListener;
import java.util.List;

/**
 * Supports allowing or denying an asynchronous (or synchronous) close operation
 * when invoking a close of a widget.  If a proceed is not invoked, the close operation
 * will not proceed.
 */
public interface BeforePopupClosedListener extends EventListener {
    /**
     * Fires before a broadcast of a close.  This allows a preliminary operation to trigger whether to proceed.  This variant
     * is for the PopupPanel implementation.
     * 
     * @param sender            The source widget for the broadcast
     * @param autoClosed        Whether the close was triggered by automatic close mechanisms
     */
    void onBeforePopupClosed(PopupPanel sender, boolean autoClosed, List<BeforePopupClosedListener> remainingListeners, BeforePopupClosedProceedCallback proceedCallback);
}
