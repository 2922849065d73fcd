/*
 * Implemented by sources of CellValueChangeEvent; the returned registration removes the handler.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

public interface HasCellValueChangeHandlers {

	public HandlerRegistration addCellValueChangeHandler(CellValueChangeHandler handler);
	
}
