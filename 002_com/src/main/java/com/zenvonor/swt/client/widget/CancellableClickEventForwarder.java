/*
 * Turns a widget's click into a chain of cancellable before-click listeners followed by ordinary
 * click listeners. Each before-click listener receives the listeners still to run and a proceed
 * callback, and the chain advances only when a listener calls proceed, so any listener can stop
 * the click by not calling it. When a focus forwarder is attached and a real sender is present,
 * the click is first handed to the focus forwarder, which calls processClickListeners back once
 * its focus chain has finished. Nothing runs while the wrapped widget is disabled.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.ClickListenerCollection;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.log.ClientLogManager;

import java.util.ArrayList;
import java.util.List;

public class CancellableClickEventForwarder
    implements ClickListener, SourcesCancellableClickEvents, ProcessClickForwarder
{
    private final SwtWidget wrapper;
    private final List<BeforeClickListener> beforeClickListeners;
    private final ClickListenerCollection clickListeners;
    private final BeforeClickProceedCallback proceedCallback;

    private final CancellableFocusEventForwarder focusForwarder;

    public CancellableClickEventForwarder(SwtWidget wrapper)
    {
        this.wrapper = wrapper;
        this.beforeClickListeners = new ArrayList<BeforeClickListener>();
        this.clickListeners = new ClickListenerCollection();
        this.proceedCallback = new ForwarderBeforeClickProceedCallback();
        this.focusForwarder = null;
    }

    public CancellableClickEventForwarder(SwtWidget wrapper, CancellableFocusEventForwarder focusForwarder)
    {
        this.wrapper = wrapper;
        this.beforeClickListeners = new ArrayList<BeforeClickListener>();
        this.clickListeners = new ClickListenerCollection();
        this.proceedCallback = new ForwarderBeforeClickProceedCallback();
        this.focusForwarder = focusForwarder;
    }

    /**
     * Entry point for a real click; the non-null sender is what lets processOnClick defer to the
     * focus forwarder when one exists.
     */
    public void onClick(Widget sender)
    {
        ClientLogManager.info("CancellableClickEventForwarder onClick");
        StatefulClickEventController.process(false);
        processOnClick(sender);
    }

    public void processClickListeners()
    {
        // Passing null skips the focus detour, so when the focus forwarder calls back here the
        // click chain runs at once instead of looping back to focus.
        processOnClick(null);
    }

    public void addBeforeClickListener(BeforeClickListener listener)
    {
        beforeClickListeners.add(listener);
    }

    public void removeBeforeClickListener(BeforeClickListener listener)
    {
        beforeClickListeners.remove(listener);
    }
    
    public void addClickListener(ClickListener listener)
    {
        clickListeners.add(listener);
    }

    public void removeClickListener(ClickListener listener)
    {
        clickListeners.remove(listener);
    }

    private void processOnClick(Widget sender)
    {
        if (wrapper.isEnabled()) {
            if (focusForwarder != null && sender != null) {
                // need to delay the click event until after all focus events
                // are fired
                focusForwarder.processFocusListenersBeforeClickListeners(sender, this);
            }
            else {
                // The chain consumes this copy from the front, so the registered list, and any
                // later add or remove, stay unaffected by a click in progress.
                List<BeforeClickListener> remainingListeners = new ArrayList<BeforeClickListener>(beforeClickListeners);
                processRemainingListeners((Widget) wrapper, remainingListeners);
            }
        }
    }
    
    private void processRemainingListeners(Widget sender, List<BeforeClickListener> remainingListeners)
    {
        if ((null != remainingListeners) && (!remainingListeners.isEmpty())) {
            // Removing the head before calling it means a listener that proceeds with the list it
            // was given resumes at the next one; with listeners A and B, A is called with [B] and
            // B with [].
            BeforeClickListener listener = remainingListeners.remove(0); 

            listener.onBeforeClick(sender, remainingListeners, proceedCallback);
        }
        else {
            clickListeners.fireClick(sender);
        }
    }
    
    private class ForwarderBeforeClickProceedCallback implements BeforeClickProceedCallback
    {
        public void proceed(Widget beforeClickSender, List<BeforeClickListener> remainingListeners)
        {
            processRemainingListeners(beforeClickSender, remainingListeners);
        }
    }
}
