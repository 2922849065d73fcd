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
import com.zenvonor.swt.client.widget.SelectableItem;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Designer editor for a widget's selectable items, shown as an "edit items" button. Clicking opens
 * a popup table of the items, and closing it writes the edited list back to the widget.
 */
final class SelectableItemsPropertyEditorWidget extends Composite
		implements ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad {
	private boolean isDataLoaded = false;
	private SelectableItemsPopupEditor editor;
	private Property property;
	private SwtWidget swtWidget;

	public SelectableItemsPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
		super();
		this.property = property;
		this.swtWidget = swtWidget;

		// The cast assumes the widget also implements PropertyBag. The stored data type wins, then
		// the widget's default, then CHAR.
		SwtDataType dataType = (SwtDataType) ((PropertyBag) swtWidget).getPropertyValue(DataTypeProperty.getInstance());
		// get default value from the widget if not set.
		if (null == dataType) {
			dataType = (SwtDataType) ((PropertyBag) swtWidget).getPropertyDefaultValue(DataTypeProperty.getInstance());
		}

		// If the SwtDataType is null, set up a default value
		// so the inner editor can be used in the designer and
		// so any descendant classes can always assume that the
		// data type provided is non-null.
		if (null == dataType) {
			dataType = SwtDataType.CHAR;
		}

		// One popup editor is built per widget and reused on every click. Registering this object
		// as its listener is what makes onPopupClosed run.
		editor = new SelectableItemsPopupEditor(errorStack);
		editor.setDataType(dataType);
		editor.addSwtPopupListener(this);
		SwtButton button = new SwtButton(null, errorStack,
				DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITITEMS.getValue());
		button.addClickListener(this);

		initWidget(button);
	}

	// This method will display the values inside the popup
	// as an editable table
	@Override
	public void onClick(Widget sender) {
		// The list and the data type are read again on each click, so a type chosen in the
		// designer after construction is still picked up.
		SelectableItemList list = (SelectableItemList) ((PropertyBag) swtWidget)
				.getPropertyValue(SelectableItemsProperty.getInstance());

		// get default value from the widget
		if (null == list) {
			list = (SelectableItemList) ((PropertyBag) swtWidget)
					.getPropertyDefaultValue(SelectableItemsProperty.getInstance());
		}

		// Dynamically set the data type based on the user's
		// Selected type from within the designer dropdown.
		SwtDataType newDataType = (SwtDataType) ((PropertyBag) swtWidget)
				.getPropertyValue(DataTypeProperty.getInstance());

		// get default value from the widget
		if (null == newDataType) {
			newDataType = (SwtDataType) ((PropertyBag) swtWidget)
					.getPropertyDefaultValue(DataTypeProperty.getInstance());
		}
		// The data type must be set before getRows and before the table is built, because the
		// value cells and the value column are typed with it.
		editor.setDataType(newDataType);
		List<RowData> rows = editor.getRows(list);
		editor.show(rows, 300, 230);
		// This becomes true on the first click that shows the popup and is never reset.
		isDataLoaded = true;
	}

	@Override
	public void onPopupClosed(Widget sender, boolean autoClosed) {
		// If the items were not changed, do nothing
		if (!editor.itemsChanged()) {
			return;
		}
		// Only reached when the editor reports a change, whether the popup closed by itself or
		// not.
		swtWidget.setClientProperty(property, editor.getItemList());
	}

	/**
	 * An editor that displays a table of editable items.
	 */
	private class SelectableItemsPopupEditor extends AbstractTablePopupEditor {
		private SwtDataType dataType;
		private static final String COLUMN_DISPLAY = "display";
		private static final String COLUMN_TEXT_ID = "textID";
		private static final String COLUMN_VALUE = "data";

		/**
		 * Constructor
		 */
		public SelectableItemsPopupEditor(SwtErrorStack errorStack) {
			// pass a string to AbstractTablePopupEditor that serves as a caption
			super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITITEMS.getValue(), errorStack);
		}

		void setDataType(SwtDataType dataType) {
			this.dataType = dataType;
		}

		/**
		 * Returns the list of SelectableItems from the values of the current editor.
		 * 
		 * @return the user's list of SelectableItems
		 */
		public SelectableItemList getItemList() {
			SelectableItemList list = new SelectableItemList(dataType);
			int count = this.getTableModel().getRowCount();
			// The last table row is never read, so a table of N rows yields at most N-1 items.
			for (int i = 0; i < count - 1; i++) {
				RowData row = this.getTableModel().getRow(i);
				SelectableItem tc = new SelectableItem();
				CellData cdData = row.getCellData(COLUMN_VALUE);
				if (null != cdData) {
					Object oValue = cdData.getValue();
					if (null != oValue) {
						tc.setData(oValue);
					}
				}
				// The text ID falls back to an empty string when its cell is missing or does not
				// hold a String.
				String text_id = "";
				CellData cdTextID = row.getCellData(COLUMN_TEXT_ID);
				if (null != cdTextID) {
					Object oValue = cdTextID.getValue();
					if (oValue instanceof String) {
						text_id = (String) oValue;
					}
				}
				CellData cdDisplay = row.getCellData(COLUMN_DISPLAY);
				if (null != cdDisplay) {
					Object oValue = cdDisplay.getValue();
					// A row is kept only when its display cell holds a String. Rows without
					// display text are dropped even if they carry data.
					if (oValue instanceof String) {
						tc.setDisplay(new TransText((String) oValue, text_id));
						list.add(tc);
					}
				}
			}
			return list;
		}

		@Override
		public RowData getBlankRow() {
			// Blank row defaults: display "new item"; value "" for CHAR, 0 for INT and null for
			// any other type; no text ID cell.
			RowData row = super.getBlankRow();
			row.setCellData(COLUMN_DISPLAY,
					new CellData(SwtDataType.CHAR, COLUMN_DISPLAY, "new item"));
			if (dataType == SwtDataType.CHAR) {
				row.setCellData(COLUMN_VALUE,
						new CellData(dataType, COLUMN_VALUE, ""));
			} else if (dataType == SwtDataType.INT) {
				row.setCellData(COLUMN_VALUE,
						new CellData(dataType, COLUMN_VALUE, Integer.valueOf(0)));
			} else {
				row.setCellData(COLUMN_VALUE,
						new CellData(dataType, COLUMN_VALUE, null));
			}
			// Clearing the dirty flag after filling the defaults makes the new row start as
			// unmodified.
			row.setDirty(false);
			return row;
		}

		/**
		 * Returns a list of the rows extracted from the SelectableItemList.
		 * 
		 * @param itemList The list of items to extract the rows from.
		 * @return A list of row data.
		 */
		List<RowData> getRows(SelectableItemList itemList) {
			// A null item list gives an empty row list. Row indices follow list order from 0, and
			// every item must have a display.
			List<RowData> rows = new ArrayList<RowData>();
			if (null != itemList) {
				int idx = 0;
				for (SelectableItem item : itemList) {
					RowData row = this.createNewRow(idx++);
					row.setCellData(COLUMN_DISPLAY, new CellData(SwtDataType.CHAR,
							COLUMN_DISPLAY, item.getDisplay().getText()));
					row.setCellData(COLUMN_TEXT_ID, new CellData(SwtDataType.CHAR,
							COLUMN_TEXT_ID, item.getDisplay().getTextID()));
					row.setCellData(COLUMN_VALUE,
							new CellData(dataType, COLUMN_VALUE, item.getData()));
					rows.add(row);
				}
			}
			return rows;
		}

		@Override
		public void setCellEditors() {
		}

		@Override
		public void setCellRenders() {
		}

		/**
		 * Columns are display, text ID and value, with widths 100, 50 and 100. The value column
		 * uses the current data type.
		 */
		@Override
		public RowDataTableDefinition getTableDefinition() {
			// define columns
			RowDataTableDefinition tableDef = new RowDataTableDefinition("SelectableItemsEditor", false,
					this.getErrorStack());
			tableDef.addColumnDefinition(COLUMN_DISPLAY,
					DesignerLanguageResources.PropertyEditorContent.DISPLAY_TEXT.getValue(), SwtDataType.CHAR, 100);
			tableDef.addColumnDefinition(COLUMN_TEXT_ID,
					DesignerLanguageResources.PropertyEditorContent.TEXT_ID.getValue(), SwtDataType.CHAR, 50);
			tableDef.addColumnDefinition(COLUMN_VALUE,
					DesignerLanguageResources.TablePropertyContent.COLUMN_DATA.getValue(),
					this.dataType, 100);
			return tableDef;
		}
	} // end of SelectableItemsPopupEditor class

	@Override
	public Object getPropertyValue() {
		// A new list is built from the current table contents on every call.
		return editor.getItemList();
	}

	@Override
	public boolean isDataLoaded() {
		return isDataLoaded;
	}

}
