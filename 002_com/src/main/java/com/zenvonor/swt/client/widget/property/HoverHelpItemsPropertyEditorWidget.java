/*
 * Provides a button that opens a table popup for editing a widget's hover help links. A click
 * reads the widget's current list, falling back to the default value, turns it into table rows and
 * shows the popup. When the popup closes with changes, the list is rebuilt from the rows and
 * written back through setClientProperty. The table has three text columns, help text, text ID and
 * help ID. The first two become the item's TransText and the third its help ID.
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

/**
 * Listens both to its own button's clicks and to the popup's close event.
 */
final class HoverHelpItemsPropertyEditorWidget extends Composite implements ClickListener,
        SwtPopupListener, PropertyEditorWidget, HasDataToLoad
{
    /**Table column ID*/
    private static final String COLUMN_HELP_TEXT = "helpText";
    /**
     * Column IDs also serve as the cell keys used by getRows and getItemList.
     */
    private static final String COLUMN_TEXT_ID = "textID";
    private static final String COLUMN_HELP_ID = "helpID";

    private static final String EDITOR_CAPTION = DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITHELPLINKS.getValue();
    private static final String POPUP_EDITOR_TITLE = DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITHELPLINKS.getValue();
    /**
     * Placeholder text seeded into the table's blank row.
     */
    private static final String DEFAULT_HELP_LINK_TEXT = "<new help link text>";
    
    /**
     * One popup editor per widget, reused across every click.
     */
    private HelpsItemsPopupEditor editor;
    private Property property;
    private SwtWidget swtWidget;
    /**
     * Stays false until the first click loads the table.
     */
    private boolean isDataLoaded = false;
    
    /**
     * Constructor
     * @param property
     * @param swtWidget
     * @param errorStack
     */
    public HoverHelpItemsPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack)
    {
        this.property = property;
        this.swtWidget = swtWidget;
        editor = new HelpsItemsPopupEditor(errorStack);
        // Registering here routes every popup close to onPopupClosed.
        editor.addSwtPopupListener(this);

        SwtButton button = new SwtButton(null, errorStack, EDITOR_CAPTION);
        button.addClickListener(this);
        // The button is the composite's only visible widget.
        initWidget(button);
    }
    
    @Override
    public void onClick(Widget sender)
    {
        // The widget must also be a PropertyBag, or this cast fails.
        HoverHelpItemList list = (HoverHelpItemList)((PropertyBag)swtWidget).getPropertyValue(HoverHelpItemsProperty.getInstance());
        if(null == list)
        {
            // The default value may also be null; getRows then returns an empty list.
            list = (HoverHelpItemList)((PropertyBag)swtWidget).getPropertyDefaultValue(HoverHelpItemsProperty.getInstance());
        }

        List<RowData> rows = editor.getRows(list);
        editor.show(rows, 300, 150);
        // Set only after the rows have been handed to the popup.
        isDataLoaded = true;
    }

    /**{@inheritDoc}*/
    @Override
    public void onPopupClosed(Widget sender, boolean autoClosed)
    {
        // When nothing changed, the widget's property keeps its previous value.
        if(!editor.itemsChanged()) return;
        swtWidget.setClientProperty(property, editor.getItemList());
    }

    /**
     * A non-static inner class, so it can read the outer widget's column constants.
     */
    private class HelpsItemsPopupEditor extends AbstractTablePopupEditor
    {
     
        public HelpsItemsPopupEditor(SwtErrorStack errorStack)
        {
            super(HoverHelpItemsPropertyEditorWidget.POPUP_EDITOR_TITLE, errorStack);
        }
        
        public HoverHelpItemList getItemList()
        {
            HoverHelpItemList list = new HoverHelpItemList();

            // For example, a row count of 3 makes the loop read rows 0 and 1 and skip the trailing
            // blank row. With a count of 0 or 1 the loop does not run.
            int count = getTableModel().getRowCount();
            
            //last row is always blank.  Don't need it.
            for(int i = 0; i < count - 1; i++)
            {
                RowData row = getTableModel().getRow(i);
                HoverHelpItem tc = new HoverHelpItem();
                
                // Stays empty when the cell is missing or does not hold a String.
                String helpID = "";
                CellData cdHelpID = row.getCellData(COLUMN_HELP_ID);
                if(null != cdHelpID)
                {
                    Object oValue = cdHelpID.getValue();
                    if(oValue instanceof String)
                    {
                        helpID = ((String)oValue);
                    }
                }
                
                String text_id = "";
                CellData cdTextID = row.getCellData(COLUMN_TEXT_ID);
                if(null != cdTextID)
                {
                    Object oValue = cdTextID.getValue();
                    if(oValue instanceof String)
                    {
                        text_id = ((String)oValue);
                    }
                }
                
                // An item is added only when its help text cell holds a String. Otherwise the row
                // is dropped, even if its IDs are filled.
                CellData cdDisplay = row.getCellData(COLUMN_HELP_TEXT);
                if(null != cdDisplay)
                {
                    Object oValue = cdDisplay.getValue();
                    if(oValue instanceof String)
                    {
                        // The text and text ID columns together form the translatable help text.
                        tc.setHelpText(new TransText(((String)oValue), text_id));
                        tc.setHelpID(helpID);
                        list.add(tc);
                    }
                }
            }
            return list;
        }

        @Override
        public RowData getBlankRow()
        {
            // The base blank row gets the placeholder text and is then marked not dirty, so the
            // seeded cell alone does not flag the row as edited.
            RowData row = super.getBlankRow();
            row.setCellData(COLUMN_HELP_TEXT, new CellData(SwtDataType.CHAR, COLUMN_HELP_TEXT, DEFAULT_HELP_LINK_TEXT));
            row.setDirty(false);
            return row;
        }
        
        @Override
        public RowDataTableDefinition getTableDefinition()
        {
            RowDataTableDefinition tableDef = new RowDataTableDefinition("HelpLinksPropertyEditor", false, getErrorStack());
            // The help text and help ID columns are 100 wide and the text ID column 50.
            tableDef.addColumnDefinition(COLUMN_HELP_TEXT, DesignerLanguageResources.PropertyEditorContent.HELP_TEXT.getValue(), SwtDataType.CHAR, 100);
            tableDef.addColumnDefinition(COLUMN_TEXT_ID, DesignerLanguageResources.PropertyEditorContent.TEXT_ID.getValue(), SwtDataType.CHAR, 50);
            tableDef.addColumnDefinition(COLUMN_HELP_ID, DesignerLanguageResources.PropertyEditorContent.HELP_ID.getValue(), SwtDataType.CHAR, 100);
            return tableDef;
        }

        /**
         * No custom cell editors are set for this table.
         */
        @Override
        public void setCellEditors()
        {
        }

        /**
         * No custom cell renderers are set for this table.
         */
        @Override
        public void setCellRenders()
        {
        }
        
        /**
         * Builds one row per item, in list order. Each item must have non-null help text, because
         * getText and getTextID are called on it.
         */
        private List<RowData> getRows(HoverHelpItemList itemList)
        {
            List<RowData> rows = new ArrayList<RowData>();
            
            if(null != itemList)
            {
                int idx = 0;
                for(HoverHelpItem item : itemList)
                {
                    // The post-increment gives rows the indexes 0, 1, 2 and so on, matching each
                    // item's position in the list.
                    RowData row = this.createNewRow(idx++);
                    row.setCellData(COLUMN_HELP_TEXT, new CellData(SwtDataType.CHAR, COLUMN_HELP_TEXT, item.getHelpText().getText()));
                    row.setCellData(COLUMN_TEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TEXT_ID, item.getHelpText().getTextID()));
                    row.setCellData(COLUMN_HELP_ID, new CellData(SwtDataType.CHAR, COLUMN_HELP_ID, item.getHelpID()));
                    rows.add(row);
                }
            }
            
            return rows;
        }
    }

    @Override
    public Object getPropertyValue()
    {
        // Rebuilds the list from the table's current rows on every call.
        return editor.getItemList();
    }

    /**{@inheritDoc}*/
    @Override
    public boolean isDataLoaded()
    {
        // Becomes true after the first click and never resets.
        return isDataLoaded;
    }
}
