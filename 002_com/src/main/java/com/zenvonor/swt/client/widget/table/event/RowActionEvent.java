package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Represents an action performed on a table row.
 */
public class RowActionEvent extends GwtEvent<RowActionHandler> {
    /**
     * Single shared Type; getAssociatedType() must return it or handlers registered under
     * getType() are never reached.
     */
    private static final Type<RowActionHandler> TYPE = new Type<RowActionHandler>();

    public static Type<RowActionHandler> getType() {
        return TYPE;
    }

    private TableAction actType;
	private int rowIndex;

    /**
     * @param actType the action performed
     * @param rowIndex the index of the row
     */
    public RowActionEvent(TableAction actType,int rowIndex) {
    	// actType is stored as given; null is not rejected, so getActType() may return null.
    	this.actType=actType;
        this.rowIndex=rowIndex;
    }

    /**
     * @return the action performed
     */
    public TableAction getActType() {
        return actType;
    }

    
    /**
     * @return the index of the row
     */
    public int getRowIndex(){
    	return rowIndex;
    }
    @Override
    protected void dispatch(RowActionHandler handler) {
        handler.onRowAction(this);
    }

    @Override
    public GwtEvent.Type<RowActionHandler> getAssociatedType() {
        return TYPE;
    }
}
