/*
 * Right-aligns integer cells and then hands value rendering to the base renderer.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

public class IntegerCellRenderer extends AbstractCellRenderer {
	public IntegerCellRenderer(){
		super();
	}

	@Override
	public void renderRowValue(RowData rowValue,
			RowDataColumnDefinition columnDef, AbstractCellView view) {
		view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		super.renderRowValue(rowValue, columnDef, view);
	}
}
