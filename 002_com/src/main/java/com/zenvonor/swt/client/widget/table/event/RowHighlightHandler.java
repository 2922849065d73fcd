/*
 * Callback that RowHighlightEvent.dispatch calls with the event holding the highlighted row index.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface RowHighlightHandler extends EventHandler{
	public void onRowHighlight(RowHighlightEvent event);
}
