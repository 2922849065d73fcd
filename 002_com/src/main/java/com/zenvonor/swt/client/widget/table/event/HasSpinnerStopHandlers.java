package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Implemented by widgets that fire SpinnerStopEvent, which carries no data.
 */
public interface HasSpinnerStopHandlers {
	/**
	 * Adds a {@link SpinnerStopEvent} handler.
	 * 
	 * @param handler the spinner stop event handler
	 * @return the handler registration for the handler.
	 */
	HandlerRegistration addSpinnerStopHandler(SpinnerStopHandler handler);
}
