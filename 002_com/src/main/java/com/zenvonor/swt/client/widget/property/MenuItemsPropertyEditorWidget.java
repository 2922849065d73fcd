/*
 * Provides a property-grid button that opens a table popup for editing a widget's list of menu
 * items, and writes the edited list back to the widget when that popup closes with changes.
 * Clicking the button reads the widget's current MenuItemList, or the property default, turns each
 * item into a table row and shows the rows. Closing turns the rows back into a new MenuItemList.
 * Rows of menu type LIST keep their child list in a hidden column and open a nested editor of the
 * same class, so submenus can be edited to any depth, and each nested editor writes its result
 * into its parent's row when it closes. Event handlers work the same way: an events popup edits
 * the name-to-SwtEvent map kept in another hidden column, and an action popup edits the action of
 * one event.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.HasDataToLoad;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.ui.builder.EventInfo;
import com.zenvonor.swt.client.widget.Caption;
import com.zenvonor.swt.client.widget.ExtendedMenuItem;
import com.zenvonor.swt.client.widget.Images;
import com.zenvonor.swt.client.widget.MenuItemList;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtMenuItem;
import com.zenvonor.swt.client.widget.SwtMenuType;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.WidgetKey;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.table.CellAttributes;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;
import com.zenvonor.swt.client.widget.table.event.CellValueChangeEvent;
import com.zenvonor.swt.client.widget.table.event.CellValueChangeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This widget is the property editor for setting MenuItems in the property grid.
 * A user can click an edit button and all the top level menu items are displayed
 * in a grid. They can then edit the content and settings for the menu item in
 * the grid, or click the events link that pops up another dialog for editing
 * event handlers. If a Menu Item is of type LIST, a user can also click the
 * sub menu link which opens another window for editing the child menu items.
 * For all MenuItem objects:
 * <ul>
 * <li>1) Edit the CaptionText</li>
 * <li>2) Edit the CaptionID</li>
 * <li>3) If the caption HTML or not</li>
 * <li>4) Edit the WidgetID</li>
 * <li>5) Edit the ImageUrl</li>
 * <li>6) Edit the ImageUrlOver</li>
 * <li>7) Edit the ImageUrlDisabled</li>
 * <li>8) Edit the MenuType</li>
 * <li>9) Edit the Event Handling</li>
 * <li>10) Edit the MenuItemList if a LIST</li>
 * </ul>
 * @see com.zenvonor.swt.client.widget.SwtMenuItem
 * @see com.zenvonor.swt.client.widget.property.MenuItemsProperty
 */
public class MenuItemsPropertyEditorWidget extends Composite implements ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad
{
    /**
     * Starts false and becomes true once onClick has filled and shown the editor; isDataLoaded
     * returns it.
     */
    private boolean isDataLoaded;

    /**
     * The top-level popup, created once in the constructor and reused for every button click;
     * getPropertyValue reads its current rows.
     */
    private MenuItemsPopupEditor editor;
    private Property property;
    private SwtWidget swtWidget;
    /**
     * Set to the constructor's widget and never reassigned here, so onPopupClosed can tell whether
     * setEncapsulatingWidget has replaced swtWidget since construction.
     */
    private SwtWidget swtWidgetMenu;
    /**
     * Form part of the WidgetKey given to each item built in getItemList; it stays null when the
     * constructor gets no widget or a widget without a key.
     */
    private String formID = null;

    private HandlerRegistration menuItemsClickHandler = null;
    /**
     * Click handler of the most recently shown events popup; it lives on the outer widget, so
     * showing a new events popup removes the handler of the one before.
     */
    private HandlerRegistration eventClickHandler = null;

    /**
     * Column IDs of the menu-items table; getRows, getBlankRow, getItemList and getTableDefinition
     * all use these same keys to store and read cells.
     */
    private static final String COLUMN_CAPTION_TEXT = "CaptionText";
    private static final String COLUMN_CAPTION_ID = "CaptionID";
    private static final String COLUMN_CAPTION_HTML = "CaptionHTML";
    private static final String COLUMN_WID = "ID";
    private static final String COLUMN_MENUTYPE = "MenuType";
    private static final String COLUMN_IMAGEURL = "ImageUrl";
    private static final String COLUMN_IMAGEURL_OVER = "ImageMouseOver";
    private static final String COLUMN_IMAGEURL_DISABLED = "ImageDisabled";
    private static final String COLUMN_EVENTS = "Script Event Handlers";
    private static final String COLUMN_EVENTS_EDIT = "Events";
    private static final String COLUMN_MENUITEMLIST = "MenuItemList";
    private static final String COLUMN_MENUITEMLIST_EDIT = "sub menu";

    /**
     * Redirects where onPopupClosed writes the edited list; once this widget differs from
     * swtWidgetMenu, the result goes here instead.
     */
    protected void setEncapsulatingWidget(SwtWidget swtWidget)
    {
        this.swtWidget = swtWidget;
    }

    /**
     * Passes both the caption text and its HTML flag on to the popup, so an HTML caption keeps its
     * markup.
     */
    protected void setEditorCaption(Caption caption)
    {
        this.editor.setCaption(caption.getText(), caption.isHTML());
    }
    
