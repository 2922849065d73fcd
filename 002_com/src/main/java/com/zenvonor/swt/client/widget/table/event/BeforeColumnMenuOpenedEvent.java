/*
 * Announces that a column's menu is about to open, passing only that column's definition to each
 * BeforeColumnMenuOpenedHandler through dispatch.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

public class BeforeColumnMenuOpenedEvent extends GwtEvent<BeforeColumnMenuOpenedHandler> {

	/**
	 * A single Type is shared by all instances, and registering under getType is what routes these
	 * events to beforeColumnMenuOpened.
	 */
	private static final Type<BeforeColumnMenuOpenedHandler> TYPE = new Type<BeforeColumnMenuOpenedHandler>();

	public static Type<BeforeColumnMenuOpenedHandler> getType() {
		return TYPE;
	}

	private RowDataColumnDefinition columnDef;

	public BeforeColumnMenuOpenedEvent(RowDataColumnDefinition columnDef) {
		this.columnDef = columnDef;
	}

	public RowDataColumnDefinition getColumnDefinition() {
		return columnDef;
	}

	@Override
	protected void dispatch(BeforeColumnMenuOpenedHandler handler) {
		handler.beforeColumnMenuOpened(this);
	}

	@Override
	public Type<BeforeColumnMenuOpenedHandler> getAssociatedType() {
		return TYPE;
	}

}
