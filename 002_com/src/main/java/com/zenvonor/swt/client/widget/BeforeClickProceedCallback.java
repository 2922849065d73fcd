package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;

import java.util.List;

/**
 * Callback for allowing receiving instances of {@link BeforeClickListener}s to confirm acceptance of advancing
 * to the next listener in the chain of listeners.
 */
public interface BeforeClickProceedCallback {
    /**
     * Indicates to an instance of a receiving {@link BeforeClickListener} that it is OK to invoke the
     * #onBeforeClick(Widget, List, BeforeClickProceedCallback)
     * method of relevant remaining listeners.
     * <p>
     * This notifies the implementer that the process of deciding whether to proceed is in fact administered asynchronously,
     * and not as a synchronous method call.
     * 
     * @param   sender                 The EventListener broadcasting a click
     * @param   remainingListeners     The listeners to proceed with
     */
    public void proceed(Widget sender, List<BeforeClickListener> remainingListeners);
}
