/*
 * Receives BeforeDataSourceActionEvent from its dispatch and can read the operation and row index.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface BeforeDataSourceActionHandler extends EventHandler {

	public void onBeforeDataSourceAction(BeforeDataSourceActionEvent cla);
	
}
