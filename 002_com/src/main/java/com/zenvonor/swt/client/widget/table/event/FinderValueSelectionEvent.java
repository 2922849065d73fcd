/*
 * Reports that a value was selected from a finder. It carries a row index, the finder's RowData
 * and the selected value to each FinderValueSelectionHandler. All three are fixed at construction.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;
import com.zenvonor.swt.client.widget.table.RowData;

public class FinderValueSelectionEvent extends GwtEvent<FinderValueSelectionHandler> {

	private static final Type<FinderValueSelectionHandler> TYPE = new Type<FinderValueSelectionHandler>();

	public static Type<FinderValueSelectionHandler> getType() {
		return TYPE;
	}

	/**
	 * A primitive int, so it can never be null.
	 */
	private int rowIndex;
	private RowData finderRowData;
	/**
	 * Stored as an untyped Object, null included, and handlers cast it as needed.
	 */
	private Object value;

	public FinderValueSelectionEvent(int rowIndex, RowData finderRowData,Object value) {
		this.finderRowData = finderRowData;
		this.value = value;
		this.rowIndex = rowIndex;
	}	
	
	public Object getValue(){
		return this.value;
	}
	
	public int getRowIndex(){
		return this.rowIndex;
	}
	
	public RowData getFinderRowData(){
		return finderRowData;
	}
	
	@Override
	protected void dispatch(FinderValueSelectionHandler handler) {
		handler.onFinderValueSelected(this);
	}

	@Override
	public Type<FinderValueSelectionHandler> getAssociatedType() {
		return TYPE;
	}

}
