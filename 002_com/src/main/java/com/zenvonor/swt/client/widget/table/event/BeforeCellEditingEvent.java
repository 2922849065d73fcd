/*
 * Carries the row index and column definition of a cell that is about to be edited to each
 * BeforeCellEditingHandler. Handlers can write back three things: a cancel flag, a read-only flag
 * and a replacement cell editor. Whoever holds the event can read these through the getters once
 * dispatch returns.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.editing.TableCellEditor;

public class BeforeCellEditingEvent extends GwtEvent<BeforeCellEditingHandler> {

	/**
	 * One static Type is shared by every instance, and getType and getAssociatedType both return
	 * it, so handlers registered under getType receive these events.
	 */
	private static final Type<BeforeCellEditingHandler> TYPE = new Type<BeforeCellEditingHandler>();

	public static Type<BeforeCellEditingHandler> getType() {
		return TYPE;
	}

	private RowDataColumnDefinition columnDef;
	private TableCellEditor<Object> cellEditor = null;

	private Integer rowIndex;
	/**
	 * Starts false and can never become null, because setCancelEditing takes a primitive boolean.
	 */
	private Boolean cancelEditing = false;
	/**
	 * Stays null until a handler calls setReadOnly, so null means that no handler decided.
	 */
	private Boolean readOnly = null;
	
	public BeforeCellEditingEvent(Integer rowIndex,
			RowDataColumnDefinition columnDef) {
		this.columnDef = columnDef;
		this.rowIndex = rowIndex;
	}

	public Integer getRowIndex() {
		return rowIndex;
	}
	
	public void setCancelEditing(boolean cancel){
		this.cancelEditing = cancel;
	}
	public Boolean getCancelEditing(){
		return cancelEditing;
	}
	
	public void setReadOnly(boolean readOnly){
		this.readOnly = readOnly;
	}
	public Boolean getReadOnly(){
		return readOnly;
	}
	
	public void setCellEditor(TableCellEditor<Object> cellEditor){
		this.cellEditor = cellEditor;
	}
	
	public TableCellEditor<Object> getCellEditor(){
		return cellEditor;
	}
	
	public RowDataColumnDefinition getColumnDefinition() {
		return columnDef;
	}

	@Override
	protected void dispatch(BeforeCellEditingHandler handler) {
		handler.onBeforeCellEditing(this);
	}

	public Type<BeforeCellEditingHandler> getAssociatedType() {
		return TYPE;
	}
}
