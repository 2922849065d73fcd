package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.PopupPanel;

import java.util.List;

/**
 * Callback for allowing receiving instances of {@link BeforePopupClosedListener}s to advance
 * to the next listener in the chain of listeners given a return of true from the seeker.
 */
public interface BeforePopupClosedProceedCallback {
    /**
     * Indicates to the specific instance of the {@link BeforePopupClosedListener} that it is OK to proceed: invoke the
     * #onBeforePopupClosed(PopupPanel, boolean, List, BeforePopupClosedProceedCallback) method
     * of relevant remaining listeners, given there are any remaining listeners to proceed with.
     * <p>
     * This notifies the implementer that the process of deciding whether to proceed is, in fact, administered asynchronously,
     * and not as a synchronous method call.
     * 
     * @param   sender                 The widget broadcasting an event to listeners that one widget is about to close.
     * @param   autoClosed             Whether the close was triggered by automatic close mechanisms.
     * @param   remainingListeners     The listeners to proceed with.
     */
    void proceed(PopupPanel sender, boolean autoClosed, List<BeforePopupClosedListener> remainingListeners);
}
