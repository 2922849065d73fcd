/*
 * Asks handlers to sort by a column. It carries the column definition, the requested direction and
 * a ColumnSortingCallback supplied by the code that fires the event. The callback reaches handlers
 * unchanged through getCallback.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;
import com.zenvonor.swt.client.widget.table.ColumnSortingCallback;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

public class ColumnSortingEvent extends GwtEvent<ColumnSortingHandler> {

	private static final Type<ColumnSortingHandler> TYPE = new Type<ColumnSortingHandler>();

	public static Type<ColumnSortingHandler> getType() {
		return TYPE;
	}
	
	private RowDataColumnDefinition columnDef;
	/**
	 * True means ascending and false means descending; the value is fixed at construction.
	 */
	private boolean bAscending;
	/**
	 * Stored exactly as passed, so it is null whenever the firing code passed null.
	 */
	private ColumnSortingCallback callback;
	
	public ColumnSortingEvent(RowDataColumnDefinition columnDef, boolean bAscending, ColumnSortingCallback callback) {
		this.columnDef = columnDef;
		this.bAscending = bAscending;
		this.callback = callback;
	}

	public RowDataColumnDefinition getColumnDefinition(){
		return columnDef;
	}
	
	public boolean isAscending(){
		return bAscending;
	}
	
	public ColumnSortingCallback getCallback(){
		return this.callback;
	}
	
	@Override
	protected void dispatch(ColumnSortingHandler handler) {
		handler.onColumnSorting(this);
	}

	@Override
	public Type<ColumnSortingHandler> getAssociatedType() {
		return TYPE;
	}

}
