package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handler for {@link RowRemovalEvent} events.
 */
public interface RowRemovalHandler extends EventHandler {
    /**
     * Fired when rows are removed. 
     *  
     * @param event the {@link RowRemovalEvent} that was fired
     */
    void onRowRemoval(RowRemovalEvent event);
}
