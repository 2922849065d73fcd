package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;

import java.util.List;

/**
 * Callback for allowing receiving instances of {@link BeforeSwtPopupClosedListener}s to advance
 * to the next listener in the chain of listeners given a return of true from the seeker.
 */
public interface BeforeSwtPopupClosedProceedCallback {
    /**
     * Indicates to the specific instance of the {@link BeforeSwtPopupClosedListener} that it is OK to proceed; invoke the
     * #onBeforePopupClosed(Widget, boolean, List, BeforeSwtPopupClosedProceedCallback) method
     * of relevant remaining listeners, given there are any remaining listeners to proceed with.
     * <p>
     * This notifies the implementer that the process of deciding whether to proceed is, in fact, administered asynchronously,
     * and not as a synchronous method call.
     * 
     * @param   sender                 The source widget specifically broadcasting the close event.
     * @param   autoClosed             Whether the close was triggered by automatic close mechanisms.
     * @param   remainingListeners     The listeners to proceed with.
     */
    void proceed(Widget sender, boolean autoClosed, List<BeforeSwtPopupClosedListener> remainingListeners);
}
