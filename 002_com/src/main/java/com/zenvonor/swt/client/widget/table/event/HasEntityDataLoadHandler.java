package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Defines a table that fires entity data load events.
 */
public interface HasEntityDataLoadHandler {
	  /**
	   * Adds a {@link EntityDataLoadEvent} handler.
	   * 
	   * @param handler the data load handler
	   */
	  HandlerRegistration addEntityDataLoadHandler(EntityDataLoadHandler handler);
}
