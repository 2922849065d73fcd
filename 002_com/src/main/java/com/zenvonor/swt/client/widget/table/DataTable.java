package com.zenvonor.swt.client.widget.table;

import com.google.gwt.dom.client.Document;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTMLTable;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.widget.table.event.CellHighlightEvent;
import com.zenvonor.swt.client.widget.table.event.CellHighlightHandler;
import com.zenvonor.swt.client.widget.table.event.CellUnhighlightEvent;
import com.zenvonor.swt.client.widget.table.event.CellUnhighlightHandler;
import com.zenvonor.swt.client.widget.table.event.HasCellHighlightHandlers;
import com.zenvonor.swt.client.widget.table.event.HasCellUnhighlightHandlers;
import com.zenvonor.swt.client.widget.table.event.HasRowSelectionHandlers;
import com.zenvonor.swt.client.widget.table.event.RowHighlightEvent;
import com.zenvonor.swt.client.widget.table.event.RowSelectionEvent;
import com.zenvonor.swt.client.widget.table.event.RowSelectionHandler;
import com.zenvonor.swt.client.widget.table.event.RowUnhighlightEvent;

import java.util.List;

/**
 * <p>
 * <code>DataTable</code> is a two-dimensional grid that contains HTML cells. It
 * adds mouse events to <code>Grid</code> and supports additional functionality
 * like cell highlighting and row selection through mouse events.
 * </p>
 * 
 * @see com.google.gwt.user.client.ui.Grid
 */
