/*
 * Implemented by sources of CellUnhighlightEvent; the returned registration removes the handler.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

public interface HasCellUnhighlightHandlers {

	public HandlerRegistration addCellUnhighlightHandler(CellUnhighlightHandler handler);
	
}
