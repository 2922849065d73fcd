package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handler for {@link RowValueChangeEvent} events.
 */
public interface RowValueChangeHandler extends EventHandler {
    /**
     * Fired when a row value changes. 
     *  
     * @param event the {@link RowValueChangeEvent} that was fired
     */
    void onRowValueChange(RowValueChangeEvent event);
}
