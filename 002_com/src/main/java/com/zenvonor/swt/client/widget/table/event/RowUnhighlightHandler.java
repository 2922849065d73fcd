/*
 * Callback that RowUnhighlightEvent.dispatch calls with the event holding the unhighlighted row
 * index.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface RowUnhighlightHandler extends EventHandler {
	public void onRowUnhighlight(RowUnhighlightEvent event);
}
