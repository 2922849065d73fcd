package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Implemented by widgets that fire RowInsertionEvent; call removeHandler() on the registration to
 * detach.
 */
public interface HasRowInsertionHandlers {

	/**
	 * Adds a {@link RowInsertionEvent} handler.
	 * 
	 * @param handler the row insertion handler
	 * @return the handler registration for the handler.
	 */
	HandlerRegistration addRowInsertionHandler(RowInsertionHandler handler);
}
