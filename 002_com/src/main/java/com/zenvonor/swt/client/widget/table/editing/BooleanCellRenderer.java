package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

/**
 * Render a boolean value in a table - fill the given view with the a string representation.
 */

public class BooleanCellRenderer extends AbstractCellRenderer
{
	@Override
	public void renderRowValue(RowData rowValue,
			RowDataColumnDefinition columnDef, AbstractCellView view)
	{
	    // Boolean cells are left-aligned; the base renderer fills in the text after the alignment
	    // is set.
	    view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		super.renderRowValue(rowValue, columnDef, view);
	}
}
