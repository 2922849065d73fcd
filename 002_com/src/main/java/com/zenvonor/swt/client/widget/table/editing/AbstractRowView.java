package com.zenvonor.swt.client.widget.table.editing;

import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

import java.util.Iterator;
import java.util.List;

/**
 * A hook into the row being rendered: the row renderer styles the row, then every visible column
 * is rendered through the cell view.
 */
public abstract class AbstractRowView {

	private int rowIndex = 0;
	private AbstractCellView cellView;

	public AbstractRowView(AbstractCellView cellView) {
		this.cellView = cellView;
	}

	/**
	 * @return the table row being rendered
	 */
	public int getRowIndex() {
		return rowIndex;
	}

	public abstract void setStyleAttribute(String attr, String value);

	public abstract void setStyleName(String stylename);

	/**
	 * Renders the rows one after another, the first into table row startRowIndex.
	 */
	public void renderRowsImpl(int startRowIndex, Iterator<RowData> rowValues, RowRenderer rowRenderer,
			List<RowDataColumnDefinition> visibleColumns) {
		int curRow = startRowIndex;
		while (rowValues.hasNext()) {
			renderRowImpl(curRow, rowValues.next(), rowRenderer, visibleColumns);
			curRow++;
		}
	}

	/**
	 * Renders one row: cell i shows visible column i.
	 */
	protected void renderRowImpl(int rowIndex, RowData rowValue, RowRenderer rowRenderer,
			List<RowDataColumnDefinition> visibleColumns) {
		this.rowIndex = rowIndex;
		renderRowValue(rowValue, rowRenderer);
		int numColumns = visibleColumns.size();
		for (int i = 0; i < numColumns; i++) {
			cellView.renderCellImpl(rowIndex, i, rowValue, visibleColumns.get(i));
		}
	}

	protected void renderRowValue(RowData rowValue, RowRenderer rowRenderer) {
		rowRenderer.renderRowValue(rowValue, this);
	}
}
