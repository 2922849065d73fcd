/*
 * Renders a cell right-aligned: it sets the view's alignment first, then lets the base renderer
 * draw the row value.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

public class ShortCellRenderer extends AbstractCellRenderer {
    
    @Override
    public void renderRowValue(RowData rowValue, RowDataColumnDefinition columnDef,
    		AbstractCellView view) {
    	view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
        super.renderRowValue(rowValue,columnDef,view);
    }
}
