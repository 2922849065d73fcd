/*
 * Renders decimal cells right-aligned, then leaves the value rendering to the base renderer.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

public class DecimalCellRenderer extends AbstractCellRenderer {
	@Override
	public void renderRowValue(RowData rowValue,
			RowDataColumnDefinition columnDef, AbstractCellView view) {
		// Alignment is set on the view before the base renderer runs.
		view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		super.renderRowValue(rowValue, columnDef, view);
	}
}
