package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Implemented by widgets that fire SpinnerStartEvent; handlers read its delay via getDelay().
 */
public interface HasSpinnerStartHandlers {
	/**
	 * Adds a {@link SpinnerStartEvent} handler.
	 * 
	 * @param handler the spinner start event handler
	 * @return the handler registration for the handler.
	 */
	HandlerRegistration addSpinnerStartHandler(SpinnerStartHandler handler);
}
