/*
 * Receives CellValueChangeEvent from its dispatch, with the row index, column ID and value.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface CellValueChangeHandler extends EventHandler {

	public void onCellValueChange(CellValueChangeEvent cla);
	
}
