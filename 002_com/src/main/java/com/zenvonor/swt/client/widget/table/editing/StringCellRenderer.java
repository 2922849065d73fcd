/*
 * Renders a cell left-aligned. The alignment is set after the base renderer returns, so it is the
 * last alignment applied to the view.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

public class StringCellRenderer extends AbstractCellRenderer {
    

    @Override
    public void renderRowValue(RowData rowValue, RowDataColumnDefinition columnDef,
    		AbstractCellView view) {
        super.renderRowValue(rowValue,columnDef,view);
        view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
    }
   

}
