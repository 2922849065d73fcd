package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handler for {@link SetCellValueEvent} events.
 */
public interface SetCellValueHandler extends EventHandler {
	/**
	 * Gets the callback, cell value and column binding from the event.
	 */
	void onCellValueSet(SetCellValueEvent event);
}
