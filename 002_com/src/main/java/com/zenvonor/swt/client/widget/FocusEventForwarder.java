package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.FocusListenerCollection;
import com.google.gwt.user.client.ui.SourcesFocusEvents;
import com.google.gwt.user.client.ui.Widget;

/**
 * Helper class that forwards received focus events to its own listeners, reporting the wrapper widget
 * as the source of the events.
 */

public class FocusEventForwarder implements FocusListener, SourcesFocusEvents {
	/**
	 * This forwarder's own listeners, which receive the events with the wrapper as their source.
	 */
	private FocusListenerCollection listeners;
	// See documentation in the constructor
	private Widget wrapper;
	
	/**
	 * Constructs a new forwarder.
	 *
	 * @param wrapper A wrapper object, to appear as the source of the forwarded event.
	 */
	public FocusEventForwarder(Widget wrapper) {
		this.wrapper = wrapper;
		this.listeners = new FocusListenerCollection();
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see com.google.gwt.user.client.ui.FocusListener#onFocus(com.google.gwt.user.client.ui.Widget)
	 */
	public void onFocus(Widget sender) {
		// The sender is ignored and the wrapper is reported instead, so listeners see the outer
		// widget rather than the inner one that had focus.
		listeners.fireFocus(wrapper);
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see com.google.gwt.user.client.ui.FocusListener#onLostFocus(com.google.gwt.user.client.ui.Widget)
	 */
	public void onLostFocus(Widget sender) {
		listeners.fireLostFocus(wrapper);
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.google.gwt.user.client.ui.SourcesFocusEvents#addFocusListener(com.google.gwt.user.client.ui.FocusListener)
	 */
	public void addFocusListener(FocusListener listener) {
		// Listeners registered here receive events only when this forwarder is itself added as a
		// focus listener on the inner widget.
		listeners.add(listener);
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.google.gwt.user.client.ui.SourcesFocusEvents#removeFocusListener(com.google.gwt.user.client.ui.FocusListener)
	 */
	public void removeFocusListener(FocusListener listener) {
		listeners.remove(listener);
	}
}
