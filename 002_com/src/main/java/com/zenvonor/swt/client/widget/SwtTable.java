/*
 * Wraps a scrollable data table in a vertical panel, with an optional view panel placed ahead of
 * it, and ties it to a data source, a row-data table model and a table definition that holds the
 * columns and table-wide settings. The constructors build the panels and then a model or a
 * definition, register the click and hyperlink events, and apply default properties. setTableModel
 * and setupScrollTable rebuild the scroll table and reattach its listeners, while setDataSource
 * fills the definition from data source metadata and can start the first load. Property changes
 * arrive through setPropertyValue and are written into the current definition, which
 * getTableDefinition takes from the model once one exists. Row selection, hyperlink cell clicks
 * and column menu events are fired again from this widget, and column width, visibility and order
 * are kept in a per-form preference store through chains of asynchronous callbacks.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.SourcesTableEvents;
import com.google.gwt.user.client.ui.TableListener;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.sdata.DataProviderMetaData;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.DefaultTypeInfo;
import com.zenvonor.swt.client.sdata.PreferenceStore;
import com.zenvonor.swt.client.sdata.TypeElementInfo;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.sdata.WidgetDataBindingManager;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.event.SwtHyperlinkCellClickEvent;
import com.zenvonor.swt.client.widget.event.SwtTableCellClickEvent;
import com.zenvonor.swt.client.widget.property.AllowSortingProperty;
import com.zenvonor.swt.client.widget.property.AllowTableConfigProperty;
import com.zenvonor.swt.client.widget.property.AutoLoadProperty;
import com.zenvonor.swt.client.widget.property.ColumnDefinitionsProperty;
import com.zenvonor.swt.client.widget.property.EnabledProperty;
import com.zenvonor.swt.client.widget.property.HeightProperty;
import com.zenvonor.swt.client.widget.property.PageSizeProperty;
import com.zenvonor.swt.client.widget.property.ReadOnlyProperty;
import com.zenvonor.swt.client.widget.property.ShowCustomFieldsProperty;
import com.zenvonor.swt.client.widget.property.ShowRecordNumberProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;
import com.zenvonor.swt.client.widget.table.BaseTableModel;
import com.zenvonor.swt.client.widget.table.CellDataCallback;
import com.zenvonor.swt.client.widget.table.ColumnMenuPopupPanel;
import com.zenvonor.swt.client.widget.table.DefaultScrollTable;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataCallback;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableModel;
import com.zenvonor.swt.client.widget.table.TableHeader;
import com.zenvonor.swt.client.widget.table.ViewPanel;
import com.zenvonor.swt.client.widget.table.editing.DateCellRenderer;
import com.zenvonor.swt.client.widget.table.editing.DateListCellEditor;
import com.zenvonor.swt.client.widget.table.editing.StringCellRenderer;
import com.zenvonor.swt.client.widget.table.editing.TextListComboCellEditor;
import com.zenvonor.swt.client.widget.table.editing.TimeListCellRenderer;
import com.zenvonor.swt.client.widget.table.event.BeforeColumnMenuOpenedEvent;
import com.zenvonor.swt.client.widget.table.event.BeforeColumnMenuOpenedHandler;
import com.zenvonor.swt.client.widget.table.event.HasBeforeColumnMenuOpenedHandlers;
import com.zenvonor.swt.client.widget.table.event.HasHyperLinkClickHandlers;
import com.zenvonor.swt.client.widget.table.event.HasRowSelectionHandlers;
import com.zenvonor.swt.client.widget.table.event.HyperLinkClickEvent;
import com.zenvonor.swt.client.widget.table.event.HyperLinkClickHandler;
import com.zenvonor.swt.client.widget.table.event.RowSelectionEvent;
import com.zenvonor.swt.client.widget.table.event.RowSelectionHandler;
import com.zenvonor.swt.client.widget.table.event.TableDefinitionChangeEvent;
import com.zenvonor.swt.client.widget.table.event.TableDefinitionChangeHandler;
import com.zenvonor.swt.client.widget.table.property.SelectableListProperty;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Class SwtTable.
 */
