package com.zenvonor.swt.client.widget.table;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.gen2.commonevent.shared.BeforeOpenEvent;
import com.google.gwt.gen2.commonevent.shared.BeforeOpenHandler;
import com.google.gwt.gen2.commonwidget.client.DropDownPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.Label;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.datasource.DataSourceProxy;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.DataSourceProxyCallback;
import com.zenvonor.swt.client.widget.FinderAdvancedSearchPopup;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.WidgetKey;
import com.zenvonor.swt.client.widget.property.FinderPropertyValue;
import com.zenvonor.swt.client.widget.table.event.FinderValueSelectionEvent;
import com.zenvonor.swt.client.widget.table.event.FinderValueSelectionHandler;
import com.zenvonor.swt.client.widget.table.event.HasFinderValueSelectionHandlers;
import com.zenvonor.swt.client.widget.table.event.RowSelectionEvent;
import com.zenvonor.swt.client.widget.table.event.RowSelectionHandler;
import com.zenvonor.swt.client.widget.table.event.TableLoadEvent;
import com.zenvonor.swt.client.widget.table.event.TableLoadHandler;
import com.zenvonor.swt.common.filter.Operator;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the top-level panel of the drop-down panel that is displayed as a result of clicking on a finder button
 * 
 */

public class FinderPopupPanel extends DropDownPanel implements HasFinderValueSelectionHandlers {

    private RowDataTableModel tableModel;
    private DataSource advancedSearchPopupDS;
    private List<BeforeOpenHandler<FinderAdvancedSearchPopup>> beforeOpenHandlers;
    private List<SwtPopupListener> closeListeners;
    private Object value;
    private Label searchLabel;
    private FinderScrollTable scrollTable;
    private FlexTable flexPanel;
    private FinderPropertyValue finderPropertyValue;
    private QueryExpression filter;
    private QueryExpression sExtFilter;
    private FinderAdvancedSearchPopup advancedSearchPopup;

    /**
     * Prefix for the style names built in initComponents: "-advanceSearch" gives
     * "swt-Finder-advanceSearch" and "-dropDownPanel" gives "swt-Finder-dropDownPanel". The field
     * is set before the constructor body runs, so it is ready there.
     */
    private String style = "swt-Finder"; //$NON-NLS-1$

    private WidgetKey widgetKey;
    private HandlerRegistration loadHandler;

    /**
     * True only when the link was requested and both instanceContext and finderPropertyValue are
     * set, because initAdvancedSearchPopup dereferences both of them.
     */
    private boolean showAdvancedSearch;

    private boolean useAutoSuggest;
    private FlowPanel advancedSearchPanel;

    private InstanceContext instanceContext;
    private HandlerRegistration rowSelectionhandler;
    private HandlerRegistration clickHandler;

