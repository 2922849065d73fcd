/*
 * Notifies RowStatusChangeHandler listeners that a row's status changed. The event carries the row
 * index and the RowStatus given by the firing code, and dispatch passes it to onRowStatusChange.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;
import com.zenvonor.swt.client.widget.table.RowStatus;

/**
 * Represents a row status change event.
 */
public class RowStatusChangeEvent extends GwtEvent<RowStatusChangeHandler> {
    private static final Type<RowStatusChangeHandler> TYPE = new Type<RowStatusChangeHandler>();

    public static Type<RowStatusChangeHandler> getType() {
        return TYPE;
    }

    //row index
    private int rowIndex;
    //row status
    private RowStatus status;
    
    /**
     * The argument order is index first, then status. The assignments run in the reverse order,
     * but the two fields are independent.
     */
    public RowStatusChangeEvent(int rowIndex, RowStatus status){
    	this.status = status;
        this.rowIndex = rowIndex;
    }

    
    /**
     * Returns the status exactly as it was passed in. The constructor does not check it, so it may
     * be null.
     */
    public RowStatus getRowStatus(){        
    	return this.status;
    }
    
    public int getRowIndex(){ 
    	return this.rowIndex;
    }
    
    @Override
    protected void dispatch(RowStatusChangeHandler handler) {
        handler.onRowStatusChange(this);
    }

    @Override
    public GwtEvent.Type<RowStatusChangeHandler> getAssociatedType() {
        return TYPE;
    }

}
