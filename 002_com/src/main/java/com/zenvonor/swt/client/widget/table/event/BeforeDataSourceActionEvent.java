/*
 * Fired before a data-source operation on a table, this event carries the TableOperation and a row
 * index to each BeforeDataSourceActionHandler. It has no setters, so handlers can only read it.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;

public class BeforeDataSourceActionEvent extends GwtEvent<BeforeDataSourceActionHandler> {
	
	private static final Type<BeforeDataSourceActionHandler> TYPE = new Type<BeforeDataSourceActionHandler>();
	public static Type<BeforeDataSourceActionHandler> getType() {
		return TYPE;
	}

	private TableOperation operation;
	/**
	 * A boxed Integer, so it can hold null, and geRowIndex returns it exactly as it was passed.
	 */
	private Integer rowIndex;
	
	public BeforeDataSourceActionEvent(Integer rowIndex, TableOperation operation) {
		this.operation = operation;
		this.rowIndex = rowIndex;
	}
	
	public TableOperation getAction(){
		return this.operation;
	}
	
	public Integer geRowIndex(){
		return this.rowIndex;
	}
	
	@Override
	protected void dispatch(BeforeDataSourceActionHandler handler) {
		handler.onBeforeDataSourceAction(this);
	}

	@Override
	public Type<BeforeDataSourceActionHandler> getAssociatedType() {
		return TYPE;
	}
}
