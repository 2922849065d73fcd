package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Represents any Widget that supports row highlight handlers.
 */
public interface HasRowHighlightHandlers {

	/**
	 * Adds a {@link RowHighlightEvent} handler.
	 * 
	 * @param handler the row highlight handler
	 * @return the handler registration for the handler.
	 */
	HandlerRegistration addRowHighlightHandler(RowHighlightHandler handler);
}
