package com.zenvonor.swt.client.widget.table.editing;

import com.zenvonor.swt.client.widget.table.RowData;

/**
 * Row renderer that leaves the row as the view has it. The even and odd row colours come from the
 * table's background layer, so the row itself gets no style here.
 */
public class DefaultRowRenderer implements RowRenderer {

	@Override
	public void renderRowValue(RowData rowValue, AbstractRowView view) {
	}
}
