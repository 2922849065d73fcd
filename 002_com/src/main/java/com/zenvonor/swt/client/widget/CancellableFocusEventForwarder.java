/*
 * Runs a widget's focus event through cancellable before-focus listeners, each handing the
 * remaining list back through a proceed callback, and then fires the ordinary focus listeners. It
 * can also hold a pending click forwarder: the click forwarder hands over a click, and once the
 * focus chain reaches its end the click listeners run, so click handling lands after focus
 * handling. Lost-focus events skip the before-listener chain and fire directly.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.FocusListenerCollection;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

public class CancellableFocusEventForwarder implements FocusListener, SourcesCancellableFocusEvents
{
    private final SwtWidget wrapper;
    private final List<BeforeFocusListener> beforeFocusListeners;
    private final FocusListenerCollection focusListeners;
    private final BeforeFocusProceedCallback proceedCallback;

    private ProcessClickForwarder clickForwarder;

    public CancellableFocusEventForwarder(SwtWidget wrapper)
    {
        this.wrapper = wrapper;
        this.beforeFocusListeners = new ArrayList<BeforeFocusListener>();
        this.focusListeners = new FocusListenerCollection();
        this.proceedCallback = new ForwarderBeforeFocusProceedCallback();
        this.clickForwarder = null;
    }

    public void onFocus(Widget sender)
    {
        // A native focus starts a fresh chain with no pending click, discarding a click left over
        // from a chain that was never completed.
        clickForwarder = null;
        processOnFocus();
    }
    
    public void processFocusListenersBeforeClickListeners(Widget sender, ProcessClickForwarder clickForwarder) {
        // The stored forwarder is cleared when a focus chain completes. If a before-focus
        // listener never proceeds, the click is dropped when the next focus arrives.
        this.clickForwarder = clickForwarder;
        processOnFocus();
    }

    public void addBeforeFocusListener(BeforeFocusListener listener)
    {
        beforeFocusListeners.add(listener);
    }

    public void removeBeforeFocusListener(BeforeFocusListener listener)
    {
        beforeFocusListeners.remove(listener);
    }
    
    public void addFocusListener(FocusListener listener)
    {
        focusListeners.add(listener);
    }

    public void removeFocusListener(FocusListener listener)
    {
        focusListeners.remove(listener);
    }

    private void processOnFocus()
    {
        if (wrapper.isEnabled()) {
            // Copying keeps the registered list intact while the chain removes entries one by one
            // from the front.
            List<BeforeFocusListener> remainingListeners = new ArrayList<BeforeFocusListener>(beforeFocusListeners);
    
            processRemainingListeners((Widget) wrapper, remainingListeners);
        }
    }
    
    private void processRemainingListeners(Widget sender, List<BeforeFocusListener> remainingListeners)
    {
        if ((null != remainingListeners) && (!remainingListeners.isEmpty())) {
            // Taking the head first means a proceeding listener hands back only the listeners
            // after it; a null or empty list means the chain has finished.
            BeforeFocusListener listener = remainingListeners.remove(0); 

            listener.onBeforeFocus(sender, remainingListeners, proceedCallback);
        }
        else {
            focusListeners.fireFocus(sender);
            if (clickForwarder != null) {
                // wait until all focus events are done and then process
                // the click listeners; turned off first, so a focus the
                // click listeners cause does not run the same click again
                ProcessClickForwarder pendingClick = clickForwarder;
                clickForwarder = null;
                pendingClick.processClickListeners();
            }
        }
    }

    private class ForwarderBeforeFocusProceedCallback implements BeforeFocusProceedCallback
    {
        public void proceed(Widget beforeFocusSender, List<BeforeFocusListener> remainingListeners)
        {
            processRemainingListeners(beforeFocusSender, remainingListeners);
        }
    }

    public void onLostFocus(Widget sender)
    {
        // Reports the wrapped widget as sender, not the widget passed in.
        focusListeners.fireLostFocus((Widget) wrapper);
    }
}
