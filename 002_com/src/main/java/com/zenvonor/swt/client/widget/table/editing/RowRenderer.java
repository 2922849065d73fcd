package com.zenvonor.swt.client.widget.table.editing;

import com.zenvonor.swt.client.widget.table.RowData;

/**
 * using this static interface we could be able to control the columns a row
 * renders
 */
public interface RowRenderer {

	/**
	 * Renders a whole row into its view, not one cell at a time.
	 */
	public void renderRowValue(RowData rowValue, AbstractRowView view);

}