public class SwtTable extends AbstractSwtDataWidget implements Resizeable, HasTableColumns, SourcesTableEvents, HasDataSource, SwtEventSource,
        HasHyperLinkClickHandlers, HasBeforeColumnMenuOpenedHandlers, HasRowSelectionHandlers, HandlesWidgetBeforeFocusEvents, HasWidgetBindingManager {

    /** The main panel. */
    private VerticalPanel mainPanel;

    /**
     * Panel that holds the view controls. setTableModel adds it to mainPanel only when the
     * definition is configurable, and its definition-change events drive the column rebuilds and
     * preference saves in TableDefinitionChangeHandlerImpl.
     */
    private ViewPanel viewPanel;

    /** The table model. */
    private BaseTableModel tableModel = null;

    /** The table definition. */
    private RowDataTableDefinition tableDefinition;

    /** The ds. */
    private DataSource ds = null;

    /** The scroll table. */
    private DefaultScrollTable scrollTable;

    /** The events. */
    private Map<String, SwtEvent> events;

    /**
     * Base CSS class. setStyleName gives the scroll table this value plus " table" and the view
     * panel this value plus " viewPanel". A non-empty StyleProperty value replaces it.
     */
    private String styleName = "swt-Table";
    /**
     * One forwarder is created per widget and registered on each scroll table's data table in
     * setupScrollTable. Listeners added through addTableListener therefore keep working after the
     * scroll table is replaced.
     */
    private TableEventForwarder tableEventForwarder;
    
    /**
     * Controls whether addCustomFields adds columns for data source properties marked custom. It
     * must be set before setDataSource runs to take effect.
     */
    private Boolean showCustomFields;

    // Preferences and settings
    private PreferenceStore preferenceStore = null;
    /**
     * Key of the preference record. onLoad builds it from the form ID, a dash and the preference
     * store ID. loadPreference and savePreference do nothing while this key or preferenceStore is
     * null.
     */
    private String preferenceStoreKey = null;
    /**
     * Binding manager handed to the list cell editors that setDSMetaData builds. If it is not set
     * before the metadata is applied, those editors receive null.
     */
    private WidgetDataBindingManager widgetDataBinder = null;
    
    /**
     * Default column width given to custom columns whose type declares possible values.
     */
    private static final int CUSTOMLISTFLD_DEFAULT_WIDTH = 140;
    
    /** The Constant WIDGET_PROPERTIES. */
    private static final Collection<Property> WIDGET_PROPERTIES;
    static {
        // Starts from the shared default widget properties and adds the table-specific ones. Being
        // a set, it drops any duplicates.
        Set<Property> properties = new HashSet<Property>(AbstractSwtWidget.getDefaultProperties());
        properties.add(ReadOnlyProperty.getInstance());
        properties.add(HeightProperty.getInstance());
        properties.add(WidthProperty.getInstance());
        properties.add(ColumnDefinitionsProperty.getInstance());
        properties.add(AutoLoadProperty.getInstance());
        properties.add(AllowSortingProperty.getInstance());
        properties.add(AllowTableConfigProperty.getInstance());
        properties.add(ShowRecordNumberProperty.getInstance());
        properties.add(ShowCustomFieldsProperty.getInstance());
        // Read-only view, so callers of getProperties cannot change the set that every table
        // instance shares.
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }
    
    /**
     * Prefixes for preference store keys, each followed by a column ID and a dot. For example, the
     * width of column NAME is stored under "W-NAME." and its order under "O-NAME.".
     */
    private static final String PSProperty_Width = "W-";
    private static final String PSProperty_Visible = "V-";
    private static final String PSProperty_Order = "O-";
    /**
     * Flag key that records whether a RowAction column was present when the order was saved. On
     * load it is used to shift saved positions by one.
     */
    private static final String PSProperty_Edit = "EDIT.";


    /**
     * Instantiates a new swt table.
     */
    public SwtTable() {
        // Delegates with no widget key and no error stack. A model and a scroll table are created
        // later, by setDataSource or onLoad.
        this(null, null);
    }

    /**
     * Instantiates a new swt table.
     * 
     * @param widgetKey
     *            the widget key
     */
    public SwtTable(WidgetKey widgetKey, SwtErrorStack errorStack) {
        super(widgetKey, errorStack);
        // The forwarder must exist before any scroll table is wired, because setupScrollTable
        // registers it.
        this.tableEventForwarder = new TableEventForwarder(this);
        // Builds mainPanel and viewPanel. This must come before initWidget and before any call to
        // setTableModel, since both use mainPanel.
        initComponents();

        // Only a definition is created here. No model or scroll table exists until setDataSource
        // or onLoad creates them.
        tableDefinition = new RowDataTableDefinition(errorStack);

        // Runs after the definition exists, so the column-resize and configurable handlers attach
        // to it.
        initEvents();
        // All composites must call initWidget() in their constructors.
        initWidget(mainPanel);

        // Registers the default Style and ShowCustomFields values after the widget is fully built.
        setupPropertyDefaultValues();
    }

    /**
     * Instantiates a new swt table.
     * 
     * @param widgetKey
     *            the widget key
     * @param tableDefinition
     *            the table definition
     */
    public SwtTable(WidgetKey widgetKey, SwtErrorStack errorStack, RowDataTableDefinition tableDefinition) {
        super(widgetKey, errorStack);
        this.tableEventForwarder = new TableEventForwarder(this);
        initComponents();

        // Stores the given definition first. setupScrollTable, called from setTableModel below,
        // sets the field again from the model, which shares this same definition.
        setTableDefinition(tableDefinition);
        // The new model shares the given definition. setTableModel then builds the scroll table
        // and points the view panel at that definition.
        tableModel = new RowDataTableModel(errorStack);
        ((RowDataTableModel) tableModel).setTableDefinition(tableDefinition);
        setTableModel(tableModel);
        // getTableDefinition now returns the model's definition, so initEvents attaches its
        // handler to that definition.
        initEvents();
        // All composites must call initWidget() in their constructors.
        initWidget(mainPanel);

        setupPropertyDefaultValues();
    }

    /**
     * Instantiates a new swt table.
     * 
     * @param widgetKey
     *            the widget key
     * @param tableModel
     *            the table model
     */
    public SwtTable(WidgetKey widgetKey, SwtErrorStack errorStack, RowDataTableModel tableModel) {
        super(widgetKey, errorStack);
        this.tableEventForwarder = new TableEventForwarder(this);
        initComponents();

        // No separate definition is passed. setupScrollTable takes the model's definition as the
        // widget's own.
        setTableModel(tableModel);

        // Handlers attach to the model's definition, because getTableDefinition prefers it.
        initEvents();
        // All composites must call initWidget() in their constructors.
        initWidget(mainPanel);

        setupPropertyDefaultValues();
    }

    /**
     * Inits the components.
     */
    private void initComponents() {
        ClientLogManager.info("SwtTable::initComponents begin "); //$NON-NLS-1$
        // Main panel is the widget root. Zero spacing keeps the view panel and the scroll table
        // flush.
        mainPanel = new VerticalPanel();
        mainPanel.setSpacing(0);
        // Starts false, so custom columns stay off unless ShowCustomFieldsProperty turns them on.
        showCustomFields = false;
        viewPanel = new ViewPanel();

        // Debug IDs are only assigned when the widget key carries a non-empty widget ID.
        if (!this.getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
            setDebugID();
        }

        // The scroll table is still null at this point, so only mainPanel and viewPanel receive
        // the style.
        this.setStyleName(this.styleName);

        ClientLogManager.info("SwtTable::initComponents end"); //$NON-NLS-1$
    }

    /**
     * Inits the events.
     */
    private void initEvents() {
        SwtTableCellClickEvent clickEvent = new SwtTableCellClickEvent(this);
        SwtHyperlinkCellClickEvent hyperEvent = new SwtHyperlinkCellClickEvent(this);
        // Events are keyed by their editor's tag name, which is the name getEvent expects.
        events = new HashMap<String, SwtEvent>();
        events.put(clickEvent.getEditor().getTagName(), clickEvent);
        events.put(hyperEvent.getEditor().getTagName(), hyperEvent);

        // Read-only, width, visibility and order changes from the view panel rebuild the columns;
        // see TableDefinitionChangeHandlerImpl.
        viewPanel.addTableDefinitionChangeHandler(new TableDefinitionChangeHandlerImpl());

        // The handler is attached to whichever definition is current at construction time. A
        // definition installed later through setTableModel or setDataTableDefinition does not
        // receive it here.
        if (getTableDefinition() != null) {
            getTableDefinition().addTableDefinitionChangeHandler(new TableDefinitionChangeHandler() {

                @Override
                public void onTableDefinitionChange(TableDefinitionChangeEvent event) {
                    switch (event.getReason()) {
                    // Column resizes are only persisted to the preference store. The columns are
                    // not rebuilt.
                    case COLUMN_RESIZE:
                        ClientLogManager.info("SwtTable::onTableDefinitionChange " + event.getReason()); //$NON-NLS-1$
                       
                        savePreference(event.getColumnDefinition(), SwtTable.PSProperty_Width);
                        break;
                    // Shows or hides the view panel to follow the configurable flag. The panel is
                    // not added to or removed from mainPanel here.
                    case TABLE_CONFIGUABLE:
                        ClientLogManager.info("SwtTable::====onTableDefinitionChange " + event.getReason());
                        boolean bConfiguable = event.getTableDefinition().getTableConfigurable();
                        if (null != viewPanel) {
                            viewPanel.setVisible(bConfiguable);
                        }
                        break;
                    // Every other reason is ignored by this handler.
                    default:
                        return;
                    }
                }
            });
        }
    }

    /**
     * Gives the three parts related class names. For example, "swt-Table" becomes "swt-Table
     * table" on the scroll table and "swt-Table viewPanel" on the view panel. Null parts are
     * skipped, because this also runs from initComponents before the scroll table exists.
     */
    @Override
    public void setStyleName(String styleName) {

        if (null != mainPanel) {
            mainPanel.setStyleName(styleName);
        }
        if (null != scrollTable) {
            scrollTable.setStyleName(styleName + " table"); //$NON-NLS-1$
        }
        if (null != viewPanel) {
            viewPanel.setStyleName(styleName+" viewPanel"); //$NON-NLS-1$
        }
    }

    /**
     * Sets whether creating new pages and inserting them to the table is
     * delayed.
     * 
     * @param delayFreshData
     * 
     */
    public void setDelayedFreshTable(boolean delayFreshData) {
        // Ignored while no scroll table exists, so a call made before setDataSource or onLoad has
        // no effect.
        if (getScrollTable() != null) {
            getScrollTable().setDelayedRefreshTable(delayFreshData);
        }
    }


    /**
     * Sets the empty table widget.
     * 
     * @param emptyTableWidget
     *            the new empty table widget
     */
    public void setEmptyTableWidget(Widget emptyTableWidget) {
        // Only passed on when a scroll table exists, so it must be called after the table has been
        // built.
        if (null != this.getScrollTable()) {
            this.getScrollTable().setEmptyTableWidget(emptyTableWidget);
        }
    }

    /**
     * Sets the empty table widget visible.
     * 
     * @param visible
     *            the new empty table widget visible
     */
    public void setEmptyTableWidgetVisible(boolean visible) {
        // Same precondition as setEmptyTableWidget: without a scroll table the call does nothing.
        if (null != this.getScrollTable()) {
            this.getScrollTable().setEmptyTableWidgetVisible(visible);
        }
    }

    /**
     * Stores the source, then either hands it to the scroll table's model or creates or replaces
     * the model. It then adds custom columns, applies metadata and loads data if auto-load is on.
     */
    @Override
    public void setDataSource(DataSource ds) {
        ClientLogManager.info("====+===SwtTable::setDataSource "); //$NON-NLS-1$

        // Kept so that setTableModel can pass it to a later model and setFilter can reach it.
        this.ds = ds;

        // no need to add additional table model.
        if (null != this.getScrollTable() && this.getScrollTable().getTableModel() instanceof HasDataSource) {

            // First path: the existing scroll table's model accepts a source directly, so no new
            // model is built.
            HasDataSource tm = (HasDataSource) this.getScrollTable().getTableModel();

            tm.setDataSource(ds);

            addCustomFields();
            // Metadata is applied after custom columns are added, so the new columns also get
            // labels, types, editors and patterns.
            setDSMetaData(ds.getMetaData(), this.getScrollTable().getTableModel().getTableDefinition());

        } else {

            // Second path: there is no scroll table, or its model takes no source. A model is
            // created on demand, sharing the current definition.
            if (null == this.tableModel)
            {
                this.tableModel = new RowDataTableModel(this.getErrorStack());

                ((RowDataTableModel) this.tableModel).setTableDefinition(this.getTableDefinition());
            }

            if (this.tableModel != null) {
                // Cached rows from an earlier source are dropped before the new source is set.
                this.tableModel.clearCache();

                if (this.tableModel instanceof HasDataSource) {
                    HasDataSource tm = (HasDataSource) this.getTableModel();

                    tm.setDataSource(ds);
                } else {
                    // A model that cannot take a source is replaced by a RowDataTableModel over
                    // the same definition.
                    RowDataTableDefinition defs = this.tableModel.getTableDefinition();

                    RowDataTableModel tm = new RowDataTableModel(this.getErrorStack());

                    tm.setTableDefinition(defs);

                    tm.setDataSource(ds);

                    this.tableModel = tm;
                }

                addCustomFields();
                setDSMetaData(ds.getMetaData(), this.tableModel.getTableDefinition());
            }

            // A scroll table is only built here when none exists. When one already exists, it is
            // left as it is in this path.
            if (null == this.getScrollTable()) {
                this.setupScrollTable(createScrollTable(tableModel), this.tableModel);
            }

        }
        
        // The auto-load flag is read through getTableDefinition. Without it, the caller must call
        // loadData or refresh to fill the table.
        if (getTableDefinition().getTableAutoLoad()) {
            this.getScrollTable().loadData();
        }
        ClientLogManager.info("====+===SwtTable::setDataSource end"); //$NON-NLS-1$
    }

    /**
     * Loop through Data source meta data for custom label.
     * <p>
     * Add custom columns if any is available.
     */
    private void addCustomFields() {
        // Does nothing unless showCustomFields is true.
        if (this.showCustomFields) {

            // Takes the source's type info as a DefaultTypeInfo. Each property whose type carries
            // an "ame:custom" attribute becomes a new column.
            TypeElementInfo dataSourceTypeElementInfo = ((DefaultTypeInfo) this.ds.getTypeInfo()).getTypeElementInfo();
            ClientLogManager.fine("====+===SwtTable::addCustomFields"); //$NON-NLS-1$
            int customColumnsCount = 0;
            for (String property : dataSourceTypeElementInfo.getProperties()) {
                TypeInfo ti = dataSourceTypeElementInfo.getPropertyType(property);
                if (ti.getAttributeValue("ame:custom") != null) { //$NON-NLS-1$
                    String label = (String) ti.getAttributeValue("sme:label"); //$NON-NLS-1$
                    // The header falls back to the property name when the label is missing or
                    // empty.
                    if(label == null || label.isEmpty()) {
                        label = property;
                    }
                    
                    // Custom columns start hidden, unless the type's "ame:setInitially" attribute
                    // holds a Boolean saying otherwise.
                    Boolean visible = false;
                    Object atributeAutoInsert = ti.getAttributeValue("ame:setInitially"); //$NON-NLS-1$
                    if (null != atributeAutoInsert) {
                        visible = (Boolean) atributeAutoInsert;
                    }

                    // The column is created from the property name, and the label is set as its
                    // header text.
                    RowDataColumnDefinition columnDefinition = new RowDataColumnDefinition(property, getErrorStack());
                    columnDefinition.setColumnText(label);
                    columnDefinition.setColumnVisible(visible);

                    // if there are possible values specified, we set the default
                    // width to CUSTOMLISTFLD_DEFAULT_WIDTH.
                    Object oPossible = ti.getAttributeValue("POSSIBLE_VALUES"); //$NON-NLS-1$
                    // Only columns with a possible-values attribute get the fixed default width.
                    // Others keep whatever width the column definition starts with.
                    if (oPossible != null) {
                        columnDefinition.setColumnWidth(CUSTOMLISTFLD_DEFAULT_WIDTH);
                    }

                    // Each custom property adds one column at the end of the stored definition.
                    this.tableDefinition.addColumnDefinition(columnDefinition);
                    customColumnsCount++;
                }
            }
            // Visible columns are rebuilt only when at least one column was added and a scroll
            // table already exists.
            if(customColumnsCount>0 && null != this.getScrollTable()) {
                this.getScrollTable().resetVisibleColumns();
            }
        }
    }

    /**
     * Sets the ds meta data.
     * 
     */
    private void setDSMetaData(DataProviderMetaData metaData, RowDataTableDefinition tableDef) {
        // Does nothing when the source has no metadata.
        if (metaData != null) {
            // Visits every column by index. Columns without a property binding are left unchanged.
            int count = tableDef.getColumnDefinitionCount();
            for (int i = 0; i < count; i++) {
                RowDataColumnDefinition colDef = tableDef.getColumnDefinition(i);
                String property = colDef.getPropertyBinding();
                if (null != property) {
                    // set default header label from metadata property
                    // label if column text is empty.
                    if (null == colDef.getColumnText()) {
                        Object oLabel = metaData.getAttributeValue(property, "sme:label"); //$NON-NLS-1$
                        if (oLabel != null) {
                            // With an "sme:isIdentifier" value, the label is wrapped in a
                            // TransText together with that value. Otherwise the plain label string
                            // becomes the header.
                            Object oID = metaData.getAttributeValue(property, "sme:isIdentifier"); //$NON-NLS-1$
                            if (null != oID) {
                                colDef.setColumnText(new TransText((String) oLabel, (String)oID));
                            } else {
                                colDef.setColumnText((String) oLabel);
                            }
                        }
                    }

                    // Only a Boolean true changes the column. False or a non-Boolean value leaves
                    // the current required flag as it is.
                    Object oRequired = metaData.getAttributeValue(property, "sme:isMandatory"); //$NON-NLS-1$
                    if (oRequired != null && oRequired instanceof Boolean) {
                        if ((Boolean) oRequired) {
                            // only set required when the metadata marks it mandatory
                            colDef.setRequired((Boolean) oRequired);
                        }
                    }

                    // Sortability depends on the required flag set just above, so this step must
                    // follow it. The header cell is redrawn so the change shows at once.
                    Object oSortable = metaData.getAttributeValue(property, "sme:canSort"); //$NON-NLS-1$
                    if (oSortable != null && oSortable instanceof Boolean) {
                        if (colDef.isRequired()) {
                            // only set sortable if the required column.
                            colDef.setColumnSortable((Boolean) oSortable);

                            if (this.getScrollTable() != null) {
                                this.getScrollTable().refreshHeaderCell(colDef);
                            }
                        }
                    }

                    // The data type is read once here and reused below to choose editors and the
                    // time pattern.
                    Object oType = metaData.getAttributeValue(property, "type"); //$NON-NLS-1$
                    if (oType != null && oType instanceof SwtDataType) {
                        colDef.setDataType((SwtDataType) oType);
                    }

                    Object oPossible = metaData.getAttributeValue(property, "POSSIBLE_VALUES"); //$NON-NLS-1$

                    // Possible-value lists are handled two ways. Custom properties get a list
                    // property and, if the list is non-empty, a renderer and editor chosen by data
                    // type. Other properties only store the list on the column.
                    if (oPossible != null && oPossible instanceof SelectableItemList) {
                        Object custom = metaData.getAttributeValue(property,"ame:custom");
                        if(null!=custom) {
                            colDef.setColumnProperty(SelectableListProperty.TYPE, new SelectableListProperty((SelectableItemList) oPossible));
                            if(null != oPossible && !((SelectableItemList) oPossible).isEmpty()) {
                                // oType is compared with the enum constants by identity. DATE and
                                // TIME get their own editors, and any other type, or a missing
                                // one, falls through to the plain string editor.
                                if(oType== SwtDataType.DATE) {
                                    DateListCellEditor dateComboCellEditor = new DateListCellEditor(getInstanceContext(),
                                            widgetDataBinder, getDatasourceID(), property);
                                    colDef.setCellRenderer(new DateCellRenderer());
                                    colDef.setCellEditor(dateComboCellEditor);
                                }
                                else if(oType== SwtDataType.TIME) {
                                    // TIME columns use a text combo editor restricted to two-digit
                                    // hour, minute and second groups separated by colons.
                                    TextListComboCellEditor textListCellEditor = new TextListComboCellEditor(getInstanceContext(),
                                            widgetDataBinder, getDatasourceID(), property);
                                    // time = "21:39:24"
                                    textListCellEditor.setFormatPattern("[0-2][0-9]:[0-5][0-9]:[0-5][0-9]"); //$NON-NLS-1$

                                    colDef.setCellRenderer(new TimeListCellRenderer());
                                    colDef.setCellEditor(textListCellEditor);
                                }
                                else {
                                    TextListComboCellEditor textListCellEditor = new TextListComboCellEditor(getInstanceContext(),
                                            widgetDataBinder, getDatasourceID(), property);
                                    colDef.setCellRenderer(new StringCellRenderer());
                                    colDef.setCellEditor(textListCellEditor);
                                }
                            }
                        }
                        else {                                                       
                            colDef.setSelectableItemList((SelectableItemList) oPossible);
                        }
                    }
                    
                    // For TIME columns, any metadata pattern is replaced by the same fixed
                    // hh:mm:ss pattern that the time editor uses.
                    Object pattern = metaData.getAttributeValue(property, "PATTERN"); //$NON-NLS-1$
                    if(oType== SwtDataType.TIME) {
                        pattern = "[0-2][0-9]:[0-5][0-9]:[0-5][0-9]"; //$NON-NLS-1$
                    }
                    Object fractionDigits = metaData.getAttributeValue(property, "sme:fractionDigits"); //$NON-NLS-1$
                    Object totalDigits = metaData.getAttributeValue(property, "sme:totalDigits"); //$NON-NLS-1$
                    Object maxLength = metaData.getAttributeValue(property, "sme:maxLength"); //$NON-NLS-1$
                    // A format pattern is touched only when at least one formatting attribute
                    // exists. An existing pattern is updated in place, so fields not named here
                    // keep their values.
                    if(pattern != null || fractionDigits != null || totalDigits != null || maxLength != null) {
                        FormatPatternInfo formatPattern = colDef.getFormatPattern();
                        if(formatPattern == null) {
                            formatPattern = new FormatPatternInfo();

                        }
                        if(pattern != null) {
                            formatPattern.setPattern((String) pattern);
                        }
                        if(fractionDigits != null) {
                            // The digit attributes are parsed through toString, so Integer and
                            // numeric String values both work. A non-numeric value throws
                            // NumberFormatException.
                            formatPattern.setFractionDigits(Integer.valueOf(fractionDigits.toString()));
                        }
                        if(totalDigits != null) {
                            formatPattern.setTotalDigits(Integer.valueOf(totalDigits.toString()));
                        }
                        if(maxLength != null) {
                            formatPattern.setMaxLength(Integer.valueOf(maxLength.toString()));
                        }
                        
                        colDef.setFormatPattern(formatPattern);
                    }
                }
            }
        }
    }

    /**
     * Sets the table model.
     * 
     * @param tableModel
     *            the new table model
     */
    public void setTableModel(BaseTableModel tableModel) {
        // Rebuilds the visible layout from scratch for the given model.
        ClientLogManager.info("SwtTable::setTableModel begin"); //$NON-NLS-1$
        if (mainPanel != null) {
            // Removes children from the last index down, so the remaining indexes stay valid
            // during removal.
            for (int i = mainPanel.getWidgetCount() - 1; i >= 0; i--) {
                mainPanel.remove(i);
            }
        }

        // The view panel is added before the scroll table, and only for configurable definitions.
        if (tableModel.getTableDefinition().getTableConfigurable()) {
            mainPanel.add(viewPanel);
        }

        // Visibility follows the same flag, so a panel that was added stays hidden or shown in
        // step with it.
        boolean bConfigurable = tableModel.getTableDefinition().getTableConfigurable();
        if(null!=viewPanel) {
            viewPanel.setVisible(bConfigurable);
        }

        // setupScrollTable also makes this model and its definition the widget's current ones.
        this.setupScrollTable(createScrollTable(tableModel), tableModel);
        // Reapplied so that the new scroll table receives the " table" class.
        setStyleName(styleName);

        if (scrollTable != null) {
            mainPanel.add(scrollTable);
            mainPanel.setCellVerticalAlignment(scrollTable, HasVerticalAlignment.ALIGN_TOP);
        }

        // A source set earlier is passed on to the new model, so the caller does not need to set
        // it again.
        if (this.ds != null && tableModel instanceof HasDataSource) {
            ((HasDataSource) tableModel).setDataSource(this.ds);
        }

        // The view panel is aligned and pointed at the new model's definition, so its controls
        // edit the same columns the scroll table shows.
        if (viewPanel != null) {
            mainPanel.setCellVerticalAlignment(viewPanel, HasVerticalAlignment.ALIGN_BOTTOM);    
            viewPanel.setTableDefinition(tableModel.getTableDefinition());
        }

        ClientLogManager.info("SwtTable::setTableModel end"); //$NON-NLS-1$
    }

    /**
     * Gets the table model.
     * 
     * @return the table model
     */
    public BaseTableModel getTableModel() {

        // Prefers the scroll table's model, because setDataSource can replace this.tableModel
        // without rebuilding an existing scroll table.
        if (scrollTable != null) {
            return scrollTable.getTableModel();
        }
        return this.tableModel;
    }

    /**
     * Creates the scroll table.
     * 
     * @param tableModel
     *            the table model
     * @return the scroll table
     */
    protected DefaultScrollTable createScrollTable(BaseTableModel tableModel) {
        // Protected so a subclass can supply its own scroll table. The result is passed straight
        // to setupScrollTable.
        ClientLogManager.info("DefaultScrollTable::createScrollTable"); //$NON-NLS-1$
        return new DefaultScrollTable(tableModel);
    }

    /**
     * Setup scroll table.
     * 
     * @param tableModel
     *            the table model
     * @param ssTable
     *            the sizeable scroll table
     */
    private void setupScrollTable(DefaultScrollTable ssTable, BaseTableModel tableModel) {
        ClientLogManager.info("SwtTable::setupScrollTable begin"); //$NON-NLS-1$
        // The widget's model and definition fields are set from the model first, keeping
        // getTableDefinition and the scroll table in step.
        this.tableModel = tableModel;
        setTableDefinition(tableModel.getTableDefinition());

        // A previous scroll table is detached and has its handlers cleared, so it stops firing
        // into this widget.
        if (null != scrollTable) {
            scrollTable.removeFromParent();
            scrollTable.clearHandles();
        }

        scrollTable = ssTable;

        scrollTable.addStyleName("table");  //$NON-NLS-1$

        // The shared forwarder relays raw table events to the listeners registered through
        // addTableListener.
        scrollTable.getDataTable().addTableListener(this.tableEventForwarder);

        scrollTable.getDataTable().addRowSelectionHandler(new RowSelectionHandler() {

            @Override
            public void onRowSelection(RowSelectionEvent event) {
                Integer row = event.getSelectedRow();

                if (row != null) {
                    // Selected rows are relative to the displayed page. Adding the start model
                    // index converts them, so row 3 on a page starting at model index 50 fires
                    // model row 53.
                    int modelRowIndex = row + scrollTable.getStartTableModelIndex();
                    fireEvent(new RowSelectionEvent(null, modelRowIndex));
                }
            }

        });

        scrollTable.getDataTable().addTableListener(new TableListener() {

            @Override
            public void onCellClicked(SourcesTableEvents sender, int row, int cell) {
                // The clicked cell index counts visible columns only. A click that maps to no
                // column is ignored.
                RowDataColumnDefinition colDef = scrollTable.getTableDefinition().getVisibleColumnDefinition(cell);

                if (colDef == null)
                    return;

                // Only hyperlink columns fire. The event carries the model row index, the column
                // ID, the row key and the cell's value.
                if (colDef.hasHyperLink()) {
                    int modelRowIndex = row + scrollTable.getStartTableModelIndex();
                    RowData rowValue = scrollTable.getTableModel().getRow(modelRowIndex);

                    Object cellValue = colDef.getCellValue(rowValue);

                    fireEvent(new HyperLinkClickEvent(modelRowIndex, colDef.getColumnID(), rowValue.getKey(), cellValue));
                }
            }
        });

        // Column menu events are fired again unchanged, so handlers added to this widget receive
        // them.
        scrollTable.addBeforeColumnMenuOpenedHandler(new BeforeColumnMenuOpenedHandler() {

            @Override
            public void beforeColumnMenuOpened(BeforeColumnMenuOpenedEvent event) {
                fireEvent(event);
            }
        });


        // The scroll table's debug ID is derived from the widget's, for example "X" gives
        // "X-scrollTable".
        String widgetDebugID = this.getWidgetHelper().getDebugID();
        scrollTable.setDebugID(widgetDebugID + "-scrollTable"); //$NON-NLS-1$
        ClientLogManager.info("SwtTable::setupScrollTable end"); //$NON-NLS-1$
    }

    /**
     * Gets the widget.
     * 
     * @return the widget
     */
    @Override
    protected Widget getWidget() {
        // The main panel is the root that the constructors pass to initWidget.
        return mainPanel;
    }

    /**
     * Gets the designer type name.
     * 
     * @return the designer type name
     */
    public static String getDesignerTypeName() {
        // Designer palette name, taken from the shared TABLE resource entry, the same entry the
        // tooltip uses.
        return DesignerLanguageResources.DesignerContent.TABLE.getTypeName();
    }

    /**
     * Gets the designer tooltip.
     * 
     * @return the designer tooltip
     */
    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.TABLE.getTooltip();
    }

    /**
     * Gets the designer image.
     * 
     * @return the designer image
     */
    public static ImageBundleMgr.BundledImage getDesignerImage() {
        // Static designer metadata: the palette icon and, below, the OTHERS category.
        return ImageBundleMgr.BundledImage.SWTTABLE;
    }

    /**
     * Gets the designer category.
     * 
     * @return the designer category
     */
    public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.OTHERS;
    }

    /**
     * Gets the auto load.
     * 
     * @return the auto load
     */
    public boolean getAutoLoad() {
        // Read through getTableDefinition, so the value comes from the model's definition once a
        // model exists.
        return this.getTableDefinition().getTableAutoLoad();
    }

    /**
     * Sets the auto load.
     * 
     * @param autoLoad
     *            the new auto load
     */
    public void setAutoLoad(boolean autoLoad) {
        // Does not write the definition directly. The value is routed through setClientProperty.
        this.setClientProperty(AutoLoadProperty.getInstance(), autoLoad);
    }

    /**
     * Sets the table definition.
     * 
     * @param tableDef
     *            the new table definition
     */
    protected void setTableDefinition(RowDataTableDefinition tableDef) {
        // Only replaces the field. getTableDefinition still returns the model's definition
        // whenever the model has one.
        this.tableDefinition = tableDef;
    }

    /**
     * Gets the table definition.
     * 
     * @return the table definition
     */
    public RowDataTableDefinition getTableDefinition() {
        // The model's definition wins whenever a model with a definition exists. The field is used
        // before any model is built.
        if (null != getTableModel() && null != getTableModel().getTableDefinition()) {
            return getTableModel().getTableDefinition();
        }
        return tableDefinition;
    }

    /**
     * Checks if is read only.
     * 
     * @return true, if is read only
     */
    public boolean getReadOnly() {
        // Like the other getters here, this reads the current definition and not a cached field.
        return this.getTableDefinition().getReadOnly();
    }

    /**
     * Sets the readonly.
     * 
     * @param readonly
     *            the new readonly
     */
    public void setReadOnly(boolean readonly) {
        // Routed through setClientProperty. setPropertyValue's read-only branch updates both the
        // widget's and the scroll table's definitions.
        this.setClientProperty(ReadOnlyProperty.getInstance(), readonly);
    }

    /**
     * Gets the allow sorting.
     * 
     * @return the allow sorting
     */
    public boolean getAllowSorting() {
        return this.getTableDefinition().getTableSortable();
    }

    /**
     * Sets the allow sorting.
     * 
     * @param allowSorting
     *            the new allow sorting
     */
    public void setAllowSorting(boolean allowSorting) {
        // Routed through setClientProperty and stored in the definition as the table-sortable
        // flag.
        this.setClientProperty(AllowSortingProperty.getInstance(), allowSorting);
    }

    /**
     * Gets the allow table config.
     * 
     * @return the allow table config
     */
    public boolean getAllowTableConfig() {
        return this.getTableDefinition().getTableConfigurable();
    }

    /**
     * Sets the allow table config.
     * 
     * @param configurable
     *            the new allow table config
     */
    public void setAllowTableConfig(boolean configurable) {
        // Routed through setClientProperty. The definition's configurable flag also decides, in
        // setTableModel, whether the view panel is added.
        this.setClientProperty(AllowTableConfigProperty.getInstance(), configurable);
    }

    /**
     * Gets the header visible.
     * 
     * @return the header visible
     */
    public boolean getHeaderVisible() {
        return this.getTableDefinition().getHeaderVisible();
    }

    /**
     * Sets the header visible.
     * 
     * @param visible
     *            the new header visible
     */
    public void setHeaderVisible(boolean visible) {
        // Unlike the neighbouring setters, this writes the definition directly instead of using a
        // client property, and it does not redraw the header itself.
        this.getTableDefinition().setHeaderVisible(visible);
    }

    @Override
    public void setHeight(int height) {
        // Routed through setClientProperty. setPropertyValue's height branch stores the value in
        // the definition and applies it in pixels to the scroll table.
        this.setClientProperty(HeightProperty.getInstance(), height);
    }

    public int getHeight() {
        // Returns the definition's stored height. setSize does not change this value.
        return this.getTableDefinition().getTableHeight();
    }

    @Override
    public void setWidth(int width) {
        // Routed through setClientProperty. setPropertyValue's width branch sizes both the scroll
        // table and the view panel.
        this.setClientProperty(WidthProperty.getInstance(), width);
    }

    public int getWidth() {
        return this.getTableDefinition().getTableWidth();
    }

    /**
     * The row index and column ID are passed straight to the scroll table. Nothing happens before
     * a scroll table exists.
     */
    public void refreshCell(int rowIndex, String columnID) {
        if (this.getScrollTable() != null) {
            this.getScrollTable().refreshCell(rowIndex, columnID);
        }
    }
    
    /**
     * Same rule as refreshCell: ignored until a scroll table exists.
     */
    public void refreshRow(int rowIndex) {
        if (this.getScrollTable() != null) {
            this.getScrollTable().refreshRow(rowIndex);
        }
    }

    /**
     * Redraws the header from the scroll table's current columns. adjustColumn calls this after
     * rebuilding the header.
     */
    public void refreshHeader() {
        ClientLogManager.info("SwtTable::refreshHeader"); //$NON-NLS-1$
        if (this.getScrollTable() != null) {
            this.getScrollTable().refreshHeader();
        }
    }

    @Override
    protected void setDebugID() {
        // Extends the base debug ID to the main panel, the view panel and, once it exists, the
        // scroll table. setupScrollTable sets the ID on any later scroll table itself.
        super.setDebugID();

        String widgetDebugID = this.getWidgetHelper().getDebugID();
        mainPanel.ensureDebugId(widgetDebugID + "-mainPanel"); //$NON-NLS-1$

        viewPanel.setDebugId(widgetDebugID + "-viewPanel"); //$NON-NLS-1$

        if (null != scrollTable) {
            scrollTable.setDebugID(widgetDebugID + "-scrollTable"); //$NON-NLS-1$
        }

    }

    /**
     * Sets the data table definition.
     * 
     * @param definition
     *            the new data table definition
     */
    @Override
    public void setDataTableDefinition(RowDataTableDefinition definition) {
        // Only replaces the field, so it matters only while no model definition exists. It does
        // not update the scroll table.
        this.tableDefinition = definition;

    }

    /**
     * Sets the property value.
     * 
     * @param property
     *            the property
     * @param newValue
     *            the value
     */
    @Override
    public void setPropertyValue(Property property, Object newValue) {
        // EnabledProperty is ignored entirely by this method.
        if (!property.equals(EnabledProperty.getInstance())) {
            
            // Properties that the default handling accepts return early. Only the remaining ones
            // are mapped below.
            if (setDefaultPropertyValue(property, newValue)) {
                return;
            }

            if (property.equals(AutoLoadProperty.getInstance())) {
                this.getTableDefinition().setTableAutoLoad((Boolean) newValue);
            } else if (property.equals(ReadOnlyProperty.getInstance())) {
                // Read-only is written to the widget's definition and also to the scroll table's,
                // in case they are separate objects.
                this.getTableDefinition().setReadOnly((Boolean) newValue);

                if (null != scrollTable && null != scrollTable.getTableDefinition()) {
                    scrollTable.getTableDefinition().setReadOnly((Boolean) newValue);
                }
            } else if (property.equals(AllowSortingProperty.getInstance())) {
                this.getTableDefinition().setTableSortable((Boolean) newValue);
            }
             else if (property.equals(ShowCustomFieldsProperty.getInstance())) {
                // Only stored here. Custom columns appear the next time setDataSource runs.
                showCustomFields = (Boolean)newValue;
            } else if (property.equals(AllowTableConfigProperty.getInstance())) {
                this.getTableDefinition().setTableConfigurable((Boolean) newValue);
            } else if (property.equals(ShowRecordNumberProperty.getInstance())) {
                this.getTableDefinition().setHasRecordNumberColumn((Boolean) newValue);
            } else if (property.equals(WidthProperty.getInstance())) {
                ClientLogManager.info("---------SwtTable::setPropertyValue  WidthProperty=" + newValue); //$NON-NLS-1$
                // Width is stored in the definition and applied in pixels to the scroll table and
                // the view panel, so 600 becomes "600px".
                this.getTableDefinition().setTableWidth((Integer) newValue);

                if (scrollTable != null) {
                    scrollTable.setWidth(((Integer) newValue) + "px"); //$NON-NLS-1$
                }

                if (viewPanel != null) {
                    viewPanel.setWidth(((Integer) newValue) + "px"); //$NON-NLS-1$
                    // Setting the view panel's current style name again reapplies its classes
                    // after the width change.
                    viewPanel.setStyleName(viewPanel.getStyleName());
                }
            } else if (property.equals(HeightProperty.getInstance())) {
                ClientLogManager.info("----------SwtTable::setPropertyValue  HeightProperty=" + newValue); //$NON-NLS-1$
                this.getTableDefinition().setTableHeight((Integer) newValue);

                if (scrollTable != null) {
                    scrollTable.setHeight(((Integer) newValue) + "px"); //$NON-NLS-1$
                }
            } else if (property.equals(StyleProperty.getInstance())) {
                
                // Only a non-empty string replaces the style, and only mainPanel is restyled now.
                // The scroll table picks up the new name at the next setStyleName call.
                if(newValue instanceof String) {
                    if(!((String) newValue).isEmpty()) {
                        this.styleName = (String) newValue;
                        if(null!=mainPanel) {
                            mainPanel.setStyleName(this.styleName);
                        }
                    }
                }
            } else if (property.equals(PageSizeProperty.getInstance())) {
                // Page size is stored in the definition only; nothing is reloaded here.
                this.getTableDefinition().setTablePageSize((Integer) newValue);

            } else if (property.equals(ColumnDefinitionsProperty.getInstance())) {
                // Unchecked cast: the value must be a List of RowDataColumnDefinition.
                List<RowDataColumnDefinition> columnDefs = (List<RowDataColumnDefinition>) newValue;
                
                this.getTableDefinition().setRowDataColumnDefinitions(columnDefs);

                // The same list is given to the scroll table's definition too, in case it is a
                // separate object.
                if (null != scrollTable && null != scrollTable.getTableDefinition()) {
                    scrollTable.getTableDefinition().setRowDataColumnDefinitions(columnDefs);
                }
            }
        }
    }

    /**
     * On load.
     */
    @Override
    protected void onLoad() {
        ClientLogManager.info("SwtTable::onLoad begin", null);  //$NON-NLS-1$
        // The superclass attach runs first, before the model and layout checks below.
        super.onLoad();

        // First attach without a model: one is built over the current definition, and
        // setTableModel lays out the scroll table.
        if (null == this.tableModel) {
            tableModel = new RowDataTableModel(this.getErrorStack());

            ((RowDataTableModel) tableModel).setTableDefinition(getTableDefinition());

            setTableModel(tableModel);

        } else {
            // On a later attach, the main panel's current style name is set again.
            if (null != mainPanel && mainPanel.isAttached()) {
                ClientLogManager.info("DefaultScrollTable::mainPanel.setStyleName"); //$NON-NLS-1$
                mainPanel.setStyleName(mainPanel.getStyleName());
            }

            // A scroll table that has been detached is re-added to mainPanel with its style
            // classes reapplied.
            if (null != scrollTable & !scrollTable.isAttached()) {
                scrollTable.removeFromParent();
                mainPanel.add(scrollTable);

                this.setStyleName(styleName);
                scrollTable.setStyleName(styleName + " table"); //$NON-NLS-1$
                // The data table gets the style plus " table dataTable", for example "swt-Table
                // table dataTable".
                scrollTable.getDataTable().setStyleName(styleName + " table" + " dataTable");  //$NON-NLS-1$//$NON-NLS-2$

            }
        }
        ClientLogManager.info("SwtTable::onLoad end", null);  //$NON-NLS-1$
        
        // Load the column preferences from the preference store
        if(null!= this.getInstanceContext()) {
            // Preferences load only when an instance context and a preference store ID both exist.
            // The record key joins the form ID and the store ID, so form F with store P gives
            // "F-P".
            String pID = getPreferenceStoreID();
            if(null!=pID) {
                preferenceStore = this.getInstanceContext().getPreferenceStore(pID);
                preferenceStoreKey = this.getWidgetKey().getFormID()+"-"+pID;
                // This runs on every attach, so each reattach reloads the column preferences.
                loadPreference();
            }
        }

    }

    /**
     * Setup property default values.
     */
    @Override
    protected void setupPropertyDefaultValues() {
        super.setupPropertyDefaultValues();
        // The StyleProperty default matches the initial styleName field.
        this.setPropertyDefaultValue(StyleProperty.getInstance(), "swt-Table"); //$NON-NLS-1$
        // Custom fields default to off, matching the reset done in initComponents.
        this.setPropertyDefaultValue(ShowCustomFieldsProperty.getInstance(), false);
    }

    /**
     * Gets the properties.
     * 
     * @return the properties
     */
    @Override
    public Collection<Property> getProperties() {
        // The same shared read-only collection is returned for every instance.
        return WIDGET_PROPERTIES;
    }

    /**
     * Gets the scroll table.
     * 
     * @return the scroll table
     */
    public DefaultScrollTable getScrollTable() {
        // Returns the field as it is, which is null until a scroll table is built.
        if (this.scrollTable != null) {
            return this.scrollTable;
        }
        return null;
    }
    
    /**
     * Returns the inner data table rather than the scroll wrapper, or null before one exists.
     */
    public Widget getTable() {
        Widget widget = null;
        if(null!=this.scrollTable) {
            widget = this.scrollTable.getDataTable();
        }
        return widget;
    }

    /**
     * Setup default size properties.
     */
    @Override
    public void setupDefaultSizeProperties() {
        // Applies the shared default height and width setup to this widget.
        AbstractSwtWidget.setupDefaultHeightProperty(this);
        AbstractSwtWidget.setupDefaultWidthProperty(this);
    }

    /**
     * Gets the header table.
     * 
     * @return the header table
     */
    public TableHeader getHeaderTable() {
        // Null until a scroll table exists.
        if (this.scrollTable != null) {
            return this.scrollTable.getHeaderTable();
        }
        return null;
    }

    /**
     * Gets the text.
     * 
     * @param row
     *            the row
     * @param column
     *            the column
     * @return the text
     */
    public String getText(int row, int column) {
        // The row and column address the displayed data table, not the model.
        if (this.scrollTable != null) {
            return this.scrollTable.getDataTable().getText(row, column);
        }
        return null;
    }

    /**
     * This is the data table's own row index. To get the model row, add the scroll table's start
     * model index, as the selection handler does.
     */
    public Integer getSelectedRow() {
        if (this.scrollTable != null) {
            return this.scrollTable.getDataTable().getSelectedRow();
        }
        return null;
    }

    /**
     * Gets the value.
     * 
     * @return the value
     */
    @Override
    public Object getValue() {
        // The table has no single value, so this always returns null.
        return null;
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            the new value
     */
    @Override
    public void setValue(Object value) {
    }


    /**
     * Reports false before any scroll table exists.
     */
    public boolean isTableValueChanged() {
        if (this.scrollTable != null) {
            return this.scrollTable.isTableValueChanged();
        }
        return false;
    }

    /**
     * Adds the listener.
     * 
     * @param listener
     *            the listener
     */
    @Override
    public void addTableListener(TableListener listener) {
        // Listeners are kept on the forwarder rather than the current data table, so they survive
        // setupScrollTable swapping tables.
        this.tableEventForwarder.addTableListener(listener);
    }

    /**
     * Removes the listener.
     * 
     * @param listener
     *            the listener
     */
    public void removeTableListener(TableListener listener) {
        // Removes the listener from the forwarder, which serves every scroll table this widget has
        // wired.
        this.tableEventForwarder.removeTableListener(listener);
    }

    /**
     * Sets the size.
     * 
     * @param width
     *            the width
     * @param height
     *            the height
     */
    @Override
    public void setSize(String width, String height) {
        // Size is applied to the widget and to mainPanel, but not to the definition's width and
        // height.
        super.setSize(width, height);
        mainPanel.setSize(width, height);
    }

    public static SwtWidgetCreator getWidgetCreator() {
        // Factory that creates tables by widget key. Each call builds a bare table through the
        // two-argument constructor.
        return new SwtTableCreator();
    }

    private static class SwtTableCreator implements SwtWidgetCreator {
        @Override
        public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
            return new SwtTable(widgetKey, errorStack);
        }
    }

    /**
     * Gets the event.
     * 
     * @param eventName
     *            the event name
     * @return the event
     */
    @Override
    public SwtEvent getEvent(String eventName) {
        // Keys are the editor tag names registered in initEvents. An unknown name returns null.
        return events.get(eventName);
    }

    /**
     * Gets the events.
     * 
     * @return the events
     */
    @Override
    public Map<String, SwtEvent> getEvents() {
        // Returns the live map, not a copy.
        return events;
    }

    public void setFilter(QueryExpression filter) {
        ClientLogManager.info("SwtTable::setFilter =" + filter, null); //$NON-NLS-1$
        // Ignored when no source is set. This method does not reload the table itself.
        if (this.ds != null) {
            this.ds.setFilter(filter);
        }
    }

    public void refresh() {
        // Clears the model's cache and the row selection, then reloads through the scroll table.
        // Nothing happens without a model.
        if (this.tableModel != null) {
            ClientLogManager.info("SwtTable::refresh()"); //$NON-NLS-1$
            this.tableModel.clearCache();

            if (this.getScrollTable() != null && this.getScrollTable().getDataTable() != null) {
                this.getScrollTable().getDataTable().deselectAllRows();
            }
            this.getScrollTable().loadData();
        }
    }

    public void loadData() {
        ClientLogManager.info("SwtTable:loadData ", null);  //$NON-NLS-1$
        // A scroll table must already exist, from setDataSource, setTableModel or onLoad.
        this.getScrollTable().loadData();
    }

    public void loadData(final int modelIndex) {
        ClientLogManager.info("SwtTable:loadData modelIndex=" + modelIndex, null);  //$NON-NLS-1$
        // Passes the model index straight through to the scroll table's load.
        this.getScrollTable().loadData(modelIndex);
    }

    public void clearCache() {
        ClientLogManager.info("SwtTable::clearCache()"); //$NON-NLS-1$

        // Clears the model cache, removes every displayed row and clears the selection. No reload
        // follows.
        if (null != this.getScrollTable()) {
            if (null != this.getScrollTable().getTableModel()) {
                this.getScrollTable().getTableModel().clearCache();
            }

            // Rows are removed from the last one down, so the remaining indexes stay valid.
            for (int i = this.getScrollTable().getDataTable().getRowCount() - 1; i >= 0; i--) {
                this.getScrollTable().getDataTable().removeRow(i);
            }

            if (this.getScrollTable().getDataTable() != null) {
                this.getScrollTable().getDataTable().deselectAllRows();
            }
        }
    }

    /**
     * Gets the column menu popup panel.
     * 
     * @return the column menu popup panel
     */
    public ColumnMenuPopupPanel getColumnMenuPopupPanel() {
        // Null until a scroll table exists.
        if (null != this.getScrollTable()) {
            return this.getScrollTable().getColumnMenuPopupPanel();
        }
        return null;
    }

    @Override
    public HandlerRegistration addHyperLinkClickHandler(HyperLinkClickHandler handler) {
        // Handlers are registered on this widget, which fires the hyperlink events wired in
        // setupScrollTable.
        return this.addHandler(handler, HyperLinkClickEvent.getType());
    }

    @Override
    public HandlerRegistration addBeforeColumnMenuOpenedHandler(BeforeColumnMenuOpenedHandler handler) {
        // Receives the column menu events that setupScrollTable passes on from the scroll table.
        return this.addHandler(handler, BeforeColumnMenuOpenedEvent.getType());
    }

    @Override
    public HandlerRegistration addRowSelectionHandler(RowSelectionHandler handler) {
        // Events fired here carry model row indexes, not the page-relative rows of the data table.
        return this.addHandler(handler, RowSelectionEvent.getType());
    }
    
    public void setViewButtonVisible(final Boolean isVisible) {
        // Ignored when viewPanel is null.
        if(viewPanel !=null) {
            viewPanel.setViewButtonVisible(isVisible);
        }    
    }
    
    public void setInfoTabWidget(Widget widget) {
        // Ignored when viewPanel is null.
        if(viewPanel !=null) {
            viewPanel.setInfoTabWidget(widget);
        }
    }
    
    public void setShowCustomFields(final boolean showCustomFields) {
        // Routed through setPropertyValue, so the flag follows the same path as the property. It
        // takes effect at the next setDataSource.
        setPropertyValue(ShowCustomFieldsProperty.getInstance(), showCustomFields);
    }
    
    public boolean getShowCustomFields() {
        return this.showCustomFields;
    }
    
    public void setManualRefresh(boolean manualRefresh) {
        // Only a RowDataTableModel takes this setting. For any other model the call does nothing.
        if(this.getTableModel() instanceof RowDataTableModel) {
            ((RowDataTableModel)this.getTableModel()).setSkipDataSourceRefeshEvent(manualRefresh);
        }
    }

    /**
     * The Class TableDefinitionChangeHandlerImpl.
     */
    private class TableDefinitionChangeHandlerImpl implements TableDefinitionChangeHandler {

        /**
         * On table definition change.
         * 
         * @param event
         *            the event
         */
        @Override
        public void onTableDefinitionChange(TableDefinitionChangeEvent event) {
            ClientLogManager.info("=+=+=+SwtTable::onTableDefinitionChange " + event.getReason());  //$NON-NLS-1$

            switch (event.getReason()) {
            // Read-only and width changes only rebuild the columns. They are not saved as
            // preferences.
            case READONLY:
            case TABLE_WIDTH:
                adjustColumn();
                break;
            // Visibility and order changes rebuild the columns and then save the changed setting.
            case COLUMN_VISIBLE:
                adjustColumn();
                savePreference(event.getColumnDefinition(), SwtTable.PSProperty_Visible);
                break;
            case COLUMN_REARRANGE:
                adjustColumn();
                savePreference(event.getColumnDefinition(), SwtTable.PSProperty_Order);
                break;
            default:
                break;
            }
        }
    }
    
    private void adjustColumn() {
        ClientLogManager.info("SwtTable::adjustColumn begin", null); //$NON-NLS-1$
        // The visible column list is rebuilt first, because the size resets, the header and the
        // data table below all read it.
        getTableDefinition().recreateVisibleColumnDefinitions();
        if (getScrollTable() != null) {
            getScrollTable().resetTableWidth();
            getScrollTable().resetTableHeight();

            // The header is given the new visible columns, rebuilt, then redrawn.
            if (getHeaderTable() != null) {
                getHeaderTable().setColumnDefinitions(getTableDefinition().getVisibleColumnDefinitions());
                getHeaderTable().recreateHeader();
                refreshHeader();
            }

            if (getScrollTable().getDataTable() != null) {
                // The data table receives the same visible column list as the header, so cells
                // line up with the headers.
                getScrollTable().getDataTable().setColumnDefinitions(getTableDefinition().getVisibleColumnDefinitions());
            }
            // Data is reloaded so the cells match the new column layout.
            getScrollTable().loadData();
        }
        ClientLogManager.info("SwtTable::adjustColumn end", null); //$NON-NLS-1$
    }

    @Override
    public void onBeforeFocus(final Widget sender, final List<BeforeFocusListener> remainingListeners, final BeforeFocusProceedCallback proceedCallback) {
        
        ClientLogManager.info("SwtTable:onBeforeFocus", null); //$NON-NLS-1$
        
        // Before focus leaves, any open cell edit is completed. The callback then moves the
        // selection, saves the row or lets focus go on. Focus only moves on when
        // proceedCallback.proceed is called.
        getScrollTable().doCompleteCellEditing(new CellDataCallback() {

            @Override
            public void onSuccess() {
                ClientLogManager.info("SwtTable:onBeforeFocus, doCompleteCellEditing::onSuccess ", null); //$NON-NLS-1$
                
                // Case one: the row is unchanged and the model is in insert mode, so the blank
                // inserted row is abandoned.
                if (!isTableValueChanged() && ((RowDataTableModel) getTableModel()).inInsertMode()) {
                    
                    Integer idx = getScrollTable().getSelectedRow();
                    
                    ClientLogManager.info("SwtTable:onBeforeFocus, selectedRow=" + idx, null); //$NON-NLS-1$
                    // when there is no old record, we refresh the table,
                    // before proceed call.

                    // We only move one row back when a record is inserted not when in edit mode
                    if(idx!=null && idx.intValue()>0) {
                        // The selection moves one row back, so selected row 4 becomes row 3. With
                        // no selection or at row 0, the table is refreshed instead.
                        getScrollTable().getDataTable().deselectAllRows();
                        
                        // Selecting on the scroll table is asynchronous. The data table row is
                        // selected in the callback, and focus proceeds on both success and
                        // failure.
                        getScrollTable().selectRow(idx-1, new RowDataCallback() {
                            @Override
                            public void onSuccess() {
                                getScrollTable().getDataTable().selectRow(idx-1, false);
                                proceedCallback.proceed(sender, remainingListeners);
                            }
                            
                            @Override
                            public void onFailure() {
                                proceedCallback.proceed(sender, remainingListeners);
                            }
                        });
                    }
                    else {
                        // Refreshes and then proceeds at once, without waiting for the reload.
                        refresh();
                        proceedCallback.proceed(sender, remainingListeners);
                    }

                }
                else if (!getScrollTable().getInCellTabbing() && isTableValueChanged() && getTableModel() instanceof RowDataTableModel ) {

                    // Case two: values changed and the user is not tabbing between cells, so the
                    // row is saved first and focus proceeds only if the save succeeds.
                    ClientLogManager.info("SwtTable:onBeforeFocus, case 2 ", null); //$NON-NLS-1$

                    SaveRowDataOnFocusChangeCallback saveRowDataOnFocusChangeCallback = new SaveRowDataOnFocusChangeCallback(sender,
                            remainingListeners, proceedCallback);
                    
                    ((RowDataTableModel) getTableModel()).saveRowData(saveRowDataOnFocusChangeCallback);

                } else {
                    // Case three covers everything else, such as tabbing between cells or no
                    // change outside insert mode, and focus proceeds at once.
                    ClientLogManager.info("SwtTable:onBeforeFocus, case 3 ", null); //$NON-NLS-1$

                    proceedCallback.proceed(sender, remainingListeners);
                }

            }
            
            @Override
            public void onSuccess(boolean handled) {
                // The handled flag is ignored, so both success forms take the same path.
                onSuccess();
            }
            
        });
        
        
    }

    /**
     * The Class SaveRowDataOnFocusChangeCallback.
     */
     private class SaveRowDataOnFocusChangeCallback extends RowDataCallback {
        /**
         * The Sender.
         */
        private final Widget sender;

        /**
         * The Remaining listeners.
         */
        private final List<BeforeFocusListener> remainingListeners;

        /**
         * The Proceed callback.
         */
        private final BeforeFocusProceedCallback proceedCallback;

        /**
         * Instantiates a new save row data on focus change callback.
         * 
         * @param sender
         *            the sender
         * @param remainingListeners
         *            the remaining listeners
         * @param proceedCallback
         *            the proceed callback
         */
        public SaveRowDataOnFocusChangeCallback(final Widget sender, final List<BeforeFocusListener> remainingListeners,
                final BeforeFocusProceedCallback proceedCallback) {

            // Sanity Checks

            if (null == sender) {
                // All three arguments are required, because onSuccess hands them to proceed.
                throw new IllegalArgumentException("You must specify a value for the sender parameter.");  //$NON-NLS-1$
            }

            if (null == remainingListeners) {
                throw new IllegalArgumentException("You must specify a value for the remainingListeners parameter."); //$NON-NLS-1$
            }

            if (null == proceedCallback) {
                throw new IllegalArgumentException("You must specify a value for the proceedCallback parameter."); //$NON-NLS-1$
            }

            this.sender = sender;
            this.remainingListeners = remainingListeners;
            this.proceedCallback = proceedCallback;
        }

        @Override
        public void onFailure() {
            // On a failed save, proceed is not called, so focus stays where it is.
            ClientLogManager.info("SaveRowDataOnFocusChangeCallback:saveRowData onFailure", null);  //$NON-NLS-1$
        }

        @Override
        public void onSuccess() {
            // Focus continues only after the row has been saved.
            proceedCallback.proceed(this.sender, this.remainingListeners);
        }
    }
     
     
     private void putPreferenceStorePropertyValue(RowDataColumnDefinition rowdataColumnDef, String sPSProperty ) {
         // Writes one kind of setting into the current preference record. The caller must already
         // have a record loaded, and must call update or insert afterwards to store it.
         int iColCount = this.getTableModel().getTableDefinition().getColumnDefinitionCount( );
         ClientLogManager.info("SwtTable::putPreferenceStorePropertyValue");
         
         if(null == preferenceStore) {
             throw new IllegalStateException("putPreferenceStorePropertyValue::preferenceStore cannot be null"); //$NON-NLS-1$
         }
         
         // For order, every column's current position is written, for example A and B at positions
         // 0 and 1 give "O-A."=0 and "O-B."=1. A RowAction column is not stored; it sets the edit
         // flag instead.
         if(sPSProperty.equalsIgnoreCase(SwtTable.PSProperty_Order)) {
             // The edit flag starts false and becomes true only when a RowAction column is found.
             preferenceStore.setPropertyValue(SwtTable.PSProperty_Edit, false);
             for(int i=0; i<iColCount; i++)
             {
                 rowdataColumnDef = this.getTableModel().getTableDefinition().getColumnDefinition(i);
                 String sColumnID = rowdataColumnDef.getColumnID();
                 if(sColumnID.equals("RowAction")) {
                     preferenceStore.setPropertyValue(SwtTable.PSProperty_Edit, true);
                 }
                 else {
                     preferenceStore.setPropertyValue(SwtTable.PSProperty_Order + sColumnID + ".", i);
                 }
             }            
         }           
        
         // For width and visibility, only the passed column is written under its own key, so width
         // 120 for NAME is stored as "W-NAME."=120.
         String sColumnID = rowdataColumnDef.getColumnID();
         int iColumnWidth = rowdataColumnDef.getColumnWidth();
         boolean bVisible = rowdataColumnDef.isColumnVisible();
         
         if(sPSProperty.equalsIgnoreCase(SwtTable.PSProperty_Width)) {
             preferenceStore.setPropertyValue(SwtTable.PSProperty_Width+sColumnID+".", iColumnWidth);
         }
         
         if(sPSProperty.equalsIgnoreCase(SwtTable.PSProperty_Visible)) {
             preferenceStore.setPropertyValue(SwtTable.PSProperty_Visible+sColumnID+".", bVisible);
         }
     }
     
     private void getPreferenceStorePropertyValue( ) {
         // Applies the loaded record to the model's columns. It sets width and visibility per
         // column, rebuilds the column order from stored positions, then resets the visible
         // columns.
         Object bEditModeSaved=false;
         boolean bEditModeCurrent=false;
         ClientLogManager.info("SwtTable::getPreferenceStorePropertyValue");
         
         if(null == preferenceStore) {
             throw new IllegalStateException("getPreferenceStorePropertyValue::preferenceStore cannot be null"); //$NON-NLS-1$
         }
         int iColCount = this.getTableModel().getTableDefinition().getColumnDefinitionCount( );
         // One empty slot per column. Slots are filled with column IDs, and empty slots are
         // skipped when the new list is built.
         List <String> tempColumnOrder = new ArrayList <String>();
         for(int i=0; i<iColCount; i++) {
             tempColumnOrder.add(""); //$NON-NLS-1$
         }
         
         for(int i=0; i<iColCount; i++) {
             RowDataColumnDefinition rowdataColumnDef = this.getTableModel().getTableDefinition().getColumnDefinition(i);
             String sColumnID = rowdataColumnDef.getColumnID();
             // A RowAction column present now always takes the first slot and marks the table as
             // in edit mode.
             if(sColumnID.equals("RowAction")) {
                 tempColumnOrder.set(0, sColumnID);
                 bEditModeCurrent = true;
             }           
         }
         
         // bEditModeSaved stays false when the record has no edit flag.
         if(preferenceStore.containsProperty(SwtTable.PSProperty_Edit)) {
             bEditModeSaved = preferenceStore.getPropertyValue(SwtTable.PSProperty_Edit);
         }
         
         for(int i=0; i<iColCount; i++) {
             RowDataColumnDefinition rowdataColumnDef = this.getTableModel().getTableDefinition().getColumnDefinition(i);
             String sColumnID = rowdataColumnDef.getColumnID();
             
             if(preferenceStore.containsProperty(SwtTable.PSProperty_Width+sColumnID+".")) {
                 Object ColWidth =  preferenceStore.getPropertyValue(SwtTable.PSProperty_Width+sColumnID+".");
                 // The stored width and visibility overwrite the column's values directly.
                 rowdataColumnDef.setColumnWidth((Integer) ColWidth);
             }
             
             if(preferenceStore.containsProperty(SwtTable.PSProperty_Visible+sColumnID+".")) {
                 Object ColVisible =  preferenceStore.getPropertyValue(SwtTable.PSProperty_Visible+sColumnID+".");
                 rowdataColumnDef.setColumnVisible((Boolean) ColVisible);
             }
             
             if(preferenceStore.containsProperty(SwtTable.PSProperty_Order+sColumnID+".")) {
                 Integer ColOrder =  (Integer)preferenceStore.getPropertyValue(SwtTable.PSProperty_Order+sColumnID+".");
                 // Positions are shifted when a RowAction column exists now but did not when the
                 // order was saved, or the reverse. Saved position 2 becomes 3 if RowAction was
                 // added since, or 1 if it was removed. Positions at or beyond the column count
                 // are ignored.
                 if(ColOrder<iColCount) {
                     if(bEditModeCurrent == true) {
                         if((Boolean)bEditModeSaved == true) {
                             tempColumnOrder.set(ColOrder, sColumnID);
                         }
                         else if(ColOrder+1<iColCount) {
                             tempColumnOrder.set(ColOrder+1, sColumnID);
                         }
                     }
                     else {
                         if((Boolean)bEditModeSaved == true) {
                             tempColumnOrder.set(ColOrder-1, sColumnID);
                         }
                         else {
                             tempColumnOrder.set(ColOrder, sColumnID);
                         }
                     }
                 }
                 
             }
         }
         
         // Columns are collected in slot order, each looked up with
         // getColumnDefinitionByPropertyBinding using the stored ID.
         List <RowDataColumnDefinition> tempColumDefs = new ArrayList <RowDataColumnDefinition>();
         for(int i=0; i<iColCount; i++){
             String sColID = tempColumnOrder.get(i);
             if(null!=sColID&&sColID.length()>0) {
                 RowDataColumnDefinition rowDataColDef = this.getTableModel().getTableDefinition().getColumnDefinitionByPropertyBinding(sColID);
                 tempColumDefs.add(rowDataColDef);
             }
         }
         
         // Columns that did not get a slot are appended in their current order, so every column
         // stays in the list.
         for(int i=0; i<iColCount; i++){
             RowDataColumnDefinition rowDataColDef = this.getTableModel().getTableDefinition().getColumnDefinition(i);
             if(!hasColumnDefinition(tempColumDefs, rowDataColDef.getColumnID())) {
                 tempColumDefs.add(rowDataColDef);
             }
         }
         
         // The definition's list is replaced only when at least one column was collected.
         if(null!=tempColumDefs&&!tempColumDefs.isEmpty()) {
             this.getTableModel().getTableDefinition().setRowDataColumnDefinitionList(tempColumDefs);
         }
         // Visible columns are rebuilt so the table follows the new order and visibility.
         this.scrollTable.resetVisibleColumns();
     }
     
     private boolean hasColumnDefinition(List<RowDataColumnDefinition> defs, String id) {
         // Linear search comparing column IDs. It returns false for an empty list.
         final int count = defs.size();
         for(int i=0 ; i<count ; i++) {
            RowDataColumnDefinition def = defs.get(i);
            if(def.getColumnID().equals(id)) {
                return true;
            }
         }
         return false;
     }
     
     
     public void loadPreference() {
         // Moves the store to the record for preferenceStoreKey. LoadPreferenceCallback then
         // either applies that record or creates a new one.
         if(null != preferenceStore && null!=preferenceStoreKey) {
             preferenceStore.moveToDefault(preferenceStoreKey, new LoadPreferenceCallback());
         }
     }
     
     private class LoadPreferenceCallback implements DataRequestCallback {
         
         public LoadPreferenceCallback() {
             
         }

        @Override
        public void onSuccess(DataRequestEvent event) {
            ClientLogManager.info("SwtTable::load preference success");
            if(null == preferenceStore) {
                throw new IllegalStateException("preferenceStore cannot be null"); //$NON-NLS-1$
            }
            
            // Success with no current entity means no saved record exists, so a fresh one is
            // inserted and nothing is applied.
            if(preferenceStore.getCurrentEntity() == null) {
                doInsertOfNewPreferenceStore();
            }
            else {
                getPreferenceStorePropertyValue();
            }
            
        }

        @Override
        public void onFailure(DataRequestEvent event, int statusCode) {
            // If the default instance cannot be loaded, insert a new one
            ClientLogManager.info("SwtTable::load preference failure");
            // Any load failure also creates a new record, and nothing is applied in that case.
            doInsertOfNewPreferenceStore();
        }
        
    }
     private void doInsertOfNewPreferenceStore() {
         
         // Creates an empty record in three chained asynchronous steps: enter insert mode, set the
         // key and insert, then move back to the new record so later saves can update it. A
         // failure at any step is only logged.
         if(null == preferenceStore ) {
             throw new IllegalStateException("doInsertOfNewPreferenceStore::preferenceStore cannot be null"); //$NON-NLS-1$
         }
         
         preferenceStore.moveToInsert(new DataRequestCallback(){

            @Override
            public void onSuccess(DataRequestEvent event) {
                // set primary key
                preferenceStore.setPrimaryKeyValue(preferenceStoreKey);
                
                // insert
                preferenceStore.insert(new DataRequestCallback() {

                    @Override
                    public void onSuccess(DataRequestEvent event) {
                        preferenceStore.moveToDefault(preferenceStoreKey, 
                                new DataRequestCallback() {

                            @Override
                            public void onSuccess(DataRequestEvent event) {
                                ClientLogManager.info("SwtTable::move to preference store success.");
                            }

                            @Override
                            public void onFailure(DataRequestEvent event,
                                    int statusCode) {
                                ClientLogManager.info("SwtTable::move to preference store failure.");
                            }
                            
                        });
                    }

                    @Override
                    public void onFailure(DataRequestEvent event, int statusCode) {
                        ClientLogManager.info("SwtTable::create default preference store failure.");
                    }});
            }

            @Override
            public void onFailure(DataRequestEvent event, int statusCode) {
                ClientLogManager.info("SwtTable::move to insert default failure.");
            }
             
         });
     }

     public void savePreference(RowDataColumnDefinition rowdataColumnDef, String sPSProperty)
     {
         // Called on resize, visibility and order changes. It does nothing while the store or its
         // key is missing.
         ClientLogManager.info("SwtTable::savePreference");
         
         if(null != preferenceStore && null!=preferenceStoreKey) {
             // With no record loaded, the store first moves to the record for the key, and
             // PreferenceUpdateDefault writes and updates once it arrives. With a record loaded,
             // the setting is written and updated at once.
             if(preferenceStore.getCurrentEntity()==null) {
                 preferenceStore.moveToDefault(preferenceStoreKey, new PreferenceUpdateDefault(rowdataColumnDef, sPSProperty));
             }
             else {
                 putPreferenceStorePropertyValue( rowdataColumnDef, sPSProperty);
                 preferenceStore.update(new PreferenceUpdateCallback());
             }
         }
         
     }
     
     /**
      * Update results are not acted on. A failure is only logged.
      */
     private final class PreferenceUpdateCallback implements DataRequestCallback {

        @Override
        public void onSuccess(DataRequestEvent event) {
            
        }

        @Override
        public void onFailure(DataRequestEvent event, int statusCode) {
            ClientLogManager.info("SwtTable::update preference callback failure");
        }     
     }
     
     /**
      * Carries the column and the setting kind across the asynchronous move, so they can be
      * written once the record is current.
      */
     private final class PreferenceUpdateDefault implements DataRequestCallback {
         RowDataColumnDefinition rowdataColumnDef;
         String sPSProperty;
         PreferenceUpdateDefault(RowDataColumnDefinition rowdataColDef, String sPSP) {
             rowdataColumnDef = rowdataColDef;
             sPSProperty = sPSP;
         }
         
        @Override
        public void onSuccess(DataRequestEvent event) {
            if(null == preferenceStore ) {
                throw new IllegalStateException("preferenceStore cannot be null"); //$NON-NLS-1$
            }

            // The record is now current, so the pending setting is written and stored with update.
            putPreferenceStorePropertyValue( rowdataColumnDef,  sPSProperty);
            preferenceStore.update(new PreferenceUpdateCallback());
        }

        @Override
        public void onFailure(DataRequestEvent event, int statusCode) {
            ClientLogManager.info("SwtTable::update default preference failure statusCode = " + statusCode);
            if(null == preferenceStore ) {
                throw new IllegalStateException("preferenceStore cannot be null"); //$NON-NLS-1$
            }
            // Only status code 404 leads to creating a new record that holds this setting. Any
            // other failure stops after logging.
            if(statusCode==404) {
                preferenceStore.moveToInsert(new PreferenceMoveToInsertCallback(rowdataColumnDef, sPSProperty));
            }
        }
     }  
     
     /**
      * Sets the key, writes the pending setting into the new record, then inserts it.
      */
     private final class PreferenceMoveToInsertCallback implements DataRequestCallback {
         RowDataColumnDefinition rowdataColumnDef;
         String sPSProperty;
         PreferenceMoveToInsertCallback(RowDataColumnDefinition rowdataColDef, String sPSP) {
             rowdataColumnDef = rowdataColDef;
             sPSProperty = sPSP;
         }
         
        @Override
        public void onSuccess(DataRequestEvent event) {
            if(null == preferenceStore ) {
                throw new IllegalStateException("preferenceStore cannot be null"); //$NON-NLS-1$
            }

            // set primary key
            preferenceStore.setPrimaryKeyValue(preferenceStoreKey);
            
            // set preference property
            putPreferenceStorePropertyValue( rowdataColumnDef,  sPSProperty);
            // insert
            preferenceStore.insert(new PreferenceInsertCallback());
        }

        @Override
        public void onFailure(DataRequestEvent event, int statusCode) {
            ClientLogManager.info("SwtTable::move to insert preference callback failure");
        }
     }
     
     /**
      * Insert results are not acted on. A failure is only logged.
      */
     private final class PreferenceInsertCallback implements DataRequestCallback {

        @Override
        public void onSuccess(DataRequestEvent event) {
            
        }

        @Override
        public void onFailure(DataRequestEvent event, int statusCode) {
            ClientLogManager.info("SwtTable::insert preference callback failure");
        }     
     }
     
     /**
      * Sets the widget data binding manager.
      * 
      * @param bindingManager The widget binding manager.
      */
     @Override
     public void setWidgetDataBindingManager(WidgetDataBindingManager bindingManager) {
         // Read when setDSMetaData builds list cell editors, so it must be set before the data
         // source metadata is applied.
         this.widgetDataBinder = bindingManager;
     }
    
}
