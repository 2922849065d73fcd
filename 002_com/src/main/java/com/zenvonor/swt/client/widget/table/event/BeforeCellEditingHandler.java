/*
 * Receives BeforeCellEditingEvent and may set its cancel, read-only and editor fields.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface BeforeCellEditingHandler extends EventHandler {

	public void onBeforeCellEditing(BeforeCellEditingEvent cla);
	
}
