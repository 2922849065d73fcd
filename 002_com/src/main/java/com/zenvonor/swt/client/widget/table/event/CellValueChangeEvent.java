/*
 * Reports a cell's new value, by row index and column ID, to each CellValueChangeHandler. All
 * fields are fixed at construction and no setters exist.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;

public class CellValueChangeEvent extends GwtEvent<CellValueChangeHandler> {

	private static final Type<CellValueChangeHandler> TYPE = new Type<CellValueChangeHandler>();

	public static Type<CellValueChangeHandler> getType() {
		return TYPE;
	}

	private int rowIndex;
	private String columnID;
	/**
	 * Stored as an untyped Object exactly as it was passed, null included.
	 */
	private Object cellValue;

	public CellValueChangeEvent(int rowIndex, String columnID, Object cellValue) {
		this.rowIndex = rowIndex;
		this.cellValue = cellValue;
		this.columnID = columnID;
	}
	
	/**
	 * A primitive int, so unlike the boxed row indexes of the before-events it can never be null.
	 */
	public int getRowIndex() {
		return rowIndex;
	}
	public String getColumnID() {
		return columnID;
	}
	public Object getCellValue() {
		return cellValue;
	}

	@Override
	protected void dispatch(CellValueChangeHandler handler) {
		handler.onCellValueChange(this);
	}

	@Override
	public Type<CellValueChangeHandler> getAssociatedType() {
		return TYPE;
	}

}
