/*
 * Inserts its own list of before-close listeners into an outer before-close chain, for both the
 * Swt-style and the PopupPanel-style callbacks. When the outer chain reaches this object, it saves
 * the caller's sender, flag, remaining listeners and proceed callback as caller state, then runs
 * its own listeners with the wrapped widget as sender. Each inner listener continues by calling a
 * forwarder callback that holds the caller state; when the inner list is empty the caller's
 * proceed callback is invoked with the saved values, resuming the outer chain. If an inner
 * listener does not proceed, the outer chain stops too. Closed events go to a plain popup event
 * forwarder.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.PopupListener;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

public class CancellableSwtPopupEventForwarder
    implements BeforeSwtPopupClosedListener, BeforePopupClosedListener,
    SwtPopupListener, PopupListener, SourcesCancellableSwtPopupEvents
{
    private final Widget wrapper;
    /**
     * Registered inner listeners; each outer close request runs over a fresh copy.
     */
    private final List<BeforeSwtPopupClosedListener> beforePopupClosedListeners;
    /**
     * Receives every closed notification and is built around the same wrapper.
     */
    private final SwtPopupEventForwarder popupEventForwarder;

    public CancellableSwtPopupEventForwarder(Widget wrapper)
    {
        this.wrapper = wrapper;
        this.beforePopupClosedListeners = new ArrayList<BeforeSwtPopupClosedListener>();
        this.popupEventForwarder = new SwtPopupEventForwarder(this.wrapper);
    }

    public void onBeforePopupClosed(Widget sender, boolean autoClosed,
        List<BeforeSwtPopupClosedListener> remainingListeners,
        BeforeSwtPopupClosedProceedCallback proceedCallback)
    {
        // Saved unchanged so the outer chain can resume exactly where it paused, with the caller's
        // own sender and remaining list.
        BeforeSwtPopupClosedState callerState =
            new BeforeSwtPopupClosedState(sender, autoClosed, remainingListeners, proceedCallback);

        List<BeforeSwtPopupClosedListener> fwdRemainingListeners =
            new ArrayList<BeforeSwtPopupClosedListener>(beforePopupClosedListeners);
        BeforeSwtPopupClosedProceedCallback fwdProceedCallback =
            new ForwarderProceedCallbackForSwtPopupCaller(callerState);
        // Inner listeners see the wrapped widget as sender rather than the outer sender, while the
        // auto-close flag is passed through as given.
        BeforeSwtPopupClosedState fwdState =
            new BeforeSwtPopupClosedState(wrapper, autoClosed, fwdRemainingListeners, fwdProceedCallback);

        processRemainingFwdListenersForSwtPopupCaller(fwdState, callerState);
    }

    public void onBeforePopupClosed(PopupPanel sender, boolean autoClosed,
        List<BeforePopupClosedListener> remainingListeners,
        BeforePopupClosedProceedCallback proceedCallback)
    {
        // Same flow as the Swt overload, but the caller state keeps the PopupPanel types so the
        // PopupPanel-style callback can be resumed with them.
        BeforePopupClosedState callerState =
            new BeforePopupClosedState(sender, autoClosed, remainingListeners, proceedCallback);

        List<BeforeSwtPopupClosedListener> fwdRemainingListeners =
            new ArrayList<BeforeSwtPopupClosedListener>(beforePopupClosedListeners);
        BeforeSwtPopupClosedProceedCallback fwdProceedCallback =
            new ForwarderProceedCallbackForPopupCaller(callerState);
        BeforeSwtPopupClosedState fwdState =
            new BeforeSwtPopupClosedState(wrapper, autoClosed, fwdRemainingListeners, fwdProceedCallback);

        processRemainingFwdListenersForPopupCaller(fwdState, callerState);
    }

    public void onPopupClosed(Widget sender, boolean autoClosed)
    {
        popupEventForwarder.onPopupClosed(sender, autoClosed);
    }

    public void onPopupClosed(PopupPanel sender, boolean autoClosed)
    {
        popupEventForwarder.onPopupClosed(sender, autoClosed);
    }

    public void addBeforeSwtPopupClosedListener(BeforeSwtPopupClosedListener listener)
    {
        beforePopupClosedListeners.add(listener);
    }

    public void removeBeforeSwtPopupClosedListener(BeforeSwtPopupClosedListener listener)
    {
        beforePopupClosedListeners.remove(listener);
    }

    public void addSwtPopupListener(SwtPopupListener listener)
    {
        popupEventForwarder.addSwtPopupListener(listener);
    }

    public void removeSwtPopupListener(SwtPopupListener listener)
    {
        popupEventForwarder.removeSwtPopupListener(listener);
    }

    /**
     * Snapshot of one step of a chain: who sent it, whether the close was automatic, which
     * listeners remain and how to continue.
     */
    private static class BeforeSwtPopupClosedState
    {
        private final Widget sender;
        private final boolean autoClosed;
        private final List<BeforeSwtPopupClosedListener> remainingListeners;
        private final BeforeSwtPopupClosedProceedCallback proceedCallback;

        public BeforeSwtPopupClosedState(Widget sender, boolean autoClosed,
            List<BeforeSwtPopupClosedListener> remainingListeners,
            BeforeSwtPopupClosedProceedCallback proceedCallback)
        {
            this.sender = sender;
            this.autoClosed = autoClosed;
            this.remainingListeners = remainingListeners;
            this.proceedCallback = proceedCallback;
        }

        public Widget getSender()
        {
            return sender;
        }

        public boolean isAutoClosed()
        {
            return autoClosed;
        }

        public List<BeforeSwtPopupClosedListener> getRemainingListeners()
        {
            return remainingListeners;
        }

        public BeforeSwtPopupClosedProceedCallback getProceedCallback()
        {
            return proceedCallback;
        }
    }

    /**
     * The same snapshot for the PopupPanel-style chain, typed on PopupPanel and its own listener
     * and callback types.
     */
    private static class BeforePopupClosedState
    {
        private final PopupPanel sender;
        private final boolean autoClosed;
        private final List<BeforePopupClosedListener> remainingListeners;
        private final BeforePopupClosedProceedCallback proceedCallback;

        public BeforePopupClosedState(PopupPanel sender, boolean autoClosed,
            List<BeforePopupClosedListener> remainingListeners,
            BeforePopupClosedProceedCallback proceedCallback)
        {
            this.sender = sender;
            this.autoClosed = autoClosed;
            this.remainingListeners = remainingListeners;
            this.proceedCallback = proceedCallback;
        }

        public PopupPanel getSender()
        {
            return sender;
        }

        public boolean isAutoClosed()
        {
            return autoClosed;
        }

        public List<BeforePopupClosedListener> getRemainingListeners()
        {
            return remainingListeners;
        }

        public BeforePopupClosedProceedCallback getProceedCallback()
        {
            return proceedCallback;
        }
    }

    /**
     * Advances the inner chain by one listener or, once it is empty, returns control to the outer
     * Swt chain.
     */
    private static void processRemainingFwdListenersForSwtPopupCaller(BeforeSwtPopupClosedState fwdState,
        BeforeSwtPopupClosedState callerState)
    {
        Widget fwdSender = fwdState.getSender();
        boolean fwdAutoClosed = fwdState.isAutoClosed();
        List<BeforeSwtPopupClosedListener> fwdRemainingListeners = fwdState.getRemainingListeners();
        BeforeSwtPopupClosedProceedCallback fwdProceedCallback = fwdState.getProceedCallback();

        if ((null != fwdRemainingListeners) && (!fwdRemainingListeners.isEmpty())) {
            // The head is removed before the call, so the list the listener receives holds only
            // the listeners after it; with inner listeners A and B, A sees [B], B sees [], and B's
            // proceed reaches the caller branch below.
            BeforeSwtPopupClosedListener listener = fwdRemainingListeners.remove(0);
            listener.onBeforePopupClosed(fwdSender, fwdAutoClosed, fwdRemainingListeners, fwdProceedCallback);

            // The listener now owns continuation; returning here is what lets it cancel the close
            // by never calling proceed.
            return;
        }

        Widget callerSender = callerState.getSender();
        boolean callerAutoClosed = callerState.isAutoClosed();
        List<BeforeSwtPopupClosedListener> callerRemainingListeners = callerState.getRemainingListeners();
        BeforeSwtPopupClosedProceedCallback callerProceedCallback = callerState.getProceedCallback();

        // Resumes the outer chain with the values saved on entry, not the inner sender, so outer
        // listeners keep seeing their own sender.
        callerProceedCallback.proceed(callerSender, callerAutoClosed, callerRemainingListeners);
    }
    
    /**
     * Same stepping as the Swt variant, differing only in the caller state type it resumes.
     */
    private static void processRemainingFwdListenersForPopupCaller(BeforeSwtPopupClosedState fwdState,
        BeforePopupClosedState callerState)
    {
        Widget fwdSender = fwdState.getSender();
        boolean fwdAutoClosed = fwdState.isAutoClosed();
        List<BeforeSwtPopupClosedListener> fwdRemainingListeners = fwdState.getRemainingListeners();
        BeforeSwtPopupClosedProceedCallback fwdProceedCallback = fwdState.getProceedCallback();

        if ((null != fwdRemainingListeners) && (!fwdRemainingListeners.isEmpty())) {
            BeforeSwtPopupClosedListener listener = fwdRemainingListeners.remove(0);
            listener.onBeforePopupClosed(fwdSender, fwdAutoClosed, fwdRemainingListeners, fwdProceedCallback);

            return;
        }

        PopupPanel callerSender = callerState.getSender();
        boolean callerAutoClosed = callerState.isAutoClosed();
        List<BeforePopupClosedListener> callerRemainingListeners = callerState.getRemainingListeners();
        BeforePopupClosedProceedCallback callerProceedCallback = callerState.getProceedCallback();

        callerProceedCallback.proceed(callerSender, callerAutoClosed, callerRemainingListeners);
    }

    /**
     * Proceed callback handed to inner listeners; it carries the outer caller state across each
     * step of the inner chain.
     */
    private static class ForwarderProceedCallbackForSwtPopupCaller
        implements BeforeSwtPopupClosedProceedCallback
    {
        private final BeforeSwtPopupClosedState callerState;

        public ForwarderProceedCallbackForSwtPopupCaller(BeforeSwtPopupClosedState callerState)
        {
            this.callerState = callerState;
        }

        public void proceed(Widget sender, boolean autoClosed,
            List<BeforeSwtPopupClosedListener> remainingListeners)
        {
            // Passing this as the callback keeps the same caller state attached for the next inner
            // listener.
            BeforeSwtPopupClosedState fwdState =
                new BeforeSwtPopupClosedState(sender, autoClosed, remainingListeners, this);

            processRemainingFwdListenersForSwtPopupCaller(fwdState, callerState);
        }
    }
    
    /**
     * Proceed callback for inner listeners when the outer caller uses the PopupPanel chain.
     */
    private static class ForwarderProceedCallbackForPopupCaller implements BeforeSwtPopupClosedProceedCallback
    {
        private final BeforePopupClosedState callerState;

        public ForwarderProceedCallbackForPopupCaller(BeforePopupClosedState callerState)
        {
            this.callerState = callerState;
        }

        public void proceed(Widget sender, boolean autoClosed,
            List<BeforeSwtPopupClosedListener> remainingListeners)
        {
            BeforeSwtPopupClosedState fwdState =
                new BeforeSwtPopupClosedState(sender, autoClosed, remainingListeners, this);

            processRemainingFwdListenersForPopupCaller(fwdState, callerState);
        }
    }
}
