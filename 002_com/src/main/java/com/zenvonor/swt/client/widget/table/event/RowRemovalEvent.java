/*
 * Tells RowRemovalHandler listeners the index of a removed row. The index is the only payload, and
 * dispatch passes the event to onRowRemoval.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Represents a row removal event.
 */
public class RowRemovalEvent extends GwtEvent<RowRemovalHandler> {
    private static final Type<RowRemovalHandler> TYPE = new Type<RowRemovalHandler>();

    public static Type<RowRemovalHandler> getType() {
        return TYPE;
    }
    /**
     * Set only in the constructor and never changed afterwards, so every handler sees the index
     * that the firing code passed.
     */
    private int rowIndex;
    
    public RowRemovalEvent(int rowIndex){
    	this.rowIndex=rowIndex;
    }

    /**
     * @return the index of the removed row
     */
    public int getRowIndex(){
    	return rowIndex;
    }
    @Override
    protected void dispatch(RowRemovalHandler handler) {
        handler.onRowRemoval(this);
    }

    @Override
    public GwtEvent.Type<RowRemovalHandler> getAssociatedType() {
        return TYPE;
    }
}
