/*
 * Extends HasHandlers, so implementers also expose fireEvent; the returned registration removes
 * the added ColumnActionHandler.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;

public interface HasColumnActionHandlers extends HasHandlers {

	public HandlerRegistration addColumnActionHandler(
			ColumnActionHandler handler);
	
}
