package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ChangeListener;
import com.google.gwt.user.client.ui.ChangeListenerCollection;
import com.google.gwt.user.client.ui.SourcesChangeEvents;
import com.google.gwt.user.client.ui.Widget;

/**
 * Helper class that forwards received change events to its own listeners, reporting the wrapper
 * widget as the source of the events.
 */
public class ChangeEventForwarder implements ChangeListener, SourcesChangeEvents {
	private ChangeListenerCollection listeners;
	private Widget wrapper;

	/**
	 * @param wrapper A wrapper object, to appear as the source of the forwarded event.
	 */
	public ChangeEventForwarder(Widget wrapper) {
		this.wrapper = wrapper;
		this.listeners = new ChangeListenerCollection();
	}

	public void onChange(Widget sender) {
		// The sender is ignored and the wrapper is reported instead.
		listeners.fireChange(wrapper);
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}
}
