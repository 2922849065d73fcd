package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Implemented by widgets that fire RowRemovalEvent; the returned registration detaches the
 * handler.
 */
public interface HasRowRemovalHandlers {

	/**
	 * Adds a {@link RowRemovalEvent} handler.
	 * 
	 * @param handler the row removal handler
	 * @return the handler registration for the handler.
	 */
	HandlerRegistration addRowRemovalHandler(RowRemovalHandler handler);
}
