package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.DisclosureEvent;
import com.google.gwt.user.client.ui.DisclosureHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for firing disclosure events for an existing disclosure wrapper.
 * This class is based on {@link com.google.gwt.user.client.ui.DisclosureEventForwarder}.
 * 
 */
public class SwtDisclosureEventForwarder implements
		SwtDisclosureHandler, DisclosureHandler, FiresSwtDisclosureEvents {

	/** List of handlers. */
	private List<SwtDisclosureHandler> handlers;
	
	/** Wrapped disclosure supplying events. */
	private FiresSwtDisclosureEvents wrapper;

	/**
	 * Creates an instance.
	 * @param wrapper the disclosure to wrap
	 */
	public SwtDisclosureEventForwarder(FiresSwtDisclosureEvents wrapper) {
		this.wrapper = wrapper;
		handlers = new ArrayList<SwtDisclosureHandler>();
	}

	/** {@inheritDoc} */
	@Override
	public void onClose(SwtDisclosureEvent event) {
		// Events of this type are passed on unchanged.
		for (SwtDisclosureHandler handler: handlers) {
			handler.onClose(event);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onOpen(SwtDisclosureEvent event) {
		for (SwtDisclosureHandler handler: handlers) {
			handler.onOpen(event);
		}
	}

	/** {@inheritDoc} */
	public void onClose(DisclosureEvent event) {
		// GWT events are re-sent as a new event whose source is the wrapper, not the GWT panel.
		SwtDisclosureEvent wrappedEvent = new SwtDisclosureEvent(wrapper);
		for (SwtDisclosureHandler handler: handlers) {
			handler.onClose(wrappedEvent);
		}
	}

	/** {@inheritDoc} */
	public void onOpen(DisclosureEvent event) {
		SwtDisclosureEvent wrappedEvent = new SwtDisclosureEvent(wrapper);
		for (SwtDisclosureHandler handler: handlers) {
			handler.onOpen(wrappedEvent);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void addEventHandler(SwtDisclosureHandler handler) {
		// Duplicates are kept, so a handler added twice is called twice. remove() drops a single
		// occurrence.
		handlers.add(handler);
	}

	/** {@inheritDoc} */
	@Override
	public void removeEventHandler(SwtDisclosureHandler handler) {
		handlers.remove(handler);
	}
}
