package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

/**
 * Render a Date Value in a table - fill the given view with the a string representation.
 * 
 */
public class DateCellRenderer extends AbstractCellRenderer
{
    @Override
    public void renderRowValue(RowData rowValue,
            RowDataColumnDefinition columnDef, AbstractCellView view)
    {
        // Date cells are left-aligned; the base renderer supplies the formatted text.
        view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
        super.renderRowValue(rowValue, columnDef, view);
    }
}
