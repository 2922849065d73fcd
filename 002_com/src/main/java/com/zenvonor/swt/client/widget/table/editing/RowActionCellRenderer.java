/*
 * Renders the row status column: renderRowValue draws nothing, while renderStatus centers the cell
 * and, for rows whose status is not NULL, adds the "row_status" class to the table's style name.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.zenvonor.swt.client.widget.table.BaseTableModel;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.RowStatus;

public class RowActionCellRenderer implements CellRenderer<Object>{

	@Override
	public void renderRowValue(RowData rowValue, RowDataColumnDefinition columnDef, AbstractCellView view) {
	}
	
	public void renderStatus(RowData rsetRow, int tableRowIndex, BaseTableModel sageDataModel, AbstractCellView view){	
		view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		if (rsetRow.getStatus() != RowStatus.NULL){
			// The class is appended to the table style, so the cell keeps the table styling while
			// gaining row_status.
			view.setStyleName(view.getTableStyleName()+" row_status");
		}
	}

}
