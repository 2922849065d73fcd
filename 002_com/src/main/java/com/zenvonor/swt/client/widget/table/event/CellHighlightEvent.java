/*
 * Names one highlighted table cell as a gen2 TableEvent.Cell and delivers it to each
 * CellHighlightHandler through onCellHighlight.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.gen2.table.event.client.TableEvent;

public class CellHighlightEvent extends GwtEvent<CellHighlightHandler> {

	private static final Type<CellHighlightHandler> TYPE = new Type<CellHighlightHandler>();

	public static Type<CellHighlightHandler> getType() {
		return TYPE;
	}

	private TableEvent.Cell cell;

	/**
	 * Wraps the row and cell indexes in a TableEvent.Cell, so both constructors end up storing a
	 * cell in the same form.
	 */
	public CellHighlightEvent(int rowIndex, int cellIndex) {
		this(new TableEvent.Cell(rowIndex, cellIndex));
	}

	public CellHighlightEvent(TableEvent.Cell cell) {
		this.cell = cell;
	}

	@Override
	protected void dispatch(CellHighlightHandler handler) {
		handler.onCellHighlight(this);
	}

	public TableEvent.Cell getValue() {
		return cell;
	}

	@Override
	public Type<CellHighlightHandler> getAssociatedType() {
		return TYPE;
	}

}
