/*
 * Delivers a cell value, the column's property binding and a CellDataCallback to
 * SetCellValueHandler listeners. dispatch calls onCellValueSet, so each handler receives the
 * callback together with the value and the column it belongs to.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;
import com.zenvonor.swt.client.widget.table.CellDataCallback;

/**
 * Represents a cell value set event.
 */
public class SetCellValueEvent extends GwtEvent<SetCellValueHandler> {
    private static final Type<SetCellValueHandler> TYPE = new Type<SetCellValueHandler>();

    public static Type<SetCellValueHandler> getType() {
        return TYPE;
    }

    /**
     * Stored as the reference that was passed in, so every handler that receives this event gets
     * the same callback object.
     */
    private CellDataCallback  cellDataCallback;
    private Object cellValue;
    /**
     * Returned by getColumnBinding. The constructor takes it as its last argument, after the
     * callback and the value.
     */
    private String propertyBinding;
    
    public SetCellValueEvent(CellDataCallback cellDataCallback,Object cellValue,String propertyBinding) {
       this.cellDataCallback=cellDataCallback;
       this.cellValue=cellValue;
       this.propertyBinding = propertyBinding;
    }
    
    /**
     * Gets the cellDataCallback
     */
	public CellDataCallback getCellDataCallback() {
		return cellDataCallback;
	}
	/**
	 * @return the cell value
	 */
	public Object getCellValue(){
		return cellValue;
	}

    /**
     * Returns the propertyBinding constructor argument unchanged.
     */
    public String getColumnBinding() { return this.propertyBinding; }

    @Override
    protected void dispatch(SetCellValueHandler handler) {
        handler.onCellValueSet(this);
    }

    @Override
    public GwtEvent.Type<SetCellValueHandler> getAssociatedType() {
        return TYPE;
    }

}
