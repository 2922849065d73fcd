package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Implemented by widgets that fire TableDefinitionChangeEvent; handlers check getReason() to see
 * what changed.
 */
public interface HasTableDefinitionChangeHandlers {
	/**
	 * Adds a {@link TableDefinitionChangeEvent} handler.
	 * 
	 * @param handler the table definition change handler
	 * @return the handler registration for the handler.
	 */
	HandlerRegistration addTableDefinitionChangeHandler(TableDefinitionChangeHandler handler);
}
