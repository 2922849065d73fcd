/*
 * Provides a property-editor button that opens a table popup for a finder's columns and data
 * source, with nested popups for advanced search columns and sorting field IDs. Each click loads
 * the widget's current finder value into the main popup, or the property's default when none is
 * set. Closing the main or advanced popup with changed items writes a freshly built value back to
 * the widget as a client property. That value is rebuilt each time from the main table, the data
 * source text field, the sorting list held in finderPropValue and the advanced popup's table. The
 * edited widget must also be a PropertyBag, since both click handlers cast it to one.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.HasDataToLoad;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FinderPropertyEditorWidget extends Composite implements ClickListener, SwtPopupListener,
		PropertyEditorWidget, HasDataToLoad {

	/**
	 * Becomes true after the first click on the button and never goes back to false; isDataLoaded
	 * reports it.
	 */
	private boolean dataLoaded = false;
	private FinderPopupEditor editor;
	private Property property;
	private SwtWidget swtWidget;
	/**
	 * Finder value loaded on the last button click. The sorting popup edits its sorting list in
	 * place, and getFinderValue copies that list into each value it builds.
	 */
	FinderPropertyValue finderPropValue;

	/**
	 * Cell keys shared by both table editors. DS_ID names both the main popup's text field and the
	 * advanced table's data source column.
	 */
	private static final String COLUMN_PROPERTYBINDING = "propertyBinding";
	private static final String COLUMN_WIDTH = "width";
	private static final String DS_ID = "datasourceID";
	private static final String TEXT = "text";
	private static final String TYPE = "type";

	private FinderSortingFieldPopupEditor sortingFieldPopup;

	/**
	 * Creates the main popup and its data source text field up front and shows only a button; the
	 * popup is filled on each click, not here.
	 */
	public FinderPropertyEditorWidget(final Property objProperty, SwtWidget objSwtWidget, SwtErrorStack objErrors) {
		this.property = objProperty;
		this.swtWidget = objSwtWidget;

		editor = new FinderPopupEditor(objErrors);
		editor.addSwtPopupListener(this);
		editor.setStringField(DS_ID, DesignerLanguageResources.TablePropertyContent.COLUMN_DATASOURCE.getValue());

		SwtButton buttonFinder = new SwtButton(null, objErrors,
				DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITFINDER.getValue());

		buttonFinder.addClickListener(this);

		initWidget(buttonFinder);
	}

	@Override
	public void onClick(Widget objSender) {
		// Re-read on every click, so the popup starts from the value stored on the widget at that
		// moment rather than from earlier unsaved popup edits.
		finderPropValue = (FinderPropertyValue) ((PropertyBag) swtWidget)
				.getPropertyValue(FinderProperty.getInstance());

		// Falls back to the property's default when the widget holds no value.
		if (null == finderPropValue)
			finderPropValue = (FinderPropertyValue) ((PropertyBag) swtWidget)
					.getPropertyDefaultValue(FinderProperty.getInstance());

		// With no value or no column list, the popup opens without rows and the data source field
		// is not set here.
		if (null == finderPropValue || null == finderPropValue.getColumnDefinitionList())
			editor.show(null, 300, 150);
		else {
			// Each column definition becomes one row, in list order.
			List<RowData> rows = editor.getRows(finderPropValue.getColumnDefinitionList());
			editor.setStringFieldValue(DS_ID, finderPropValue.getDataSourceID());
			editor.show(rows, 300, 150);
		}
		dataLoaded = true;
	}

	@Override
	public void onPopupClosed(Widget sender, boolean autoClosed) {
		// Writes back only when the popup reports changed items; the stored value is built fresh
		// by getFinderValue.
		if (!editor.itemsChanged())
			return;
		swtWidget.setClientProperty(property, editor.getFinderValue());
	}

	/**
	 * Main popup: a table of column bindings, widths and texts, plus a data source field and
	 * buttons that open the advanced search and sorting popups.
	 */
	private class FinderPopupEditor extends AbstractTablePopupEditor implements ClickListener, SwtPopupListener {

		private AdvancedFinderPopupEditor advSearch;

		public FinderPopupEditor(SwtErrorStack objErrors) {
			super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITFINDER.getValue(), objErrors);

			// The advanced popup is created once per main popup and reports its close to this
			// class's onPopupClosed.
			this.advSearch = new AdvancedFinderPopupEditor(objErrors);

			this.advSearch.addSwtPopupListener(this);
			addButtonField(DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITSEARCH.getValue())
					.addClickListener(this);

			SwtButton btnSorting = addButtonField(
					DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITSORTING.getValue());
			btnSorting.addClickListener(new ClickListener() {
				@Override
				public void onClick(Widget sender) {
					showSortingFieldEditor();
				}
			});
		}

		/**
		 * Combines four sources: rows from this table, the data source field, the sorting list of
		 * finderPropValue (null when no value was loaded), and the advanced popup's current table,
		 * which is read even if that popup was never opened.
		 */
		public FinderPropertyValue getFinderValue() {
			FinderPropertyValue obj = new FinderPropertyValue();
			obj.setColumnDefinitionList(getItemList());
			obj.setDataSourceID(editor.getStringFieldValue(DS_ID));
			obj.setSortingFieldList(null == finderPropValue ? null : finderPropValue.getSortingFieldList());

			obj.setAdvancedColumnDefinitionList(this.advSearch.getFinderValue().getAdvancedColumnDefinitionList());
			obj.setPropertyDatasourceIdMapping(this.advSearch.getFinderValue().getPropertyDatasourceIdMapping());

			return obj;
		}

		private List<RowDataColumnDefinition> getItemList() {
			List<RowDataColumnDefinition> list = new ArrayList<RowDataColumnDefinition>();

			int nRows = getTableModel().getRowCount();
			// Stops one short of the row count, so the final model row is never read; with 4 rows,
			// only rows 0 to 2 can become definitions.
			for (int nRow = 0; nRow < nRows - 1; nRow++) {
				RowData rowData = getTableModel().getRow(nRow);

				String sID = null;
				CellData cdID = rowData.getCellData(COLUMN_PROPERTYBINDING);
				// A binding that is not a String is treated as missing, and the row is skipped.
				if (null != cdID) {
					Object oValue = cdID.getValue();
					if (oValue instanceof String)
						sID = (String) oValue;
				}

				// text...must be notnull
				if (sID != null) {

					// Every main column is typed CHAR. An empty binding passes the null check and
					// is kept here, unlike in the advanced table.
					RowDataColumnDefinition rdColDef = new RowDataColumnDefinition(sID, SwtDataType.CHAR,
							getErrorStack());

					// width
					CellData cdWidth = rowData.getCellData(COLUMN_WIDTH);
					if (null != cdWidth) {
						Object oValue = cdWidth.getValue();
						// getRows and getBlankRow store the width as an Integer, and a Short is
						// also accepted; any other type leaves the width unset here.
						if (oValue instanceof Integer)
							rdColDef.setPreferredColumnWidth(((Integer) oValue).intValue());
						else if (oValue instanceof Short)
							rdColDef.setPreferredColumnWidth(((Short) oValue).shortValue());
					}

					// text
					CellData cdText = rowData.getCellData(TEXT);
					if (null != cdText) {
						Object oValue = cdText.getValue();
						if (oValue instanceof String)
							rdColDef.setColumnText((String) oValue);
					}

					list.add(rdColDef);
				}
			}
			return list;
		}

		/**
		 * Inverse of getItemList: row i holds definition i's binding, its width as an Integer and
		 * its text. A null list gives an empty row list.
		 */
		List<RowData> getRows(List<RowDataColumnDefinition> itemlist) {
			List<RowData> listRows = new ArrayList<RowData>();

			RowData rowData;
			RowDataColumnDefinition colDef;
			if (itemlist != null) {
				for (int i = 0; i < itemlist.size(); i++) {
					colDef = itemlist.get(i);

					rowData = createNewRow(i);
					rowData.setCellData(COLUMN_PROPERTYBINDING,
							new CellData(SwtDataType.CHAR, COLUMN_PROPERTYBINDING, colDef.getColumnID()));
					rowData.setCellData(COLUMN_WIDTH,
							new CellData(SwtDataType.LONG, COLUMN_WIDTH, Integer.valueOf(colDef.getPreferredColumnWidth())));
					rowData.setCellData(TEXT,
							new CellData(SwtDataType.CHAR, TEXT, colDef.getColumnText().getText()));

					listRows.add(rowData);
				}
			}
			return listRows;
		}

		@Override
		public RowData getBlankRow() {
			// New rows default to an empty binding, width 100 and empty text; the dirty flag is
			// reset after these cells are set.
			RowData rowData = super.getBlankRow();
			rowData.setCellData(COLUMN_PROPERTYBINDING, new CellData(SwtDataType.CHAR, COLUMN_PROPERTYBINDING, ""));
			rowData.setCellData(COLUMN_WIDTH, new CellData(SwtDataType.LONG, COLUMN_WIDTH, Integer.valueOf(100)));
			rowData.setCellData(TEXT, new CellData(SwtDataType.CHAR, TEXT, ""));
			rowData.setDirty(false);

			return rowData;
		}

		@Override
		public RowDataTableDefinition getTableDefinition() {
			// Defines three columns keyed by the same constants the row methods read and write, so
			// cell keys and column keys must stay in step.
			RowDataTableDefinition objRowDataDefinition = new RowDataTableDefinition("FinderPropertyEditor", false,
					getErrorStack());
			objRowDataDefinition.addColumnDefinition(COLUMN_PROPERTYBINDING,
					DesignerLanguageResources.TablePropertyContent.COLUMN_PROPERTYBINDING.getValue(), SwtDataType.CHAR, 100);
			objRowDataDefinition.addColumnDefinition(COLUMN_WIDTH,
					DesignerLanguageResources.TablePropertyContent.COLUMN_WIDTH.getValue(), SwtDataType.LONG, 60);
			objRowDataDefinition.addColumnDefinition(TEXT,
					DesignerLanguageResources.TablePropertyContent.COLUMN_TEXT.getValue(), SwtDataType.CHAR, 100);
			return objRowDataDefinition;
		}

		/**
		 * No custom cell editors or renderers are installed for this table.
		 */
		@Override
		public void setCellEditors() {
		}

		@Override
		public void setCellRenders() {
		}

		@Override
		public void onClick(Widget sender) {
			// Loads the advanced lists from the widget's stored value, or its default, not from
			// the main popup's unsaved rows.
			FinderPropertyValue fv = (FinderPropertyValue) ((PropertyBag) swtWidget)
					.getPropertyValue(FinderProperty.getInstance());

			if (null == fv)
				fv = (FinderPropertyValue) ((PropertyBag) swtWidget)
						.getPropertyDefaultValue(FinderProperty.getInstance());

			// Without an advanced list, the popup opens empty.
			if (null == fv || null == fv.getAdvancedColumnDefinitionList())
				this.advSearch.show(null, 500, 150);
			else {
				List<RowData> rows = this.advSearch.getRows(fv.getAdvancedColumnDefinitionList(),
						fv.getPropertyDatasourceIdMapping());
				this.advSearch.show(rows, 500, 150);
			}
		}

		@Override
		public void onPopupClosed(Widget sender, boolean autoClosed) {
			// A changed close stores the full value, including any unsaved rows of the main table.
			if (!this.advSearch.itemsChanged())
				return;
			// Stores a value built from the main table, the data source field, the sorting list
			// and the advanced popup.
			swtWidget.setClientProperty(property, getFinderValue());
		}
	}

	/************************************************************
	 * inner class AdvancedFinderPopupEditor
	 ************************************************************/
	private class AdvancedFinderPopupEditor extends AbstractTablePopupEditor {

		/**
		 * Advanced search popup; its table adds a data type and a per-row data source ID to the
		 * main columns.
		 */
		public AdvancedFinderPopupEditor(SwtErrorStack objErrors) {
			super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITSEARCH.getValue(), objErrors);
		}

		/**
		 * Returns a value holding only the advanced columns and the binding-to-data-source map;
		 * all other fields keep the constructor defaults.
		 */
		public FinderPropertyValue getFinderValue() {
			FinderPropertyValue obj = new FinderPropertyValue();
			obj.setAdvancedColumnDefinitionList(getItemList());
			obj.setPropertyDatasourceIdMapping(getItemPropertyDatasourceIdMapList());

			return obj;
		}

		/**
		 * Maps each row's binding to its data source ID, skipping the final model row. Rows whose
		 * binding or ID is not a String get no entry, empty strings are stored, and a repeated
		 * binding keeps the ID from the later row.
		 */
		private Map<String, String> getItemPropertyDatasourceIdMapList() {

			Map<String, String> propertyDatasourceMap = new HashMap<String, String>();

			int nRows = getTableModel().getRowCount();
			for (int nRow = 0; nRow < nRows - 1; nRow++) {
				RowData rowData = getTableModel().getRow(nRow);

				CellData cdID = rowData.getCellData(COLUMN_PROPERTYBINDING);

				String propertyBinding = null;
				if (null != cdID) {
					Object oValue = cdID.getValue();
					if (oValue instanceof String)
						propertyBinding = (String) oValue;

					if (null != propertyBinding) {

						String dsId = null;
						// datasource id
						if (null != rowData.getCellData(DS_ID)) {
							oValue = rowData.getCellData(DS_ID).getValue();
							if (oValue instanceof String)
								dsId = (String) oValue;

							if (null != dsId)
								propertyDatasourceMap.put(propertyBinding, dsId);
						}
					}
				}

			}

			return propertyDatasourceMap;

		}

		private List<RowDataColumnDefinition> getItemList() {
			List<RowDataColumnDefinition> list = new ArrayList<RowDataColumnDefinition>();

			int nRows = getTableModel().getRowCount();
			for (int nRow = 0; nRow < nRows - 1; nRow++) {
				RowData rowData = getTableModel().getRow(nRow);

				String sID = null;
				CellData cdID = rowData.getCellData(COLUMN_PROPERTYBINDING);
				if (null != cdID) {
					Object oValue = cdID.getValue();
					if (oValue instanceof String)
						sID = (String) oValue;
				}

				// text...must be notnull
				if (sID != null && !sID.isEmpty()) {

					// Only non-empty String bindings reach this point, so a blank row's empty
					// binding yields no definition.
					RowDataColumnDefinition rdColDef = new RowDataColumnDefinition(sID, SwtDataType.CHAR,
							getErrorStack());

					// width
					CellData cdWidth = rowData.getCellData(COLUMN_WIDTH);
					if (null != cdWidth) {
						Object oValue = cdWidth.getValue();
						if (oValue instanceof Integer)
							rdColDef.setPreferredColumnWidth(((Integer) oValue).intValue());
						else if (oValue instanceof Short)
							rdColDef.setPreferredColumnWidth(((Short) oValue).shortValue());
					}

					// text
					CellData cdText = rowData.getCellData(TEXT);
					if (null != cdText) {
						Object oValue = cdText.getValue();
						if (oValue instanceof String)
							rdColDef.setColumnText((String) oValue);
					}

					// type
					CellData cdTypeID = rowData.getCellData(TYPE);
					// The type cell's text is turned into a data type by name; a non-String value
					// keeps the CHAR type set in the constructor.
					if (null != cdTypeID) {
						Object oValue = cdTypeID.getValue();
						if (oValue instanceof String)
							rdColDef.setDataType(SwtDataType.fromName((String) oValue));
					}

					list.add(rdColDef);
				}
			}
			return list;
		}

		/**
		 * Rebuilds rows as the main table's getRows does, plus the type name and, when the map
		 * holds the binding, its data source ID; rows without an entry get no DS_ID cell. The map
		 * must be non-null whenever the list is non-null.
		 */
		List<RowData> getRows(List<RowDataColumnDefinition> itemlist,
				Map<String, String> advancedDatasourcePropertyMapping) {
			List<RowData> listRows = new ArrayList<RowData>();

			RowData rowData;
			RowDataColumnDefinition colDef;
			if (itemlist != null) {
				for (int i = 0; i < itemlist.size(); i++) {
					colDef = itemlist.get(i);

					rowData = createNewRow(i);
					rowData.setCellData(COLUMN_PROPERTYBINDING,
							new CellData(SwtDataType.CHAR, COLUMN_PROPERTYBINDING, colDef.getColumnID()));
					rowData.setCellData(COLUMN_WIDTH,
							new CellData(SwtDataType.LONG, COLUMN_WIDTH, Integer.valueOf(colDef.getPreferredColumnWidth())));
					rowData.setCellData(TEXT,
							new CellData(SwtDataType.CHAR, TEXT, colDef.getColumnText().getText()));
					rowData.setCellData(TYPE,
							new CellData(SwtDataType.CHAR, TYPE, colDef.getDataType().getName()));

					if (advancedDatasourcePropertyMapping.containsKey(colDef.getColumnID())) {
						rowData.setCellData(DS_ID, new CellData(SwtDataType.CHAR, DS_ID,
								advancedDatasourcePropertyMapping.get(colDef.getColumnID())));
					}

					listRows.add(rowData);
				}
			}
			return listRows;
		}

		@Override
		public RowData getBlankRow() {
			// Blank advanced rows also carry an empty type and an empty data source ID.
			RowData rowData = super.getBlankRow();
			rowData.setCellData(COLUMN_PROPERTYBINDING, new CellData(SwtDataType.CHAR, COLUMN_PROPERTYBINDING, ""));
			rowData.setCellData(COLUMN_WIDTH, new CellData(SwtDataType.LONG, COLUMN_WIDTH, Integer.valueOf(100)));
			rowData.setCellData(TEXT, new CellData(SwtDataType.CHAR, TEXT, ""));
			rowData.setCellData(TYPE, new CellData(SwtDataType.CHAR, TYPE, ""));
			rowData.setCellData(DS_ID, new CellData(SwtDataType.CHAR, DS_ID, ""));
			rowData.setDirty(false);

			return rowData;
		}

		@Override
		public RowDataTableDefinition getTableDefinition() {
			// Adds type and data source columns to the three main columns, keyed by the constants
			// read in getItemList and getItemPropertyDatasourceIdMapList.
			RowDataTableDefinition objRowDataDefinition = new RowDataTableDefinition("AdvancedFinderPropertyEditor",
					false, getErrorStack());
			objRowDataDefinition.addColumnDefinition(COLUMN_PROPERTYBINDING,
					DesignerLanguageResources.TablePropertyContent.COLUMN_PROPERTYBINDING.getValue(), SwtDataType.CHAR, 100);
			objRowDataDefinition.addColumnDefinition(COLUMN_WIDTH,
					DesignerLanguageResources.TablePropertyContent.COLUMN_WIDTH.getValue(), SwtDataType.LONG, 60);
			objRowDataDefinition.addColumnDefinition(TEXT,
					DesignerLanguageResources.TablePropertyContent.COLUMN_TEXT.getValue(), SwtDataType.CHAR, 100);

			objRowDataDefinition.addColumnDefinition(TYPE,
					DesignerLanguageResources.TablePropertyContent.COLUMN_DATATYPE.getValue(), SwtDataType.CHAR, 100);

			objRowDataDefinition.addColumnDefinition(DS_ID,
					DesignerLanguageResources.TablePropertyContent.COLUMN_DATASOURCE.getValue(), SwtDataType.CHAR, 100);

			return objRowDataDefinition;
		}

		@Override
		public void setCellEditors() {
		}

		@Override
		public void setCellRenders() {
		}

	}

	/**
	 * Creates a new sorting popup on each call, seeded from finderPropValue's sorting list. When
	 * no value was loaded, an empty one is created first so that later getFinderValue calls carry
	 * the edited list.
	 */
	private void showSortingFieldEditor() {
		if (null == finderPropValue)
			finderPropValue = new FinderPropertyValue();
		this.sortingFieldPopup = new FinderSortingFieldPopupEditor(null);
		this.sortingFieldPopup.setCaption(
				DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITSORTINGFIELDS.getValue(), false);

		// On a changed close, the popup's IDs replace the sorting list of finderPropValue. The
		// widget property is not set here; that happens only when the main or advanced popup
		// closes with changes.
		this.sortingFieldPopup.addSwtPopupListener(new SwtPopupListener() {
			@Override
			public void onPopupClosed(Widget sender, boolean autoClosed) {
				if (!sortingFieldPopup.itemsChanged())
					return;
				finderPropValue.setSortingFieldList(sortingFieldPopup.getList());
			}
		});
		List<RowData> rows = this.sortingFieldPopup.getRows(finderPropValue.getSortingFieldList());
		this.sortingFieldPopup.show(rows, 300, 150);
	}

	@Override
	public Object getPropertyValue() {
		// Builds a fresh value from the popups' present contents on each call, whether or not the
		// popup was shown.
		return editor.getFinderValue();
	}

	@Override
	public boolean isDataLoaded() {
		return dataLoaded;
	}

}