    /**
     * The editor registers this object as its popup listener, and the button registers it as a
     * click listener. A button click therefore calls onClick, and closing the popup calls
     * onPopupClosed.
     */
    public MenuItemsPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack)
    {
        this.isDataLoaded = false;
        this.property = property;
        this.swtWidget = swtWidget;
        // Both checks are needed because getWidgetKey is only called on a non-null widget, and
        // getFormID only on a non-null key.
        if (null != swtWidget && null != swtWidget.getWidgetKey())
            this.formID = swtWidget.getWidgetKey().getFormID();
        this.swtWidgetMenu = swtWidget;
        this.editor = new MenuItemsPopupEditor(errorStack);
        this.editor.addSwtPopupListener(this);
        SwtButton button = new SwtButton(null, errorStack, DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITMENUITEMS.getValue());
        button.addClickListener(this);
        this.initWidget(button);
    }
    
    /* (non-Javadoc)
     * @see com.google.gwt.user.client.ui.ClickListener#onClick(com.google.gwt.user.client.ui.Widget)
     */
    public void onClick(Widget sender)
    {
        // The widget is cast to PropertyBag to read the property, so the widget passed in must
        // implement PropertyBag or this cast fails.
        MenuItemList list = (MenuItemList)((PropertyBag)this.swtWidget).getPropertyValue(MenuItemsProperty.getInstance());
        if ( null == list )
        {
            // Falls back to the property default when no value is set, so the grid opens with the
            // default items instead of nothing.
            list = (MenuItemList)((PropertyBag)this.swtWidget).getPropertyDefaultValue(MenuItemsProperty.getInstance());
        }
        // getRows returns an empty list for a null MenuItemList, so the popup still opens even
        // when both the value and the default are null.
        List<RowData> rows = this.editor.getRows(list);
        this.editor.show(rows, 750, 400);
        // Set only after the popup is shown, so isDataLoaded stays false until the user has opened
        // the editor at least once.
        this.isDataLoaded = true;
    }

    /**
     * Runs when the top-level popup closes. If itemsChanged reports no change, the widget keeps
     * its old value. Otherwise a fresh MenuItemList is built from the table rows.
     */
    public void onPopupClosed(Widget sender, boolean autoClosed)
    {
        if (false==this.editor.itemsChanged())
            return;
        // When swtWidget has not been replaced, the two fields point to the same object, and the
        // list is written through swtWidgetMenu.
        if ( this.swtWidget == this.swtWidgetMenu )
        {
            this.swtWidgetMenu.setClientProperty(this.property, this.editor.getItemList());
        }
        else if(null != this.swtWidget)
        {
            // After setEncapsulatingWidget, the list goes to the encapsulating widget; nothing is
            // written if it was set to null.
            this.swtWidget.setClientProperty(this.property, this.editor.getItemList());
        }
    }
    
    /**
     * This class is the editor for the menu items in this property grid. This class
     * extend the AbstractTablePopupEditor.
     * @see com.zenvonor.swt.client.widget.property.AbstractTablePopupEditor
     */
    private class MenuItemsPopupEditor extends AbstractTablePopupEditor
    {
        /**
         * Handler registration for this editor's table clicks, kept so initEditorEvents can remove
         * the old handler before adding a new one.
         */
        private HandlerRegistration clickHandler;

        public MenuItemsPopupEditor(SwtErrorStack errorStack)
        {
            super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITMENUITEMS.getValue(), errorStack);
        }

        /**
         * Wires the two table behaviours of this editor: clicks on the link columns open the
         * events or submenu popup, and changing a row's MenuType switches its submenu link on or
         * off.
         */
        protected void initEditorEvents()
        {
            super.initEditorEvents();
            // Each MenuItemsPopupEditor keeps its own registration, so child-menu editors leave
            // the parent's handler alone. Registering again removes this editor's previous
            // handler first, leaving one live handler per editor.
            if (this.clickHandler != null)
                this.clickHandler.removeHandler();
            this.clickHandler = this.getDataTable().addClickHandler(new ClickHandler()
            {
                /* (non-Javadoc)
                 * @see com.google.gwt.event.dom.client.ClickHandler#onClick(com.google.gwt.event.dom.client.ClickEvent)
                 */
                public void onClick(ClickEvent event)
                {
                    // getCellForEvent gives null when the click did not land on a body cell, and
                    // such clicks are ignored.
                    HTMLTable.Cell cell=MenuItemsPopupEditor.this.getDataTable().getCellForEvent(event);
                    if (cell == null)
                        return;
                    int row = cell.getRowIndex();
                    int col = cell.getCellIndex();
                    // Visible columns are CaptionText, CaptionID, HTML, ID, MenuType and the three
                    // image URLs (indexes 0 to 7), then the Events link (8) and the sub menu link
                    // (9). With a row action column present, both links sit one index higher, at 9
                    // and 10.
                    if ( MenuItemsPopupEditor.this.getTableModel().getTableDefinition().getHasRowActionColumn() )
                    {
                        if ( col == 9 )
                        {
                            MenuItemsPopupEditor.this.showEventDialog(row);
                        }
                        if ( col == 10 )
                        {
                            MenuItemsPopupEditor.this.showChildMenuList(row);
                        }
                    }
                    else
                    {
                        // Without a row action column, for example, a click on cell index 8 is the
                        // "edit events" link, and index 9 is the "edit submenu" link.
                        if ( col == 8 )
                        {
                            MenuItemsPopupEditor.this.showEventDialog(row);
                        }
                        if ( col == 9 )
                        {
                            MenuItemsPopupEditor.this.showChildMenuList(row);
                        }
                    }
                }
            });

            // Listens on the table model, not the widget, so it reacts to every value change in a
            // row, including edits of the MenuType dropdown.
            this.getTableModel().addCellValueChangeHandler(new CellValueChangeHandler()
            {
                public void onCellValueChange(CellValueChangeEvent event)
                {
                    RowDataColumnDefinition colDef = MenuItemsPopupEditor.this.getTableModel().getTableDefinition().getColumnDefinition(event.getColumnID());
                    // Only MenuType changes matter here; colDef is checked for null in case the
                    // event's column ID has no definition.
                    if (null!=colDef && colDef.getColumnID().equals(COLUMN_MENUTYPE))
                    {
                        // Turns the submenu link on when the new value equals SwtMenuType.LIST's
                        // value. Any other type turns it off and clears the link text.
                        MenuItemsPopupEditor.this.enableMenuListColumn(event.getRowIndex(), event.getCellValue().equals(SwtMenuType.LIST.getValue()));
                    }
                }
            });
        }
        
        /**
         * Opens a nested MenuItemsPopupEditor for the child items of one row. Its result comes
         * back through closeListPopup into this row's hidden MenuItemList cell.
         */
        private void showChildMenuList(int rowIdx)
        {
            // Guards against clicks on rows outside the model, such as header cells, which could
            // carry indexes the model does not have.
            if (rowIdx < 0 || rowIdx >= this.getTableModel().getRowCount())
                return;
            RowData rowData = this.getTableModel().getRow(rowIdx);

            // Only a String MenuType that does not match LIST ignoring case stops the popup. A
            // missing cell, or one with a non-String value, lets it open.
            CellData cdMenuType = rowData.getCellData(COLUMN_MENUTYPE);
            if (null != cdMenuType)
            {
                Object oValue = cdMenuType.getValue();
                if (  oValue instanceof String )
                {
                    if((((String) oValue)).equalsIgnoreCase(SwtMenuType.LIST.getValue())==false)
                        return;
                }
            }

            // Creates a new editor per click, so each submenu popup has its own rows and click
            // registration and leaves this editor's state alone.
            MenuItemsPopupEditor editorChildMenuItems = new MenuItemsPopupEditor(this.getErrorStack());
            editorChildMenuItems.setRowIndex(rowIdx);
            // The listener keeps the child editor so closeListPopup can read its row index and
            // items once the child closes.
            editorChildMenuItems.addSwtPopupListener(new AbstractMenuItemsPopupListener(editorChildMenuItems)
            {
                public void onPopupClosed(Widget sender, boolean autoClosed)
                {
                    MenuItemsPopupEditor.this.closeListPopup(this.getEditor());
                }
            });
            // Starts as an empty string, so the caption still formats when the row has no text
            // cell or its value is not a String.
            String sText = "";
            CellData cdText = rowData.getCellData(COLUMN_CAPTION_TEXT);
            if ( null != cdText )
            {
                Object oValue = cdText.getValue();
                if (  oValue instanceof String )
                {
                    sText = (String)oValue;
                }
            }
            // Puts the parent item's caption text into the localized caption, so the user can see
            // which item's submenu is being edited.
            editorChildMenuItems.setCaption(LanguageResources.setParameters(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITCHILDMENUS.getValue(), sText), false);

            // The child list is read from the hidden MenuItemList column. That column is only
            // filled for LIST items or after an earlier submenu edit, and otherwise the popup
            // opens with no rows.
            CellData cdList = rowData.getCellData(COLUMN_MENUITEMLIST);
            if ( null != cdList )
            {
                Object oValue = cdList.getValue();
                if (  oValue instanceof MenuItemList )
                {
                    List<RowData> rows = editorChildMenuItems.getRows((MenuItemList)oValue);
                    editorChildMenuItems.show(rows, 700, 150);
                }
                else
                {
                    editorChildMenuItems.show(null, 700, 150);
                }
            }
            else
            {
                editorChildMenuItems.show(null, 700, 150);
            }
        }
        
        /**
         * Opens the events popup for one row. Its map of event name to SwtEvent is read from and
         * written back to the hidden Script Event Handlers column of that row.
         */
        private void showEventDialog(int rowIdx)
        {
            if (rowIdx < 0 || rowIdx >= this.getTableModel().getRowCount())
                return;
            /* 
             * The edited row is kept in the popup so the result is written back
             * to it when the popup closes.
             */
            EventsPopupEditor editorEvents = new EventsPopupEditor(this.getErrorStack());
            editorEvents.setRowIndex(rowIdx);
            editorEvents.addSwtPopupListener(new AbstractEventPopupListener(editorEvents)
            {
                public void onPopupClosed(Widget sender, boolean autoClosed)
                {
                    MenuItemsPopupEditor.this.closeEventsPopup(this.getEditor());
                }
            });
            // Read only after the range check above, so getRow is only called with an index inside
            // the model.
            RowData rowData = this.getTableModel().getRow(rowIdx);
            String sText = "";
            CellData cdText = rowData.getCellData(COLUMN_CAPTION_TEXT);
            if ( null != cdText )
            {
                Object oValue = cdText.getValue();
                if (  oValue instanceof String )
                {
                    sText = (String)oValue;
                }
            }
            // Holds the item's event map and not a list, despite the variable name; a null or
            // non-HashMap value opens an empty events table.
            CellData cdList = rowData.getCellData(COLUMN_EVENTS);

            editorEvents.setCaption(
                LanguageResources.setParameters(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITEVENTHANDLERS.getValue(), sText), 
                false);
            // The map's raw type is checked with instanceof, so the cast below assumes a HashMap
            // here always maps String names to SwtEvent values.
            if ( null != cdList )
            {
                Object oValue = cdList.getValue();
                if (  oValue instanceof HashMap )
                {
                    List<RowData> rows = editorEvents.getRows((HashMap<String, SwtEvent>)oValue);
                    editorEvents.show(rows, 300, 230);
                }
                else
                {
                    editorEvents.show(null, 300, 230);
                }
            }
            else
            {
                editorEvents.show(null, 300, 230);
            }
        }
        
        /**
         * Copies a changed event map from a closed events popup into the row it was opened for. An
         * unchanged popup, or a null map, leaves the row as it was.
         */
        private void closeEventsPopup(EventsPopupEditor editorEvents)
        {
            if ( null == editorEvents )
                return;
            if (false == editorEvents.itemsChanged())
                return;
            HashMap<String,SwtEvent> list = editorEvents.getItemList();
            if ( null != list )
            {
                // Uses the row index the popup was given when it opened, so the map returns to
                // that row even if another row is selected now.
                RowData rowValue =this.getTableModel().getRow(editorEvents.getRowIndex());
                rowValue.setCellData(COLUMN_EVENTS, new CellData(SwtDataType.OBJECT, COLUMN_EVENTS, list));
                // The row is replaced through the model, not only edited in place, so the table
                // registers the new value.
                this.getTableModel().setRowValue(editorEvents.getRowIndex(), rowValue);
            }
        }

        /**
         * Copies the child list from a closed submenu editor into the hidden MenuItemList cell of
         * its parent row. getItemList then attaches it to that item.
         */
        private void closeListPopup(MenuItemsPopupEditor editorChildMenuItems)
        {
            // An unchanged child editor leaves the parent row alone, even if the child's rows were
            // only looked at.
            if (false==editorChildMenuItems.itemsChanged())
                return;
            int row = editorChildMenuItems.getRowIndex();
            MenuItemList list = editorChildMenuItems.getItemList();
            if ( null != list )
            {
                RowData rowValue =this.getTableModel().getRow(row);
                // Stored as an OBJECT cell, the same type getRows uses, so the instanceof
                // MenuItemList check in getItemList and showChildMenuList still matches it.
                rowValue.setCellData(COLUMN_MENUITEMLIST, new CellData(SwtDataType.OBJECT, COLUMN_MENUITEMLIST, list));
                this.getTableModel().setRowValue(row, rowValue);
            }
        }
        
        /**
         * Builds a new MenuItemList from the table rows, one SwtMenuItem per row in row order.
         * Cells that are missing or of the wrong type fall back to the defaults set at the top of
         * the loop.
         */
        public MenuItemList getItemList()
        {
            MenuItemList itemList = new MenuItemList();
            int iRowCount = this.getTableModel().getRowCount();
            // The loop stops at count minus one, so the model's last row never becomes an item;
            // with 4 rows in the model, only rows 0 to 2 are read.
            for (int rowIdx = 0; rowIdx < iRowCount-1; rowIdx++)
            {
                RowData row = this.getTableModel().getRow(rowIdx);
                String sText = "";
                String sID = "";
                // Defaults used when a cell is missing or holds an unexpected type: empty strings,
                // no HTML, and menu type ITEM.
                Boolean bHtml = false;
                String sWID = "";
                String sImageUrl = "";
                String sImageUrlOver = "";
                String sImageUrlDisabled = "";
                SwtMenuType menuType = SwtMenuType.ITEM;
                SwtMenuItem item = new SwtMenuItem();
                
                CellData cdText = row.getCellData(COLUMN_CAPTION_TEXT);
                if ( null != cdText )
                {
                    Object oValue = cdText.getValue();
                    if (  oValue instanceof String )
                    {
                        sText = (String)oValue;
                    }
                }

                CellData cdID = row.getCellData(COLUMN_CAPTION_ID);
                if ( null != cdID )
                {
                    Object oValue = cdID.getValue();
                    if (  oValue instanceof String )
                    {
                        sID = (String)oValue;
                    }
                }

                CellData cdIsHTML = row.getCellData(COLUMN_CAPTION_HTML);
                if ( null != cdIsHTML )
                {
                    Object oValue = cdIsHTML.getValue();
                    if (  oValue instanceof Boolean )
                    {
                        bHtml = (Boolean)oValue;
                    }
                }
                // The caption is built from text, text ID and the HTML flag together, so all three
                // cells must be read first.
                item.setCaption(new Caption(new TransText(sText, sID), bHtml));

                CellData cdWidgetID = row.getCellData(COLUMN_WID);
                if ( null != cdWidgetID )
                {
                    Object oValue = cdWidgetID.getValue();
                    if (  oValue instanceof String )
                    {
                        sWID = (String)oValue;
                    }
                    // Set whenever the ID cell exists, even if its value was not a String; in that
                    // case the widget ID is the empty string. The form ID comes from the outer
                    // widget, and it is null if the widget had no key.
                    item.setWidgetKey(new WidgetKey(MenuItemsPropertyEditorWidget.this.formID, sWID));
                }

                CellData cdImageUrl = row.getCellData(COLUMN_IMAGEURL);
                if ( null != cdImageUrl )
                {
                    Object oValue = cdImageUrl.getValue();
                    if (  oValue instanceof String )
                    {
                        sImageUrl = (String)oValue;
                    }
                }

                CellData cdImageUrlOver = row.getCellData(COLUMN_IMAGEURL_OVER);
                if ( null != cdImageUrlOver )
                {
                    Object oValue = cdImageUrlOver.getValue();
                    if (  oValue instanceof String )
                    {
                        sImageUrlOver = (String)oValue;
                    }
                }

                CellData cdImageUrlDisabled = row.getCellData(COLUMN_IMAGEURL_DISABLED);
                if ( null != cdImageUrlDisabled )
                {
                    Object oValue = cdImageUrlDisabled.getValue();
                    if (  oValue instanceof String )
                    {
                        sImageUrlDisabled = (String)oValue;
                    }
                }
                // All three image URLs always go into one Images object; missing URLs become empty
                // strings.
                item.setImage(new Images(sImageUrl,sImageUrlOver,sImageUrlDisabled));

                CellData cdMenuType = row.getCellData(COLUMN_MENUTYPE);
                if ( null != cdMenuType )
                {
                    Object oValue = cdMenuType.getValue();
                    if (  oValue instanceof String )
                    {
                        // setMenuType is only called for a String cell; otherwise the item keeps
                        // whatever menu type SwtMenuItem's constructor sets, not the local ITEM
                        // default.
                        menuType = SwtMenuType.fromValue((String)oValue);
                        item.setMenuType(menuType);
                    }
                }
                
                // The event map from the hidden column is handed to the item as is, including any
                // map written back by closeEventsPopup.
                CellData cdEvent = row.getCellData(COLUMN_EVENTS);
                if ( null != cdEvent )
                {
                    Object oValue = cdEvent.getValue();
                    if (  oValue instanceof HashMap )
                    {
                        item.setEvents((HashMap<String,SwtEvent>)oValue);
                    }
                }
               
                // A child list is attached whenever the hidden cell holds one, whatever the row's
                // current MenuType is.
                CellData cdList = row.getCellData(COLUMN_MENUITEMLIST);
                if ( null != cdList )
                {
                    Object oValue = cdList.getValue();
                    if (  oValue instanceof MenuItemList )
                    {
                        item.setMenuItemList((MenuItemList)oValue);
                    }
                }
                itemList.addItem(item);
            }
            return itemList;  
        }

        /**
         * Turns a MenuItemList into table rows, one per item in list order; a null list gives an
         * empty row list.
         */
        List<RowData> getRows(MenuItemList itemList)
        {
            List<RowData> rows = new ArrayList<RowData>();
            if (null == itemList)
                return rows;
            // The list is passed through ExtendedMenuItem.removeSwtMenuItemList before its items
            // are read into rows.
            ExtendedMenuItem.removeSwtMenuItemList(itemList, false);
            int idx = 0;
            for (SwtMenuItem item : itemList )
            {
                // createNewRow gets a running index starting at 0, so the rows are numbered in the
                // list's order.
                RowData row = this.createNewRow(idx++);
                row.setCellData(COLUMN_CAPTION_TEXT, new CellData(SwtDataType.CHAR, COLUMN_CAPTION_TEXT, item.getCaption().getTransText().getText()));
                row.setCellData(COLUMN_CAPTION_ID, new CellData(SwtDataType.CHAR, COLUMN_CAPTION_ID, item.getCaption().getTransText().getTextID()));
                row.setCellData(COLUMN_CAPTION_HTML, new CellData(SwtDataType.BOOL, COLUMN_CAPTION_HTML, Boolean.valueOf(item.getCaption().isHTML())));
                // getWidgetKey, getCaption and getImageURL are dereferenced without null checks,
                // so every item in the list must have all three set.
                row.setCellData(COLUMN_WID, new CellData(SwtDataType.CHAR, COLUMN_WID, item.getWidgetKey().getWidgetID()));
                row.setCellData(COLUMN_MENUTYPE, new CellData(SwtDataType.CHAR, COLUMN_MENUTYPE, item.getMenuType().getValue()));
                row.setCellData(COLUMN_IMAGEURL, new CellData(SwtDataType.CHAR, COLUMN_IMAGEURL, item.getImageURL().getImageUrl()));
                row.setCellData(COLUMN_IMAGEURL_OVER, new CellData(SwtDataType.CHAR, COLUMN_IMAGEURL_OVER, item.getImageURL().getMouseOverImageUrl()));
                row.setCellData(COLUMN_IMAGEURL_DISABLED, new CellData(SwtDataType.CHAR, COLUMN_IMAGEURL_DISABLED, item.getImageURL().getDisabledImageUrl()));
                row.setCellData(COLUMN_EVENTS, new CellData(SwtDataType.OBJECT, COLUMN_EVENTS, item.getEvents()));
                row.setCellData(COLUMN_EVENTS_EDIT, new CellData(SwtDataType.CHAR, COLUMN_EVENTS_EDIT, "edit events"));
                // Only LIST items get their child list, the "edit submenu" text and an active
                // hyperlink. Other items get the hyperlink attribute set to false and no submenu
                // cells.
                if (item.getMenuType()== SwtMenuType.LIST)
                {
                    row.setCellData(COLUMN_MENUITEMLIST, new CellData(SwtDataType.OBJECT, COLUMN_MENUITEMLIST, item.getMenuItemList()));
                    row.setCellData(COLUMN_MENUITEMLIST_EDIT, new CellData(SwtDataType.CHAR, COLUMN_MENUITEMLIST_EDIT, "edit submenu"));
                    row.setColumnAttibute(COLUMN_MENUITEMLIST_EDIT, CellAttributes.Attribute.HYPERLINK.getID(), Boolean.TRUE);
                }
                else
                    row.setColumnAttibute(COLUMN_MENUITEMLIST_EDIT, CellAttributes.Attribute.HYPERLINK.getID(), Boolean.FALSE);
                rows.add(row);
            }
            return rows;
        }
        
        /**
         * Keeps the submenu link in step with the MenuType column: for example, switching a row
         * from ITEM to LIST sets the hyperlink attribute to true and the text to "edit submenu".
         */
        private void enableMenuListColumn(int rowIndex, boolean bEnable)
        {
            this.getTableModel().setColumnAttibute(rowIndex, COLUMN_MENUITEMLIST_EDIT, CellAttributes.Attribute.HYPERLINK.getID(), bEnable ? Boolean.TRUE : Boolean.FALSE);
            this.getTableModel().setCellValue(rowIndex, COLUMN_MENUITEMLIST_EDIT, bEnable ? "edit submenu" : "");
        }
        
        /**
         * A new row starts as a plain ITEM with empty text, URLs and ID, no events, no child list
         * and an inactive submenu link.
         */
        public RowData getBlankRow()
        {
            RowData row=super.getBlankRow();
            row.setCellData(COLUMN_CAPTION_TEXT, new CellData(SwtDataType.CHAR, COLUMN_CAPTION_TEXT, ""));
            row.setCellData(COLUMN_CAPTION_ID, new CellData(SwtDataType.CHAR, COLUMN_CAPTION_ID, ""));
            row.setCellData(COLUMN_CAPTION_HTML, new CellData(SwtDataType.BOOL, COLUMN_CAPTION_HTML, Boolean.valueOf(false)));
            row.setCellData(COLUMN_WID, new CellData(SwtDataType.CHAR, COLUMN_WID, ""));
            row.setCellData(COLUMN_MENUTYPE, new CellData(SwtDataType.CHAR, COLUMN_MENUTYPE, SwtMenuType.ITEM.getValue()));
            row.setCellData(COLUMN_IMAGEURL, new CellData(SwtDataType.CHAR, COLUMN_IMAGEURL, ""));
            row.setCellData(COLUMN_IMAGEURL_OVER, new CellData(SwtDataType.CHAR, COLUMN_IMAGEURL_OVER, ""));
            row.setCellData(COLUMN_IMAGEURL_DISABLED, new CellData(SwtDataType.CHAR, COLUMN_IMAGEURL_DISABLED, ""));
            // The hidden object cells start as null, which getItemList skips because null fails
            // both instanceof checks.
            row.setCellData(COLUMN_EVENTS, new CellData(SwtDataType.OBJECT, COLUMN_EVENTS, null));
            row.setCellData(COLUMN_EVENTS_EDIT, new CellData(SwtDataType.CHAR, COLUMN_EVENTS_EDIT, "edit events"));
            row.setCellData(COLUMN_MENUITEMLIST, new CellData(SwtDataType.OBJECT, COLUMN_MENUITEMLIST, null));
            row.setCellData(COLUMN_MENUITEMLIST_EDIT, new CellData(SwtDataType.CHAR, COLUMN_MENUITEMLIST_EDIT, ""));
            row.setColumnAttibute(COLUMN_MENUITEMLIST_EDIT, CellAttributes.Attribute.HYPERLINK.getID(), Boolean.FALSE);
            // Marked clean after its defaults are filled in, so the defaults alone do not count as
            // a user edit.
            row.setDirty(false);
            return row;
        }

        /**
         * Column order here sets the visible cell indexes that the click handler in
         * initEditorEvents checks (8 and 9, or 9 and 10). Adding, removing or reordering visible
         * columns means those numbers must change too.
         */
        public RowDataTableDefinition getTableDefinition()
        {
            RowDataTableDefinition tableDef=new RowDataTableDefinition("MenuItemPropertyPopupEditor", false, this.getErrorStack());
            tableDef.addColumnDefinition(COLUMN_CAPTION_TEXT, DesignerLanguageResources.PropertyEditorContent.DISPLAY_TEXT.getValue(), SwtDataType.CHAR, 100); 
            tableDef.addColumnDefinition(COLUMN_CAPTION_ID, DesignerLanguageResources.PropertyEditorContent.TEXT_ID.getValue(), SwtDataType.CHAR, 30);
            tableDef.addColumnDefinition(COLUMN_CAPTION_HTML, DesignerLanguageResources.PropertyEditorContent.HTML.getValue(),SwtDataType.BOOL, 30);
            tableDef.addColumnDefinition(COLUMN_WID, DesignerLanguageResources.PropertyEditorContent.ID.getValue(),SwtDataType.CHAR, 50);
            // MenuType is edited through a selectable list of every SwtMenuType, showing its
            // display name and storing its value string. That stored value is what the change
            // handler and getItemList compare and parse.
            RowDataColumnDefinition menuTypeDef = tableDef.createColumnDefinition(COLUMN_MENUTYPE, SwtDataType.CHAR);
            SelectableItemList list = new SelectableItemList(SwtDataType.CHAR);
            for (SwtMenuType menuType: SwtMenuType.values() )
            {
                list.addItem(menuType.getDisplayName(), menuType.getValue());
            }
            menuTypeDef.setPreferredColumnWidth(100);
            menuTypeDef.setColumnText(DesignerLanguageResources.PropertyEditorContent.MENU_TYPE.getValue());
            menuTypeDef.setSelectableItemList(list);
            tableDef.addColumnDefinition(menuTypeDef);
            // Each image column title is the localized image label filled in with the state name:
            // normal, mouse-over or disabled.
            tableDef.addColumnDefinition(COLUMN_IMAGEURL, LanguageResources.setParameters(DesignerLanguageResources.PropertyEditorContent.IMAGE.getValue(), DesignerLanguageResources.PropertyEditorContent.IMAGE_NORMAL.getValue()), SwtDataType.CHAR, 150);
            tableDef.addColumnDefinition(COLUMN_IMAGEURL_OVER, LanguageResources.setParameters(DesignerLanguageResources.PropertyEditorContent.IMAGE.getValue(), DesignerLanguageResources.PropertyEditorContent.IMAGE_MOUSEOVER.getValue()), SwtDataType.CHAR, 50);
            tableDef.addColumnDefinition(COLUMN_IMAGEURL_DISABLED, LanguageResources.setParameters(DesignerLanguageResources.PropertyEditorContent.IMAGE.getValue(), DesignerLanguageResources.PropertyEditorContent.IMAGE_DISABLED.getValue()), SwtDataType.CHAR, 50);
            // Read-only hyperlink column whose clicks the table click handler turns into the
            // events popup.
            RowDataColumnDefinition eventDef = tableDef.createColumnDefinition(COLUMN_EVENTS_EDIT, SwtDataType.CHAR);
            eventDef.setPreferredColumnWidth(100);
            eventDef.setColumnText(DesignerLanguageResources.PropertyEditorContent.EVENTS.getValue());
            eventDef.setReadOnly(true);
            eventDef.setHyperLink(true);
            tableDef.addColumnDefinition(eventDef);
            // The submenu column is read-only, and hyperlink is not set on the column itself; each
            // row turns it on or off through its own cell attribute.
            RowDataColumnDefinition menuListDef = tableDef.createColumnDefinition(COLUMN_MENUITEMLIST_EDIT, SwtDataType.CHAR);
            menuListDef.setPreferredColumnWidth(100);
            menuListDef.setColumnText(DesignerLanguageResources.PropertyEditorContent.SUB_MENU.getValue());
            menuListDef.setReadOnly(true);
            tableDef.addColumnDefinition(menuListDef);
            // The two object columns come last and are hidden with width 0, so they hold the
            // events map and child list without moving the visible column indexes.
            tableDef.addColumnDefinition(COLUMN_EVENTS, SwtDataType.OBJECT, 0);
            tableDef.setColumnVisible(tableDef.getColumnDefinition(COLUMN_EVENTS), false);
            tableDef.addColumnDefinition(COLUMN_MENUITEMLIST, SwtDataType.OBJECT, 0);
            tableDef.setColumnVisible(tableDef.getColumnDefinition(COLUMN_MENUITEMLIST), false);
            return tableDef;
        }

        /**
         * Left empty here, so the columns use the editors and renderers set up from the table
         * definition.
         */
        public void setCellEditors(){}
        public void setCellRenders(){}

        /**
         * Base for the events popup's close listener; it keeps the popup so the anonymous subclass
         * can pass it to closeEventsPopup.
         */
        private abstract class AbstractEventPopupListener implements SwtPopupListener
        {
            private EventsPopupEditor editor;

            public EventsPopupEditor getEditor()
            {
                return this.editor;
            }

            public AbstractEventPopupListener(EventsPopupEditor popupEditor)
            {
                this.editor = popupEditor;
            }
        }

        /**
         * Base for a submenu popup's close listener; it keeps the child editor so closeListPopup
         * can read its row index and items.
         */
        private abstract class AbstractMenuItemsPopupListener implements SwtPopupListener
        {
            private MenuItemsPopupEditor editor;

            public AbstractMenuItemsPopupListener(MenuItemsPopupEditor popupEditor)
            {
                this.editor = popupEditor;
            }

            public MenuItemsPopupEditor getEditor()
            {
                return this.editor;
            }
        }
    }

    /**
     * This class is the editor for the events in this property grid. This class
     * extend the AbstractTablePopupEditor.
     * @see com.zenvonor.swt.client.widget.property.AbstractTablePopupEditor
     */
    private class EventsPopupEditor extends AbstractTablePopupEditor
    {
        /**
         * Column IDs of the events table: the event name, the "edit action" link, and the column
         * holding the SwtEvent object.
         */
        private static final String COLUMN_EVENT_NAME = "Event Handler";
        private static final String COLUMN_EVENT_EDIT = "Event";
        private static final String COLUMN_EVENT_OBJECT = "Object";
        
        /**
         * The event of the row whose action popup was opened last. closeActionPopup updates this
         * object, not one looked up from the closed popup's row.
         */
        SwtEvent event;
        public EventsPopupEditor(SwtErrorStack errorStack)
        {
            super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITEVENTS.getValue(), errorStack);
        }

        /**
         * Adds the click handler each time the popup is shown, after super.show. It first removes
         * the previous events popup's handler through the outer widget's field, so at most one
         * such handler stays registered.
         */
        public void show(List<RowData> rows, int width, int height)
        {
            super.show(rows, width, height);
            if (MenuItemsPropertyEditorWidget.this.eventClickHandler != null)
                MenuItemsPropertyEditorWidget.this.eventClickHandler.removeHandler();
            MenuItemsPropertyEditorWidget.this.eventClickHandler = this.getDataTable().addClickHandler(new ClickHandler()
            {
                /* (non-Javadoc)
                 * @see com.google.gwt.event.dom.client.ClickHandler#onClick(com.google.gwt.event.dom.client.ClickEvent)
                 */
                public void onClick(ClickEvent event)
                {
                    HTMLTable.Cell cell=EventsPopupEditor.this.getDataTable().getCellForEvent(event);
                    if (cell == null)
                        return;
                    int row = cell.getRowIndex();
                    int col = cell.getCellIndex();
                    // Columns are Event Handler (0), the Event link (1) and the event object (2).
                    // Only the link opens the action popup, at index 1, or at index 2 when a row
                    // action column is present.
                    if ( EventsPopupEditor.this.getTableModel().getTableDefinition().getHasRowActionColumn() )
                    {
                        if ( col == 2 )
                        {
                            EventsPopupEditor.this.showActionPopup(row);
                        }
                    }
                    else
                    {
                        if ( col == 1 )
                        {
                            EventsPopupEditor.this.showActionPopup(row);
                        }
                    }
                }
            });

        }

        /**
         * Opens the action popup for one event row and remembers that row's SwtEvent in this.event
         * for closeActionPopup to update.
         */
        private void showActionPopup(int row)
        {
            DefaultActionPopupEditor editorAction = new DefaultActionPopupEditor(this.getErrorStack());
            editorAction.setRowIndex(row);
            editorAction.addSwtPopupListener(new AbstractActionPopupListener(editorAction)
            {
                public void onPopupClosed(Widget sender, boolean autoClosed)
                {
                    EventsPopupEditor.this.closeActionPopup(this.getEditor());
                }
            });
            
            // A row with no SwtEvent, such as a blank row whose object cell holds an empty string,
            // gives null here, and the action popup opens empty.
            this.event = this.getEvent(row);
            if ( null != this.event )
            {
                List<RowData> rows = editorAction.getRows(this.event.getEventInfo());
                // The popup gets the row's event as well as its rows, so the rows come from that
                // event's EventInfo.
                editorAction.setEvent(this.event);
                editorAction.show(rows, 300, 150);
            }
            else
            {
                editorAction.show(null, 300, 150);
            }
        }

        /**
         * On a changed close, copies the edited action info into the remembered event and stores
         * that event back into the popup's row.
         */
        private void closeActionPopup(DefaultActionPopupEditor editorAction)
        {
            if (false==editorAction.itemsChanged())
                return;
            int row = editorAction.getRowIndex();
            EventInfo eventInfo = editorAction.getItemList();
            if ( null != eventInfo )
            {
                RowData rowValue =this.getTableModel().getRow(row);
               
                // With no remembered event, the action info has nowhere to go; only a log line is
                // written, and the row's object cell is set to null.
                if ( null != this.event )
                {
                    this.event.getEventInfo().setActionInfo(eventInfo.getActionInfo());
                }
                else
                    ClientLogManager.info("MenuItemsPropertyEditorWidget::closeActionPopup, event == null, need to create event?");
                // Writing the event object back keeps the row's cell pointing at the updated
                // event, so getItemList picks it up.
                rowValue.setCellData(COLUMN_EVENT_OBJECT, new CellData(SwtDataType.OBJECT, COLUMN_EVENT_OBJECT, this.event));
                this.getTableModel().setRowValue(row, rowValue);
            }
        }

        /**
         * Returns the row's SwtEvent, or null when the object cell is missing or holds another
         * type.
         */
        private SwtEvent getEvent(int rowIdx)
        {
            SwtEvent event = null;
            RowData rowData = this.getTableModel().getRow(rowIdx);
            CellData cdType = rowData.getCellData(COLUMN_EVENT_OBJECT);
            if ( null == cdType)
                return null;
            Object oValue = cdType.getValue();
            if (  oValue instanceof SwtEvent )
            {
                event = (SwtEvent)oValue;
            }
            return event;
        }

        /**
         * Builds a new name-to-SwtEvent map from the rows; a row needs both a non-empty name and a
         * SwtEvent object to be included.
         */
        public HashMap<String, SwtEvent> getItemList()
        {
            HashMap<String, SwtEvent> items = new HashMap<String, SwtEvent>();
            int count = this.getTableModel().getRowCount();
            // Like the menu editor, this stops before the model's last row, so with 3 rows only
            // rows 0 and 1 are read.
            for (int i = 0; i < count-1;i++)
            {
                RowData row = this.getTableModel().getRow(i);
                String id = null;
                SwtEvent value = null;

                CellData cdCaption = row.getCellData(COLUMN_EVENT_NAME);
                if ( null != cdCaption )
                {
                    Object oID = cdCaption.getValue();
                    if (  oID instanceof String )
                    {
                        id = (String)oID;
                    }
                }
                CellData cdType = row.getCellData(COLUMN_EVENT_OBJECT);
                if ( null != cdType)
                {
                    Object oValue = cdType.getValue();
                    if (  oValue instanceof SwtEvent )
                    {
                        value = (SwtEvent)oValue;
                    }
                }
                // Skips rows such as one with a name but an empty-string object cell, since that
                // value fails the instanceof SwtEvent check.
                if ( (null == id || id.isEmpty()) || null == value )
                    continue;
                // Names work as map keys, so if two rows share a name, the later row's event
                // replaces the earlier one.
                items.put(id, value);
            }
            return items;
        }
        
        /**
         * Makes one row per map entry in the HashMap's key order, which is unspecified, so rows
         * may not appear in the order the events were added.
         */
        public List<RowData> getRows(HashMap<String, SwtEvent> items)
        {
            List<RowData> rows = new ArrayList<RowData>();
            if (null == items)
                return rows;
            int idx = 0;
            for (String id:items.keySet())
            {
                RowData row = this.createNewRow(idx++);
                row.setCellData(COLUMN_EVENT_NAME, new CellData(SwtDataType.CHAR,COLUMN_EVENT_NAME, id));
                row.setCellData(COLUMN_EVENT_EDIT, new CellData(SwtDataType.CHAR,COLUMN_EVENT_EDIT, "edit action..."));
                row.setCellData(COLUMN_EVENT_OBJECT, new CellData(SwtDataType.OBJECT,COLUMN_EVENT_OBJECT, items.get(id)));
                rows.add(row);
            }
            return rows;
        }
       
        
        /**
         * Defines the name column, the read-only hyperlink column used to open the action popup,
         * and a width-0 column holding the SwtEvent object.
         */
        public RowDataTableDefinition getTableDefinition()
        {
            RowDataTableDefinition tableDef=new RowDataTableDefinition("EventsPopupEditor", false, this.getErrorStack());
            tableDef.addColumnDefinition(COLUMN_EVENT_NAME, DesignerLanguageResources.PropertyEditorContent.EVENT_HANDLER.getValue(), SwtDataType.CHAR, 100); 
            RowDataColumnDefinition eventDef = tableDef.createColumnDefinition(COLUMN_EVENT_EDIT, SwtDataType.CHAR);
            eventDef.setPreferredColumnWidth(100);
            eventDef.setColumnText(DesignerLanguageResources.PropertyEditorContent.EVENT.getValue());
            eventDef.setReadOnly(true);
            eventDef.setHyperLink(true);
            tableDef.addColumnDefinition(eventDef);
            tableDef.addColumnDefinition(COLUMN_EVENT_OBJECT, SwtDataType.OBJECT, 0);
            return tableDef;
        }

        /**
         * A new events row has an empty name and an empty-string object, so getItemList drops it
         * until a name and an event are both set.
         */
        public RowData getBlankRow()
        {
            RowData row=super.getBlankRow();
            row.setCellData(COLUMN_EVENT_NAME, new CellData(SwtDataType.CHAR,COLUMN_EVENT_NAME,""));
            row.setCellData(COLUMN_EVENT_EDIT, new CellData(SwtDataType.CHAR,COLUMN_EVENT_EDIT,"edit ..."));
            row.setCellData(COLUMN_EVENT_OBJECT, new CellData(SwtDataType.OBJECT,COLUMN_EVENT_OBJECT,""));
            row.setDirty(false);
            return row;
        }

        public void setCellEditors(){}
        public void setCellRenders(){}

        private abstract class AbstractActionPopupListener implements SwtPopupListener
        {
            private DefaultActionPopupEditor editor;

            public DefaultActionPopupEditor getEditor()
            {
                return this.editor;
            }

            public AbstractActionPopupListener(DefaultActionPopupEditor popupEditor)
            {
                this.editor = popupEditor;
            }
        }
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.customization.PropertyEditorWidget#getPropertyValue()
     */
    public Object getPropertyValue()
    {
        // Builds a fresh MenuItemList from the top-level editor's current rows on every call, even
        // if the popup was closed without changes.
        return this.editor.getItemList();
    }

    public boolean isDataLoaded()
    {
        // Lets the caller tell whether the editor was ever opened, and so whether getPropertyValue
        // reflects loaded rows.
        return this.isDataLoaded;
    }
}
