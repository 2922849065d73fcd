/*
 * A table cell editor that puts a text box and a picker image into the cell being edited, so the
 * user can type a value or pick one from a popup finder table backed by a data source. editCell
 * sizes the panel, puts it into the cell, sets up the formatters from the cell's data type and
 * format info, then loads the value. Tab, Enter, finder selection and blur (while the popup is
 * closed) all pass the text back through doCellUpdate, while Escape restores the old value.
 * Clicking the picker finds the data source, waits for the delayed source to load, may fire
 * BeforeFinderTableLoadedEvent, applies metadata once and shows the popup. The finder's table
 * model and popup are shared state that setTableDefinition rebuilds.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtBigDecimal;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.format.Formatter;
import com.zenvonor.swt.client.format.PatternFormatter;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.DataProviderMetaData;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.datasource.DataSourceProxy;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.DataSourceProxyCallback;
import com.zenvonor.swt.client.widget.FormatPatternInfo;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.WidgetKey;
import com.zenvonor.swt.client.widget.property.FinderPropertyValue;
import com.zenvonor.swt.client.widget.table.FinderPopupPanel;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataCallback;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableModel;
import com.zenvonor.swt.client.widget.table.event.BeforeFinderTableLoadedEvent;
import com.zenvonor.swt.client.widget.table.event.BeforeFinderTableLoadedHandler;
import com.zenvonor.swt.client.widget.table.event.FinderValueSelectionEvent;
import com.zenvonor.swt.client.widget.table.event.FinderValueSelectionHandler;
import com.zenvonor.swt.client.widget.table.event.HasBeforeFinderTableLoadedHandlers;
import com.zenvonor.swt.common.filter.QueryExpression;

/**
 * Table cell editor which presents a text box together with a table finder
 * popup for picking the cell value.
 */
public class FinderCellEditor extends AbstractBaseCellEditor implements HasBeforeFinderTableLoadedHandlers
{
    /**
     * Supplies the error stack for the finder's table definition, the data provider lookup by ID
     * in showFinder and the error stack that collects an unknown-ID error.
     */
    private final InstanceContext instanceContext;
    /**
     * Source of the finder's column definitions, data source and data source ID; showFinder stores
     * a data source it resolved by ID back into it.
     */
    private final FinderPropertyValue finderPropertyValue;
    /**
     * Model behind the finder popup; its definition is always forced read-only with the header
     * hidden.
     */
    private final RowDataTableModel tableModel;
    private HorizontalPanel editorPanel;
    private TextBox textBox;
    private Image btnPicker;
    private FinderPopupPanel finderPopup;
    private WidgetKey widgetKey;
    /**
     * Kept so callers can reach the text box blur registration through getBlurHandler.
     */
    private HandlerRegistration blurHandler = null;
    /**
     * Both formatters are bound to the same text box; getValue and setValue choose between them by
     * dataType and by the value's class.
     */
    private  PatternFormatter strFormatter;  //formatter for string
    private  Formatter numFormatter;  //formatter for numeric
    private static final int  DEFAULT_MAX_LENGTH = 0;
    /**
     * Stays CHAR until editCell copies the edited cell's data type in.
     */
    private SwtDataType dataType = SwtDataType.CHAR;

    /**
     * Records only the most recently added handler; FinderProxyCallback checks it to decide
     * whether to fire the event or show the finder at once.
     */
    private BeforeFinderTableLoadedHandler beforeFinderTableLoadedHandler = null;
    /**
     * Events fired through fireEvent use this editor as their source and reach only handlers added
     * through addHandler.
     */
    private HandlerManager handlerManager = new HandlerManager(this);
    
    /**
     * Set only once setDSMetaData has received non-null metadata, so processShowFinder applies
     * metadata just once.
     */
    private boolean hasSetMetaData = false;
    
