/*
 * Provides the designer's editor for the query binding property: a single button that opens a
 * table popup where each row is one binding with field, operator, from-value and to-value columns.
 * A click loads the widget's current value, or its default when unset, into rows and shows the
 * popup. On close, the edited rows are rebuilt into a new binding list and written back as the
 * widget's client property. The four column keys are shared by the table definition, the blank
 * row, row loading and list rebuilding, so they must stay identical in all of them.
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
import com.zenvonor.swt.client.widget.querypanel.QueryPanelPropertyBinding;
import com.zenvonor.swt.client.widget.querypanel.QueryPropertyBindingList;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;

import java.util.ArrayList;
import java.util.List;

final class QueryPanelPropertyBindingPropertyEditorWidget extends Composite
implements ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad {
	
	/**
	 * Set on the first click, once the popup table has been filled with rows, and stays true
	 * afterwards.
	 */
	private boolean isDataLoaded = false;

	private QueryPanelPropertyBindingPopupEditor editor;
	private Property property;
	private SwtWidget swtWidget;

	public QueryPanelPropertyBindingPropertyEditorWidget(Property property,
			SwtWidget swtWidget, SwtErrorStack errorStack) {
		this.property = property;
		this.swtWidget = swtWidget;
		editor = new QueryPanelPropertyBindingPopupEditor(errorStack);
		editor.addSwtPopupListener(this);
		// The button is the only visible child of this composite; its clicks reach onClick.
		SwtButton button = new SwtButton(null, errorStack, DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITPROPERTYBINDINGS.getValue());
		button.addClickListener(this);
		initWidget(button);
	}

	public void onClick(Widget sender) {
		// The widget is cast to PropertyBag to read the stored value, so this editor needs a
		// widget that is a property bag or the cast fails.
		QueryPropertyBindingList list =
			(QueryPropertyBindingList)((PropertyBag)swtWidget)
			.getPropertyValue(QueryPanelPropertyBindingProperty.getInstance());
		if (null == list) {
			list =
				(QueryPropertyBindingList)((PropertyBag)swtWidget)
				.getPropertyDefaultValue(QueryPanelPropertyBindingProperty.getInstance());
		}
		List<RowData> rows = editor.getRows(list);
		// Shows the popup at 400 by 230 with rows built from the list; a null list gives no rows.
		editor.show(rows, 400, 230);
		isDataLoaded = true;
	}

	/**
	 * Writes back only when the popup reports changed items, so closing without edits leaves the
	 * property untouched; the value written is a fresh list rebuilt from the table.
	 */
	public void onPopupClosed(Widget sender, boolean autoClosed) {
		if (!editor.itemsChanged()) return;
		swtWidget.setClientProperty(property, editor.getQueryPropertyBindingList());
	}

	private class QueryPanelPropertyBindingPopupEditor extends AbstractTablePopupEditor {

		public QueryPanelPropertyBindingPopupEditor(SwtErrorStack errorStack) {
			super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITPROPERTYBINDINGS.getValue(), errorStack);
		}

		/**
		 * Reads every table row except the last, which is the blank entry row. With 3 rows,
		 * indices 0 and 1 are read; with 0 rows the loop does not run. A missing cell or a
		 * non-string value becomes an empty string, so each binding gets four non-null strings.
		 */
		public QueryPropertyBindingList getQueryPropertyBindingList() {
			QueryPropertyBindingList list = new QueryPropertyBindingList();
			int count = getTableModel().getRowCount();
			for (int i = 0; i < count - 1; i++) { // -1 so that we don't get last blank row
				RowData row = getTableModel().getRow(i);
				String field = "";
				String operator = "";
				String fromValue = "";
				String toValue = "";
				CellData cdField = row.getCellData("filterField");
				if (null != cdField) {
					Object oValue = cdField.getValue();
					if (oValue instanceof String) field = (String)oValue;
				}
				CellData cdOperator = row.getCellData("filterOperator");
				if (null != cdOperator) {
					Object oValue = cdOperator.getValue();
					if (oValue instanceof String) operator = (String)oValue;
				}
				CellData cdFromValue = row.getCellData("filterFromValue");
				if (null != cdFromValue) {
					Object oValue = cdFromValue.getValue();
					if (oValue instanceof String) fromValue = (String)oValue;
				}
				CellData cdToValue = row.getCellData("filterToValue");
				if (null != cdToValue) {
					Object oValue = cdToValue.getValue();
					if (oValue instanceof String) toValue = (String)oValue;
				}

				QueryPanelPropertyBinding queryProperty = new QueryPanelPropertyBinding(field, operator, fromValue, toValue);
				list.add(queryProperty);
			}
			return list;
		}

		/**
		 * Extends the base blank row with four empty text cells, then marks it clean so the newly
		 * added row starts out unedited.
		 */
		public RowData getBlankRow() {
			RowData row = super.getBlankRow();
			row.setCellData("filterField", new CellData(SwtDataType.CHAR, "filterField", ""));
			row.setCellData("filterOperator", new CellData(SwtDataType.CHAR, "filterOperator", ""));
			row.setCellData("filterFromValue", new CellData(SwtDataType.CHAR, "filterFromValue", ""));
			row.setCellData("filterToValue", new CellData(SwtDataType.CHAR, "filterToValue", ""));
			row.setDirty(false);
			return row;
		}

		/**
		 * Builds one row per binding, numbering rows from 0 in list order through createNewRow.
		 */
		List<RowData> getRows(QueryPropertyBindingList queryPropertyList) {
			List<RowData> rows = new ArrayList<RowData>();
			if (null != queryPropertyList) {
				int idx = 0;
				for (QueryPanelPropertyBinding queryProperty : queryPropertyList) {
					RowData row = createNewRow(idx++);
					row.setCellData("filterField", new CellData(SwtDataType.CHAR, "filterField", queryProperty.getFieldBinding()));
					row.setCellData("filterOperator", new CellData(SwtDataType.CHAR, "filterOperator", queryProperty.getOperatorBinding()));
					row.setCellData("filterFromValue", new CellData(SwtDataType.CHAR, "filterFromValue", queryProperty.getFromValueBinding()));
					row.setCellData("filterToValue", new CellData(SwtDataType.CHAR, "filterToValue", queryProperty.getToValueBinding()));
					rows.add(row);
				}
			}
			return rows;
		}

		/**
		 * Column widths are 100 for the field and 80 for each of the other three columns.
		 */
		public RowDataTableDefinition getTableDefinition() {
			RowDataTableDefinition tableDef = new RowDataTableDefinition(
					"QueryPanelPropertyBindingPopupEditor", false, getErrorStack());
			tableDef.addColumnDefinition("filterField", 
					DesignerLanguageResources.PropertyEditorContent.FILTER_FIELD.getValue(), 
					SwtDataType.CHAR, 100);
			tableDef.addColumnDefinition("filterOperator",
					DesignerLanguageResources.PropertyEditorContent.FILTER_OPERATOR.getValue(), 
					SwtDataType.CHAR, 80);
			tableDef.addColumnDefinition("filterFromValue",
					DesignerLanguageResources.PropertyEditorContent.FILTER_FROMVALUE.getValue(), 
					SwtDataType.CHAR, 80);
			tableDef.addColumnDefinition("filterToValue",
					DesignerLanguageResources.PropertyEditorContent.FILTER_TOVALUE.getValue(), 
					SwtDataType.CHAR, 80);
			return tableDef;
		}

		/**
		 * No custom cell editors or renderers are installed for these columns.
		 */
		public void setCellEditors() {
		}

		public void setCellRenders() {
		}

	}

	/**
	 * Reads the popup table rather than the stored property; isDataLoaded tells a caller whether
	 * onClick has filled that table yet.
	 */
	public Object getPropertyValue() {
		return editor.getQueryPropertyBindingList();
	}

	public boolean isDataLoaded() {
		return isDataLoaded;
	}

}
