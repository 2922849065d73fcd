package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;

import java.util.List;

/**
 * Convenience class for a synchronous notification of a focus event in a widget.
 *
 */
public abstract class AbstractSynchronousBeforeFocusListener implements BeforeFocusListener {
    /* 
     * (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.BeforeFocusListener#onBeforeFocus(com.google.gwt.user.client.ui.Widget, java.util.List, com.zenvonor.swt.client.widget.BeforeFocusProceedCallback)
     */
    @Override
    public void onBeforeFocus(final Widget sender, final List<BeforeFocusListener> remainingListeners, final BeforeFocusProceedCallback proceedCallback) {
        // Call the extension point method
        final boolean canProceed = handleOnBeforeFocus(sender);
        
        // If the extension point method says we can proceed, call proceed with any remaining focus listeners
        if (canProceed) {
            // Proceed runs only when the hook returns true, and it runs before this method
            // returns. On false the remaining listeners are never reached and the focus chain
            // stops here, with no callback.
            proceedCallback.proceed(sender, remainingListeners);
        }
    }

    /**
     * The extension point method called on <em>onBeforeFocus</em> that asks the implementer if processing should continue.
     * The implementer returns true to indicate that the remaining listeners should be processed.
     *
     * @param   sender      The source widget for the broadcast focus event, to help determine proceed eligibility.
     * @return              Whether after this method ends, we should proceed with focus.  True to proceed.
     */
    protected abstract boolean handleOnBeforeFocus(Widget sender);
}
