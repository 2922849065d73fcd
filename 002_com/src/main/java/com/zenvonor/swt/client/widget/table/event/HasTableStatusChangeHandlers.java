package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Represents any Widget that supports table status change handlers. 
 */
public interface HasTableStatusChangeHandlers {
	 /**
	   * Adds a {@link TableStatusChangeEvent} handler.
	   * 
	   * @param handler the table status change handler
	   * @return the handler registration for the handler.
	   */
	  HandlerRegistration addTableStatusChangeHandler(TableStatusChangeHandler handler);
}
