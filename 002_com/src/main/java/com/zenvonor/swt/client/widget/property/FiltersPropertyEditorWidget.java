/*
 * Presents an edit button that opens a two-column table popup for a widget's filter items, each
 * holding a display text and a text id. A click reads the widget's current filters, or the
 * property default, into table rows and shows the popup. On close, if the table reports changes,
 * the rows are turned into a new TransTextItemsList and stored on the widget as a client property.
 * getPropertyValue builds the list from the table the same way, and isDataLoaded reports whether
 * the popup has been opened. The column keys tie the table definition, row building and list
 * building together.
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
 * Property editor widget for the filters property. This editor uses a multi-column
 * popup editor whose columns are hard-coded.
 *
 */
final class FiltersPropertyEditorWidget extends Composite implements ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad {
    /**
     * Starts false and becomes true on the first click; nothing here sets it back.
     */
    private boolean isDataLoaded = false;
    private FiltersItemsPopupEditor editor;
    private Property property;
    private SwtWidget swtWidget;
    /**
     * These keys are shared by getTableDefinition, getRows, getBlankRow and getItemList, so
     * changing one without the others leaves cells that are never read.
     */
    private static final String COLUMN_DISPLAY = "display";
    private static final String COLUMN_TEXT_ID = "textID";

    public FiltersPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
        this.property = property;
        this.swtWidget = swtWidget;
        this.editor = new FiltersItemsPopupEditor(errorStack);
        this.editor.addSwtPopupListener(this);

        SwtButton button = new SwtButton(null, errorStack, DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITFILTERS.getValue());
        button.addClickListener(this);
        initWidget(button);
    }

    public void onClick(Widget sender) {
        // The widget must also be a PropertyBag or this cast fails. A missing value falls back to
        // the default, and if that is null too, getRows returns an empty row list.
        TransTextItemsList list = (TransTextItemsList) ((PropertyBag) swtWidget).getPropertyValue(FiltersProperty.getInstance());
        if (null == list)
            list = (TransTextItemsList) ((PropertyBag) swtWidget).getPropertyDefaultValue(FiltersProperty.getInstance());

        List<RowData> rows = editor.getRows(list);
        editor.show(rows, 300, 230);

        isDataLoaded = true;
    }

    public void onPopupClosed(Widget sender, boolean autoClosed) {
        if (!editor.itemsChanged()) {
            return;
        }
        // The list is rebuilt from the table at close time and replaces the widget's value as a
        // whole.
        swtWidget.setClientProperty(property, editor.getItemList());
    }

    /**
     * Multi-column popup editor for the filter items.
     */

    private class FiltersItemsPopupEditor extends AbstractTablePopupEditor {
        public FiltersItemsPopupEditor(SwtErrorStack errorStack) {
            super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITFILTERS.getValue(), errorStack);
        }

        public TransTextItemsList getItemList() {
            TransTextItemsList list = new TransTextItemsList();
            int count = getTableModel().getRowCount();

            // The last row of the table model is never read; with three rows, only rows 0 and 1
            // can become items.
            for (int i = 0; i < (count - 1); i++) {
                RowData row = getTableModel().getRow(i);
                TransTextItem tc = new TransTextItem();
                // The text id stays empty when its cell is absent or holds something other than a
                // String.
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

                    // A row whose display cell is absent or not a String is dropped entirely, even
                    // if it has a text id.
                    if (oValue instanceof String) {
                        tc.setDisplay(new TransText((String) oValue, text_id));
                        list.add(tc);
                    }
                }
            }

            return list;
        }

        public RowData getBlankRow() {
            RowData row = super.getBlankRow();
            // New rows get the placeholder text "new item", and the dirty flag is cleared only
            // after it is set, so the row starts unmarked.
            row.setCellData(COLUMN_DISPLAY, new CellData(SwtDataType.CHAR, COLUMN_DISPLAY, "new item"));
            row.setDirty(false);
            return row;
        }

        List<RowData> getRows(TransTextItemsList itemList) {
            List<RowData> rows = new ArrayList<RowData>();

            if (null != itemList) {
                int idx = 0;

                for (TransTextItem item : itemList) {
                    // Rows are numbered from 0 in the list's order, so the first item becomes row
                    // 0.
                    RowData row = createNewRow(idx++);

                    row.setCellData(COLUMN_DISPLAY, new CellData(SwtDataType.CHAR, COLUMN_DISPLAY, item.getDisplay().getText()));
                    row.setCellData(COLUMN_TEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TEXT_ID, item.getDisplay().getTextID()));

                    rows.add(row);
                }
            }

            return rows;
        }

        public RowDataTableDefinition getTableDefinition() {
            // Defines the display column at width 100 and the text id column at width 50, both
            // CHAR.
            RowDataTableDefinition tableDef = new RowDataTableDefinition("FilterPropertyPopupEditor", false, getErrorStack());

            tableDef.addColumnDefinition(COLUMN_DISPLAY, DesignerLanguageResources.PropertyEditorContent.DISPLAY_TEXT.getValue(), SwtDataType.CHAR, 100);
            tableDef.addColumnDefinition(COLUMN_TEXT_ID, DesignerLanguageResources.PropertyEditorContent.TEXT_ID.getValue(), SwtDataType.CHAR, 50);
            return tableDef;
        }

        public void setCellEditors() {
        }

        public void setCellRenders() {
        }
    }

    /**
     * Get the filter items currently held by the popup editor.
     */
    public Object getPropertyValue() {
        // Each call builds a fresh list from the current table rows, with the same last-row and
        // non-String rules as getItemList.
        return editor.getItemList();
    }

    /**
     * true once the popup editor has been opened
     */
    public boolean isDataLoaded() {
        return isDataLoaded;
    }
}
