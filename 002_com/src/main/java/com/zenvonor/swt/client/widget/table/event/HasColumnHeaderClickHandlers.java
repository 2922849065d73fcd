/*
 * Implemented by sources of ColumnHeaderClickEvent; the returned registration removes the added
 * handler.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

public interface HasColumnHeaderClickHandlers {

	public HandlerRegistration addColumnHeaderClickHandler(
			ColumnHeaderClickHandler handler);
	
}
