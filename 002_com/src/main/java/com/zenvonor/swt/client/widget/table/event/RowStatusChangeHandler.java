package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handler for {@link RowStatusChangeEvent} events.
 */
public interface RowStatusChangeHandler extends EventHandler {
    /**
     * Fired when a row status changes. 
     *  
     * @param event the {@link RowStatusChangeEvent} that was fired
     */
	
	void onRowStatusChange(RowStatusChangeEvent event);
}