    /**
     * Both arguments are required. The finder's read-only table definition is built from the
     * property value's column definitions, and no columns are added when that list is null.
     */
    public FinderCellEditor (InstanceContext instanceContext, FinderPropertyValue finderPropertyValue)
    {
        if (null == instanceContext)
        {
            throw new IllegalArgumentException ("You must specify a value for the instanceContext parameter.");
        }
        if (null == finderPropertyValue)
        {
            throw new IllegalArgumentException ("You must specify a value for the finderPropertyValue parameter.");
        }
        // build the finder's table definition and model...
        RowDataTableDefinition tableDef = new RowDataTableDefinition (instanceContext.getErrorStack ());
        if (null != finderPropertyValue.getColumnDefinitionList ())
        {
            for (RowDataColumnDefinition columnDef : finderPropertyValue.getColumnDefinitionList ())
            {
                tableDef.addColumnDefinition (columnDef);
            }
        }
        tableDef.setReadOnly (true);
        this.tableModel = new RowDataTableModel (null);
        this.tableModel.setDataSource (finderPropertyValue.getDataSource ());
        this.tableModel.setTableDefinition (tableDef);

        // These fields must be assigned before initComponents, because initializeFinderPopup
        // passes them to the popup.
        this.instanceContext = instanceContext;
        this.finderPropertyValue = finderPropertyValue;
        
        // The components must exist first, because initEventHandlers attaches handlers to the text
        // box, the picker and the popup.
        initComponents ();
        initEventHandlers ();
    }
    
    /**
     * Must be called after construction; each ID is the given prefix plus a suffix, so "cell"
     * gives "cell-panel", "cell-textBox" and "cell-btnPicker".
     */
    public void setDebugID (String debugID)
    {
        this.editorPanel.ensureDebugId (debugID + "-panel");
        this.textBox.ensureDebugId (debugID + "-textBox");
        this.btnPicker.ensureDebugId (debugID + "-btnPicker");
        this.finderPopup.ensureDebugId (debugID + "- finderPopup");
    }

    /**
     * Creates and initialize the components.
     */
    private void initComponents ()
    {
        this.editorPanel = new HorizontalPanel();
        this.textBox = new TextBox ();
        // The pattern formatter handles CHAR cells and the numeric formatter handles every other
        // type, both working on this one text box.
        this.strFormatter = new PatternFormatter (textBox);
        this.numFormatter = new Formatter (this.textBox);

        this.btnPicker = ImageBundleMgr.BundledImage.FINDERSMALL.createImage();
        
        editorPanel.add(textBox);
        editorPanel.add(btnPicker);
        editorPanel.setCellHorizontalAlignment(textBox, HasHorizontalAlignment.ALIGN_LEFT);
        editorPanel.setCellHorizontalAlignment(btnPicker, HasHorizontalAlignment.ALIGN_RIGHT);
        editorPanel.setCellVerticalAlignment(btnPicker, HasVerticalAlignment.ALIGN_MIDDLE);
        editorPanel.setCellVerticalAlignment(textBox, HasVerticalAlignment.ALIGN_MIDDLE);
        // The panel fills the table cell it is placed into.
        editorPanel.setSize("100%", "100%");

        this.textBox.setStyleName ("swt-Table dataTable editcellText");
        // The popup table is read-only and shows no header row.
        this.tableModel.getTableDefinition().setReadOnly(true);
        this.tableModel.getTableDefinition().setHeaderVisible(false);

        // Identifies this widget to the popup and in the invalid-data-source error message of
        // showFinder.
        this.widgetKey = new WidgetKey ("table","finderCellEditor");
        
        // finder popup...
        initializeFinderPopup ();
    }

    /**
     * Create and initialize the finderPopup...
     */
    private void initializeFinderPopup ()
    {
        // The popup is built over the shared table model; setTableDefinition calls this again, so
        // any earlier popup is replaced.
        this.finderPopup = new FinderPopupPanel (this.tableModel, this.widgetKey,
            this.instanceContext, this.finderPropertyValue, true, false);
        this.finderPopup.setStyleName("swt-Finder-dropDownPanel");
    }