public class DataTable extends Grid implements HasCellHighlightHandlers,
		HasCellUnhighlightHandlers, HasRowSelectionHandlers {
	/**
	 * <p>
	 * <code>FixedColumnFormatter</code> uses a &lt;colgroup&gt; tag to hold
	 * the column widths.
	 * </p>
	 */
	public class FixedColumnFormatter extends HTMLTable.ColumnFormatter {
		/**
		 * Creates a FixedColumnFormatter.
		 */
		public FixedColumnFormatter() {
			super();
		}

		/**
		 * Keeps the number of col elements in the colgroup equal to the column count. Example: 3
		 * cols resized to 5 appends 2.
		 */
		public void resizeColumnGroup(int columns) {
			// At least one col is always kept, so resizing to 0 columns leaves one.
			columns = Math.max(columns, 1);
			int num = columnGroup.getChildNodes().getLength();
			if (num < columns) {
				for (int i = num; i < columns; i++)
					columnGroup.appendChild(Document.get().createColElement());
			} else if (num > columns) {
				// Cols are removed from the end, so the widths of the leading columns survive.
				for (int i = num; i > columns; i--)
					columnGroup.removeChild(columnGroup.getLastChild());
			}

		}
	}

	List<RowDataColumnDefinition> columnDefs;

	public static final int DEFAULT_COLUMN_WIDTH = 80;
	public static final int MIN_COLUMN_WIDTH = 1;
	private Element highlightedCellElem = null;
	private int highlightedCellIndex = -1;
	private Element highlightedRowElem = null;
	private int highlightedRowIndex = -1;
	/**
	 * Holds the model index and the table row index, in that order. -1 means nothing is selected.
	 */
	private RowIndex selectedRowIndex = new RowIndex(-1, -1);
	// the starting row index of the current table model in terms of the whole
	// model for all pages
	private int startModelIndex = 0;
	private boolean selectionEnabled = true;

	public void setColumnDefinitions(List<RowDataColumnDefinition> columnDefs) {
		this.columnDefs = columnDefs;
	}

	/**
	 * Creates an empty table.
	 * 
	 * @see DataTable#resize(int,int)
	 */
	public DataTable() {
		setBorderWidth(0);
		// Widths go to the colgroup. resizeColumns casts to FixedColumnFormatter, so this
		// formatter must not be replaced with another type.
		setColumnFormatter(new FixedColumnFormatter());
		// TODO is it OK to set spacing, padding, margin to be 0px by default?
		getElement().getStyle().setProperty("spacing", "0px");
		getElement().getStyle().setPropertyPx("padding", 0);
		getElement().getStyle().setPropertyPx("margin", 0);
		getElement().getStyle().setPropertyPx("border", 0);
		setStyleName("dataTable");

		sinkEvents(Event.ONCLICK | Event.ONMOUSEDOWN | Event.ONMOUSEOVER | Event.ONMOUSEOUT);
	}

	/**
	 * Creates a table with the specified number of rows and columns.
	 * 
	 * @param rows
	 *            the number of rows in the table.
	 * @param columns
	 *            the number of columns in the table.
	 */
	public DataTable(int rows, int columns) {
		this();
		resize(rows, columns);
	}

	/**
	 * Sends events that are related to row/cell selection and highlighting.
	 * 
	 * @param event
	 *            the event
	 */
	@Override
	public void onBrowserEvent(Event event) {
		super.onBrowserEvent(event);

		Element targetRow = null;
		Element targetCell = null;
		switch (DOM.eventGetType(event)) {
		case Event.ONMOUSEDOWN:
			// Selection happens on mouse down, not click. Disabling selection affects only this
			// branch; highlighting still works.
			if (!selectionEnabled)
				return;
			targetCell = getEventTargetCell(event);
			if (targetCell == null) {
				return;
			}
			targetRow = DOM.getParent(targetCell);
			// Select the row that was clicked (-1 means the index is taken
			// from the row element).
			selectRow(-1, targetRow, true);
			break;

		case Event.ONMOUSEOVER:
			Element cellElem = getEventTargetCell(event);
			if (cellElem != null) {
				highlightCell(cellElem);
			}
			break;

		case Event.ONMOUSEOUT:
			Element toElem = DOM.eventGetToElement(event);

			// We do not want to clear the highlighted state if the mouse
			// is still inside the row element.
			if (highlightedRowElem != null
					&& (toElem == null || !highlightedRowElem
							.isOrHasChild(toElem))) {
				// But we also don't want to treat this as a mouse out if the
				// pointer is still within the row's screen area.
				int clientX = event.getClientX() + Window.getScrollLeft();
				int clientY = event.getClientY() + Window.getScrollTop();
				int rowLeft = highlightedRowElem.getAbsoluteLeft();
				int rowTop = highlightedRowElem.getAbsoluteTop();
				int rowWidth = highlightedRowElem.getOffsetWidth();
				int rowHeight = highlightedRowElem.getOffsetHeight();
				int rowBottom = rowTop + rowHeight;
				int rowRight = rowLeft + rowWidth;
				// Strict bounds count the row's border as outside, so leaving exactly on the edge
				// clears the highlight.
				if (clientX <= rowLeft || clientX >= rowRight
						|| clientY <= rowTop || clientY >= rowBottom) {
					highlightCell(null);
				}
			}

			break;
		}
	}

	/**
	 * Highlights a specific cell and row
	 * 
	 * @param cellElem
	 *            the cellelemet
	 */
	public void highlightCell(Element cellElem) {
		// If row/cell has not changed then do nothing
		if (cellElem == highlightedCellElem) {
			// The same cell fires nothing. This also covers null when nothing is highlighted.
			return;
		}

		Element rowElem = null;
		if (cellElem != null) {
			rowElem = DOM.getParent(cellElem);
		}

		// Unhighlight cell. If row has changed, also unhighlight row.
		if (highlightedCellElem != null) {
			setStyleName(highlightedCellElem, "highlighted", false);
			fireEvent(new CellUnhighlightEvent(highlightedRowIndex,
					highlightedCellIndex));
			highlightedCellElem = null;
			highlightedCellIndex = -1;

			// If the row has changed, unhighlight the row.
			if (rowElem != highlightedRowElem) {
				setStyleName(highlightedRowElem, "highlighted", false);
				fireEvent(new RowUnhighlightEvent(highlightedRowIndex));
				highlightedRowElem = null;
				highlightedRowIndex = -1;
			}
		}

		// Highlight cell. If row has changed, also highlight row.
		if (cellElem != null) {
			setStyleName(cellElem, "highlighted", true);
			highlightedCellElem = cellElem;
			highlightedCellIndex = getCellIndex(cellElem);

			// The row is null here only if the row changed. When moving within the same row, the
			// row keeps its highlight and no row event fires.
			if (highlightedRowElem == null) {
				setStyleName(rowElem, "highlighted", true);
				highlightedRowElem = rowElem;
				highlightedRowIndex = getRowIndex(highlightedRowElem);
				fireEvent(new RowHighlightEvent(
						highlightedRowIndex));
			}
			fireEvent(new CellHighlightEvent(
					highlightedRowIndex, highlightedCellIndex));
		}

	}

	public int getHighlightedCellIndex() {
		return highlightedCellIndex;
	}

	/**
	 * Returns the index of a TD
	 * 
	 * @param td
	 *            the td
	 * @return the cell index
	 * @see #getRowIndex
	 */
	public int getCellIndex(Element td) {
		return DOM.getElementPropertyInt(td, "cellIndex");
	}

	/**
	 * Clear the content of all rows from a starting row to the end.
	 * 
	 * @param startRow
	 *            starting row index
	 */
	public void clearAll(int startRow) {
		// On an empty table the end is -1, so nothing is cleared.
		clear(startRow, getRowCount() - 1);
	}

	/**
	 * Clear the content of all cells in a range of rows.
	 * 
	 * @param startRow
	 *            from row
	 * @param endRow
	 *            to row
	 */
	public void clear(int startRow, int endRow) {
		for (int row = startRow; row <= endRow; row++)
			clear(row);
	}

	/**
	 * Clear the content of all cells in a row of the table.
	 * 
	 * @param row
	 *            row index
	 */
	public void clear(int row) {
		// Cells keep their place in the table. Only their content and style name are removed.
		for (int col = 0; col < getCellCount(row); col++) {
			Element td = getCellFormatter().getElement(row, col);
			internalClearCell(td, true);
			clearColStyle(row, col);
		}
	}

	/**
	 * Remove a number of rows from the the table.
	 * 
	 * @param startRow
	 *            from
	 * @param endRow
	 *            to
	 */
	public void removeRows(int startRow, int endRow) {
		// Negative bounds are ignored and endRow is clamped to the last row. Later rows shift up,
		// so the same index is removed each time. Example: rows 2 to 4 means removeRow(2) three
		// times.
		if (startRow < 0 || endRow < 0)
			return;
		int lastRow = getRowCount() - 1;
		if (lastRow < startRow)
			return;

		endRow = Math.min(lastRow, endRow);
		for (int row = startRow; row <= endRow; row++)
			removeRow(startRow);
	}

	/**
	 * Remove the style of a column in a row
	 * 
	 * @param row
	 *            row index
	 * @param col
	 *            column index
	 */
	private void clearColStyle(int row, int col) {
		String style = getCellFormatter().getStyleName(row, col);
		if (style != null && !style.isEmpty())
			getCellFormatter().removeStyleName(row, col, style);
	}

	/**
	 * Remove the selected style from the rows.
	 * 
	 * @param startRow
	 *            from row
	 * @param endRow
	 *            to row
	 */
	public void resetRowStyle(int startRow, int endRow) {
		for (int row = startRow; row <= endRow; row++) {
			Element elem = getRowFormatter().getElement(row);
			setStyleName(elem, "selected", false);
		}
	}

	/**
	 * Sets the width of a column in number of pixels. If the width of a column
	 * was already set, then its width gets overwritten.
	 * 
	 * To resize all the columns you do not need to specify each of the column
	 * widths. If you specify a new width for a column then all the current
	 * column widths are preserved, so you do not need to set them again.
	 * 
	 * @param column
	 *            the column index whose width will be set
	 * @param width
	 *            the new width in number of pixels.
	 */
	public void setColumnWidth(int column, int width) {
		if (column < 0) {
			throw new IndexOutOfBoundsException(
					"Cannot access a column with a negative index: " + column);
		}
		if (numColumns == 0) {
			return;
		}
		if (getColumnCount() == 0) {
			return;
		}
		// Widths below MIN_COLUMN_WIDTH (under 1px) are ignored, as are tables without columns.
		if (width <= MIN_COLUMN_WIDTH - 1) {
			return;
		}

		getColumnFormatter().setWidth(column, width + "px");
	}

	/**
	 * Clears a cell at a certain row and column, including its style.
	 * 
	 */
	@Override
	public boolean clearCell(int row, int column) {
		String style = getCellFormatter().getStyleName(row, column);
		if (null != style && !style.isEmpty()) {
			getCellFormatter().setStyleName(row, column, null);
		}
		return super.clearCell(row, column);
	}

	/**
	 * @return the selectedRowIndex
	 */
	public Integer getSelectedRow() {
		// Returns null rather than -1 when no row is selected. This includes a selection that lies
		// off the current page.
		if (selectedRowIndex.getDataTableIndex() < 0) {
			return null;
		}
		return selectedRowIndex.getDataTableIndex();
	}

	/**
	 * Inserts a new row at the specified index. Inserting a row into a Grid
	 * will shift all existing rows after the insertion point downwards.
	 * 
	 * @param beforeRow
	 *            the index where the row will be inserted
	 * @throws IndexOutOfBoundsException
	 *             if <code>beforeRow</code> is out of range.
	 * 
	 * @return The new row's exact index
	 * 
	 * @see #removeRow(int)
	 */
	@Override
	public int insertRow(int beforeRow) {
		int newRow = super.insertRow(beforeRow);
		// New rows start without the selected style.
		setRowStyleName(newRow, false);
		return newRow;
	}

	/**
	 * Inserts a number of rows at the beginning of the table.
	 * 
	 * @param rows
	 */
	public void insertRows(int rows) {
		// Builds one TR with a TD per column and clones it, inserting every copy at the top.
		if (rows <= 0)
			return;

		// Create a new TR element.
		com.google.gwt.user.client.Element tr = DOM.createTR();
		for (int i = 0; i < getColumnCount(); i++) {
			com.google.gwt.user.client.Element td = DOM.createTD();
			DOM.appendChild(tr, td);
		}

		// Add the row into the table body.
		DOM.insertChild(getBodyElement(), tr, 0);

		// Clone the rows and add them into the table body
		for (int i = 1; i < rows; i++) {
			com.google.gwt.user.client.Element tr2 = DOM.clone(tr, true);
			DOM.insertChild(getBodyElement(), tr2, 0);
		}
		// The rows were added straight to the DOM, so Grid's row count must be raised by hand to
		// match.
		numRows += rows;
	}

	/**
	 * Resizes the number of rows in the grid.
	 * 
	 * @param rows
	 *            The number of rows in the grid. If less than the current
	 *            number, rows will be removed, otherwise they will be added.
	 */

	@Override
	public void resizeRows(int rows) {
		int oldCount = getRowCount();
		super.resizeRows(rows);
		// Only the rows added here get their style reset.
		if (oldCount < rows) {
			for (int i = oldCount; i < rows; i++) {
				setRowStyleName(i, false);
			}
		}
	}

	/**
	 * Resizes the number of columns in the grid.
	 * 
	 * @param cols
	 *            The number of columns in the grid.
	 */
	@Override
	public void resizeColumns(int cols) {
		super.resizeColumns(cols);
		// resize colgroup, which super doesn't do.
		((FixedColumnFormatter) getColumnFormatter()).resizeColumnGroup(cols);
	}

	/**
	 * Set a row's selected style
	 * 
	 * @param row
	 *            row index
	 * @param selected
	 *            is selected
	 */
	public void setRowStyleName(int row, boolean selected) {
		if (row >= 0) {
			Element elem = getRowFormatter().getElement(row);
			if (selected)
				setStyleName(elem, "selected", true);
			else
				setStyleName(elem, "selected", false);
		}
	}

	/**
	 * Set a row's selected style
	 * 
	 * @param index
	 * @param selected
	 */
	public void setRowSelectedStyle(RowIndex index, boolean selected) {
		if (index.getDataTableIndex() >= 0) {
			Element elem = getRowFormatter()
					.getElement(index.getDataTableIndex());
			if (selected)
				setStyleName(elem, "selected", true);
			else
				setStyleName(elem, "selected", false);
		}
	}

	/**
	 * Select a row by its index
	 * 
	 * @param row
	 *            row index
	 * @param fireEvent
	 *            true if an event needs to be fired, false if not.
	 */
	public void selectRow(int row, boolean fireEvent) {
		ClientLogManager.info("DataTable::selectRow--------------------------------",null);
		selectRow(row, null, fireEvent);
	}

	/**
	 * Select a row by rule out the selected row, and fire a selection event.
	 * 
	 * @param row
	 *            row index
	 * @param fireEvent
	 *            true if an event needs to be fired, false if not.
	 */
	protected void selectRow(int row, Element newRowElem, boolean fireEvent) {
		// A negative row means the index is read from the row element's rowIndex.
		if (row < 0) {
			row = getRowIndex(newRowElem);
			ClientLogManager.info("DataTable::selectRow (row<0) row=" + row + "fireEvent="
					+ fireEvent,null);
		}
		// No need to select if the old row is the same as the new row
		if (selectedRowIndex.getDataTableIndex() == row) {
			ClientLogManager.info("DataTable::selectRow, selectedRowIndex == row, return",null);
			return;
		}

		ClientLogManager.info("DataTable::selectRow, selectedRowIndex =" + selectedRowIndex.getDataTableIndex(),null);
		Integer oldRowIndex = null;
		if (selectedRowIndex.getDataTableIndex() >= 0) {
			ClientLogManager.info(
					"DataTable::selectRow, Old selectedRowIndex =" + selectedRowIndex.getDataTableIndex() + "; row=" + row,null);
			oldRowIndex = selectedRowIndex.getDataTableIndex();
			// With fireEvent true, this method changes no row styles. The event alone reports the
			// old and new rows.
			if (!fireEvent)
				deselectRow(oldRowIndex, false);
		}

		// Model index = page start + table row. Example: start 50, row 3 gives 53.
		selectedRowIndex = new RowIndex(startModelIndex + row, row);
		ClientLogManager.info("DataTable::selectRow, New selectedRowIndex =" + selectedRowIndex.getDataTableIndex() + "; row=" + row,null);
		if (!fireEvent) {
			setRowStyleName(row, true);
		} else { // fire event
			fireRowSelectionEvent(oldRowIndex);
		}
	}

	/**
	 * Return row index
	 * 
	 * @param tr
	 *            table row
	 * @return row index
	 */
	public static int getRowIndex(Element tr) {
		return DOM.getElementPropertyInt(tr, "rowIndex");
	}

	/**
	 * Reset the row index for the selected row if needed
	 * 
	 * @param newStartModelIndex
	 *            new index
	 */
	public void resetSelectedDataTableRowIndex(int newStartModelIndex) {
		// The model index is kept, so the selection can be found again when its page returns.
		// Example: model 53 with new start 40 gives row 13. On a 10-row table that is off the
		// page, so the row index becomes -1.
		startModelIndex = newStartModelIndex;
		int newRowIndex = selectedRowIndex.getModelIndex()
				- newStartModelIndex;
		ClientLogManager.info(
				"DataTable::resetSelectedDataTableRowIndex, newRowIndex ="
						+ newRowIndex, null);
		// if incoming items didn't include the selected item, set selected row
		// index in data table to be -1.
		if (newRowIndex < 0 || newRowIndex >= this.getRowCount())
			selectedRowIndex.setDataTableIndex(-1);
		else {
			selectedRowIndex.setDataTableIndex(newRowIndex);
			ClientLogManager.info(
					"DataTable::resetSelectedDataTableRowIndex, selectedRowIndex.modelIndex ="
							+ selectedRowIndex.getModelIndex(), null);
		}
	}

	/**
	 * Deselect a row from the DataTable
	 * 
	 * @param row
	 *            to be deselected with the index
	 */
	protected void deselectRow(int row, boolean fireEvent) {
		// Only the upper bound is checked here. setRowStyleName skips negative rows.
		if (row < this.getRowCount()) {
			ClientLogManager.info("DataTable::deselectRow row=" + row + "fireEvent="
					+ fireEvent,null);
			setRowStyleName(row, false);
		}
	}

	/**
	 * Clear all selected rows' selection styles
	 */
	public void deselectAllRows() {
		if (selectedRowIndex.getDataTableIndex() >= 0
				&& selectedRowIndex.getDataTableIndex() < this.getRowCount()) { // not
			// in the
			// process
			// of
			// changing
			// pages
			setRowSelectedStyle(selectedRowIndex, false);
		}
		// Both indices are reset, even when the selected row was off the page.
		selectedRowIndex = new RowIndex(-1, -1);
	}

	/**
	 * Create a cell element to be added for a row
	 */
	@Override
	protected Element createCell() {
		Element cell = super.createCell();
		// Clips cell content to the column width held in the colgroup.
		DOM.setStyleAttribute(cell, "overflow", "hidden");
		return cell;
	}

	protected int getInputColumnWidth() {
		// TODO the proper value need to be looked into. . .
		return 30; // Default;
	}

	/**
	 * Fire a row selection event
	 * 
	 * @param oldRow
	 *            previous row
	 */
	protected void fireRowSelectionEvent(Integer oldRow) {
		Integer newRow = null;
		if (selectedRowIndex.getDataTableIndex() >= 0) {
			newRow = selectedRowIndex.getDataTableIndex();
		}
		if (oldRow == newRow)
			return;
		fireEvent(new RowSelectionEvent(oldRow, newRow));
	}

	@Override
	public HandlerRegistration addCellHighlightHandler(CellHighlightHandler handler) {
		return addHandler(handler, CellHighlightEvent.getType());
	}

	@Override
	public HandlerRegistration addCellUnhighlightHandler(CellUnhighlightHandler handler) {
		return addHandler(handler, CellUnhighlightEvent.getType());
	}

	@Override
	public HandlerRegistration addRowSelectionHandler(RowSelectionHandler handler) {
		return addHandler(handler, RowSelectionEvent.getType());
	}
}
