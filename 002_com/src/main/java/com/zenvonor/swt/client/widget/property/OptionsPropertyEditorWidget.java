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
import com.zenvonor.swt.client.widget.TransTextItem;
import com.zenvonor.swt.client.widget.TransTextItemsList;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of a popup editor to work with the custom Property 'Options'. This widget levarages the 
 * extensible popup table editor support. 
 * 
 * To launch the popup, click the button in the designer participant property panel.
 */
final class OptionsPropertyEditorWidget extends Composite implements
		ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad {

	// flag to be used to indicate if the data has been loaded or not
	private boolean isDataLoaded = false;	

	/**
	 * Constructor to create a new OptionsPropertyEditorWidget instance.
	 * The data loaded flag is initialized here to false. After the edit button is hit, 
	 * the flag to indicate whether the data is loaded is then set to true
	 * 
	 * @param property the property to be edited
	 * @param swtWidget the SwtWidget instance which can be a designer widget/wrapper etc
	 * @param errorStack the error stack
	 */
	public OptionsPropertyEditorWidget(Property property, SwtWidget swtWidget,
			SwtErrorStack errorStack) {
		// The fields are declared after this constructor. isDataLoaded is initialised at its
		// declaration, so it is false before this body runs.
		this.property = property;
		this.swtWidget = swtWidget;
		editor = new OptionsItemsPopupEditor(errorStack);
		editor.addSwtPopupListener(this);

		SwtButton button = new SwtButton(null, errorStack, 
				DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITOPTIONS.getValue());
		button.addClickListener(this);
		initWidget(button);
	}

	private OptionsItemsPopupEditor editor;

	private Property property;

	private SwtWidget swtWidget;

	private static final String COLUMN_DISPLAY = "display";
	private static final String COLUMN_TEXT_ID   = "textID";


	public void onClick(Widget sender) {
		// The value is read through the OptionsProperty singleton, while onPopupClosed writes to
		// the property passed in the constructor. swtWidget must also be a PropertyBag, or this
		// cast throws.
		TransTextItemsList list = (TransTextItemsList)((PropertyBag)swtWidget).getPropertyValue(OptionsProperty.getInstance());
		if(null == list) {
			list = (TransTextItemsList)((PropertyBag)swtWidget).getPropertyDefaultValue(OptionsProperty.getInstance());
		}
		List<RowData> rows = editor.getRows(list);		
		// The popup is sized 300 by 230.
		editor.show(rows, 300, 230);
		// set the flag to indicate that the data is loaded once the edit button is clicked
		isDataLoaded = true;
	}

	public void onPopupClosed(Widget sender, boolean autoClosed) {
		// Closing without changes writes nothing back, whatever the value of autoClosed.
		if(!editor.itemsChanged()) {
			return;
		}
		//Pass the instance of TransTextItemsList 
		swtWidget.setClientProperty(property, editor.getItemList());
	}

	/** 
	 * Implementation of the extensible table popup editor, 
	 * here we override the implementations in the subclass of the AbstractTablePopupEditor
	 */
	private class OptionsItemsPopupEditor extends AbstractTablePopupEditor {

		public OptionsItemsPopupEditor(SwtErrorStack errorStack) {
			super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITOPTIONS.getValue(), errorStack);
		}

		/**
		 * Get the TransTextItemList value for the property
		 * based on the rows being retrieved from the table 
		 * 
		 * The last row of the table model is skipped while processing the rows
		 */		
		public TransTextItemsList getItemList() {
			TransTextItemsList list = new TransTextItemsList();
			int count = getTableModel().getRowCount();
			// The final row is never read. For example, with 3 rows only rows 0 and 1 become
			// items.
			for(int i = 0; i < count - 1; i++) {
				RowData row = getTableModel().getRow(i);
				TransTextItem tc = new TransTextItem();
				String text_id = "";
				CellData cdTextID = row.getCellData(COLUMN_TEXT_ID);
				if(null != cdTextID) {
					Object oValue = cdTextID.getValue();
					// A text ID that is not a String, including null, is treated as empty. Unlike
					// messages, rows with an empty text ID are kept.
					if(oValue instanceof String) {
						text_id = (String)oValue;
					}					
				}
				CellData cdDisplay = row.getCellData(COLUMN_DISPLAY);
				if(null != cdDisplay) {
					Object oValue = cdDisplay.getValue();
					// A row whose display value is not a String is dropped entirely, even if it
					// has a text ID.
					if(oValue instanceof String) {
						tc.setDisplay(new TransText((String)oValue, text_id));
						list.add(tc);
					}
				}
			}

			return list;
		}

		/**
		 * Override of the getBlankRow in the super class just to set the texts of the empty default rows
		 * @return A default row with the display text set to 'new item' instead of a null
		 */		
		public RowData getBlankRow() {
			RowData row = super.getBlankRow();
			// Only the display cell gets a placeholder. The text ID cell is left as the superclass
			// blank row set it.
			row.setCellData(COLUMN_DISPLAY, new CellData(SwtDataType.CHAR, COLUMN_DISPLAY, "new item"));
			row.setDirty(false);
			return row;
		}

		/**
		 * Get the list of RowData of the data model for the extensible table editor,
		 * convert the TransTextItemsList values into an equvalent RowData with 
		 * display and textID cell data saved to the additional columns
		 * This data definition is then fed to the table extensible editor
		 * @return List of TransTextItemsList converted into RowData
		 */		
		List<RowData> getRows(TransTextItemsList itemList) {
			List<RowData> rows = new ArrayList<RowData>();
			if(null != itemList) {
				int idx = 0;
				for(TransTextItem item : itemList) {
					RowData row = createNewRow(idx++);
					// Every item must have a non-null display, or this call throws.
					row.setCellData(COLUMN_DISPLAY, new CellData(SwtDataType.CHAR, COLUMN_DISPLAY, item.getDisplay().getText()));
					row.setCellData(COLUMN_TEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TEXT_ID, item.getDisplay().getTextID()));
					rows.add(row);
				}
			}
			return rows;
		}

		/**
		 * Get the definition of the table to be loaded into the extensible table editor 
		 * @return the data definition to be loaded into the extensible table editor 
		 */
		public RowDataTableDefinition getTableDefinition() {
			// The display column is 100 wide and the text ID column 50.
			RowDataTableDefinition tableDef = new RowDataTableDefinition("OptionsItemsPopupEditor", false, getErrorStack());

			tableDef.addColumnDefinition(COLUMN_DISPLAY, DesignerLanguageResources.PropertyEditorContent.DISPLAY_TEXT.getValue(), SwtDataType.CHAR, 100);
			tableDef.addColumnDefinition(COLUMN_TEXT_ID, DesignerLanguageResources.PropertyEditorContent.TEXT_ID.getValue(), SwtDataType.CHAR, 50);

			return tableDef;
		}

		/**
		 * Set the editors for the cell of the table
		 * None is required for the TransTextItemsList
		 */		
		public void setCellEditors() {

		}

		/**
		 * Set the renderers for the cell of the table
		 * None is required for the TransTextItemsList
		 */
		public void setCellRenders() {

		}
	}

	public Object getPropertyValue() {
		// Each call builds a new list from the current table rows.
		return editor.getItemList();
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
