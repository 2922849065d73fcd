package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Represents any Widget that supports row selection handlers.
 */
public interface HasRowSelectionHandlers {
	/**
	 * Adds a {@link RowSelectionEvent} handler.
	 * 
	 * @param handler the row selection handler
	 * @return the handler registration for the handler.
	 */
	HandlerRegistration addRowSelectionHandler(RowSelectionHandler handler);
}
