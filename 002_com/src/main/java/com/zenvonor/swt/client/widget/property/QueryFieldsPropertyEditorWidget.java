/*
 * Provides a designer property editor for a widget's list of query fields: a button opens a table
 * popup in which each row describes one QueryField, and closing it writes the rebuilt list back to
 * the widget. Rows that support a finder show an edit link that opens a second popup for the
 * finder's search columns and its from and to data source IDs. That popup opens two more: an
 * advanced finder editor and a sorting field editor. Both write into one FinderPairPropertyValue
 * that the search popup owns and shares with the advanced editor. The outer fields oldPattern and
 * clickHandler are shared by the event handlers of the main table.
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
import com.zenvonor.swt.client.format.StringFormat;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.widget.FormatPatternInfo;
import com.zenvonor.swt.client.widget.SelectableItem;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtMessageDialog;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.querypanel.QueryField;
import com.zenvonor.swt.client.widget.querypanel.QueryFieldList;
import com.zenvonor.swt.client.widget.table.CellAttributes;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;
import com.zenvonor.swt.client.widget.table.event.BeforeCellEditingEvent;
import com.zenvonor.swt.client.widget.table.event.BeforeCellEditingHandler;
import com.zenvonor.swt.client.widget.table.event.CellValueChangeEvent;
import com.zenvonor.swt.client.widget.table.event.CellValueChangeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The button is the composite's only widget. It acts as its own click listener to open the main
 * popup and as the popup's listener to receive the close. It reports the edited list through
 * getPropertyValue and whether the popup was ever opened through isDataLoaded.
 */
