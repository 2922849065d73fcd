/*
 * Shows a button that opens a one-column table popup for editing an swtWidget's preference store
 * IDs. On a click it reads the widget's current list, or the property's default when the widget
 * has none, turns each entry into a row and shows the popup. When the popup closes and its items
 * have changed, it rebuilds a PreferenceStoresList from the table rows and writes it back to the
 * widget. getPropertyValue rebuilds the same list from the table on demand.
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
import com.zenvonor.swt.client.ui.PreferenceStoreInfo;
import com.zenvonor.swt.client.ui.PreferenceStoresList;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor widget for the preference stores property; a button that opens a table popup.
 */
final class PreferenceStoresPropertyEditorWidget extends Composite 
        implements
            ClickListener,
            SwtPopupListener,
            PropertyEditorWidget,
            HasDataToLoad
{
    /**
     * Set on the first click and never reset.
     */
    private boolean isDataLoaded = false;
    private PreferenceStoresPopupEditor editor;
    private Property property;
    private SwtWidget swtWidget;

    private static final String  COLUMN_ID              = "ID";

    public PreferenceStoresPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack)
    {        
        this.property = property;
        this.swtWidget = swtWidget;        
        
        editor = new PreferenceStoresPopupEditor(errorStack);
        // Registering as a listener is what makes onPopupClosed run when the popup is dismissed.
        editor.addSwtPopupListener(this);
        
        SwtButton button = new SwtButton(null, errorStack, DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITPREFERENCESTORES.getValue());
        button.addClickListener(this);
        initWidget(button);
    }

    public void onClick(Widget sender)
    {
        // swtWidget must also implement PropertyBag, or this cast throws.
        PreferenceStoresList list = (PreferenceStoresList)((PropertyBag)swtWidget).getPropertyValue(PreferenceStoresProperty.getInstance());
        
        if (null == list)
        {
            // No value set yet; fall back to the property's default value.
            list = (PreferenceStoresList)((PropertyBag)swtWidget).getPropertyDefaultValue(PreferenceStoresProperty.getInstance());
        }
                
        List<RowData> rows = editor.getRows(list);
        editor.show(rows, 330, 230);        
        
        isDataLoaded = true;
    }

    public void onPopupClosed(Widget sender, boolean autoClosed)
    {
        // If nothing changed, the widget's stored value is left untouched.
        if (! editor.itemsChanged())
        {
            return;
        }

        // Writes to the property passed to the constructor, not to the singleton read in onClick.
        swtWidget.setClientProperty(property, editor.getPreferenceStoreList());        
    }
        
    private class PreferenceStoresPopupEditor extends AbstractTablePopupEditor
    {
        public PreferenceStoresPopupEditor(SwtErrorStack errorStack)
        {
            super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITPREFERENCESTORES.getValue(), errorStack);
        }

        @Override
        protected List<SwtButton> getVerticalButtons()
        {
            List<SwtButton> buttons = super.getVerticalButtons();
            return buttons;
        }

        private PreferenceStoresList getPreferenceStoreList()
        {
            PreferenceStoresList list = new PreferenceStoresList();

            int count = getTableModel().getRowCount();
            // The loop stops one row early, so the last table row is never read; with 3 rows only
            // rows 0 and 1 are converted.
            for(int i = 0; i < count-1; i++)
            {
                RowData row = getTableModel().getRow(i);

                // A missing ID cell or a null cell value leaves this empty, and the check below
                // then skips the row.
                String preferenceStoreID = "";
                
                CellData cdID =  row.getCellData(COLUMN_ID);
                
                if((null != cdID))
                {
                    Object oValue = cdID.getValue();
                    if(null != oValue)
                    {
                        // Cell values for this CHAR column are cast straight to String.
                        preferenceStoreID = (String)oValue;
                    }
                }

                if((null == preferenceStoreID) || (preferenceStoreID.isEmpty()))
                {
                    continue;
                }

                PreferenceStoreInfo preferenceStore = new PreferenceStoreInfo(preferenceStoreID);
                list.addPreferenceStore(preferenceStore);
            }
            return list;
        }

        void setCellEditors()
        {
        }

        void setCellRenders()
        {
        }

        @Override
        public RowData getBlankRow()
        {
            RowData row = super.getBlankRow();

            // A new row starts with the literal placeholder text "<ID>" in its only column.
            row.setCellData(COLUMN_ID, new CellData(SwtDataType.CHAR, COLUMN_ID, "<ID>"));

            // setCellData ran above, so the dirty flag is cleared last so the new row does not
            // start out dirty.
            row.setDirty(false);
            return row;
        }

        private List<RowData> getRows(PreferenceStoresList list)
        {
            List<RowData> rows = new ArrayList<RowData>();

            // A null list gives no rows.
            if(list != null)
            {
                int idx = 0;
                for(PreferenceStoreInfo preferenceStore : list.getPreferenceStores())
                {
                    // Rows are numbered 0, 1, 2 and so on in the list's order.
                    RowData row = createNewRow(idx++);

                    row.setCellData(COLUMN_ID, new CellData(SwtDataType.CHAR, COLUMN_ID, preferenceStore.getPreferenceStoreID()));

                    rows.add(row);
                }
            }

            return rows;
        }

        RowDataTableDefinition getTableDefinition()
        {
            RowDataTableDefinition tableDef = new RowDataTableDefinition("PreferenceStoresPopupEditor", false, getErrorStack());
            
            // The table has a single CHAR column keyed by COLUMN_ID, 150 wide, with a localised
            // header.
            tableDef.addColumnDefinition(COLUMN_ID, DesignerLanguageResources.PropertyEditorContent.ID.getValue(), SwtDataType.CHAR, 150);
            
            return tableDef;
        }
    }
        
    public Object getPropertyValue()
    {
        // Rebuilt from the table's rows on every call, so it reflects edits even before the popup
        // closes.
        return editor.getPreferenceStoreList();
    }

    public boolean isDataLoaded()
    {
        return isDataLoaded;
    }

}
