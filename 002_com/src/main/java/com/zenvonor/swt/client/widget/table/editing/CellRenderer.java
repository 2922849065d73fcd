package com.zenvonor.swt.client.widget.table.editing;

import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

/**
 * Render a row value in a table - fill the given view with the appropriate value for the cell.
 * 
 * @param <ColType> type of data for cell
 */
public interface CellRenderer<ColType>
{
	/**
	 * Render the given row & column value in a table-specific way
	 * @param rowValue value of the row being rendered
	 * @param columnDef definition of column being rendered
	 * @param view view to render information into
	 */
	void renderRowValue(RowData rowValue, 
				RowDataColumnDefinition columnDef,
				AbstractCellView view); 
}
