/*
 * Names one table cell that has lost its highlight, as a gen2 TableEvent.Cell, and delivers it to
 * each CellUnhighlightHandler through onCellUnhighlight.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.gen2.table.event.client.TableEvent;

public class CellUnhighlightEvent extends GwtEvent<CellUnhighlightHandler> {

	private static final Type<CellUnhighlightHandler> TYPE = new Type<CellUnhighlightHandler>();

	public static Type<CellUnhighlightHandler> getType() {
		return TYPE;
	}

	private TableEvent.Cell cell;

	/**
	 * Wraps the row and cell indexes in a TableEvent.Cell, so getValue returns the same kind of
	 * object whichever constructor was used.
	 */
	public CellUnhighlightEvent(int rowIndex, int cellIndex) {
		this(new TableEvent.Cell(rowIndex, cellIndex));
	}

	public CellUnhighlightEvent(TableEvent.Cell cell) {
		this.cell = cell;
	}

	@Override
	protected void dispatch(CellUnhighlightHandler handler) {
		handler.onCellUnhighlight(this);
	}

	public TableEvent.Cell getValue() {
		return cell;
	}

	@Override
	public Type<CellUnhighlightHandler> getAssociatedType() {
		return TYPE;
	}

}
