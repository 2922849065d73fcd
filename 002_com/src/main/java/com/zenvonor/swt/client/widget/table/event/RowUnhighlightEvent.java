/*
 * Notifies RowUnhighlightHandler listeners that the row at the given index lost its highlight.
 * dispatch forwards the event to onRowUnhighlight.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;

public class RowUnhighlightEvent extends GwtEvent<RowUnhighlightHandler> {
	private static final Type<RowUnhighlightHandler> TYPE = new Type<RowUnhighlightHandler>();

	public static Type<RowUnhighlightHandler> getType() {
		return TYPE;
	}

	/**
	 * This field has package access, not private, so other classes in the package can change it
	 * after construction.
	 */
	int rowIndex;

	public RowUnhighlightEvent(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public int getRowIndex() {
		return this.rowIndex;
	}

	@Override
	protected void dispatch(RowUnhighlightHandler handler) {
		handler.onRowUnhighlight(this);
	}

	@Override
	public GwtEvent.Type<RowUnhighlightHandler> getAssociatedType() {
		return TYPE;
	}

}
