/*
 * Receives CellHighlightEvent from its dispatch; getValue yields the highlighted cell.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface CellHighlightHandler extends EventHandler {

	public void onCellHighlight(CellHighlightEvent cla);
	
}
