package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;

import java.util.List;

/**
 * Callback for allowing receiving instances of {@link BeforeFocusListener}s to advance
 * to the next listener in the chain of listeners given a return of true from the seeker.
 *
 */
public interface BeforeFocusProceedCallback {
    /**
     * Indicates to the specific instance of the {@link BeforeFocusListener} that it is OK to proceed: invoke the
     * #onBeforeFocus(Widget, List, BeforeFocusProceedCallback) method
     * of relevant remaining listeners, given there are any remaining listeners to proceed with.
     * <p>
     * This notifies the implementer that the process of deciding whether to proceed is in fact administered asynchronously,
     * and not as a synchronous method call.
     * 
     * @param   sender                 The widget broadcasting an event to listeners that one widget is about to gain focus.
     * @param   remainingListeners     The listeners which will be proceed with
     */
    public void proceed(Widget sender, List<BeforeFocusListener> remainingListeners);
}
