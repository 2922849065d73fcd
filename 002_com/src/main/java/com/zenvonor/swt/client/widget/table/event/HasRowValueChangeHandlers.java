package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Represents any Widget that supports row data value change handlers.
 */
public interface HasRowValueChangeHandlers {
	/**
	 * Adds a {@link RowValueChangeEvent} handler.
	 * 
	 * @param handler the row value change handler
	 * @return the handler registration for the handler.
	 */
	HandlerRegistration addRowValueChangeHandler(RowValueChangeHandler handler);

}
