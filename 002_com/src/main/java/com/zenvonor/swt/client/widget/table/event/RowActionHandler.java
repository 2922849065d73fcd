package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handler for {@link RowActionEvent} events.
 */
public interface RowActionHandler extends EventHandler {
    /**
     * Receives the TableAction and the row index it applies to.
     */
    void onRowAction(RowActionEvent event);
}
