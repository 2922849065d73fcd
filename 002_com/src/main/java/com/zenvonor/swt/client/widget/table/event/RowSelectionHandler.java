package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handler for {@link RowSelectionEvent} events.
 */
public interface RowSelectionHandler extends EventHandler {
    /**
     * Fired when an row is selected. 
     *  
     * @param event the {@link RowSelectionEvent} that was fired
     */
    void onRowSelection(RowSelectionEvent event);
}
