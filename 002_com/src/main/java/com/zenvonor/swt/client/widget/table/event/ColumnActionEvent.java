/*
 * Pairs a column definition with a TableAction and hands both to each ColumnActionHandler through
 * onColumnAction.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

public class ColumnActionEvent extends GwtEvent<ColumnActionHandler> {

	private static final Type<ColumnActionHandler> TYPE = new Type<ColumnActionHandler>();

	public static Type<ColumnActionHandler> getType() {
		return TYPE;
	}

	private RowDataColumnDefinition columnDef;
	/**
	 * Package-private, so classes in this package can read or replace the action directly, not
	 * only through getAction.
	 */
	TableAction action;

	public ColumnActionEvent(RowDataColumnDefinition columnDef, TableAction action) {
		this.columnDef = columnDef;
		this.action = action;
	}

	public TableAction getAction() {
		return action;
	}

	public RowDataColumnDefinition getColumnDefinition() {
		return columnDef;
	}

	@Override
	protected void dispatch(ColumnActionHandler handler) {
		handler.onColumnAction(this);
	}

	@Override
	public Type<ColumnActionHandler> getAssociatedType() {
		return TYPE;
	}

}
