package com.zenvonor.swt.client.widget.table;

import com.zenvonor.swt.client.widget.table.editing.AbstractRowView;
import com.zenvonor.swt.client.widget.table.editing.RowRenderer;

/**
 * Row renderer for RowData rows: a row that carries a style name gets it on its table row.
 */
public class RowDataRowRenderer implements RowRenderer {

	@Override
	public void renderRowValue(RowData rowValue, AbstractRowView view) {
		if (rowValue.getStyleName() != null) {
			view.setStyleName(rowValue.getStyleName());
		}
	}
}
