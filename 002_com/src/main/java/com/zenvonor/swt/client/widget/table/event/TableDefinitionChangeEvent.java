/*
 * Tells TableDefinitionChangeHandler listeners that a table or column definition changed, together
 * with a TableDefinitionChangeReason. Each constructor fills exactly one of the two definition
 * fields plus the reason, and dispatch forwards the event to onTableDefinitionChange.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;

public class TableDefinitionChangeEvent extends GwtEvent<TableDefinitionChangeHandler> {
	private static final Type<TableDefinitionChangeHandler> TYPE = new Type<TableDefinitionChangeHandler>();

	public static Type<TableDefinitionChangeHandler> getType() {
		return TYPE;
	}

	private RowDataTableDefinition tableDef;
	private RowDataColumnDefinition columnDef;
	private TableDefinitionChangeReason reason;

	/**
	 * Table-level constructor. columnDef stays null, so getColumnDefinition returns null for this
	 * event.
	 */
	public TableDefinitionChangeEvent(RowDataTableDefinition tableDef, TableDefinitionChangeReason reason) {
		this.tableDef = tableDef;
		this.reason = reason;
	}

	/**
	 * Column-level constructor. tableDef stays null, so handlers must check which getter returns a
	 * non-null definition.
	 */
	public TableDefinitionChangeEvent(RowDataColumnDefinition columnDef, TableDefinitionChangeReason reason) {
		this.columnDef = columnDef;
		this.reason = reason;
	}

	public RowDataTableDefinition getTableDefinition() {
		return this.tableDef;
	}

	public RowDataColumnDefinition getColumnDefinition() {
		return this.columnDef;
	}
	
	/**
	 * Returns the reason given to either constructor. It is stored unchecked and may be null.
	 */
	public TableDefinitionChangeReason getReason() {
		return this.reason;
	}

	@Override
	protected void dispatch(TableDefinitionChangeHandler handler) {
		handler.onTableDefinitionChange(this);
	}

	@Override
	public GwtEvent.Type<TableDefinitionChangeHandler> getAssociatedType() {
		return TYPE;
	}

}
