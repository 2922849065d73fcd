/*
 * Implemented by sources of CellHighlightEvent; the returned registration removes the handler.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

public interface HasCellHighlightHandlers {

	public HandlerRegistration addCellHighlightHandler(CellHighlightHandler handler);
	
}
