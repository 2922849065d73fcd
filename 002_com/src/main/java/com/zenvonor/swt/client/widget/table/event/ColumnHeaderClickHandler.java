/*
 * Receives ColumnHeaderClickEvent from its dispatch, with the clicked column's definition.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface ColumnHeaderClickHandler extends EventHandler {

	public void onColumnHeaderClick(ColumnHeaderClickEvent cla);
	
}
