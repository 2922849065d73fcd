package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handler for {@link RowInsertionEvent} events.
 */
public interface RowInsertionHandler extends EventHandler {
    /**
     * Fired when rows are inserted.
     * 
     * @param event the {@link RowInsertionEvent} that was fired
     */
    void onRowInsertion(RowInsertionEvent event);
}
