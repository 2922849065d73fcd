/*
 * Defines the contract between a table and its cell editors. The table calls editCell with a
 * TableCellEditInfo that locates the cell and a TableCallback to report through. The editor later
 * reports either a key action that moves editing on or a completion carrying the value and whether
 * it changed. doComplete ends an edit from outside the key handling, and its IRowDataCallback form
 * passes a follow-up along with the completion.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.widget.FormatPatternInfo;
import com.zenvonor.swt.client.widget.table.IRowDataCallback;
import com.zenvonor.swt.client.widget.table.RowData;

public interface TableCellEditor<ColType> {

	void editCell(boolean isTableReadOnly, TableCellEditInfo cellEditInfo,
			ColType cellValue, RowData rowValue,
			TableCallback<ColType> callback);

	Widget getWidget();

	Focusable getFocusableWidget();

	void doComplete();
	void doComplete(IRowDataCallback callback);
	void doOpenEditor();

	interface TableCallback<ColType> {
		void onComplete(TableCellEditInfo cellEditInfo, ColType cellValue);

		void onCancel(TableCellEditInfo cellEditInfo);
		
		void onComplete(TableCellEditInfo cellEditInfo, ColType cellValue, boolean isValueChanged);
		
		void onComplete(TableCellEditInfo cellEditInfo, ColType cellValue, boolean isValueChanged, IRowDataCallback rowDataCallback);
		
		/**
		 * keepEditing is a boxed Boolean. Every call in the editors shown passes true, and they
		 * pass KEY_TAB for Enter as well as for Tab.
		 */
		void onKeyAction(TableCellEditInfo cellEditInfo, ColType cellValue, int keyAction, boolean isShiftKeyDown, Boolean keepEditing);
	}

	/**
	 * Holds the location of the cell being edited: the table widget, the row and cell index, the
	 * model index, and optional format info and data type. No setters exist, so the values are
	 * fixed at construction.
	 */
	class TableCellEditInfo {
		private int cellIndex;
		private int rowIndex;
		private int modelIndex;
		private HTMLTable table;
		private FormatPatternInfo formatInfo;
		private SwtDataType dataType;

		/**
		 * Delegates with null format info, which in turn sets the data type to CHAR.
		 */
		public TableCellEditInfo(HTMLTable table, int rowIndex, int cellIndex,
				int modelIndex) {
			this(table, rowIndex, cellIndex, modelIndex, null);
		}

		public TableCellEditInfo(HTMLTable table, int rowIndex, int cellIndex,
				int modelIndex, FormatPatternInfo formatInfo) {
			this.table = table;
			this.rowIndex = rowIndex;
			this.cellIndex = cellIndex;
			this.modelIndex = modelIndex;
			this.formatInfo = formatInfo;
			// Callers that need a data type other than CHAR must use the six-argument constructor.
			this.dataType = SwtDataType.CHAR;
		}
		
		public TableCellEditInfo(HTMLTable table, int rowIndex, int cellIndex,
				int modelIndex, FormatPatternInfo formatInfo, SwtDataType dataType) {
			this.table = table;
			this.rowIndex = rowIndex;
			this.cellIndex = cellIndex;
			this.modelIndex = modelIndex;
			this.formatInfo = formatInfo;
			this.dataType = dataType;
		}

		public int getCellIndex() {
			return cellIndex;
		}

		public int getRowIndex() {
			return rowIndex;
		}

		public int getModelndex() {
			return modelIndex;
		}

		public SwtDataType getDataType() {
			return dataType;
		}

		public HTMLTable getTable() {
			return table;
		}

		public FormatPatternInfo getFormatInfo() {
			return formatInfo;
		}

	}

}