final class QueryFieldsPropertyEditorWidget extends Composite implements ClickListener, SwtPopupListener,
        PropertyEditorWidget, HasDataToLoad {

    /**
     * Starts false and becomes true the first time the popup is shown. Later clicks leave it true.
     */
    private boolean isDataLoaded = false;

    /**
     * Created once in the constructor and reused for every opening, so its table model persists
     * between openings until onClick refills it.
     */
    private SwtQueryFieldsPopupEditor editor;
    /**
     * The property that onPopupClosed sets on swtWidget when the table was changed.
     */
    private Property property;
    /**
     * Cast to PropertyBag in onClick, so the widget passed in must implement that interface as
     * well, or the cast throws ClassCastException.
     */
    private SwtWidget swtWidget;
    /**
     * Written by the before-editing handler and read by the value-change handler. It lets an
     * invalid format pattern on a CHAR row be put back to the text it had before the edit.
     */
    private String oldPattern;

    /**
     * These IDs are used both as column IDs in the table definitions and as cell keys in RowData.
     * A row built by getRows or getBlankRow is only read back by getQueryFieldList if both sides
     * use the same constant.
     */
    private static final String COLUMN_DISPLAY = "display";
    private static final String COLUMN_TEXT_ID = "textID";
    private static final String COLUMN_VALUE = "data";
    private static final String COLUMN_DATA_TYPE = "dataType";
    private static final String COLUMN_PLUGIN_ID = "pluginWidgetID";
    private static final String COLUMN_FROM_DATA_SOURCEID = "fromDatasourceID";
    private static final String COLUMN_TO_DATA_SOURCEID = "toDatasourceID";
    private static final String COLUMN_DATA_BINDING = "dataBinding";
    private static final String COLUMN_SEARCH_FIELDS = "searchFields";
    private static final String COLUMN_FINDER = "IsFinderSupport";
    /**
     * This ID contains a space. It is matched by string equality in the click handler, so any
     * rename must stay identical everywhere it is used.
     */
    private static final String COLUMN_FINDER_EDIT = "edit Finder";
    private static final String COLUMN_PATTERN = "formatPattern";
    private static final String COLUMN_FRACTION_DIGITS = "fractionDigits";
    private static final String COLUMN_TOTAL_DIGITS = "totalDigits";
    private static final String COLUMN_PROPERTYBINDING = "propertyBinding";
    private static final String COLUMN_WIDTH = "width";

    /**
     * These keys are used only by the search-field and advanced finder popups, for their text,
     * data source and type columns.
     */
    private static final String TEXT = "text";
    private static final String DS_ID = "datasourceID";
    private static final String TYPE = "type";

    /**
     * Holds the last click registration on the main data table. initEditorEvents can then remove
     * it before adding a new one, so repeated initialisation does not stack click handlers.
     */
    private HandlerRegistration clickHandler = null;

    /**
     * The popup editor is created before the button and registers this object as its listener.
     * This order means every later show has a close callback in place.
     */
    public QueryFieldsPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
        this.property = property;
        this.swtWidget = swtWidget;
        this.editor = new SwtQueryFieldsPopupEditor(errorStack);
        this.editor.addSwtPopupListener(this);
        // The button is the only visible part of the composite. Its caption comes from the
        // designer language resources.
        final SwtButton btn = new SwtButton(null, errorStack, DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITQUERYFIELDS.getValue());
        btn.addClickListener(this);
        this.initWidget(btn);
    }

    /**
     * Opens the editor with the widget's current query fields, or with the property's default
     * value when the current value is null.
     */
    @Override
    public void onClick(Widget sender) {
        // Reads through the PropertyBag view of the widget. The property is looked up by the
        // QueryFieldsProperty singleton, not by the field named property.
        QueryFieldList list = (QueryFieldList)((PropertyBag)swtWidget).getPropertyValue(QueryFieldsProperty.getInstance());
        if (null == list) {
            list = (QueryFieldList)((PropertyBag)swtWidget).getPropertyDefaultValue(QueryFieldsProperty.getInstance());
        }
        // Converts each QueryField into a RowData. A null list from both lookups gives an empty
        // row list.
        List<RowData> rows = editor.getRows(list);
        // The main popup is always shown 700 wide and 230 high.
        editor.show(rows, 700, 230);
        isDataLoaded = true;
    }

    /**
     * Runs when the main popup closes. Nothing is written unless the editor reports changed items,
     * so only opening and closing it leaves the widget's property untouched.
     */
    @Override
    public void onPopupClosed(Widget sender, boolean autoClosed) {
        if (!editor.itemsChanged()) {
            return;
        }
        // Rebuilds the whole list from the table rows and hands it to the widget as the new client
        // property value.
        swtWidget.setClientProperty(property, editor.getQueryFieldList());
    }
    
    /**
     * Builds a CHAR column with a drop-down of seven type names: BOOL, CHAR, DATE, DECIMAL, INT,
     * LONG and REAL. The column has a fixed width of 100. The table definition made here only
     * serves to create the column definition; the caller adds that column to its own table. The
     * editor parameter is the table definition name, not a popup editor.
     */
    private RowDataColumnDefinition setColumnTypeField(String editor, String columnType, SwtErrorStack errorStack){
        RowDataTableDefinition tableDef = new RowDataTableDefinition(editor, false, errorStack);
        RowDataColumnDefinition dataTypeDef = tableDef.createColumnDefinition(columnType, SwtDataType.CHAR);
        // The list is typed CHAR because the stored cell value is the type's name string, which
        // readers later turn back into a type with SwtDataType.fromName.
        SelectableItemList list = new SelectableItemList(SwtDataType.CHAR);
        list.addItem(SwtDataType.BOOL.getName(), SwtDataType.BOOL.getName());
        list.addItem(SwtDataType.CHAR.getName(), SwtDataType.CHAR.getName());
        list.addItem(SwtDataType.DATE.getName(), SwtDataType.DATE.getName());
        list.addItem(SwtDataType.DECIMAL.getName(), SwtDataType.DECIMAL.getName());
        list.addItem(SwtDataType.INT.getName(), SwtDataType.INT.getName());
        list.addItem(SwtDataType.LONG.getName(), SwtDataType.LONG.getName());
        list.addItem(SwtDataType.REAL.getName(), SwtDataType.REAL.getName());
        dataTypeDef.setSelectableItemList(list);
        dataTypeDef.setPreferredColumnWidth(100);
        dataTypeDef.setColumnText(DesignerLanguageResources.TablePropertyContent.COLUMN_DATATYPE.getValue());
        dataTypeDef.setSelectableItemList(list);
        return dataTypeDef;
    }

    /**
     * Main popup: one row per query field plus a trailing blank row for new entries. Its table
     * definition, blank row defaults and converters all use the same column IDs.
     */
    private class SwtQueryFieldsPopupEditor extends AbstractTablePopupEditor {

        public SwtQueryFieldsPopupEditor(SwtErrorStack errorStack) {
            super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITQUERYFIELDS.getValue(), errorStack);
        }

        /**
         * Adds three handlers on top of the base events: a click handler for the finder edit link,
         * a before-editing hook that saves the current format pattern, and a value-change hook.
         * The value-change hook toggles the edit link and checks pattern syntax.
         */
        @Override
        protected void initEditorEvents() {
            super.initEditorEvents();

            // Drops the previous click registration, if any, so one click never opens the
            // search-field popup twice. Only this handler is tracked in a field.
            if (clickHandler != null) {
                clickHandler.removeHandler();
            }
            clickHandler = this.getDataTable().addClickHandler(new ClickHandler() {
                @Override
                public void onClick(ClickEvent event) {
                    // getCellForEvent returns null for clicks outside a cell, such as on borders.
                    // Those are ignored.
                    HTMLTable.Cell cell = getDataTable().getCellForEvent(event);
                    if (cell == null) {
                        return;
                    }
                    int row = cell.getRowIndex();
                    int col = cell.getCellIndex();
                    RowDataColumnDefinition colDef = getTableModel().getTableDefinition().getColumnDefinition(col);
                    // Looks up the column by its index. Only the hidden-text link column opens the
                    // search-field editor; showSearchFields does its own row and finder checks.
                    if (null != colDef && colDef.getColumnID().equals(COLUMN_FINDER_EDIT)) {
                        showSearchFields(row);
                    }
                }
            });
            this.getTable().addBeforeCellEditingHandler(new BeforeCellEditingHandler() {
                @Override
                public void onBeforeCellEditing(BeforeCellEditingEvent event) {
                    RowDataColumnDefinition colDef = event.getColumnDefinition();
                    // The pattern is recorded only for rows whose data type cell names CHAR. Other
                    // types are not validated later, so they need no saved value.
                    if(colDef.getColumnID().equals(COLUMN_PATTERN)){
                       RowData rowValue = getTableModel().getRow(event.getRowIndex()); 
                       CellData dataType = rowValue.getCellData(COLUMN_DATA_TYPE);
                       // Assumes the row has a data type cell holding a String. getBlankRow and
                       // getRows always set one.
                       if(isCharType(SwtDataType.fromName((String)dataType.getValue()))){
                           oldPattern = (String)rowValue.getCellData(COLUMN_PATTERN).getValue();
                       }
                    }
                }
            });
            this.getTableModel().addCellValueChangeHandler(new CellValueChangeHandler() {
                @Override
                public void onCellValueChange(CellValueChangeEvent event) {
                    RowDataColumnDefinition colDef = getTableModel().getTableDefinition().getColumnDefinition(event.getColumnID());
                    if (null != colDef) {
                        // A finder checkbox change turns the edit link on or off for that row. A
                        // non-Boolean value is ignored, so the link keeps its state.
                        if (colDef.getColumnID().equals(COLUMN_FINDER)) {
                            // value has been changed
                            // disable or enable editor cell for the current finder
                            Object oSupportFinder = event.getCellValue();
                            if (oSupportFinder instanceof Boolean) {
                                enableFinderEditColumn(event.getRowIndex(), (Boolean) oSupportFinder);
                            }
                        } else if(colDef.getColumnID().equals(COLUMN_PATTERN)) {
                            RowData rowValue = getTableModel().getRow(event.getRowIndex()); 
                            CellData dataType = rowValue.getCellData(COLUMN_DATA_TYPE);
                            CellData pattern = rowValue.getCellData(COLUMN_PATTERN);
                            // Only CHAR rows are checked. For example, a DATE row's pattern is
                            // accepted as typed.
                            if(isCharType(SwtDataType.fromName((String)dataType.getValue()))){
                                // The result is discarded. The call is made so the following
                                // isValidRESyntax reports on this pattern, so these two calls must
                                // stay in this order.
                                StringFormat.getFormat((String)event.getCellValue());
                                if(!StringFormat.isValidRESyntax()){
                                    SwtMessageDialog.showMessageDialog(DesignerLanguageResources.PropertyEditorContent.ERROR_FORMATPATTERN.getValue(), 
                                    SwtMessageDialog.ResponseButtonSetType.OK, SwtMessageDialog.MessageType.INFO, null, null);
                                    // Writes the saved pattern straight into the row's cell after
                                    // the message is shown. If no before-edit value was saved for
                                    // this row, oldPattern still holds whatever an earlier edit
                                    // left there.
                                    pattern.setValue(oldPattern);
                                }
                            }
                        }
                    }
                }
            });
        }

        /**
         * Sets both parts of the link for one row: the hyperlink attribute and the visible
         * caption. When disabled, the caption becomes an empty string so no link text remains.
         */
        private void enableFinderEditColumn(int rowIndex, boolean bEnable) {
            this.getTableModel().setColumnAttibute(rowIndex, COLUMN_FINDER_EDIT, CellAttributes.Attribute.HYPERLINK.getID(), bEnable ? Boolean.TRUE : Boolean.FALSE);
            this.getTableModel().setCellValue(rowIndex, COLUMN_FINDER_EDIT, bEnable ? DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITFINDER.getValue() : "");
        }

        /**
         * Opens a new search-field popup for the given row. The popup is filled from the row's
         * hidden data binding and search-fields cells. The bounds check also rejects clicks on
         * header rows or beyond the model, such as index -1 or rowCount.
         */
        private void showSearchFields(int rowIdx) {
            if (rowIdx < 0 || rowIdx >= this.getTableModel().getRowCount()) {
                return;
            }

            RowData rowData = this.getTableModel().getRow(rowIdx);
            //Check if support finder or not
            CellData cdIsSupportFinder = rowData.getCellData(COLUMN_FINDER);
            // The popup is blocked only by an explicit FALSE. A missing finder cell or a
            // non-Boolean value lets it open.
            if (null != cdIsSupportFinder) {
                Object oValue = cdIsSupportFinder.getValue();
                if (oValue instanceof Boolean) {
                    if (!((Boolean) oValue)) {
                        return;
                    }
                }
            }

            // Show a separate popup editor window for search fields
            final SearchFieldsPopupEditor editorSearchFields = new SearchFieldsPopupEditor(this.getErrorStack());
            // route closing event to the main table editor
            editorSearchFields.addSwtPopupListener(new AbstractSearchFieldsPopupListener(editorSearchFields) {

                @Override
                public void onPopupClosed(Widget sender, boolean autoClosed) {
                    // apply the search fields editor's changes to the row
                    closeListPopup(this.getEditor());
                }
            });

            // show caption of field value in the caption of the popup editor
            String sText = "";
            CellData cdText = rowData.getCellData(COLUMN_DISPLAY);
            if (null != cdText) {
                Object oValue = cdText.getValue();
                if (oValue instanceof String) {
                    sText = (String) oValue;
                }
            }
            // The row's display text is put into the caption template. A missing or non-String
            // display cell gives an empty parameter.
            editorSearchFields.setCaption(LanguageResources.setParameters(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITFINDERVALUE.getValue(), sText), false);

            // Creates three labelled text fields, keyed by the column constants. Later get and set
            // calls on those fields use the same keys.
            editorSearchFields.setStringField(COLUMN_FROM_DATA_SOURCEID, DesignerLanguageResources.PropertyEditorContent.FROM_FINDERDS.getValue());
            editorSearchFields.setStringField(COLUMN_TO_DATA_SOURCEID, DesignerLanguageResources.PropertyEditorContent.TO_FINDERRDS.getValue());
            editorSearchFields.setStringField(COLUMN_DATA_BINDING, DesignerLanguageResources.PropertyEditorContent.RETURN_FIELDID.getValue());

            // Prefills the return field from the row's data binding cell when that cell holds a
            // String.
            CellData returnField = rowData.getCellData(COLUMN_DATA_BINDING);
            if (null != returnField) {
                Object oReturn = returnField.getValue();
                if (oReturn instanceof String) {
                    editorSearchFields.setStringFieldValue(COLUMN_DATA_BINDING, (String) oReturn);
                }
            }
            // remember a row index by passing to a search fields editor to restore it from later
            editorSearchFields.setRowIndex(rowIdx);

            // fill a search fields editor's table from cell list
            CellData cdList = rowData.getCellData(COLUMN_SEARCH_FIELDS);
            if (null != cdList) {
                // A stored finder value fills both data source fields. The search rows come only
                // from the first finder's column list, because getFinderPairValue later copies
                // that list into the second finder. The advanced list, the from mapping and both
                // sorting lists are copied into the popup's shared finderPairProperty.
                if (cdList.getValue() instanceof FinderPairPropertyValue) {
                    FinderPairPropertyValue finderValue = (FinderPairPropertyValue) cdList.getValue();
                    editorSearchFields.setStringFieldValue(COLUMN_FROM_DATA_SOURCEID, finderValue.getFirstFinderProvertyValue().getDataSourceID());
                    editorSearchFields.setStringFieldValue(COLUMN_TO_DATA_SOURCEID, finderValue.getSecondFinderProvertyValue().getDataSourceID());
                    List<RowData> rows = editorSearchFields.getRows(finderValue.getFirstFinderProvertyValue().getColumnDefinitionList());
                    editorSearchFields.setAdvancedColumnDefinitionList(finderValue.getAdvancedColumnDefinitionList());
                    editorSearchFields.setPropertyDatasourceIdMapping(finderValue.getPropertyDatasourceIdMappingFrom());
                    editorSearchFields.finderPairProperty.getFirstFinderProvertyValue().setSortingFieldList(finderValue.getFirstFinderProvertyValue().getSortingFieldList());
                    editorSearchFields.finderPairProperty.getSecondFinderProvertyValue().setSortingFieldList(finderValue.getSecondFinderProvertyValue().getSortingFieldList());
                    // A row with stored search fields opens at width 300. The other two cases open
                    // empty at width 400.
                    editorSearchFields.show(rows, 300, 230);
                } else {
                    editorSearchFields.show(null, 400, 230);
                }
            } else {
                editorSearchFields.show(null, 400, 230);
            }
        }

        /**
         * Handle closing event each time when was changed items of the editor's
         * table
         *
         * @param editorsearchFields
         */
        private void closeListPopup(SearchFieldsPopupEditor editorsearchFields) {
            // Returns without touching the row when there is no editor or when nothing was changed
            // in its table.
            if (null == editorsearchFields) {
                return;
            }
            if (!editorsearchFields.itemsChanged()) {
                return;
            }

            // fill a row and cell value with value obtained from pop up editor
            int row = editorsearchFields.getRowIndex();
            RowData rowValue = getTableModel().getRow(row);

            // getFinderPairValue builds a new object on each call, so the search-fields cell is
            // replaced by a new value rather than edited in place.
            FinderPairPropertyValue finderPairValue = editorsearchFields.getFinderPairValue();
            if (null != finderPairValue) {
                // Update a value of the search field cell
                rowValue.setCellData(COLUMN_SEARCH_FIELDS, new CellData(SwtDataType.OBJECT, COLUMN_SEARCH_FIELDS, finderPairValue));
            }
            // update the data binding cell using the "return field" value
            String returnColumn = editorsearchFields.getStringFieldValue(COLUMN_DATA_BINDING);
            rowValue.setCellData(COLUMN_DATA_BINDING, new CellData(SwtDataType.CHAR, COLUMN_DATA_BINDING, returnColumn));

            // Pushes the edited row back into the model so the table reflects the new cells and
            // later reads see them.
            getTableModel().setRowValue(row, rowValue);
        }

        // fill a query fields list from cell list
        private QueryFieldList getQueryFieldList() {
            QueryFieldList list = new QueryFieldList();
            int count = this.getTableModel().getRowCount();
            for (int i = 0; i < count - 1; i++) { // last row is for new data
                RowData row = this.getTableModel().getRow(i);
                QueryField tc = new QueryField();

                // Get item's values
                String sText = "";
                String sID = "";
                String data = "";

                // Get value's property and save
                SwtDataType dataType = SwtDataType.CHAR;
                CellData cdDataType = row.getCellData(COLUMN_DATA_TYPE);
                if (null != cdDataType) {
                    Object oValue = cdDataType.getValue();
                    if (oValue instanceof String) {
                        dataType = SwtDataType.fromName((String) oValue);
                    }
                    tc.setDataType(dataType);
                }

                // Get item data
                CellData cdData = row.getCellData(COLUMN_VALUE);
                if (null != cdData) {
                    Object oValue = cdData.getValue();
                    if (oValue instanceof String) {
                        data = (String) oValue;
                    }
                }

                // Get item ID (optional)
                CellData cdTextID = row.getCellData(COLUMN_TEXT_ID);
                if (null != cdTextID) {
                    Object oValue = cdTextID.getValue();
                    if (oValue instanceof String) {
                        sID = (String) oValue;
                    }
                }

                // Get item description
                CellData cdDisplay = row.getCellData(COLUMN_DISPLAY);
                if (null != cdDisplay) {
                    Object oValue = cdDisplay.getValue();
                    if (oValue instanceof String) {
                        sText = (String) oValue;
                        tc.setSelectableItem(new SelectableItem(new TransText(sText, sID), data));
                    }
                }

                //Get plugin widget ID
                CellData cdPluginID = row.getCellData(COLUMN_PLUGIN_ID);
                if (null != cdPluginID) {
                    Object oValue = cdPluginID.getValue();
                    if (oValue instanceof String) {
                        tc.setPluginID((String) oValue);
                    }
                }
                //Get is supported finder or not
                CellData cdIsSupportFinder = row.getCellData(COLUMN_FINDER);
                if (null != cdIsSupportFinder) {
                    Object oValue = cdIsSupportFinder.getValue();
                    if (oValue instanceof Boolean) {
                        tc.setFinder((Boolean) oValue);
                    }
                }
                
                // Get is mapping column specified or not
                CellData cdDataBinding = row.getCellData(COLUMN_DATA_BINDING);
                if (null != cdDataBinding) {
                    Object oValue = cdDataBinding.getValue();
                    if (oValue instanceof String) {
                        tc.setDataBindingProperty((String)oValue);
                    }
                }

                // Get  list of finder parameters value
                CellData cdFidnerProperties = row.getCellData(COLUMN_SEARCH_FIELDS);
                if (null != cdFidnerProperties) {
                    Object oValue = cdFidnerProperties.getValue();
                    if (oValue instanceof FinderPairPropertyValue) {
                        FinderPairPropertyValue finderValue = (FinderPairPropertyValue) oValue;
                        tc.setFinderPairPropertyValue(finderValue);
                    }
                }
                
                //Get format pattern info
                CellData cdFormatProperties = row.getCellData(COLUMN_PATTERN);
                final CellData fractionDigitsCell = row.getCellData(COLUMN_FRACTION_DIGITS);
                final CellData totalDigitsCell = row.getCellData(COLUMN_TOTAL_DIGITS);
                if(null != cdFormatProperties || null != fractionDigitsCell || null != totalDigitsCell){
                    FormatPatternInfo formatInfo = new FormatPatternInfo();
                    if(null != cdFormatProperties){
                        final Object pattern = cdFormatProperties.getValue();
                        if(null != pattern){
                            formatInfo.setPattern((String)pattern);
                        }
                    }
                    if(null != fractionDigitsCell){
                        final Object fractionDigits = fractionDigitsCell.getValue();
                        if(null != fractionDigits){
                            // Digit cells may hold a boxed number of any width. Parsing its text
                            // gives an Integer, so a stored Long 3 becomes "3" and then 3. Text
                            // that is not an integer throws NumberFormatException.
                            formatInfo.setFractionDigits(Integer.valueOf(fractionDigits.toString()));
                        }
                    }
                    if(null != totalDigitsCell){
                        final Object totalDigits = totalDigitsCell.getValue();
                        if(null != totalDigits){
                            formatInfo.setTotalDigits(Integer.valueOf(totalDigits.toString()));
                        }
                    }
                    tc.setFormatPattern(formatInfo);
                }
                list.add(tc);
            }
            return list;
        }

        /**
         * Defaults for a new row: CHAR type, empty texts, finder off with the edit link disabled,
         * an empty pattern, 3 fraction digits and 18 total digits. These match the fallbacks in
         * getRows.
         */
        @Override
        public RowData getBlankRow() {
            RowData row = super.getBlankRow();
            row.setCellData(COLUMN_DATA_TYPE, new CellData(SwtDataType.CHAR, COLUMN_DATA_TYPE, SwtDataType.CHAR.getName()));
            row.setCellData(COLUMN_DISPLAY, new CellData(SwtDataType.CHAR, COLUMN_DISPLAY, ""));
            row.setCellData(COLUMN_TEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TEXT_ID, ""));
            row.setCellData(COLUMN_PLUGIN_ID, new CellData(SwtDataType.CHAR, COLUMN_PLUGIN_ID, ""));
            row.setCellData(COLUMN_FINDER, new CellData(SwtDataType.BOOL, COLUMN_FINDER, false));
            row.setCellData(COLUMN_SEARCH_FIELDS, new CellData(SwtDataType.OBJECT, COLUMN_SEARCH_FIELDS, null));
            row.setCellData(COLUMN_FINDER_EDIT, new CellData(SwtDataType.CHAR, COLUMN_FINDER_EDIT, ""));
            row.setColumnAttibute(COLUMN_FINDER_EDIT, CellAttributes.Attribute.HYPERLINK.getID(), Boolean.FALSE);
            row.setCellData(COLUMN_VALUE, new CellData(SwtDataType.CHAR, COLUMN_VALUE, ""));
            row.setCellData(COLUMN_PATTERN, new CellData(SwtDataType.CHAR, COLUMN_PATTERN, ""));
            row.setCellData(COLUMN_FRACTION_DIGITS, new CellData(SwtDataType.LONG, COLUMN_FRACTION_DIGITS, 3));
            row.setCellData(COLUMN_TOTAL_DIGITS, new CellData(SwtDataType.LONG, COLUMN_TOTAL_DIGITS, 18));
            // Marked clean after the defaults are filled in, so the prefilled values do not count
            // as user edits.
            row.setDirty(false);
            return row;
        }

        /**
         * Converts QueryFields to rows indexed from 0. Each field must have a data type and a
         * selectable item with display text, because these are dereferenced without null checks.
         */
        private List<RowData> getRows(QueryFieldList queryList) {
            List<RowData> rows = new ArrayList<RowData>();
            if (null != queryList) {
                int idx = 0;
                for (QueryField field : queryList) {
                    RowData row = this.createNewRow(idx++);
                    row.setCellData(COLUMN_DATA_TYPE, new CellData(SwtDataType.CHAR, COLUMN_DATA_TYPE, field.getDataType().getName()));
                    row.setCellData(COLUMN_DISPLAY, new CellData(SwtDataType.CHAR, COLUMN_DISPLAY, field.getSelectableItem().getDisplay().getText()));
                    row.setCellData(COLUMN_TEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TEXT_ID, field.getSelectableItem().getDisplay().getTextID()));
                    row.setCellData(COLUMN_VALUE, new CellData(SwtDataType.CHAR, COLUMN_VALUE, field.getSelectableItem().getData()));
                    row.setCellData(COLUMN_PLUGIN_ID, new CellData(SwtDataType.CHAR, COLUMN_PLUGIN_ID, field.getPluginID()));
                    row.setCellData(COLUMN_FINDER, new CellData(SwtDataType.BOOL, COLUMN_FINDER, field.isFinder()));
                    row.setCellData(COLUMN_DATA_BINDING, new CellData(SwtDataType.CHAR, COLUMN_DATA_BINDING, field.getDataBindingProperty()));
                    // The hidden search-fields cell is created only when the field has a finder
                    // pair. Otherwise the row has no such cell, which showSearchFields treats as
                    // an empty finder.
                    if (null != field.getFinderPairPropertyValue()) {
                        row.setCellData(COLUMN_SEARCH_FIELDS, new CellData(SwtDataType.OBJECT, COLUMN_SEARCH_FIELDS, field.getFinderPairPropertyValue()));
                    }
                    FormatPatternInfo formatInfo = field.getFormatPattern();
                    if(null != formatInfo){
                        row.setCellData(COLUMN_PATTERN, formatInfo.getPattern(), SwtDataType.CHAR);
                        row.setCellData(COLUMN_FRACTION_DIGITS, formatInfo.getFractionDigits(), SwtDataType.LONG);
                        row.setCellData(COLUMN_TOTAL_DIGITS, formatInfo.getTotalDigits(), SwtDataType.LONG);
                    } else {
                        row.setCellData(COLUMN_PATTERN, "", SwtDataType.CHAR);
                        row.setCellData(COLUMN_FRACTION_DIGITS, 3, SwtDataType.LONG);
                        row.setCellData(COLUMN_TOTAL_DIGITS, 18, SwtDataType.LONG);
                    }
                    // Finder rows get the edit link text and hyperlink attribute. Other rows only
                    // get the attribute turned off, with no caption cell set.
                    if (field.isFinder()) {
                        row.setCellData(COLUMN_FINDER_EDIT, new CellData(SwtDataType.CHAR, COLUMN_FINDER_EDIT, DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITFINDER.getValue()));
                        row.setColumnAttibute(COLUMN_FINDER_EDIT, CellAttributes.Attribute.HYPERLINK.getID(), Boolean.TRUE);
                    } else {
                        row.setColumnAttibute(COLUMN_FINDER_EDIT, CellAttributes.Attribute.HYPERLINK.getID(), Boolean.FALSE);
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
        
        /**
         * Only CHAR counts. Pattern syntax checks and saving the old pattern both depend on this.
         */
        private boolean isCharType(SwtDataType type){
            if(type == SwtDataType.CHAR){
                return true;
            }
            return false;
        }

        /**
         * Column order here sets the cell index that the click handler resolves. The data binding
         * and search-fields columns are added with width 0 and hidden, so their values travel with
         * each row without being shown.
         */
        @Override
        public RowDataTableDefinition getTableDefinition() {
            RowDataTableDefinition tableDef = new RowDataTableDefinition("queryFieldsPopupEditor", false, this.getErrorStack());
            tableDef.addColumnDefinition(setColumnTypeField("queryFieldsPopupEditor", COLUMN_DATA_TYPE, this.getErrorStack()));
            tableDef.addColumnDefinition(COLUMN_DISPLAY, DesignerLanguageResources.PropertyEditorContent.DISPLAY_TEXT.getValue(), SwtDataType.CHAR, 100);
            tableDef.addColumnDefinition(COLUMN_TEXT_ID, DesignerLanguageResources.PropertyEditorContent.TEXT_ID.getValue(), SwtDataType.CHAR, 60);
            tableDef.addColumnDefinition(COLUMN_VALUE, DesignerLanguageResources.TablePropertyContent.COLUMN_DATA.getValue(), SwtDataType.CHAR, 60);
            tableDef.addColumnDefinition(COLUMN_PLUGIN_ID, DesignerLanguageResources.PropertyEditorContent.PLUGIN_WIDGET.getValue(), SwtDataType.CHAR, 60);
            tableDef.addColumnDefinition(COLUMN_FINDER, DesignerLanguageResources.PropertyEditorContent.HAS_FINDER.getValue(), SwtDataType.BOOL, 100);
            // read-only hyperlink column that opens the finder editor
            RowDataColumnDefinition finderDef = tableDef.createColumnDefinition(COLUMN_FINDER_EDIT, SwtDataType.CHAR);
            finderDef.setPreferredColumnWidth(80);
            finderDef.setColumnText(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITFINDER.getValue());
            finderDef.setReadOnly(true);
            finderDef.setHyperLink(true);
            tableDef.addColumnDefinition(finderDef);
            tableDef.addColumnDefinition(COLUMN_PATTERN, DesignerLanguageResources.TablePropertyContent.COLUMN_FORMATPATTERN.getValue(), SwtDataType.CHAR, 80);
            tableDef.setColumnVisible(tableDef.getColumnDefinition(COLUMN_PATTERN), true);
            tableDef.addColumnDefinition(COLUMN_FRACTION_DIGITS, DesignerLanguageResources.TablePropertyContent.COLUMN_FRACTIONDIGITS.getValue(), SwtDataType.LONG, 60);
            tableDef.addColumnDefinition(COLUMN_TOTAL_DIGITS, DesignerLanguageResources.TablePropertyContent.COLUMN_TOTALDIGITS.getValue(), SwtDataType.LONG, 60);
            tableDef.addColumnDefinition(COLUMN_DATA_BINDING, DesignerLanguageResources.TablePropertyContent.COLUMN_PROPERTYBINDING.getValue(), SwtDataType.CHAR, 0);
            tableDef.setColumnVisible(tableDef.getColumnDefinition(COLUMN_DATA_BINDING), false);
            tableDef.addColumnDefinition(COLUMN_SEARCH_FIELDS, DesignerLanguageResources.PropertyEditorContent.SEARCH_FIELDS.getValue(), SwtDataType.OBJECT, 0);
            tableDef.setColumnVisible(tableDef.getColumnDefinition(COLUMN_SEARCH_FIELDS), false);
            return tableDef;
        }

        /**
         * No per-column cell editors are installed here.
         */
        @Override
        public void setCellEditors() {
        }

        /**
         * No per-column renderers are installed here.
         */
        @Override
        public void setCellRenders() {
        }

        /**
         * Keeps the search-field popup it was made for, so the anonymous close handler in
         * showSearchFields can pass that exact instance to closeListPopup.
         */
        private abstract class AbstractSearchFieldsPopupListener implements SwtPopupListener {

            private SearchFieldsPopupEditor editor;

            public AbstractSearchFieldsPopupListener(SearchFieldsPopupEditor searchFieldsEditor) {
                this.editor = searchFieldsEditor;
            }

            public SearchFieldsPopupEditor getEditor() {
                return editor;
            }
        }
    }

    /**
     * Popup for a finder's search columns. It also owns the finderPairProperty that collects
     * advanced columns, data source mappings and sorting lists from its two child popups, and it
     * listens for the advanced editor's close.
     */
    private class SearchFieldsPopupEditor extends AbstractTablePopupEditor implements ClickListener, SwtPopupListener {

        /**
         * The same object is passed to advancedEditor, so changes either editor makes to it are
         * seen by both.
         */
        private FinderPairPropertyValue finderPairProperty = null;
        private AdvancedFinderPopupEditor advancedEditor = null;
        private FinderSortingFieldPopupEditor sortingFieldEditor = null;

        /**
         * Handles the advanced button. It shows the advanced editor at 600 by 150, filled from the
         * stored advanced columns and from mapping when a list exists, and empty otherwise.
         */
        @Override
        public void onClick(Widget sender) {
            FinderPairPropertyValue value = this.finderPairProperty;
            if (null != value && null != value.getAdvancedColumnDefinitionList()) {
                List<RowData> rows = advancedEditor.getRows(value.getAdvancedColumnDefinitionList(), value.getPropertyDatasourceIdMappingFrom());
                advancedEditor.show(rows, 600, 150);
            } else {
                advancedEditor.show(null, 600, 150);
            }
        }

        //Handle onClose event advanced editor
        @Override
        public void onPopupClosed(Widget sender, boolean autoClosed) {
            if (!advancedEditor.itemsChanged()) {
                return;
            }

            // getFinderValue returns the shared object after refreshing it, so these setters write
            // values read from that same object back into it.
            FinderPairPropertyValue advFinderValue = advancedEditor.getFinderValue();
            finderPairProperty.setAdvancedColumnDefinitionList(advFinderValue.getAdvancedColumnDefinitionList());
            finderPairProperty.setPropertyDatasourceIdMapping(advFinderValue.getPropertyDatasourceIdMappingFrom(), advFinderValue.getPropertyDatasourceIdMappingTo());
        }

        /**
         * Field initialisers run after the super call, so at this point both fields hold their
         * null initial values. Both are then created here, with the advanced editor bound to the
         * new finder value.
         */
        public SearchFieldsPopupEditor(SwtErrorStack errorStack) {
            super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITSEARCHFIELDS.getValue(), errorStack);
            if (null == finderPairProperty) {
                finderPairProperty = new FinderPairPropertyValue();
            }

            if (null == advancedEditor) {
                advancedEditor = new AdvancedFinderPopupEditor(errorStack, finderPairProperty);
                advancedEditor.addSwtPopupListener(this);
            }
            // Add button for initialize advanced finder editor
            addButtonField(DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITSEARCH.getValue()).addClickListener(this);
            // Add button for initialize sorting fields editor
            SwtButton btnSorting = addButtonField(DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITSORTING.getValue());
            btnSorting.addClickListener(new ClickListener() {
                @Override
                public void onClick(Widget sender) {
                    showSortingFieldEditor();
                }
            });
        }

        /**
         * Builds a new finder pair from the table and the three text fields. The second finder
         * gets a new list with the same column definitions as the first, so both describe the same
         * search columns. Sorting lists, advanced columns and the from mapping are carried over
         * from finderPairProperty.
         */
        public FinderPairPropertyValue getFinderPairValue() {
            FinderPairPropertyValue value = new FinderPairPropertyValue();

            // fill finder parameters both for "from" and "to" datasource
            List<RowDataColumnDefinition> fromList = getItemList();
            value.getFirstFinderProvertyValue().setDataSourceID(getStringFieldValue(COLUMN_FROM_DATA_SOURCEID));
            value.getFirstFinderProvertyValue().setColumnDefinitionList(fromList);
            
            value.getFirstFinderProvertyValue().setSortingFieldList(finderPairProperty.getFirstFinderProvertyValue().getSortingFieldList());
            
            List<RowDataColumnDefinition> toList = new ArrayList<RowDataColumnDefinition>();
            toList.addAll(fromList);

            value.getSecondFinderProvertyValue().setDataSourceID(getStringFieldValue(COLUMN_TO_DATA_SOURCEID));
            value.getSecondFinderProvertyValue().setColumnDefinitionList(toList);
            value.getSecondFinderProvertyValue().setSortingFieldList(finderPairProperty.getSecondFinderProvertyValue().getSortingFieldList());

            value.setAdvancedColumnDefinitionList(finderPairProperty.getAdvancedColumnDefinitionList());
            // Only the from mapping is passed, through the one-argument setter.
            value.setPropertyDatasourceIdMapping(finderPairProperty.getPropertyDatasourceIdMappingFrom());
            return value;
        }

        private void setAdvancedColumnDefinitionList(List<RowDataColumnDefinition> list) {
            finderPairProperty.setAdvancedColumnDefinitionList(list);
        }

        private void setPropertyDatasourceIdMapping(Map<String, String> mapList) {
            finderPairProperty.setPropertyDatasourceIdMapping(mapList);
        }

        /**
         * Turns each non-blank row into a CHAR column definition keyed by its property binding. A
         * row whose binding cell does not hold a String is skipped, but an empty String is kept.
         * The width is applied only when the cell holds an Integer.
         */
        private List<RowDataColumnDefinition> getItemList() {
            List<RowDataColumnDefinition> list = new ArrayList<RowDataColumnDefinition>();
            int count = this.getTableModel().getRowCount();
            for (int i = 0; i < count - 1; i++) { // last row is for new data
                RowData row = this.getTableModel().getRow(i);

                // Get item's ID
                String sID = null;
                CellData cdID = row.getCellData(COLUMN_PROPERTYBINDING);
                if (null != cdID) {
                    Object oValue = cdID.getValue();
                    if (oValue instanceof String) {
                        sID = (String) oValue;
                    }
                }
                if (null != sID) {
                    RowDataColumnDefinition columnDef = new RowDataColumnDefinition(sID, SwtDataType.CHAR, this.getErrorStack());

                    // Get value's width and save
                    CellData cdWidth = row.getCellData(COLUMN_WIDTH);
                    if (null != cdWidth) {
                        Object oValue = cdWidth.getValue();
                        if (oValue instanceof Integer) {
                            columnDef.setPreferredColumnWidth((Integer) oValue);
                        }
                    }

                    // Get item's values
                    String text = "";
                    String textId = "";
                    CellData cdText = row.getCellData(TEXT);
                    if (null != cdText) {
                        Object oValue = cdText.getValue();
                        if (oValue instanceof String) {
                            text = (String) oValue;
                        }
                    }
                    CellData cdTextID = row.getCellData(COLUMN_TEXT_ID);
                    if (null != cdTextID) {
                        Object oValue = cdTextID.getValue();
                        if (oValue instanceof String) {
                            textId = (String) oValue;
                        }
                    }
                    // Column text is set only when text or text ID is non-empty. With both empty,
                    // the definition keeps whatever text it was constructed with.
                    if (!text.isEmpty() || !textId.isEmpty()) {
                        columnDef.setColumnText(new TransText(text, textId));
                    }
                    list.add(columnDef);
                }
            }
            return list;
        }

        /**
         * Makes one row per column definition. Each definition must have column text, because its
         * text and text ID are read without a null check.
         */
        private List<RowData> getRows(List<RowDataColumnDefinition> itemList) {
            List<RowData> rows = new ArrayList<RowData>();
            if (itemList != null) {
                for (int i = 0; i < itemList.size(); i++) {
                    RowDataColumnDefinition columnDef = itemList.get(i);
                    RowData row = this.createNewRow(i);
                    row.setCellData(COLUMN_PROPERTYBINDING, new CellData(SwtDataType.CHAR, COLUMN_PROPERTYBINDING, columnDef.getColumnID()));
                    row.setCellData(COLUMN_WIDTH, new CellData(SwtDataType.INT, COLUMN_WIDTH, columnDef.getPreferredColumnWidth()));
                    row.setCellData(TEXT, new CellData(SwtDataType.CHAR, TEXT, columnDef.getColumnText().getText()));
                    row.setCellData(COLUMN_TEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TEXT_ID, columnDef.getColumnText().getTextID()));
                    rows.add(row);
                }
            }
            return rows;
        }

        @Override
        public RowDataTableDefinition getTableDefinition() {
            RowDataTableDefinition tableDef = new RowDataTableDefinition("SearchFieldsPopupEditor", false, this.getErrorStack());
            tableDef.addColumnDefinition(COLUMN_PROPERTYBINDING, DesignerLanguageResources.TablePropertyContent.COLUMN_PROPERTYBINDING.getValue(), SwtDataType.CHAR, 100);
            tableDef.addColumnDefinition(COLUMN_WIDTH, DesignerLanguageResources.TablePropertyContent.COLUMN_WIDTH.getValue(), SwtDataType.LONG, 60);
            tableDef.addColumnDefinition(TEXT, DesignerLanguageResources.TablePropertyContent.COLUMN_TEXT.getValue(), SwtDataType.CHAR, 100);
            tableDef.addColumnDefinition(COLUMN_TEXT_ID, DesignerLanguageResources.PropertyEditorContent.TEXT_ID.getValue(), SwtDataType.CHAR, 60);
            return tableDef;
        }

        @Override
        public void setCellEditors() {
        }

        @Override
        public void setCellRenders() {
        }

        /**
         * A new sorting editor is made on each click, with a null error stack and a fixed English
         * caption. It is also stored in the field that its close handler reads.
         */
        private void showSortingFieldEditor() {
            sortingFieldEditor = new FinderSortingFieldPopupEditor(null);
            sortingFieldEditor.setCaption("Sorting fields", false);
            sortingFieldEditor.addSwtPopupListener(new SwtPopupListener() {
                @Override
                public void onPopupClosed(Widget sender, boolean autoClosed) {
                    if (!sortingFieldEditor.itemsChanged()) {
                        return;
                    }
                    // On a change, the same list from the sorting editor is given to both the
                    // first and second finder, so both sides keep matching sort orders.
                    finderPairProperty.getFirstFinderProvertyValue().setSortingFieldList(sortingFieldEditor.getList());
                    finderPairProperty.getSecondFinderProvertyValue().setSortingFieldList(sortingFieldEditor.getList());
                }
            });
            // The editor opens with the first finder's sorting list. The second finder's list is
            // not used for display.
            List<RowData> rows = sortingFieldEditor.getRows(finderPairProperty.getFirstFinderProvertyValue().getSortingFieldList());
            sortingFieldEditor.show(rows, 300, 150);
        }
    }

    /**
     * Popup for advanced finder columns, each with a property binding, width, text, type and
     * optional data source. Its results are written into the finder pair it shares with the
     * search-field popup.
     */
    private class AdvancedFinderPopupEditor extends AbstractTablePopupEditor {

        FinderPairPropertyValue finderPairProperty;

        public AdvancedFinderPopupEditor(SwtErrorStack errorStack, FinderPairPropertyValue finderPairProperty) {
            super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITSEARCH.getValue(), errorStack);
            this.finderPairProperty = finderPairProperty;
        }

        /**
         * Refreshes the shared finder pair from the table and returns that same object, not a
         * copy. The column list and the property-to-datasource map are both rebuilt from the
         * current rows.
         */
        public FinderPairPropertyValue getFinderValue() {
            FinderPairPropertyValue value = this.finderPairProperty;
            List<RowDataColumnDefinition> list = getItemList();
            if (null == list) {
                return null;
            }
            value.setAdvancedColumnDefinitionList(getItemList());
            value.setPropertyDatasourceIdMapping(this.getItemPropertyDatasourceIdMapList());
            return value;
        }

        /**
         * Maps each row's property binding to its data source ID, skipping the trailing blank row.
         * A row needs both cells as Strings to be included. A later row with the same binding
         * replaces the earlier entry, because HashMap.put overwrites.
         */
        private Map<String, String> getItemPropertyDatasourceIdMapList() {
            Map<String, String> propertyDatasourceMap = new HashMap<String, String>();
            int count = this.getTableModel().getRowCount();
            for (int i = 0; i < count - 1; i++) { // last row is for new data
                RowData row = this.getTableModel().getRow(i);

                // Get item's ID
                String propertyBinding = null;
                CellData cdID = row.getCellData(COLUMN_PROPERTYBINDING);
                if (null != cdID) {
                    Object oValue = cdID.getValue();
                    if (oValue instanceof String) {
                        propertyBinding = (String) oValue;
                    }
                    if (propertyBinding != null) {
                        String dsId = null;
                        if (row.getCellData(DS_ID) != null) {
                            oValue = row.getCellData(DS_ID).getValue();
                            if (oValue instanceof String) {
                                dsId = (String) oValue;
                            }
                            if (dsId != null) {
                                propertyDatasourceMap.put(propertyBinding, dsId);
                            }
                        }
                    }
                }
            }
            return propertyDatasourceMap;
        }

        /**
         * Unlike the search-field list, rows with an empty binding are skipped here. Width accepts
         * Integer or Short values. A blank or whitespace-only type keeps the definition's
         * construction type, CHAR.
         */
        private List<RowDataColumnDefinition> getItemList() {
            List<RowDataColumnDefinition> list = new ArrayList<RowDataColumnDefinition>();
            int count = this.getTableModel().getRowCount();
            for (int i = 0; i < count - 1; i++) { // last row is for new data
                RowData row = this.getTableModel().getRow(i);

                // Get item's ID
                String sID = null;
                CellData cdID = row.getCellData(COLUMN_PROPERTYBINDING);
                if (null != cdID) {
                    Object oValue = cdID.getValue();
                    if (oValue instanceof String) {
                        sID = (String) oValue;
                    }
                }
                if (sID != null && !sID.isEmpty()) {
                    RowDataColumnDefinition columnDef = new RowDataColumnDefinition(sID, SwtDataType.CHAR, this.getErrorStack());

                    // Get column's width and save
                    CellData cdWidth = row.getCellData(COLUMN_WIDTH);
                    if (null != cdWidth) {
                        Object oValue = cdWidth.getValue();
                        if (oValue instanceof Integer) {
                            columnDef.setPreferredColumnWidth((Integer) oValue);
                        } else if (oValue instanceof Short) {
                            columnDef.setPreferredColumnWidth((Short) oValue);
                        }
                    }

                    // Get item's values
                    String text = "";
                    String textId = "";
                    CellData cdText = row.getCellData(TEXT);
                    if (null != cdText) {
                        Object oValue = cdText.getValue();
                        if (oValue instanceof String) {
                            text = (String) oValue;
                        }
                    }
                    CellData cdTextID = row.getCellData(COLUMN_TEXT_ID);
                    if (null != cdTextID) {
                        Object oValue = cdTextID.getValue();
                        if (oValue instanceof String) {
                            textId = (String) oValue;
                        }
                    }
                    if (!text.isEmpty() || !textId.isEmpty()) {
                        columnDef.setColumnText(new TransText(text, textId));
                    }

                    // Get column's type and save
                    CellData cdType = row.getCellData(TYPE);
                    if (null != cdType) {
                        Object oValue = cdType.getValue();
                        if (oValue instanceof String) {
                            if (!((String) oValue).trim().isEmpty()) {
                                columnDef.setDataType(SwtDataType.fromName((String) oValue));
                            }
                        }
                    }
                    list.add(columnDef);
                }
            }
            return list;
        }

        /**
         * Builds rows from advanced column definitions. The mapping must be non-null, since
         * containsKey is called on it for every item. The data source cell is only added for IDs
         * found in the mapping.
         */
        List<RowData> getRows(List<RowDataColumnDefinition> itemList, Map<String, String> advancedDatasourcePropertyMapping) {
            List<RowData> rows = new ArrayList<RowData>();
            if (itemList != null) {
                for (int i = 0; i < itemList.size(); i++) {
                    RowDataColumnDefinition columnDef = itemList.get(i);
                    RowData row = this.createNewRow(i);
                    row.setCellData(COLUMN_PROPERTYBINDING, new CellData(SwtDataType.CHAR, COLUMN_PROPERTYBINDING, columnDef.getColumnID()));
                    row.setCellData(COLUMN_WIDTH, new CellData(SwtDataType.LONG, COLUMN_WIDTH, columnDef.getPreferredColumnWidth()));
                    row.setCellData(TEXT, new CellData(SwtDataType.CHAR, TEXT, columnDef.getColumnText().getText()));
                    row.setCellData(COLUMN_TEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TEXT_ID, columnDef.getColumnText().getTextID()));
                    row.setCellData(TYPE, new CellData(SwtDataType.CHAR, TYPE, columnDef.getDataType().getName()));
                    if (advancedDatasourcePropertyMapping.containsKey(columnDef.getColumnID())) {
                        row.setCellData(DS_ID, new CellData(SwtDataType.CHAR, DS_ID, advancedDatasourcePropertyMapping.get(columnDef.getColumnID())));
                    }
                    rows.add(row);
                }
            }
            return rows;
        }

        /**
         * Blank advanced rows default to width 100 with an empty type. getItemList ignores the
         * empty type, so a new column stays CHAR unless a type is picked.
         */
        @Override
        public RowData getBlankRow() {
            RowData row = super.getBlankRow();
            row.setCellData(COLUMN_PROPERTYBINDING, new CellData(SwtDataType.CHAR, COLUMN_PROPERTYBINDING, ""));
            row.setCellData(COLUMN_WIDTH, new CellData(SwtDataType.LONG, COLUMN_WIDTH, 100));
            row.setCellData(TEXT, new CellData(SwtDataType.CHAR, TEXT, ""));
            row.setCellData(COLUMN_TEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TEXT_ID, ""));
            row.setCellData(TYPE, new CellData(SwtDataType.CHAR, TYPE, ""));
            row.setCellData(DS_ID, new CellData(SwtDataType.CHAR, DS_ID, ""));
            row.setDirty(false);
            return row;
        }

        /**
         * Six columns, including the shared type drop-down and the data source column that
         * getItemPropertyDatasourceIdMapList reads.
         */
        @Override
        public RowDataTableDefinition getTableDefinition() {
            RowDataTableDefinition tableDef = new RowDataTableDefinition("AdvancedFinderPropertyEditor", false, this.getErrorStack());
            tableDef.addColumnDefinition(COLUMN_PROPERTYBINDING, DesignerLanguageResources.TablePropertyContent.COLUMN_PROPERTYBINDING.getValue(), SwtDataType.CHAR, 100);
            tableDef.addColumnDefinition(COLUMN_WIDTH, DesignerLanguageResources.TablePropertyContent.COLUMN_WIDTH.getValue(), SwtDataType.LONG, 60);
            tableDef.addColumnDefinition(TEXT, DesignerLanguageResources.TablePropertyContent.COLUMN_TEXT.getValue(), SwtDataType.CHAR, 100);
            tableDef.addColumnDefinition(COLUMN_TEXT_ID, DesignerLanguageResources.PropertyEditorContent.TEXT_ID.getValue(), SwtDataType.CHAR, 60);
            tableDef.addColumnDefinition(setColumnTypeField("AdvancedFinderPropertyEditor", TYPE, this.getErrorStack()));
            tableDef.addColumnDefinition(DS_ID, DesignerLanguageResources.TablePropertyContent.COLUMN_DATASOURCE.getValue(), SwtDataType.CHAR, 100);
            return tableDef;
        }

        @Override
        public void setCellEditors() {
        }

        @Override
        public void setCellRenders() {
        }
    }

    /**
     * Builds the list from the editor's current table each time. Before the first onClick the
     * table has not been filled from the widget, so the result reflects whatever rows the model
     * holds at that point.
     */
    @Override
    public Object getPropertyValue() {
        return editor.getQueryFieldList();
    }

    /**
     * Reports whether the popup has been opened at least once.
     */
    @Override
    public boolean isDataLoaded() {
        return this.isDataLoaded;
    }
}