    /**
     * @param tableModel - Table model
     */
    public FinderPopupPanel(RowDataTableModel tableModel) {
        this(tableModel, new WidgetKey("finder", "finderPopupPanel")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @param tableModel - Table model
     * @param widgetKey - swt widget key
     */
    public FinderPopupPanel(RowDataTableModel tableModel, WidgetKey widgetKey) {
        this(tableModel, widgetKey, null);
    }

    /**
     * @param tableModel - Table model
     * @param widgetKey - swt widget key
     * @param instanceContext - instance context
     */
    public FinderPopupPanel(RowDataTableModel tableModel, WidgetKey widgetKey, InstanceContext instanceContext) {
        this(tableModel, widgetKey, instanceContext, true);
    }

    /**
     * @param tableModel - Table model
     * @param widgetKey - swt widget key
     * @param instanceContext - instance context
     * @param useAutoSuggest - whether to use auto suggested
     */
    public FinderPopupPanel(RowDataTableModel tableModel, WidgetKey widgetKey, InstanceContext instanceContext,
            boolean useAutoSuggest) {
        this(tableModel, widgetKey, instanceContext, null, false, useAutoSuggest);
    }

    /**
     * @param tableModel - The table model
     * @param widgetKey - swt widget key
     * @param instanceContext - instance context
     * @param fpv - finder property value
     * @param showAdvancedSearchLink - true if the Advanced Search link should be visible
     * @param useAutoSuggest - Whether to use auto suggested
     */
    public FinderPopupPanel(RowDataTableModel tableModel, WidgetKey widgetKey, InstanceContext instanceContext,
            FinderPropertyValue fpv, boolean showAdvancedSearchLink, boolean useAutoSuggest) {

        this.tableModel = tableModel;
        this.widgetKey = widgetKey;
        this.instanceContext = instanceContext;
        this.finderPropertyValue = fpv;
        this.sExtFilter = null;
        this.useAutoSuggest = useAutoSuggest;
        // Must run after instanceContext and finderPropertyValue are assigned, since it reads
        // them. advancedSearchPanel is still null here, so line 148 applies the visibility.
        setShowAdvancedSearch(showAdvancedSearchLink);

        // Without fpv this stays null until setDataSource or setAdvancedSearchPopupDS supplies
        // one.
        advancedSearchPopupDS = null;
        if (fpv != null) {
            advancedSearchPopupDS = fpv.getDataSource();
        }

        closeListeners = new ArrayList<SwtPopupListener>();
        beforeOpenHandlers = new ArrayList<BeforeOpenHandler<FinderAdvancedSearchPopup>>();
        // Components must exist before initEvents, which attaches handlers to scrollTable and
        // searchLabel.
        this.initComponents();
        this.initEvents();
    }

    private void initComponents() {
        // Advanced Search Link
        advancedSearchPanel = new FlowPanel();
        advancedSearchPanel.add(ImageBundleMgr.BundledImage.FINDERNOBACKGROUND.createImage());

        searchLabel = new Label();
        searchLabel.setText(SystemLanguageResources.TableContent.ADVANCED_SEARCH_TITLE.getValue());
        searchLabel.setStyleName("swt-HyperlinkLabel"); //$NON-NLS-1$

        advancedSearchPanel.add(searchLabel);
        advancedSearchPanel.setStyleName(getStyle() + "-advanceSearch");
        advancedSearchPanel.setVisible(showAdvancedSearch);

        // FlexTable rows:
        // advancedSearchPanel
        // scrollTable
        // popupFooter
        flexPanel = new FlexTable();
        flexPanel.setWidget(0, 0, advancedSearchPanel);
        flexPanel.setHeight("100%"); //$NON-NLS-1$
        flexPanel.setBorderWidth(0);
        flexPanel.setCellPadding(0);
        flexPanel.setCellSpacing(0);

        // Row 1 holds the scroll table and takes all the remaining height and width. Rows 0 and 2
        // size to their content.
        flexPanel.getCellFormatter().setHeight(1, 0, "100%"); //$NON-NLS-1$
        flexPanel.getCellFormatter().setWidth(1, 0, "100%");

        // The definition is changed before the column widths are read and before the scroll table
        // is built from the model.
        tableModel.getTableDefinition().setReadOnly(true);
        tableModel.getTableDefinition().setHeaderVisible(false);

        RowDataTableDefinition tableDef = tableModel.getTableDefinition();

        int width = 0;
        // Each column adds its width plus 1. For columns of 100 and 150 the result is 252.
        for (int i = 0; i < tableDef.getColumnDefinitionCount(); i++) {
            width += tableDef.getColumnDefinition(i).getColumnWidth() + 1;
            // Logs the preferred width, which is not the value being summed.
            ClientLogManager.info("SwtFinder::myPopupPanel, width= "
                    + Integer.toString(tableDef.getColumnDefinition(i).getPreferredColumnWidth()), null);
        }

        final int tableHeight = 200;
        tableDef.setTableHeight(tableHeight);
        // With width 252 the definition gets 275 and the widget on line 182 gets 272 by 200.
        tableDef.setTableWidth(width + 23);

        scrollTable = new FinderScrollTable(tableModel);

        scrollTable.setPixelSize(width + 20, tableHeight);

        scrollTable.setStyleName(getStyle() + "-dropDownPanel");

        flexPanel.setWidget(1, 0, scrollTable);

        FlowPanel popupFooter = new FlowPanel();
        popupFooter.setStyleName("popupFooter");
        flexPanel.setWidget(2, 0, popupFooter);

        super.setWidget(flexPanel);

        // The filter starts empty, not null. The first createFilter call with no value and no
        // external filter therefore resets the model to null and returns true.
        filter = new QueryExpression();
    }

    /**
     * @return String style name prefix
     */
    private String getStyle() {
        return this.style;
    }

    /**
     * Each tracked registration is removed before it is added again, so calling this twice does
     * not stack those handlers.
     */
    private void initEvents() {
        // handler for completed table loads
        if (null != loadHandler) {
            loadHandler.removeHandler();
        }
        loadHandler = scrollTable.addTableLoadHandler(new TableLoadHandler() {
            public void onTableLoad(TableLoadEvent event) {
            }
        });

        // handler for selection of a value in the popup table
        if (rowSelectionhandler != null) {
            rowSelectionhandler.removeHandler();
        }
        rowSelectionhandler = scrollTable.getDataTable().addRowSelectionHandler(new RowSelectionHandler() {
            public void onRowSelection(RowSelectionEvent e) {

                ClientLogManager.info("FinderPopupPanel:: onRowSelection ", null);
                // This is an index in the displayed table. selectRow adds the scroll table's start
                // index to turn it into a model row.
                Integer select = scrollTable.getSelectedRow();
                if (select != null) {
                    scrollTable.doRowSelection(select, new RowDataCallback() {

                        public void onFailure() {
                        }

                        public void onSuccess() {
                        }

                    });
                    selectRow(select);
                }
                // The popup closes even when no row is selected.
                hide();
            }
        });

        // handler for a click on a cell of the popup table
        if (clickHandler != null) {
            clickHandler.removeHandler();
        }

        clickHandler = scrollTable.getDataTable().addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                HTMLTable.Cell cell = scrollTable.getDataTable().getCellForEvent(event);
                // A click that is not on a cell is ignored and the popup stays open.
                if (cell == null) {
                    return;
                }
                Integer select = cell.getRowIndex();
                if (select != null) {
                    scrollTable.doRowSelection(select, new RowDataCallback() {

                        public void onFailure() {
                        }

                        public void onSuccess() {
                        }

                    });
                    selectRow(select);
                }
                hide();
            }
        });