    /**
     * Applies the data provider's metadata to the column definitions of the table.
     * @param metaData The Metadata for the dataProvider.
     * @param tableDef The TableDefinition of the table.
     */
    private void setDSMetaData(DataProviderMetaData metaData, RowDataTableDefinition tableDef)
    {
        // With null metadata nothing changes and hasSetMetaData stays false, so processShowFinder
        // will try again on the next show.
        if(metaData != null)
        {
            int count = tableDef.getColumnDefinitionCount();
            for (int i = 0; i < count; i++)
            {
                RowDataColumnDefinition colDef = tableDef.getColumnDefinition(i);
                String property = colDef.getPropertyBinding();

                // Columns with no property binding cannot be looked up in the metadata and keep
                // their settings.
                if(null == property)
                {
                    continue;
                }
                
                // if label is not set
                if(null == colDef.getColumnText())
                {
                    // label
                    Object oLabel = metaData.getAttributeValue(property, "sme:label");
                    if(oLabel != null)
                    {
                        // When the identifier attribute is present, the label becomes a TransText
                        // built from the label and that attribute; otherwise it is plain text.
                        Object oID = metaData.getAttributeValue(property, "sme:isIdentifier");
                        if (null != oID)
                        {
                            colDef.setColumnText(new TransText((String) oLabel, (String) oID));
                        }
                        else
                        {
                            colDef.setColumnText((String)oLabel);
                        }   
                    }
                }
                // mandatory
                Object oRequired = metaData.getAttributeValue(property, "sme:isMandatory");
                // Only a Boolean true sets the column required; false or another type never clears
                // an existing required flag.
                if (oRequired != null && oRequired instanceof Boolean && (Boolean)oRequired == true)
                {
                    colDef.setRequired((Boolean) oRequired);
                }
                // canSort
                Object oSortable = metaData.getAttributeValue(property, "sme:canSort");
                // Unlike the required flag, sortability is copied whether it is true or false.
                if (oSortable != null && oSortable instanceof Boolean)
                {
                    colDef.setColumnSortable((Boolean) oSortable);
                }
                //datatype
                Object oType = metaData.getAttributeValue(property, "type");
                // Type and possible values are copied only when they have the expected class;
                // anything else is ignored.
                if (oType != null && oType instanceof SwtDataType)
                {
                    
                    colDef.setDataType((SwtDataType) oType);
                }
                //listofvalues
                Object oPossible = metaData.getAttributeValue(property, "POSSIBLE_VALUES");
                if (oPossible != null && oPossible instanceof SelectableItemList)
                {
                    
                    colDef.setSelectableItemList((SelectableItemList) oPossible);
                }
                //formatpattern
                Object pattern = metaData.getAttributeValue(property, "PATTERN");
                
                Object fractionDigits = metaData.getAttributeValue(property, "sme:fractionDigits");
                Object totalDigits = metaData.getAttributeValue(property, "sme:totalDigits");
                Object maxLength = metaData.getAttributeValue(property, "sme:maxLength");
                // An existing format pattern is merged into rather than replaced, so fields
                // missing from the metadata keep their column values.
                if(pattern != null || fractionDigits != null || totalDigits != null || maxLength != null)
                {
                    FormatPatternInfo formatPattern = colDef.getFormatPattern();
                    
                    if(formatPattern == null)
                    {
                        formatPattern = new FormatPatternInfo();
                    }
                    if (pattern != null)
                    {
                        formatPattern.setPattern((String)pattern);
                    }
                    if (fractionDigits != null)
                    {
                        // Each number is parsed from its toString form, so an Integer 2 and the
                        // string "2" both give 2; a non-numeric string makes Integer.valueOf throw
                        // NumberFormatException.
                        formatPattern.setFractionDigits(Integer.valueOf(fractionDigits.toString()));
                    }
                    if (totalDigits != null)
                    {
                        formatPattern.setTotalDigits(Integer.valueOf(totalDigits.toString()));
                    }
                    if (maxLength != null)
                    {
                        formatPattern.setMaxLength(Integer.valueOf(maxLength.toString()));
                    }
                    
                    colDef.setFormatPattern(formatPattern);
                }
                
            }
            // Set after the loop even when no column had a binding, so non-null metadata is
            // applied only once.
            this.hasSetMetaData = true;
        }
    }

