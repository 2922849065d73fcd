/*
 * Reports a change of the selected row to RowSelectionHandler listeners. The event carries the row
 * that lost selection and the row that gained it, and dispatch calls onRowSelection.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Represents a row selection event.
 */
public class RowSelectionEvent extends GwtEvent<RowSelectionHandler> {
    private static final Type<RowSelectionHandler> TYPE = new Type<RowSelectionHandler>();

    public static Type<RowSelectionHandler> getType() {
        return TYPE;
    }

    /**
     * Both values are boxed Integers, so either may be null. Handlers must check for null before
     * unboxing, or they get a NullPointerException.
     */
    private Integer oldValue;
    private Integer newValue;

    public RowSelectionEvent(Integer oldRow, Integer newRow) {
        this.oldValue = oldRow;
        this.newValue = newRow;
    }

    /**
     * Returns the oldRow constructor argument, and getSelectedRow returns newRow.
     */
    public Integer getDeselectedRow(){
        return this.oldValue;
    }

    public Integer getSelectedRow(){
    	return this.newValue;
    }
    
    @Override
    protected void dispatch(RowSelectionHandler handler) {
        handler.onRowSelection(this);
    }

    @Override
    public GwtEvent.Type<RowSelectionHandler> getAssociatedType() {
        return TYPE;
    }

}
