/*
 * Receives CellUnhighlightEvent from its dispatch; getValue yields the unhighlighted cell.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface CellUnhighlightHandler extends EventHandler {

	public void onCellUnhighlight(CellUnhighlightEvent cla);
	
}
