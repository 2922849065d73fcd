/*
 * Renders a footer cell by reading the raw cell value and its CellData, choosing the alignment
 * from the data type, applying the cell's own style and filling the view with a formatted string.
 * The formatted string is stored back into the CellData through setFormattedValue, so a later
 * render of the same CellData skips formatting when a non-null string is already stored. Character
 * values of ten or more characters are placed in a Label widget; shorter values are set as plain
 * text; a missing or empty result clears the view.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Label;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.DefaultScrollTableWithFooter;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.TableUtils;

public class FooterCellRenderer extends AbstractCellRenderer {

	public FooterCellRenderer() {
	}

	@Override
	public void renderRowValue(RowData rowValue,
			RowDataColumnDefinition columnDef, AbstractCellView view) {
		// getCellValue returns null when the column, the row or the cell is absent, and any of
		// those clears the view.
		Object oValue = getCellValue(rowValue, columnDef);
		if (oValue == null) {
			view.setText(null);
			return;
		}

		// This second lookup goes through the column definition and supplies the type, style and
		// stored formatting; if it yields nothing, the cell is cleared even though a raw value
		// exists.
		CellData data = columnDef.getCellData(rowValue);
		if (data == null) {
			view.setText(null);
			return;
		}

		// A data type outside these five branches leaves whatever alignment the view already had.
		if (data.getDataType() == SwtDataType.DATE) {
			view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		} else if (data.getDataType() == SwtDataType.DECIMAL
				|| data.getDataType() == SwtDataType.REAL) {
			view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		} else if (data.getDataType() == SwtDataType.BOOL) {
			view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		} else if (data.getDataType() == SwtDataType.INT
				|| data.getDataType() == SwtDataType.LONG) {
			view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		} else if (data.getDataType() == SwtDataType.CHAR) {
			view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		}

		boolean bSetValue = false;
		boolean bStringType = data.getDataType() == SwtDataType.CHAR;
		String cellStyle = data.getStyleName();
		// A null or empty style name leaves the view's current style untouched.
		if (null != cellStyle && !cellStyle.isEmpty()) {
			view.setStyleName(cellStyle);
		}
		String sFormattedValue = data.getFormattedValue();
		// Formatting runs only while no formatted string is stored; a null result is stored as
		// null, so the next render tries again, while an empty string is stored and later renders
		// go straight to clearing the view.
		if (sFormattedValue == null) {
			if (data.getDataType() == SwtDataType.CHAR) {
				sFormattedValue = getFormattedStringValue(columnDef, data);
			}
			else if (data.getDataType() == SwtDataType.DECIMAL
					|| data.getDataType() == SwtDataType.REAL) {
				sFormattedValue = TableUtils.getFormattedDoubleString(columnDef, data, oValue);
			} else if (data.getDataType() == SwtDataType.INT
					|| data.getDataType() == SwtDataType.LONG) {
				sFormattedValue = getFormatedIntegerValue(columnDef, data);
			} else if (data.getDataType() == SwtDataType.DATE) {
				sFormattedValue = getFormatedDateValue(columnDef, data);
			} else {
				sFormattedValue = oValue.toString();
			}
			// The result goes through TableUtils.trimRight before it is stored, so the stored text
			// is the trimmed form.
			if (null != sFormattedValue && sFormattedValue.length() > 0) {
				sFormattedValue = TableUtils.trimRight(sFormattedValue);
			}
			data.setFormattedValue(sFormattedValue);
		}
		if (null != sFormattedValue && sFormattedValue.length() > 0) {
			// Only character data is length-tested: "ABCDEFGHIJ" (10 chars) goes into a Label
			// widget, "ABCDEFGHI" (9 chars) is set as text; both widget branches build the same
			// Label, and the first one casts to call the footer view's own setWidget.
			if (bStringType && sFormattedValue.length() >= 10) {
				if (view instanceof DefaultScrollTableWithFooter.FooterTableCellView) {
					Label w = new Label();
					w.setText(sFormattedValue);
					((DefaultScrollTableWithFooter.FooterTableCellView) view).setWidget(w);
				} else {
					Label w = new Label();
					w.setText(sFormattedValue);
					view.setWidget(w);
				}
			} else {
				view.setText(sFormattedValue);
			}
			bSetValue = true;
		}
		if (!bSetValue) {
			view.setText(null);
		}

	}

	/**
	 * Reads the raw value by looking up the row's CellData under the column id; a null column, row
	 * or cell gives null.
	 */
	private Object getCellValue(RowData rowValue, RowDataColumnDefinition def) {
		if (def == null)
			return null;

		String name = def.getColumnID();
		if (null == rowValue)
			return null;

		CellData tc = rowValue.getCellData(name);
		if (tc == null)
			return null;
		return tc.getValue();

	}
}
