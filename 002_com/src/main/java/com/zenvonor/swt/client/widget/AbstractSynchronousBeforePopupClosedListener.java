package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.PopupPanel;

import java.util.List;

/**
 * Convenience class for a synchronous notification of onBeforePopupClosed.
 */
public abstract class AbstractSynchronousBeforePopupClosedListener implements BeforePopupClosedListener {
    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.BeforePopupClosedListener#onBeforePopupClosed(com.google.gwt.user.client.ui.PopupPanel, boolean, java.util.List, com.zenvonor.swt.client.widget.BeforePopupClosedProceedCallback)
     */
    @Override
    public void onBeforePopupClosed(final PopupPanel sender, final boolean autoClosed, final List<BeforePopupClosedListener> remainingListeners, final BeforePopupClosedProceedCallback proceedCallback) {
        // Call the extension point method
        final boolean canProceed = handleOnBeforePopupClosed(sender, autoClosed);
        
        // If the extension point method says we can proceed, call proceed with any remaining close listeners
        if (canProceed) {
            // Proceed runs only when the hook returns true, and it runs before this method
            // returns. The autoClosed flag is handed on unchanged. On false the remaining
            // listeners are skipped and, per the listener contract, the close does not go ahead.
            proceedCallback.proceed(sender, autoClosed, remainingListeners);
        }
    }
    
    /**
     * The extension point method called on <em>onBeforePopupClosed</em> that asks the implementer if processing should continue.
     * The implementer returns true to indicate that the remaining listeners should be processed.
     *
     * @param   sender       The source widget for the broadcast close event, to help determine proceed eligibility.
     * @param   autoClosed   Whether the close was triggered by automatic close mechanisms.
     * @return               Whether after this method ends, we should proceed with close.  True to proceed.
     */
    protected abstract boolean handleOnBeforePopupClosed(PopupPanel sender, boolean autoClosed);
}
