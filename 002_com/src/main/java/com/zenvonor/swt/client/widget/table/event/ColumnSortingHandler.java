/*
 * Receives ColumnSortingEvent from its dispatch, with the column, direction and callback.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface ColumnSortingHandler extends EventHandler {

	public void onColumnSorting(ColumnSortingEvent cla);
	
}
