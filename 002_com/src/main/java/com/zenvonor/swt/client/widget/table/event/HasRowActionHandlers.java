package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;

/**
 * Represents any Widget that supports row action handlers.
 */
public interface HasRowActionHandlers extends HasHandlers {

	/**
	 * Adds a {@link RowActionEvent} handler.
	 * 
	 * @param handler the row action handler
	 * @return the handler registration for the handler.
	 */
	HandlerRegistration addRowActionHandler(RowActionHandler handler);

}
