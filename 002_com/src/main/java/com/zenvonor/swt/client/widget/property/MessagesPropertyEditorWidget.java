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
import com.zenvonor.swt.client.ui.MessageInfo;
import com.zenvonor.swt.client.ui.MessagesList;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of a popup editor to work with the custom Property 'Messages'. This widget levarages the 
 * extensible popup table editor support. 
 * 
 * To launch the popup, click the button in the designer participant property panel.
 */
public class MessagesPropertyEditorWidget extends Composite implements ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad {

	/**
	 * Created once per widget and reused on every click, so table edits stay in this editor until
	 * the popup closes.
	 */
	private MessagesPopupEditor editor;
	private Property property;
	private SwtWidget swtWidget;
	/**
	 * These keys name the columns in getTableDefinition and are also used to set and read cell
	 * data. Both uses must use the same string or the cells will not line up with the columns.
	 */
	private static final String COLUMN_TEXT_ID = "textID";
	private static final String COLUMN_TEXT   = "text";
	// flag to be used to indicate if the data has been loaded or not
	private boolean isDataLoaded;
	
	/**
	 * Constructor to create a new MessagesPropertyEditorWidget instance.
	 * The data loaded flag is initialized here to false. After the edit button is hit, 
	 * the flag to indicate whether the data is loaded is then set to true
	 * 
	 * @param property the property to be edited
	 * @param swtWidget the SwtWidget instance which can be a designer widget/wrapper etc
	 * @param errorStack the error stack
	 */
	public MessagesPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
		this.property = property;
		this.swtWidget = swtWidget;
		isDataLoaded = false;
		editor = new MessagesPopupEditor(errorStack);
		editor.addSwtPopupListener(this);

		SwtButton button = new SwtButton(null, errorStack, 
			DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITMESSAGES.getValue());
		button.addClickListener(this);
		initWidget(button);
	}

	public void onClick(Widget sender) {
		// swtWidget must also be a PropertyBag, or this cast throws. When no value is set, the
		// default value is edited instead.
		MessagesList list = (MessagesList)((PropertyBag)swtWidget).getPropertyValue(MessagesProperty.getInstance());
		if(null == list) {
			list = (MessagesList)((PropertyBag)swtWidget).getPropertyDefaultValue(MessagesProperty.getInstance());
		}
		editor.show(list);
		// The flag is set only after the editor has been filled. It is never reset, so it stays
		// true after the first click.
		isDataLoaded = true;
	}
	
	public void onPopupClosed(Widget sender, boolean autoClosed) {
		// The autoClosed argument is not checked. Either way of closing writes back only when the
		// items changed, and an unchanged table leaves the property untouched.
		if(!editor.itemsChanged()) {
			return;
		}
		swtWidget.setClientProperty(property, editor.getMessageList());
	}


	/** 
	 * Implementation of the extensible table popup editor, 
	 * here we override the implementations in the subclass of the AbstractTablePopupEditor
	 */
	private class MessagesPopupEditor extends AbstractTablePopupEditor {

		public MessagesPopupEditor(SwtErrorStack errorStack) {
			super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITMESSAGES.getValue(), errorStack);
		}
		
		/**
		 * Launch the popup editor
		 * @param msgList the MessagesList instance to be loaded for edits 
		 */
		public void show(MessagesList msgList) {
			List<RowData> rows = convertToRowData(msgList);
			// The popup is sized 330 by 230.
			show(rows, 330, 230);
		}

		/**
		 * Convert the MessagesList instance to a list of RowData for the extensible table editor 
		 * @param list the MessagesList instance to be loaded for edits
		 * @return the list of RowData to be loaded into the table editor for edits
		 */		
		private List<RowData> convertToRowData(MessagesList list) {
			List<RowData> rows = new ArrayList<RowData>();
			// A null list gives an empty row list, so the editor opens with no message rows.
			if(list != null) {
				int idx = 0;
				for(MessageInfo messageInfo : list.getMessages()) {
					// Rows are numbered 0, 1, 2 in the order of list.getMessages().
					RowData row = createNewRow(idx++);
					row.setCellData(COLUMN_TEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TEXT_ID, messageInfo.getTextID()));
					row.setCellData(COLUMN_TEXT, new CellData(SwtDataType.CHAR, COLUMN_TEXT, messageInfo.getText()));
					rows.add(row);
				}
			}
			return rows;
		}
		
		/**
		 * Convert the list of RowData from the extensible table editor into the MessagesList instance for the Property 'Messages'
		 * 
		 * @return the MesagesList instance converted from the list of RowData from the extensible table editor for edits
		 */
		public MessagesList getMessageList() { 
			MessagesList list = new MessagesList();
			// the last row of the table model is skipped
			int count = getTableModel().getRowCount();
			// The loop ignores the final row. For example, with 4 rows only rows 0 to 2 are read.
			// With 0 or 1 rows nothing is read and an empty list is returned.
			for(int i = 0; i < count - 1; i++) {
				RowData row = getTableModel().getRow(i);
				String text_id = "";
				CellData cdID = row.getCellData(COLUMN_TEXT_ID);
				if( null != cdID) {
					// This cast assumes CHAR cells hold a String and throws on any other type.
					text_id = (String)cdID.getValue();
				}
				// skip the case where the textID is empty or null
				if(null == text_id || text_id.isEmpty()) {
					continue;
				}
				CellData cdText = row.getCellData(COLUMN_TEXT);
				String text = "";
				if(cdText != null) {
					text = (String)cdText.getValue();
				}
				MessageInfo msgInfo = new MessageInfo(text_id, text);
				list.addMessage(msgInfo);
			}
			return list;
		}
		
		/**
		 * Override of the getBlankRow in the super class just to set the texts of the empty default rows
		 * 
		 * @return A default row with Text ID and Text set to &lt;textID&gt; and &lt;text&gt;
		 */
		public RowData getBlankRow() {
			RowData row = super.getBlankRow();		
			row.setCellData(COLUMN_TEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TEXT_ID, "<textID>"));
			row.setCellData(COLUMN_TEXT, new CellData(SwtDataType.CHAR, COLUMN_TEXT, "<text>"));
			// This is reset after the placeholder cells are filled, so a new blank row starts out
			// not dirty.
			row.setDirty(false);
			return row;
		}	
		
		/**
		 * Get the definition of the table to be loaded into the extensible table editor 
		 * @return the data definition to be loaded into the extensible table editor 
		 */
		RowDataTableDefinition getTableDefinition() {
			RowDataTableDefinition tableDef = new RowDataTableDefinition("MessagesPopupEditor", false, getErrorStack());

			tableDef.addColumnDefinition(COLUMN_TEXT_ID, DesignerLanguageResources.PropertyEditorContent.TEXT_ID.getValue(), SwtDataType.CHAR, 150);
			tableDef.addColumnDefinition(COLUMN_TEXT, DesignerLanguageResources.PropertyEditorContent.DISPLAY_TEXT.getValue(), SwtDataType.CHAR, 150);
				
			return tableDef;
		}
		
		void setCellEditors() {
		}

		void setCellRenders() {
		}
	}

	public Object getPropertyValue() {
		// Each call builds a new MessagesList from the current table rows.
		return editor.getMessageList();
	}
	
	/**
	 * The data loaded flag is initialized to false in the contructor. After the edit button is hit, 
	 * the flag to indicate whether the data is loaded is then set to true
	 * 
	 * @return boolean value to indicate whether the widget has been interacted with by the user
	 */
	public boolean isDataLoaded() {
		return isDataLoaded;
	}
}
