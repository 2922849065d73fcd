package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Implemented by widgets that fire SetCellValueEvent, handing handlers a CellDataCallback with the
 * value.
 */
public interface HasSetCellValueHandlers {
	 /**
	   * Adds a {@link SetCellValueEvent} handler.
	   * 
	   * @param handler the set cell value handler
	   * @return the handler registration for the handler.
	   */
	  HandlerRegistration addSetCellValueHandler(SetCellValueHandler handler);
}
