/*
 * Receives CellAttributeChangeEvent from its dispatch, with the row, column, attribute name and
 * value.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface CellAttributeChangeHandler extends EventHandler {

	public void onCellAttributeChange(CellAttributeChangeEvent cla);
	
}
