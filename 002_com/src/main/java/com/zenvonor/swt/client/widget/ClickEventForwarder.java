package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.ClickListenerCollection;
import com.google.gwt.user.client.ui.SourcesClickEvents;
import com.google.gwt.user.client.ui.Widget;

/**
 * Class to enable javascript composite widget to fire click events
 */
public class ClickEventForwarder implements ClickListener, SourcesClickEvents, ProcessClickForwarder{

    /** The click listeners. */
    private final ClickListenerCollection listeners;
    /** The wrapper. */
    private final SwtWidget wrapper;
    /** The forwarder to delegate the focus events to. */
    private final CancellableFocusEventForwarder focusForwarder;

    /**
     * Constructor
     * @param wrapper The javascript composite widget
     */
    public ClickEventForwarder(SwtWidget wrapper) {
        this.wrapper = wrapper;
        this.listeners = new ClickListenerCollection();
        // Without a focus forwarder every enabled click goes straight to the listeners.
        this.focusForwarder = null;
    }

    /**
     * Constructor
     * 
     * @param wrapper The SwtWidget.
     * @param focusForwarder The forwarder to delegate the focus events to.
     */
    public ClickEventForwarder(SwtWidget wrapper, CancellableFocusEventForwarder focusForwarder) {
        this.wrapper = wrapper;
        this.listeners = new ClickListenerCollection();
        this.focusForwarder = focusForwarder;
    }

    /* (non-Javadoc)
     * @see com.google.gwt.user.client.ui.ClickListener#onClick(com.google.gwt.user.client.ui.Widget)
     */
    public void onClick(Widget sender) {
        processOnClick(sender);
    }

    /* (non-Javadoc)
     * @see com.google.gwt.user.client.ui.SourcesClickEvents#addClickListener(com.google.gwt.user.client.ui.ClickListener)
     */
    public void addClickListener(ClickListener listener) {
        listeners.add(listener);
    }

    /* (non-Javadoc)
     * @see com.google.gwt.user.client.ui.SourcesClickEvents#removeClickListener(com.google.gwt.user.client.ui.ClickListener)
     */
    public void removeClickListener(ClickListener listener) {
        listeners.remove(listener);
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.ProcessClickForwarder#processClickListeners()
     */
    public void processClickListeners() {
        // A null sender skips the focus forwarder even when one is present, so the listeners fire
        // directly.
        processOnClick(null);
    }

    /**
     * Process a click event
     * @param sender The sender of the event
     */
    private void processOnClick(Widget sender) {
        if (wrapper.isEnabled()) {
            // With a focus forwarder and a real sender, the click listeners are not fired here.
            // Firing is left to the focus forwarder, which receives this object.
            if (focusForwarder != null && sender != null) {
                focusForwarder.processFocusListenersBeforeClickListeners(sender, this);
            } else {
                // Listeners see the wrapper as the event source, never the original sender. The
                // cast requires the wrapper to be a Widget.
                listeners.fireClick((Widget) wrapper);
            }
        }
    }
}
