/*
 * Notifies RowHighlightHandler listeners that a row, identified only by its index, was
 * highlighted. dispatch forwards the event to onRowHighlight.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;

public class RowHighlightEvent extends GwtEvent<RowHighlightHandler> {
	private static final Type<RowHighlightHandler> TYPE = new Type<RowHighlightHandler>();

	public static Type<RowHighlightHandler> getType() {
		return TYPE;
	}
	/**
	 * This field has package access rather than private, so other classes in this package can read
	 * or assign it directly.
	 */
	int rowIndex;
	
	public RowHighlightEvent(int rowIndex){
		this.rowIndex = rowIndex;
	}
	
	public int getRowIndex(){
		return this.rowIndex;
	}
	

	@Override
	protected void dispatch(RowHighlightHandler handler) {
		handler.onRowHighlight(this);
	}

	@Override
	public GwtEvent.Type<RowHighlightHandler> getAssociatedType() {
		return TYPE;
	}

}
