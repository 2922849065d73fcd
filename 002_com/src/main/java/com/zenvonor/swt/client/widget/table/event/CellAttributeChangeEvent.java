/*
 * Reports that a named attribute of one cell, found by row index and column ID, now has a new
 * value. The constructor fixes all four fields, and dispatch hands the event to
 * onCellAttributeChange.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;

public class CellAttributeChangeEvent extends GwtEvent<CellAttributeChangeHandler> {

	private static final Type<CellAttributeChangeHandler> TYPE = new Type<CellAttributeChangeHandler>();

	public static Type<CellAttributeChangeHandler> getType() {
		return TYPE;
	}

	private int rowIndex;
	private String columnID;
	/**
	 * Typed as Object, so handlers must check or cast the value themselves, guided by the
	 * attribute name.
	 */
	private Object cellAttributeValue;
	private String attrName;

	public CellAttributeChangeEvent(int rowIndex, String columnID, String attrName, Object cellAttributeValue) {
		this.rowIndex = rowIndex;
		this.attrName = attrName;
		this.cellAttributeValue = cellAttributeValue;
		this.columnID = columnID;
	}
	
	public int getRowIndex() {
		return rowIndex;
	}
	public String getColumnID() {
		return columnID;
	}
	public String getAttributeName() {
		return attrName;
	}
	
	public Object getCellAttributeValue() {
		return cellAttributeValue;
	}

	@Override
	protected void dispatch(CellAttributeChangeHandler handler) {
		handler.onCellAttributeChange(this);
	}

	@Override
	public Type<CellAttributeChangeHandler> getAssociatedType() {
		return TYPE;
	}

}
