package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;

/**
 * Represents any Widget that supports finder value selection handlers.
 */
public interface HasFinderValueSelectionHandlers extends HasHandlers {

	

	/**
	 * Adds a {@link FinderValueSelectionEvent} handler.
	 * 
	 * @param handler the finder value selection pop up handler
	 * @return the handler registration for the handler.
	 */
	HandlerRegistration addFinderValueSelectionHandler(FinderValueSelectionHandler handler);

}
