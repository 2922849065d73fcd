/*
 * Reports to RowValueChangeHandler listeners that the data of a row changed. It carries the row
 * index and that row's RowData, and dispatch forwards the event to onRowValueChange.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;
import com.zenvonor.swt.client.widget.table.RowData;

/**
 * Represents a row value change event.
 */
public class RowValueChangeEvent extends GwtEvent<RowValueChangeHandler> {
    private static final Type<RowValueChangeHandler> TYPE = new Type<RowValueChangeHandler>();

    public static Type<RowValueChangeHandler> getType() {
        return TYPE;
    }

    /**
     * Stores the RowData reference as it was passed, without copying it. A handler therefore sees
     * any later changes made to that same object.
     */
    private RowData rowValue;
    private int rowIndex;
    
    /**
     * Takes the index first and the row data second. Neither argument is checked, so the row data
     * may be null.
     */
    public RowValueChangeEvent(int rowIndex, RowData rowValue) {
        this.rowIndex = rowIndex;
        this.rowValue=rowValue;
    }
    
    public int getRowIndex(){
    	return rowIndex;
    }
    public RowData getRowValue(){
    	return rowValue;
    }
    
    @Override
    protected void dispatch(RowValueChangeHandler handler) {
        handler.onRowValueChange(this);
    }

    @Override
    public GwtEvent.Type<RowValueChangeHandler> getAssociatedType() {
        return TYPE;
    }

}
