/*
 * Shows a button in the property sheet that opens a table popup for editing one designer widget's
 * reasons-and-solutions list. A click reads the widget's current list, or its default when unset,
 * fills the popup with one row per item and marks the data as loaded. Closing the popup writes the
 * rebuilt list back to the widget, but only when the table reports a change. The table has a
 * display-text column and a text-ID column. getItemList turns the rows back into a
 * TransTextItemsList for both the close handler and getPropertyValue.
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
import com.zenvonor.swt.client.widget.TransTextItem;
import com.zenvonor.swt.client.widget.TransTextItemsList;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides an editor for the SWT 'reasonsAndSolutions' property.
 */
final class ReasonsAndSolutionsPropertyEditorWidget extends Composite implements ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad {
    
    /**
     * Stays false until the popup has been opened once, so isDataLoaded tells callers whether the
     * table was filled from the widget.
     */
    private boolean isDataLoaded = false;
    
    private ReasonsAndSolutionsItemsPopupEditor editor;
    private Property property;

    private SwtWidget swtWidget;
    
    private static final String COLUMN_DISPLAY = "display"; //$NON-NLS-1$
    private static final String COLUMN_TEXT_ID = "textID"; //$NON-NLS-1$
    
    public ReasonsAndSolutionsPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
        this.property = property;
        this.swtWidget = swtWidget;
        this.editor = new ReasonsAndSolutionsItemsPopupEditor(errorStack);
        // The widget listens to its own popup so that onPopupClosed runs when the editor closes.
        editor.addSwtPopupListener(this);
        SwtButton button = new SwtButton(null, errorStack, DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITREASONSSOLUTIONS.getValue());
        button.addClickListener(this);
        initWidget(button);
    }
    
    @Override
    public void onClick(Widget sender) {
       // The designer widget must also implement PropertyBag, or the cast throws. A null stored
       // value falls back to the property's default, so the table starts from the default items.
       TransTextItemsList list = (TransTextItemsList) ((PropertyBag) swtWidget).getPropertyValue(ReasonsAndSolutionsProperty.getInstance());
       if(null == list) {
           list = (TransTextItemsList) ((PropertyBag) swtWidget).getPropertyDefaultValue(ReasonsAndSolutionsProperty.getInstance());
       }
       List<RowData> rows = editor.getRows(list);
       // Opens the popup at a size of 300 by 230, showing the rows built from the current list.
       editor.show(rows, 300, 230);
       isDataLoaded=true;
    }
    
    @Override
    public void onPopupClosed(Widget sender, boolean autoClosed) {
         // Leaves the widget untouched when the popup closes without edits, so opening and closing
         // without a change does not set the property.
         if(!editor.itemsChanged()) {
            return;
        }
        swtWidget.setClientProperty(property, editor.getItemList());
    }
    
    private class ReasonsAndSolutionsItemsPopupEditor extends AbstractTablePopupEditor {
        
        public ReasonsAndSolutionsItemsPopupEditor(SwtErrorStack errorStack) {
            super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITREASONSSOLUTIONS.getValue(), errorStack);
        }
        
        public TransTextItemsList getItemList() {
            Object oValue;
            TransTextItemsList list = new TransTextItemsList();
            // The table model keeps a trailing blank row for entering new items; subtracting one
            // excludes it, so a model of 4 rows yields at most 3 items.
            int count = getTableModel().getRowCount()-1; // ignore blank row
            for (int i=0; i<count; i++) {
                RowData row = getTableModel().getRow(i);
                TransTextItem tc = new TransTextItem();
                String text_id="";
                CellData cdTextID = row.getCellData(COLUMN_TEXT_ID);
                if (null!=cdTextID) {
                    oValue = cdTextID.getValue();
                    // A missing or non-string text-ID cell leaves the ID as an empty string.
                    if (oValue instanceof String) {
                       text_id = (String)oValue;
                    }
                }
                CellData cdDisplay = row.getCellData(COLUMN_DISPLAY);
                if (null!=cdDisplay) {
                    oValue = cdDisplay.getValue();
                    // Rows whose display cell is missing or not a string are dropped entirely, so
                    // the returned list can be shorter than the row count.
                    if (oValue instanceof String) {
                       tc.setDisplay(new TransText((String)oValue,text_id));
                       list.add(tc);
                    }
                }
            }
            return list;
        }
        
        @Override
        public RowData getBlankRow() {
            // Prefills the blank row with 'new item' text and clears its dirty flag, so the
            // prefilled value is not marked as modified.
            RowData row = super.getBlankRow();
            row.setCellData(COLUMN_DISPLAY, new CellData(SwtDataType.CHAR, COLUMN_DISPLAY, "new item")); //$NON-NLS-1$
            row.setDirty(false); 
            return row;
        }
        
        List<RowData> getRows(TransTextItemsList itemList) {
            List<RowData> rows = new ArrayList<RowData>();
            if(null != itemList) {
                int idx = 0;
                for(TransTextItem item : itemList) {
                    // Row indexes follow list order from 0, so the table order matches the item
                    // order that getItemList reads back.
                    RowData row = createNewRow(idx++);
                    // Both columns are read from each item's display TransText, so every item
                    // passed in needs display text.
                    row.setCellData(COLUMN_DISPLAY, new CellData(SwtDataType.CHAR, COLUMN_DISPLAY, item.getDisplay().getText()));
                    row.setCellData(COLUMN_TEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TEXT_ID, item.getDisplay().getTextID()));
                    rows.add(row);
                }
            }
            return rows;
        }
        
        @Override
        public void setCellEditors() {
        }
        
        @Override
        public RowDataTableDefinition getTableDefinition() {
            
            // Defines two character columns: display text, 100 wide, and text ID, 50 wide. They
            // use the same keys as the row getters and setters.
            RowDataTableDefinition tableDef = new RowDataTableDefinition("ReasonsAndSolutionsItemsPopupEditor", false, getErrorStack()); //$NON-NLS-1$
            tableDef.addColumnDefinition(COLUMN_DISPLAY, DesignerLanguageResources.PropertyEditorContent.DISPLAY_TEXT.getValue(), SwtDataType.CHAR, 100);
            tableDef.addColumnDefinition(COLUMN_TEXT_ID, DesignerLanguageResources.PropertyEditorContent.TEXT_ID.getValue(), SwtDataType.CHAR, 50);
            
            return tableDef;
        }
        
        @Override
        public void setCellRenders() {
            
        }
        
    }

	@Override
	public Object getPropertyValue() {
		// Rebuilt from the current table rows on every call rather than cached.
		return editor.getItemList();
	}

	@Override
	public boolean isDataLoaded() {
		return isDataLoaded;
	}
}
