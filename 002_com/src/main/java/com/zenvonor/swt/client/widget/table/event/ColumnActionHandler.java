/*
 * Receives ColumnActionEvent from its dispatch, with the column definition and the action.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface ColumnActionHandler extends EventHandler {

	public void onColumnAction(ColumnActionEvent cla);
	
}
