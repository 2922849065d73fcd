/*
 * Renders the row action column's header with no caption or panel: the cell is centered and its
 * style is chosen by whether a click callback is given.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.widget.table.DefaultScrollTable;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

public class RowActionHeaderCellRenderer extends HeaderCellRenderer {
	public RowActionHeaderCellRenderer(){
		super();
	}

	@Override
	public void renderHeaderValue(RowDataColumnDefinition columnDef, DefaultScrollTable.HeaderTableCellView view, HeaderCallBack callback) {
		view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		// The style is replaced, not added to: with a callback the cell gets the table style plus
		// "row_status", and without one the table style plus "td".
		if (null != callback) {
			String style=view.getTableStyleName()+" row_status";
			ClientLogManager.info("RowActionHeaderCellRenderer style="+style );
			view.setStyleName(style);
		}
		else {
			String style=view.getTableStyleName()+" td";
			ClientLogManager.info("RowActionHeaderCellRenderer style="+style);
			view.setStyleName(style);
		}
	}
	
}