        // handler to launch advanced search
        searchLabel.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // A proxy creates its data source asynchronously. In that case the popup is built
                // and shown from the callback, not here.
                boolean delayed = false;
                // The popup is built once and reused on later clicks.
                if (advancedSearchPopup == null) {

                    if (advancedSearchPopupDS instanceof DataSourceProxy) {
                        // the proxy must create its data source before the popup can be built
                        delayed = true;
                        ((DataSourceProxy) advancedSearchPopupDS)
                                .createDelayedDataSource(new AdvancedSearchProxyCreationCallback());
                    } else {
                        initAdvancedSearchPopup();
                    }
                }

                if (!delayed) {
                    showAdvancedSearch();
                }
            }
        });
    }

    /**
     * Handle proxy DS issue specific to advanced search.
     */
    private class AdvancedSearchProxyCreationCallback implements DataSourceProxyCallback {
        /**
         * Only logs. advancedSearchPopup stays null, so the next click tries to create the data
         * source again.
         */
        public void onError() {
            ClientLogManager.info("FinderPopupPanel::Failed to instantiate DataSourceProxy.");
        }

        public void onDone() {
            initAdvancedSearchPopup();
            showAdvancedSearch(); // displayed as modal dialog
        }
    }

    /**
     * Create the AdvancedSearchPopup
     */
    private void initAdvancedSearchPopup() {

        // The form ID is kept and the widget ID gets a suffix, for example "finderPopupPanel"
        // becomes "finderPopupPanel-advancedSearchPopup".
        WidgetKey advancedSearchPopupWidgetKey = new WidgetKey(widgetKey.getFormID(), widgetKey.getWidgetID()
                + "-advancedSearchPopup"); //$NON-NLS-1$

        // Needs finderPropertyValue here, and instanceContext on line 316. Both must be non-null
        // or construction fails.
        if (advancedSearchPopupDS == null) {
            advancedSearchPopupDS = finderPropertyValue.getDataSource();
        }

        advancedSearchPopup = new FinderAdvancedSearchPopup(finderPropertyValue, advancedSearchPopupDS,
                advancedSearchPopupWidgetKey, instanceContext.getErrorStack(), instanceContext);

        // Add handlers to the advanced search pop-up
        for (BeforeOpenHandler<FinderAdvancedSearchPopup> handler : beforeOpenHandlers) {
            advancedSearchPopup.addBeforeOpenHandler(handler);
        }

        for (SwtPopupListener listener : closeListeners) {
            advancedSearchPopup.addSwtPopupListener(listener);
        }

        // Selections made in the advanced search are re-fired from this panel, so its own handlers
        // receive them as well.
        advancedSearchPopup.addFinderValueSelectionHandler(new FinderValueSelectionHandler() {
            public void onFinderValueSelected(FinderValueSelectionEvent event) {
                // forward selections made in the advanced search popup
                fireEvent(event);
            }
        });
    }

    /**
     * show the advanced search popup
     */
    private void showAdvancedSearch() {
        BeforeOpenEvent.fire(advancedSearchPopup, true);

        // The drop-down is hidden before the popup opens centred.
        hide();
        // The popup gets only the external filter, never the auto-suggest filter from
        // createFilter.
        advancedSearchPopup.setFilter(getExternalFilter());

        advancedSearchPopup.showCentered();
    }

    /**
     * Fires a selection event for the given row of the displayed table.
     * 
     * @param idx selected row
     */
    private void selectRow(Integer idx) {
        if (null == idx) {
            return;
        }

        ClientLogManager.info("FinderPopupPanel::selectRow row= " + idx + ", rowCount=" + tableModel.getRowCount());

        // Converts to a model row. For example, idx 3 with a start index of 40 gives row 43, and
        // the event fires only if 43 < rowCount.
        if (idx + scrollTable.getStartTableModelIndex() < tableModel.getRowCount()) {
            fireFinderValueSelectionEvent(idx + scrollTable.getStartTableModelIndex());
        }
    }

    /**
     * Fires a FinderValueSelectionEvent with the row, its data and the value of the first column.
     * 
     * @param row row selected
     */
    private void fireFinderValueSelectionEvent(Integer row) {
        if (row == null) {
            return;
        }

        scrollTable.getDataTable().highlightCell(null);

        // In a first/last model, row 0 is the synthetic option row. It fires an event with row 0
        // and no data or value.
        if (row == 0
                && tableModel instanceof FirstLastOptionFinderTableModel
                && (((FirstLastOptionFinderTableModel) this.tableModel).getShowFirstOption() || ((FirstLastOptionFinderTableModel) this.tableModel)
                        .getShowLastOption())) {
            fireEvent(new FinderValueSelectionEvent(0, null, null));
            return;
        }

        if (row < 0) { // a negative row fires an empty selection for row 0
            fireEvent(new FinderValueSelectionEvent(0, null, null));
        } else {

            // if the row no longer exists no event is fired
            RowData data = tableModel.getRow(row);
            if (data == null) {
                return;
            }
            // The value comes from the first column definition, looked up by column ID. If that
            // cell is missing, no event is fired.
            RowDataColumnDefinition def = tableModel.getTableDefinition().getColumnDefinition(0);
            String binding = def.getColumnID();
            CellData cellData = data.getCellData(binding);
            if (cellData != null) {

                ClientLogManager.info("FinderPopupPanel::fireFinderValueSelectionEvent row= " + row);
                fireEvent(new FinderValueSelectionEvent(row, data, cellData.getValue()));
            }
        }
    }

    /**
     * @return boolean true if the filter of the table model was reset
     */
    public boolean createFilter() {

        Object sValue = value;
        ClientLogManager.info("FinderPopupPanel::createFilter begin sExtFilter=" + sExtFilter);
        QueryExpression newFilter = null;

        // && binds tighter than ||, so the check reads as (non-String non-null value, or non-empty
        // String) and useAutoSuggest. A null value or "" falls to the else branch.
        if ((null != sValue && (sValue instanceof String) == false || (sValue instanceof String) == true
                && ((String) sValue).isEmpty() == false)
                && useAutoSuggest) { // flag only on, filter auto suggest
            ClientLogManager.info("FinderPopupPanel::createFilter begin sValue is " + sValue);

            // Needs at least one visible column. For value "AB" the filter is firstVisibleColumn
            // >= "AB".
            String columnID = tableModel.getTableDefinition().getVisibleColumnDefinitions().get(0).getPropertyBinding();
            QueryExpression tempFilter = QueryExpression.identifierOpLiteral(columnID, Operator.GREATER_OR_EQUAL,
                    sValue);

            if (null != sExtFilter && sExtFilter.isEmpty() == false) {
                // The external filter always applies, ANDed with the auto-suggest condition.
                newFilter = sExtFilter.and(tempFilter);
            } else {
                newFilter = tempFilter;
            }
        } else { // sValue == null, filter external filter
            ClientLogManager.info("FinderPopupPanel::createFilter begin sValue is null or useAutoSuggest is off");
            if (null != sExtFilter && sExtFilter.isEmpty() == false) {
                newFilter = sExtFilter;
            } else {
                newFilter = null;
            }
        }

        ClientLogManager.info("FinderPopupPanel::createFilter, newFilter=" + newFilter + "oldFiler=" + filter, null);

        // Returns true only when the model's filter is actually replaced. If both filters are
        // null, nothing is done and false is returned.
        if (newFilter == null && filter != null) {
            ClientLogManager.info("FinderPopupPanel::createFilter, newFilter == null && oldfilter != null");
            return resetFilter(null);

        } else if (newFilter != null && filter != null) {
            // avoid to reset filter if value was not changed
            String sNewFilter = newFilter.toString();
            String sOldFilter = filter.toString();

            ClientLogManager.info("FinderPopupPanel::createFilter, newFilter=" + sNewFilter + "oldFiler=" + sOldFilter,
                    null);

            // Old and new filters are compared by their string form, so a newly built but
            // textually equal filter does not reset the model.
            if (sNewFilter.equals(sOldFilter) == false) {
                return resetFilter(newFilter);
            }

        } else if (newFilter != null && filter == null) {
            ClientLogManager.info("FinderPopupPanel::createFilter, newFilter != null && newFilter!=oldfilter)");
            return resetFilter(newFilter);
        }

        ClientLogManager.info("FinderPopupPanel::createFilter, return false");
        return false;
    }

    /**
     * Replaces the stored filter and pushes it to the model. It returns false and changes nothing
     * if there is no model.
     */
    private boolean resetFilter(QueryExpression newFilter) {

        if (tableModel == null) {
            return false;
        }

        /** update instance */
        filter = newFilter;

        /** Update table model */
        tableModel.resetFilter(filter);

        return true;
    }

    @Override
    public void show() {
        ClientLogManager.info("FinderPopupPanel::show", null);
        // Clears the highlight and selection left from the previous opening before showing.
        scrollTable.getDataTable().highlightCell(null);
        scrollTable.getDataTable().deselectAllRows();
        super.show();

        // Binding of the first visible column
        final String columnID = tableModel.getTableDefinition().getVisibleColumnDefinitions().get(0)
                .getPropertyBinding();

        // Prefill sorting fields
        List<String> sortingFields = null;
        // Sorting fields stay null without a finder property value. The load below uses the
        // external filter and the current value, not the field filter.
        if (finderPropertyValue != null) {
            sortingFields = finderPropertyValue.getSortingFieldList();
        }

        // Load the scroll table
        scrollTable.loadData(sExtFilter, sortingFields, columnID, value, new RowDataCallback() {
            public void onSuccess() {
                ClientLogManager.info("FinderPopupPanel::show: scrollTable.loadData onRowReady");
            }
        });

    }

    /**
     * @return FinderScrollTable the finder scroll table
     */
    protected FinderScrollTable getFinderScrollTable() {
        return this.scrollTable;
    }

    /**
     * @return QueryExpression the current filter, or the external filter if the current one is empty
     */
    public QueryExpression getFilter() {

        // A null or empty current filter falls back to the external filter, which may itself be
        // null.
        if (null != filter && filter.isEmpty() == false) {
            return filter;
        }
        return sExtFilter;
    }

    /**
     * @return the filter that was set externally
     */
    public QueryExpression getExternalFilter() {

        return sExtFilter;
    }

    /**
     * Set the data source on the finder table
     * 
     * @param ds data source
     */
    public void setDataSource(DataSource ds) {
        ClientLogManager.info("FinderPopupPanel:: setDataSource", null);
        // Only the first data source is kept for the advanced search. If ds is null while none is
        // set, setAdvancedSearchPopupDS throws IllegalArgumentException.
        if (advancedSearchPopupDS == null) {
            setAdvancedSearchPopupDS(ds);
        }

        if (null != scrollTable) {
            scrollTable.setDataSource(ds);
        }
    }

    /**
     * @param fpv finder property value
     */
    public void setFinderPropertyValue(FinderPropertyValue fpv) {
        // Null is ignored. The advanced search flag is not recomputed.
        if (null != fpv) {
            finderPropertyValue = fpv;
        }
    }

    /**
     * Sets the debugID value
     * 
     * @param debugID debug identifier
     */
    public void setDebugID(String debugID) {
        // Each part gets its own suffix, for example "x" gives "x-searchLabel", "x-flexPanel" and
        // "x-scrollTable".
        this.searchLabel.ensureDebugId(debugID + "-searchLabel"); //$NON-NLS-1$
        this.flexPanel.ensureDebugId(debugID + "-flexPanel"); //$NON-NLS-1$
        this.scrollTable.setDebugID(debugID + "-scrollTable"); //$NON-NLS-1$
    }

    /**
     * Set the external filter value
     * 
     * @param filter filter value
     */
    public void setFilter(QueryExpression filter) {
        // Stored only. It takes effect at the next createFilter, show or advanced search opening.
        sExtFilter = filter;
    }

    /**
     * @param v visible
     */
    public void setAdvancedSearchVisible(boolean v) {
        // Toggles the label alone. The panel and the showAdvancedSearch flag are unchanged.
        this.searchLabel.setVisible(v);

    }

    /**
     * Set value
     * 
     * @param value new value
     */
    public void setValue(Object value) {
        ClientLogManager.info("FinderPopupPanel:: setValue value=" + value, null);
        // Stored only. It is used by the next createFilter and show.
        this.value = value;
    }

    /**
     * Add a listener of FinderValueSelection events
     * 
     * @param handler add handler listener
     */
    public HandlerRegistration addFinderValueSelectionHandler(FinderValueSelectionHandler handler) {
        return this.addHandler(handler, FinderValueSelectionEvent.getType());
    }

    /**
     * @param showAdvancedSearchLink - true if the Advanced Search link should be visible
     */
    public void setShowAdvancedSearch(boolean showAdvancedSearchLink) {
        // The flag also requires instanceContext and finderPropertyValue, while the panel's
        // visibility follows the raw argument.
        showAdvancedSearch = showAdvancedSearchLink && instanceContext != null && finderPropertyValue != null;
        if (advancedSearchPanel != null) {
            advancedSearchPanel.setVisible(showAdvancedSearchLink);
        }
    }

    /**
     * @return boolean advanced search link is shown
     */
    public boolean getShowAdvancedSearchLink() {
        return showAdvancedSearch;
    }

    /**
     * @param useAutoSuggest - Whether to use auto suggested
     */
    public void setUseAutoSuggest(boolean useAutoSuggest) {
        this.useAutoSuggest = useAutoSuggest;
        // Turning auto-suggest off drops the model back to the external filter, or to null if
        // there is none. Turning it on changes nothing until createFilter runs.
        if (useAutoSuggest == false && null != filter) { // reset filter if current filter not null and auto suggest is
                                                         // off
            if (null != sExtFilter) {
                // avoid to reset filter if value was not changed
                String sNewFilter = sExtFilter.toString();
                String sOldFilter = filter.toString();

                ClientLogManager.info("FinderPopupPanel::setUseAutoSuggest, newFilter=" + sNewFilter + "oldFiler="
                        + sOldFilter, null);

                if (sNewFilter.equals(sOldFilter) == false) {
                    resetFilter(sExtFilter);
                }
            } else {
                resetFilter(null);
            }
        }
    }

    /**
     * @return boolean use auto suggested
     */
    public boolean getUseAutoSuggest() {
        return useAutoSuggest;
    }

    /**
     * When using an AdvancedSearchPopup, you must use this method to specify the DataSource to use with the popup.
     * 
     * @param advancedSearchPopupDS data source of the advanced search popup
     * @deprecated
     */
    @Deprecated
    public void setAdvancedSearchPopupDS(DataSource advancedSearchPopupDS) {
        // Null is rejected. A data source cannot be cleared through this method.
        if (null == advancedSearchPopupDS) {
            throw new IllegalArgumentException(
                    "You must specify a value for the advancedSearchPopupDS parameter."); //$NON-NLS-1$
        }

        this.advancedSearchPopupDS = advancedSearchPopupDS;
    }

    /**
     * Adds a before open popup handler to the advanced search popup.
     * 
     * @param handler before open handler
     */
    public void addAdvancedSearchBeforeOpenHandler(BeforeOpenHandler<FinderAdvancedSearchPopup> handler) {
        // Queued until the popup is built on the first advanced search click.
        if (advancedSearchPopup == null) {
            this.beforeOpenHandlers.add(handler);
        } else {
            advancedSearchPopup.addBeforeOpenHandler(handler);
        }
    }

    /**
     * Add a close listener to the advanced search popup.
     * 
     * @param listener close listener
     */
    public void addAdvancedSearchCloseListener(SwtPopupListener listener) {
        if (advancedSearchPopup == null) {
            this.closeListeners.add(listener);
        } else {
            advancedSearchPopup.addSwtPopupListener(listener);
        }
    }

    /**
     * Remove a close listener from the advanced search popup.
     * 
     * @param listener close listener
     */
    public void removeAdvancedSearchCloseListener(SwtPopupListener listener) {
        // Before the popup exists, the listener is removed only from the queue.
        if (advancedSearchPopup == null) {
            this.closeListeners.remove(listener);
        } else {
            advancedSearchPopup.removeSwtPopupListener(listener);
        }
    }
}
