/*
 * Sources of ColumnSortingEvent register handlers through addHeaderSortingHandler, and the
 * returned registration removes them.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

public interface HasColumnSortingHandlers {

	public HandlerRegistration addHeaderSortingHandler(
			ColumnSortingHandler handler);
	
}
