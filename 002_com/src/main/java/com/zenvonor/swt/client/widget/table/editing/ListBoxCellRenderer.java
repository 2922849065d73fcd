/*
 * Shows a list-backed column's display text for the cell value, left-aligned inside a div with the
 * "ellipsis" class. The text comes from the column's SelectableItemList; a null value or a missing
 * or empty list gives empty text.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

public class ListBoxCellRenderer implements CellRenderer<Object> {
	@Override
	public void renderRowValue(RowData rowValue,
			RowDataColumnDefinition columnDef, AbstractCellView view) {

		view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		Object oValue = null;
		boolean bSetValue = false;
		oValue = columnDef.getCellValue(rowValue);

		if (oValue != null
				&& null != columnDef.getSelectableItemList()
				&& !columnDef.getSelectableItemList().isEmpty()) {
			// The stored value is mapped to its display text; a null display text gives an empty
			// div rather than empty cell text.
			String sValue = columnDef.getSelectableItemList().getDisplay(
					oValue);
			String buffer="<div class=\"ellipsis\">";
			// the display text is plain text and must not be parsed as markup
			buffer+=(sValue == null ? "" : SafeHtmlUtils.htmlEscape(sValue));
			buffer+="</div>";
			view.setHTML(buffer);
			bSetValue=true;
		}

		if (!bSetValue) {
			view.setText("");
		}

	}

}