    /**
     * Initialize and register event handlers.
     */
    private void initEventHandlers ()
    {
        this.textBox.addKeyDownHandler(new KeyDownHandler()
        {
            @Override
            public void onKeyDown(KeyDownEvent event)
            {
                if (event.getNativeKeyCode() == KeyCodes.KEY_TAB)
                {
                    // Prevent default processing... when the "tab" key is handled 
                    // (for advancing to the next cell), we don't want default 
                    // processing to occur (such as selecting the next widget 
                    // in the tab order...
                    event.preventDefault ();
                    event.stopPropagation ();
                }
                
                // Every key reaches doOnKeydown, including Tab after its default action was
                // suppressed above.
                doOnKeydown(event);
            }
        });

        this.btnPicker.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // Show the finder while the editor panel is visible; otherwise hide it.
                if ((null == FinderCellEditor.this.finderPopup) || (FinderCellEditor.this.editorPanel.isVisible() == false))
                {
                    hideFinder ();
                }
                else
                {
                    // While the panel is visible, a click always calls showFinder, even when the
                    // popup is already open; clicking does not toggle it.
                    showFinder ();
                }
            }
        });

        // Finder row selections are written into the cell through handleFinderValueSelection.
        this.finderPopup.addFinderValueSelectionHandler(new FinderValueSelectionEventHandler());
        // The registration is kept so callers can remove the blur-driven update.
        this.blurHandler = this.textBox.addBlurHandler(new TextBoxBlurHandler ());
    }

    /**
     * Sets the table definition for columns in the finder popup window
     * @param tableDef The RowDataTableDefinition object
     */
    protected void setTableDefinition(RowDataTableDefinition tableDef)
    {
        if(null != tableDef)
        {
            // The cache is cleared before the definition is swapped, so rows loaded for the old
            // columns are not reused.
            this.tableModel.clearCache();
            this.tableModel.setTableDefinition(tableDef);
            this.tableModel.getTableDefinition().setReadOnly(true);
            this.tableModel.getTableDefinition().setHeaderVisible(false);
            
            // A new popup is built over the new definition. Because it has no selection handler
            // yet, one is registered again below.
            initializeFinderPopup ();
            // The model's data source must already be set here; the metadata is applied at once,
            // so hasSetMetaData is true afterwards whenever it is non-null.
            setDSMetaData(tableModel.getDataSource().getMetaData(), this.tableModel.getTableDefinition());
            this.finderPopup.addFinderValueSelectionHandler(new FinderValueSelectionEventHandler());
        }
    }

    public void setFilter (QueryExpression filter)
    {
        // Applies to the popup current at this call; setTableDefinition replaces that popup with a
        // new one.
        this.finderPopup.setFilter (filter);
    }

    @Override
    public Widget getWidget()
    {
        return editorPanel;
    }

    @Override
    public Object getValue()
    {
        // CHAR cells are read through the pattern formatter; every other data type goes through
        // the numeric formatter.
        if(this.dataType == SwtDataType.CHAR)
        {
            return this.strFormatter.getValue();
        }
        else
        {
            return this.numFormatter.getValue();
        }
    }
    
    @Override
    protected void setValue(Object cellValue)
    {
        // A null value leaves the text box unchanged, so Escape with no old value keeps the
        // current text. Only Strings and SwtBigDecimals are shown; values of other classes are
        // ignored.
        if (cellValue != null)
        {
            if (cellValue instanceof String)
            {
                String text = this.strFormatter.formatString(cellValue); 

                this.textBox.setValue(text);
            }
            else if (cellValue instanceof SwtBigDecimal)
            {
                String text = this.numFormatter.format(cellValue);
                this.textBox.setValue(text);
            }
        }
    }
    
    public  PatternFormatter getPatternFormatter()
    {
        return this.strFormatter;
    }
    
    public HandlerRegistration getBlurHandler()
    {
        return this.blurHandler;
    }

    public TextBox getTextBox()
    {
        return this.textBox;
    }

    @Override
    public void editCell(boolean isTableReadOnly, TableCellEditor.TableCellEditInfo cellEditInfo,
        Object cellValue, RowData rowValue, TableCellEditor.TableCallback<Object> callback)
    {
        // The data type is set first because getValue, setValue and the format setup below all
        // depend on it.
        this.dataType = cellEditInfo.getDataType();
        this.strFormatter.setDataType(this.dataType);
        this.numFormatter.setDataType(this.dataType);

        HTMLTable.CellFormatter fmt = cellEditInfo.getTable().getCellFormatter();
        //adjust the width
        int width = fmt.getElement(cellEditInfo.getRowIndex(),cellEditInfo.getCellIndex()).getOffsetWidth();
        int height = fmt.getElement(cellEditInfo.getRowIndex(),cellEditInfo.getCellIndex()).getOffsetHeight();
        ClientLogManager.info("FinderCellEditor::editCell, col=" + Integer.toString(cellEditInfo.getCellIndex()) + " width=" + Integer.toString(width));
        // The editor is skipped only when the cell is both at most 20px wide and at most 4px high.
        // The text box is made 20px narrower and 4px shorter than the cell, but not below 0; a
        // 120 x 24 cell gives 100 x 20 and a 15 x 24 cell gives 0 x 20.
        if (width <= 20 && height <= 4 )
        {
            // only if the width is not reasonable
            return;
        }
        editorPanel.setCellWidth(textBox, Integer.toString(Math.max(0, width - 20)) + "px");
        editorPanel.setCellHeight(textBox, Integer.toString(Math.max(0, height - 4)) + "px");
        // The panel may have been hidden by hideEditorPanel when the last edit ended.
        this.editorPanel.setVisible (true);

        // The callback and cell info are stored before the panel is put into the cell;
        // hideEditorPanel clears both again.
        setTableCallback (callback);
        setTableCellEditInfo (cellEditInfo);
        HTMLTable table = getTableCellEditInfo().getTable();
        int row = getTableCellEditInfo ().getRowIndex();
        int cell = getTableCellEditInfo ().getCellIndex();
        ClientLogManager.info("FinderCellEditor::editCell, col=" + Integer.toString(cell));
        // The editor panel replaces the cell's content at the edited row and column.
        table.setWidget(row, cell, editorPanel);
        this.textBox.setFocus(true);
        // Format info is optional; without it the formatters keep their previous settings.
        if (getTableCellEditInfo().getFormatInfo() != null)
        {
        if(this.dataType == SwtDataType.CHAR)
        {
            strFormatter.setFormatPattern (getTableCellEditInfo().getFormatInfo().getPattern());
            int maxLength = getTableCellEditInfo().getFormatInfo().getMaxLength();
            // A max length of 0 means no limit was given and leaves the text box's current limit
            // untouched.
            if (maxLength != 0)
            {
                this.textBox.setMaxLength(maxLength);  
            }
        }
        else
        {
            // Only DECIMAL, LONG, INT and REAL get fraction and total digits; other non-CHAR types
            // get no numeric settings.
            if(this.dataType == SwtDataType.DECIMAL || this.dataType == SwtDataType.LONG || this.dataType == SwtDataType.INT || this.dataType == SwtDataType.REAL)
            {
                numFormatter.setFractionDigits (getTableCellEditInfo().getFormatInfo().getFractionDigits());
                numFormatter.setTotalDigits(getTableCellEditInfo().getFormatInfo().getTotalDigits());
            }
                
        }
        }
        // The value is loaded after the formatters are set up, so it is shown with this cell's
        // pattern. The old value is kept so Escape can restore it.
        setValue(cellValue);
        setOldValue(cellValue);
        // Text is selected only when there is a value, so typing replaces it.
        if(cellValue != null)
        {
            selectText();
        }
         
    }
    //In order to select all the text in textBox, need to defer it because 
    //when Show() method is called, the new focus will be after then old focus 
    private void  selectText()
    {
        // Called from editCell and on Escape; the command is deferred until the current event
        // handling has finished.
        Command selectTextCommand = new Command()
        {        
            @Override
            public void execute()
            {
                FinderCellEditor.this.textBox.selectAll();
            }
        };
        
        DeferredCommand.addCommand(selectTextCommand);
    }

    /**
     * Tab and Enter both hide the finder, refocus the text box and update the cell. Tab also
     * passes whether Shift was held, while Enter always passes false.
     */
    public void doOnKeydown(KeyDownEvent event)
    {
        //KEY_TAB
        if (event.getNativeKeyCode() == KeyCodes.KEY_TAB) 
        {
            ClientLogManager.info("FinderCellEditor::onKeyDown, KEY_TAB");
            hideFinder();
            textBox.setFocus(true);
            // update the new value to table
            doCellUpdate(true, event.isShiftKeyDown(), null);
            
        }
        //KEY_ESCAPE
        else if (event.getNativeKeyCode() == KeyCodes.KEY_ESCAPE) 
        {
            // hide the finder popup
            hideFinder();
            //restore the last entering value
            setValue(getOldValue());
            // Escape does not update the cell; it only restores the old text and selects it again,
            // so editing continues.
            if(getOldValue() != null)
            {
                this.selectText();
            }
            
        }
        //KEY_ENTER
        else if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER)
        {
            // Upon enter, hide finder popup and pass back the value...
            hideFinder();
            textBox.setFocus(true);
            // The first argument is true here, while the blur handler passes false.
            doCellUpdate(true, false, null);
        }
    }

    /**
     * @see com.zenvonor.swt.client.widget.table.editing.AbstractBaseCellEditor#hideEditorPanel()
     */
    @Override
    protected void hideEditorPanel ()
    {
        // Clearing the callback and cell info means the editor holds no reference to the last cell
        // after editing ends.
        this.editorPanel.setVisible (false);

        setTableCallback(null);
        setTableCellEditInfo(null);
    }
    

    protected void hideFinder()
    {
        // Hides the popup only if it is currently visible.
        if (this.finderPopup.isVisible ())
        {
            this.finderPopup.hide();

        }
    }

    protected void showFinder ()
    {
        ClientLogManager.info("FinderCellEditor::showFinder");
        // The popup receives the editor's current value before any loading starts.
        this.finderPopup.setValue(this.getValue ());

        // The property value's data source must be a DataSourceProxy, since a different class
        // makes this cast throw ClassCastException.
        DataSourceProxy proxy = (DataSourceProxy)this.finderPropertyValue.getDataSource ();
        if (null == proxy)
        {
            if (null != this.finderPropertyValue.getDataSourceID ())
            {
                String dataSourceID = this.finderPropertyValue.getDataSourceID ();
                // With no data source yet, the proxy is looked up by ID through the instance
                // context.
                proxy = (DataSourceProxy) this.instanceContext.getDataProvider (dataSourceID);

                if (null == proxy)
                {
                    // then we have a dataSourceID to a dataSource that doesn't exist...
                    String error = LanguageResources.setParameters (SystemLanguageResources.UIBuilderContent.MISC_INVALID_DSID_ERROR
                        .getValue (), this.widgetKey.getWidgetID (), dataSourceID);
                    ClientLogManager.info (error);
                    this.instanceContext.getErrorStack ().putError (error);
                    
                    // An unknown ID puts a localized error on the error stack and leaves the
                    // finder closed.
                    return;
                }

                // The resolved proxy is stored in both the property value and the table model, so
                // later calls skip the lookup.
                this.finderPropertyValue.setDataSource (proxy);
                this.tableModel.setDataSource(proxy);
            }
        }

        if (null == proxy)
        {
            // Having neither a data source nor an ID shows nothing and reports no error.
            return;
        }
        // The finder is shown only from the callback, once the delayed data source is ready.
        proxy.createDelayedDataSource (new FinderProxyCallback ());

    }

    /**
     * Runs when the delayed data source is ready; onError does nothing, so a load error leaves the
     * finder closed.
     */
    private class FinderProxyCallback implements DataSourceProxyCallback
    {

        @Override
        public void onDone ()
        {
            // With a before-load handler registered, the popup opens only if the handler calls
            // onSuccess; onFailure leaves it closed.
            if (FinderCellEditor.this.beforeFinderTableLoadedHandler != null)
            {
                FinderCellEditor.this.fireEvent (new BeforeFinderTableLoadedEvent (
                    new RowDataCallback ()
                    {
                        @Override
                        public void onFailure ()
                        {
                        }

                        @Override
                        public void onSuccess ()
                        {
                            FinderCellEditor.this.processShowFinder ();
                        }
                    }));
            }
            else
            {
                FinderCellEditor.this.processShowFinder ();
            }
        }

        @Override
        public void onError ()
        {
        }

    }

    /**
     * Applies the metadata if it is still missing, builds the popup's filter and opens the popup
     * below the editor panel.
     */
    private void processShowFinder ()
    {
        if(!this.hasSetMetaData)
        {
            setDSMetaData(this.tableModel.getDataSource().getMetaData(), this.tableModel.getTableDefinition());
        }
        this.finderPopup.createFilter ();
        this.finderPopup.showRelativeTo (this.editorPanel);
        // Focus goes back to the text box, so Tab, Enter and Escape still reach doOnKeydown while
        // the popup is open.
        this.textBox.setFocus(true);
    }

    public void onFocus(Widget sender)
    {
    }

    public void onLostFocus(Widget sender)
    {
    }
      public FinderPopupPanel getFinderPopupPanel()
      {
          return this.finderPopup;
      }
    
      public RowDataTableModel getRowDataTableModel()
      {
          return this.tableModel;
      }

    /**
     * A negative row index is ignored. Otherwise the value comes from the first finder column of
     * the selected row, or from the event's own value when no row data is attached.
     */
    protected void handleFinderValueSelection(FinderValueSelectionEvent event)
    {
        if (event.getRowIndex() >= 0)
        {
            RowData data = event.getFinderRowData();
            // The finder's table definition must have at least one column, since column 0 supplies
            // the value to take over.
            String id = this.tableModel.getTableDefinition().getColumnDefinition(0).getColumnID();
            Object value = null;
            if (data != null)
            {
                value = data.getCellData(id).getValue();
            }
            else
            {
                value = event.getValue();
            }
            // The chosen value goes through setValue, so only String and SwtBigDecimal values
            // change the text; then the finder closes and the cell is updated.
            this.setValue(value);
            this.hideFinder();
            this.textBox.setFocus(true);
            //update the table's value
            doCellUpdate(true, false, null);
        }
    }
    
    private class FinderValueSelectionEventHandler implements FinderValueSelectionHandler
    {
        @Override
        public void onFinderValueSelected(FinderValueSelectionEvent event)
        {
            FinderCellEditor.this.handleFinderValueSelection(event);
        } // end of - onFinderValueSelected
    } // end of inner class, FinderValueSelectionEventHandler
    
    
    private class TextBoxBlurHandler implements BlurHandler
    {
        public void onBlur(BlurEvent event)
        {
            // While the popup is open, the blur caused by working in the popup does not trigger a
            // cell update; selection or a key does that instead.
            if (FinderCellEditor.this.finderPopup.isShowing () == false)
            {
                ClientLogManager.info("FinderCellEditor::onBlure");
                // A blur passes false as the first argument, unlike Tab, Enter and selection.
                doCellUpdate(false, false, null);
            }
        } // end of - onBlur
    }

    @Override
    public Focusable getFocusableWidget()
    {
        // The table moves focus to the text box, not to the panel or the picker image.
        return this.textBox;
    }

    @Override
    public HandlerRegistration addBeforeFinderTableLoadedHandler(BeforeFinderTableLoadedHandler handler)
    {
        // Each call replaces the remembered handler, but every handler added stays registered with
        // the handler manager and receives the event.
        this.beforeFinderTableLoadedHandler = handler;
        return addHandler(handler, BeforeFinderTableLoadedEvent.getType());
    }
    
    public void fireEvent(GwtEvent<?> event)
    {
        if (handlerManager != null)
        {
            // Events are sent through this editor's own handler manager, not through a widget's.
            handlerManager.fireEvent(event);
        }
    }
    
    protected final <H extends EventHandler> HandlerRegistration addHandler(H handler, GwtEvent.Type<H> type)
    {
        return this.handlerManager.addHandler(type, handler);
    }

    public void setAdvancedSearchPopupDS (DataSource advancedSearchPopupDS)
    {
        if (null == advancedSearchPopupDS)
        {
            throw new IllegalArgumentException ("You must specify a value for the advancedSearchPopupDS parameter.");
        }
        // Forwards to the popup current at this call.
        this.finderPopup.setAdvancedSearchPopupDS (advancedSearchPopupDS);
    }
    

} // end of - class FinderCellEditor
