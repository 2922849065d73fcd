/*
 * Shows the row's record number, counted from 1, centered in the cell.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.RowStatus;

public class RecordNumberCellRenderer extends AbstractCellRenderer {
	@Override
	public void renderRowValue(RowData rowValue,
			RowDataColumnDefinition columnDef, AbstractCellView view) {		
		// rowValue must not be null; rows with NULL status, or with no record index, get no text
		// set here.
		if (rowValue.getStatus() != RowStatus.NULL){
			Integer recIndex=rowValue.getRecordIndex();
			if (null != recIndex){
				// The record index is zero-based: index 0 is shown as "1".
				recIndex++;
				String sValue=recIndex.toString();
				view.setText(sValue);
			}
		}
		
		view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);

	}

}
