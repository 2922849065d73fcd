package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Counterpart of HasRowHighlightHandlers; implementers fire RowUnhighlightEvent with the affected
 * row index.
 */
public interface HasRowUnhighlightHandlers {

	/**
	 * Adds a {@link RowUnhighlightEvent} handler.
	 * 
	 * @param handler the row unhighlight handler
	 * @return the handler registration for the handler.
	 */
	HandlerRegistration addRowUnhighlightHandler(RowUnhighlightHandler handler);
}
