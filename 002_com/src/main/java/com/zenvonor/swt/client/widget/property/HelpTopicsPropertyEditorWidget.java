/*
 * Gives the designer a button that opens a table popup for editing a widget's help topics, and
 * writes the edited list back to the widget. A click loads the widget's current HelpTopicList, or
 * its default when unset, and turns each topic into a row of display text, text ID and help ID
 * before showing the popup. When the popup closes and its items changed, the rows are rebuilt into
 * a new HelpTopicList. That list is set as the widget's client property under the property given
 * at construction. The same column keys tie getRows, getItemList and the table definition
 * together.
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
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;

import java.util.ArrayList;
import java.util.List;

final class HelpTopicsPropertyEditorWidget 
	extends Composite 
	implements ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad {

	/**
	 * Once true is returned, it will continue to do so.
	 */
	private boolean isDataLoaded = false; 
	
	private HelpsItemsPopupEditor editor;
	private Property property;
	private SwtWidget swtWidget;

	private final static String COLUMN_DISPLAY = "display";
	private final static String COLUMN_TEXT_ID = "textID";
	private final static String COLUMN_HELP_ID = "helpID";
	
	public HelpTopicsPropertyEditorWidget(Property property,
			SwtWidget swtWidget, SwtErrorStack errorStack) {
		
		this.property = property;
		this.swtWidget = swtWidget;
		editor = new HelpsItemsPopupEditor(errorStack);
		// Registers this widget so that onPopupClosed runs when the popup is dismissed; without
		// it, edits would never reach swtWidget.
		editor.addSwtPopupListener(this);
		
		SwtButton button = 
			new SwtButton(
					null,
					errorStack,
					DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITHELPTOPICS.getValue());
			
		button.addClickListener(this);
		
		initWidget(button);
		
	}

	public void onClick(Widget sender) {
		// Assumes swtWidget also implements PropertyBag; otherwise this cast throws.
		HelpTopicList list = (HelpTopicList)
		 ((PropertyBag)swtWidget).getPropertyValue(
				HelpTopicsProperty.getInstance());
		
		if (null == list) {
			list = (HelpTopicList)
			 ((PropertyBag)swtWidget).getPropertyDefaultValue(
					HelpTopicsProperty.getInstance());
		}
		
		List<RowData> rows = editor.getRows(list);
		editor.show(rows, 300, 150);
		// This is the only place the flag is set, and it happens after the rows have been shown.
		isDataLoaded = true;
	}

	public void onPopupClosed(Widget sender, boolean autoClosed) {
		// Changes are written back only when the popup reports modified items; closing without
		// edits leaves the widget's value untouched.
		if (editor.itemsChanged()) {
			swtWidget.setClientProperty(property,
					editor.getItemList());
		}
	}

	private class HelpsItemsPopupEditor extends AbstractTablePopupEditor {

		public HelpsItemsPopupEditor(SwtErrorStack errorStack) {
			super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITHELPTOPICS.getValue(), 
					errorStack);
		}
		public HelpTopicList getItemList() {
			HelpTopicList list = new HelpTopicList();
			int count = getTableModel().getRowCount();
			// Reads rows 0 through count-2, so the table's last row is never part of the result;
			// for a model of three rows, only the first two become topics.
			for (int i = 0; i < count-1; i++){
				RowData row = getTableModel().getRow(i);
				HelpTopic helpTopic = new HelpTopic();
				// The help ID and the text ID fall back to empty strings when their cells are
				// missing or hold a value that is not a String.
				String helpID = "";
				
				CellData cdHelpID = row.getCellData(COLUMN_HELP_ID);
				if ( null != cdHelpID ) {
					Object oValue = cdHelpID.getValue();
					if ( oValue instanceof String) {
						helpID = (String) oValue;
					}
				}
				
				String text_id = "";
				CellData cdTextID = row.getCellData(COLUMN_TEXT_ID);
				if ( null != cdTextID ) {
					Object oValue = cdTextID.getValue();
					if ( oValue instanceof String) {
						text_id = (String) oValue;
					}
				}
				CellData cdDisplay = row.getCellData(COLUMN_DISPLAY);
				if ( null != cdDisplay ) {
					Object oValue = cdDisplay.getValue();
					// A row whose display cell is missing or not a String is dropped entirely,
					// even if it has a help ID.
					if ( oValue instanceof String) {
						
						helpTopic.setDisplay(new TransText((String)oValue, text_id));
						helpTopic.setHelpID(helpID);
						list.add(helpTopic);
					} 
				}
			}//for
			return list;
		}

		@Override
		public RowData getBlankRow(){
			RowData row = super.getBlankRow();
			row.setCellData(COLUMN_DISPLAY, 
					new CellData(SwtDataType.CHAR, COLUMN_DISPLAY, "new item"));
			// The blank row is marked not dirty after its display text is seeded with the default
			// value.
			row.setDirty(false);
			return row;
		}

		List<RowData> getRows(HelpTopicList itemList) {
			List<RowData> rows = new ArrayList<RowData>();
			// A null list yields no rows; otherwise each item must have a non-null display, or the
			// getText call fails.
			if (null != itemList) {
			
			int idx = 0;
			for (HelpTopic item : itemList) {
				// Row indexes follow the list order, starting at zero.
				RowData row = createNewRow(idx++);
				row.setCellData(COLUMN_DISPLAY, 
						new CellData(SwtDataType.CHAR, COLUMN_DISPLAY, item.getDisplay().getText()));
				row.setCellData(COLUMN_TEXT_ID, 
						new CellData(SwtDataType.CHAR, COLUMN_TEXT_ID, item.getDisplay().getTextID()));
				
				
				row.setCellData(COLUMN_HELP_ID, 
						new CellData(SwtDataType.CHAR, COLUMN_HELP_ID, item.getHelpID()));
				rows.add(row);
			}
		}//if
		
		return rows;

		}
		
	


		@Override
		public RowDataTableDefinition getTableDefinition() {
			RowDataTableDefinition tableDef = 
				new RowDataTableDefinition("HelpTopicsPropertyEditor", false, getErrorStack());
			// These column keys match the ones read by getRows and getItemList, and all three are
			// character columns.
			tableDef.addColumnDefinition(COLUMN_DISPLAY, DesignerLanguageResources.PropertyEditorContent.DISPLAY_TEXT.getValue(), SwtDataType.CHAR, 100);
			tableDef.addColumnDefinition(COLUMN_TEXT_ID, DesignerLanguageResources.PropertyEditorContent.TEXT_ID.getValue(), SwtDataType.CHAR, 50);
			tableDef.addColumnDefinition(COLUMN_HELP_ID, DesignerLanguageResources.PropertyEditorContent.HELP_ID.getValue(), SwtDataType.CHAR, 100);
			return tableDef;
		}

		@Override
		public void setCellEditors() {
			//none are necessary
		}

		@Override
		public void setCellRenders() {
			//none are necessary.
			
		}

		
	}

	
	public Object getPropertyValue() {
		// Builds a fresh HelpTopicList from the popup's current table rows each time it is called.
		return editor.getItemList();
	}

	public boolean isDataLoaded() {
		return isDataLoaded;
	}
}
