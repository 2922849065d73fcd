package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;

import java.util.List;

/**
 * Convenience class for a synchronous notification of an event that is about to close a popup.
 */
public abstract class AbstractSynchronousBeforeSwtPopupClosedListener implements BeforeSwtPopupClosedListener {
    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.BeforeSwtPopupClosedListener#onBeforePopupClosed(com.google.gwt.user.client.ui.Widget, boolean, java.util.List, com.zenvonor.swt.client.widget.BeforeSwtPopupClosedProceedCallback)
     */
    @Override
    public void onBeforePopupClosed(final Widget sender, final boolean autoClosed, final List<BeforeSwtPopupClosedListener> remainingListeners, final BeforeSwtPopupClosedProceedCallback proceedCallback) {
        // Call the extension point method
        final boolean canProceed = handleOnBeforePopupClosed(sender, autoClosed);
        
        // If the extension point method says we can proceed, call proceed with any remaining close listeners
        if (canProceed) {
            // Proceed runs only when the hook returns true, and it runs before this method
            // returns. The sender and autoClosed are handed on unchanged. On false no further
            // listener sees the event, so the popup close stops here.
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
    protected abstract boolean handleOnBeforePopupClosed(Widget sender, boolean autoClosed);
}
