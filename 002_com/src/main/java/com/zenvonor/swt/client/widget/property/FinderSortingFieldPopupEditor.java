/*
 * Edits an ordered list of string IDs in a one-column table popup; the finder editor uses it for
 * sorting fields. getRows turns the list into rows numbered from 0, the user edits them, and
 * getList reads them back in row order.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;

import java.util.ArrayList;
import java.util.List;

public class FinderSortingFieldPopupEditor extends AbstractTablePopupEditor {
	private static final String COLUMN_ID = "ID";

	public FinderSortingFieldPopupEditor(SwtErrorStack objErrors) {
		super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITPREFERENCESTORES.getValue(), objErrors);
	}

	@Override
	protected List<SwtButton> getVerticalButtons() {
		// Returns the inherited button list unchanged.
		List<SwtButton> buttons = super.getVerticalButtons();
		return buttons;
	}

	public List<String> getList() {
		List<String> list = new ArrayList<String>();

		int nRows = getTableModel().getRowCount();
		// The final model row is never read, and null or empty IDs are dropped; a non-null cell
		// value is cast to String.
		for (int nRow = 0; nRow < nRows - 1; nRow++) {
			RowData rowData = getTableModel().getRow(nRow);

			String ID = "";
			CellData cdID = rowData.getCellData(COLUMN_ID);
			if (null != cdID) {
				Object oValue = cdID.getValue();
				if (null != oValue)
					ID = (String) oValue;
			}
			if (null != ID && !ID.isEmpty()) {
				list.add(ID);
			}
		}
		return list;
	}

	@Override
	public RowData getBlankRow() {
		RowData objRowData = super.getBlankRow();
		// getList drops only null or empty values, so this placeholder text counts as an ID if the
		// row is read back unedited.
		objRowData.setCellData(COLUMN_ID, new CellData(SwtDataType.CHAR, COLUMN_ID, "<ID>"));
		objRowData.setDirty(false);
		return objRowData;
	}

	/**
	 * A null list gives no rows; each ID gets its own row, indexed by its position in the list.
	 */
	public List<RowData> getRows(List<String> list) {
		List<RowData> listRows = new ArrayList<RowData>();

		RowData rowData;
		if (list != null) {
			int idx = 0;
			for (String id : list) {
				rowData = createNewRow(idx++);
				rowData.setCellData(COLUMN_ID, new CellData(SwtDataType.CHAR, COLUMN_ID, id));

				listRows.add(rowData);
			}
		}
		return listRows;
	}

	@Override
	RowDataTableDefinition getTableDefinition() {
		// The single column key must match the COLUMN_ID used in every row method.
		RowDataTableDefinition objRowDataTableDefinition = new RowDataTableDefinition("PreferenceStoresPopupEditor",
				false, getErrorStack());
		objRowDataTableDefinition.addColumnDefinition(COLUMN_ID,
				DesignerLanguageResources.PropertyEditorContent.ID.getValue(), SwtDataType.CHAR, 150);
		return objRowDataTableDefinition;
	}

	@Override
	void setCellRenders() {
	}

	@Override
	void setCellEditors() {
	}
}
