/*
 * Chooses the alignment from the run-time class of the cell value, with Double, Integer and Short
 * on the right and Date, Boolean and String on the left, then lets the base renderer draw the
 * content.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

import java.util.Date;

public class ObjectCellRenderer extends AbstractCellRenderer {
	@Override
	public void renderRowValue(RowData rowValue,
			RowDataColumnDefinition columnDef, AbstractCellView view) {
		Object oValue = columnDef.getCellValue(rowValue);

		// A null value or another type, such as Long, leaves the alignment the view already has.
		if (oValue != null) {
			if (oValue instanceof Date) {
				view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
			} else if (oValue instanceof Double) {
				view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
			} else if (oValue instanceof Boolean) {
				view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
			} else if (oValue instanceof Integer) {
				view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
			} else if (oValue instanceof Short) {
				view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
			} else if (oValue instanceof String) {
				view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
			}
		}

		super.renderRowValue(rowValue, columnDef, view);
	}

}
