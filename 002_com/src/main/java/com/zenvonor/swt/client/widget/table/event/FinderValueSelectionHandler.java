/*
 * Receives FinderValueSelectionEvent from its dispatch, with the row index, finder row data and
 * value.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface FinderValueSelectionHandler extends EventHandler {

	public void onFinderValueSelected(FinderValueSelectionEvent cla);
	
}
