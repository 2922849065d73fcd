/*
 * Implemented by sources of CellAttributeChangeEvent; the returned registration removes the added
 * handler.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

public interface HasCellAttributeChangeHandlers {

	
	public HandlerRegistration addCellAttributeChangeHandler(CellAttributeChangeHandler handler);
	
}
