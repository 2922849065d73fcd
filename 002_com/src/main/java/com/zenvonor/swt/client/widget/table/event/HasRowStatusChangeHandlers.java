package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Implemented by widgets that fire RowStatusChangeEvent, carrying a row index and a RowStatus.
 */
public interface HasRowStatusChangeHandlers {
	/**
	 * Adds a {@link RowStatusChangeEvent} handler.
	 * 
	 * @param handler the row status change event handler
	 * @return the handler registration for the handler.
	 */
	HandlerRegistration addRowStatusChangeHandler(RowStatusChangeHandler handler);
}
