/*
 * Signals a click on a column header and carries that column's definition to each
 * ColumnHeaderClickHandler. It has no field that a handler can change.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

public class ColumnHeaderClickEvent extends GwtEvent<ColumnHeaderClickHandler> {
	
	/**
	 * One Type serves all instances; getType and getAssociatedType return the same object, so
	 * registration and dispatch match.
	 */
	private static final Type<ColumnHeaderClickHandler> TYPE = new Type<ColumnHeaderClickHandler>();

	public static Type<ColumnHeaderClickHandler> getType() {
		return TYPE;
	}

	private RowDataColumnDefinition columnDef;

	public ColumnHeaderClickEvent(RowDataColumnDefinition columnDef) {
		this.columnDef = columnDef;
	}

	public RowDataColumnDefinition getColumnDefinition() {
		return columnDef;
	}

	@Override
	protected void dispatch(ColumnHeaderClickHandler handler) {
		handler.onColumnHeaderClick(this);
	}

	@Override
	public Type<ColumnHeaderClickHandler> getAssociatedType() {
		return TYPE;
	}

}
