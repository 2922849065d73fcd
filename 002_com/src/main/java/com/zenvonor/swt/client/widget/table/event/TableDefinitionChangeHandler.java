/*
 * Callback that TableDefinitionChangeEvent.dispatch calls with the changed definition and the
 * reason.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface TableDefinitionChangeHandler extends EventHandler {
	public void onTableDefinitionChange(TableDefinitionChangeEvent event);
}
