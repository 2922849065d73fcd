/*
 * Shows an advanced search popup for a finder. The user filters a copy of the finder's data source
 * with a query panel and picks a row from a results table, and the pick is reported as a
 * FinderValueSelectionEvent. The constructor builds the results table before the query panel
 * fields, because those fields come from the table's visible columns and the table's data source
 * type info. The submit button joins the user's query with any external filter from setFilter and
 * sets the result on the table's data source. show and showCentered save the query panel's
 * operators before adding extra ones, and hide or a popup close restores the panel from that saved
 * list.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.gen2.commonevent.shared.BeforeOpenEvent;
import com.google.gwt.gen2.commonevent.shared.BeforeOpenHandler;
import com.google.gwt.gen2.commonevent.shared.HasBeforeOpenHandlers;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.DataProviderMetaData;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.DefaultTypeInfo;
import com.zenvonor.swt.client.sdata.TypeElementInfo;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.SwtFilterPanel.FilterOperator;
import com.zenvonor.swt.client.widget.property.FinderPairPropertyValue;
import com.zenvonor.swt.client.widget.property.FinderPropertyValue;
import com.zenvonor.swt.client.widget.property.HelpTopicList;
import com.zenvonor.swt.client.widget.querypanel.QueryField;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableModel;
import com.zenvonor.swt.client.widget.table.event.FinderValueSelectionEvent;
import com.zenvonor.swt.client.widget.table.event.FinderValueSelectionHandler;
import com.zenvonor.swt.client.widget.table.event.HasFinderValueSelectionHandlers;
import com.zenvonor.swt.client.widget.table.event.RowSelectionEvent;
import com.zenvonor.swt.client.widget.table.event.RowSelectionHandler;
import com.zenvonor.swt.client.widget.table.event.TableLoadEvent;
import com.zenvonor.swt.client.widget.table.event.TableLoadHandler;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A Advanced lookup popup.
 * */
public class FinderAdvancedSearchPopup extends SwtPopupForm implements HasFinderValueSelectionHandlers,
                HasBeforeOpenHandlers<FinderAdvancedSearchPopup> {
    
    private SwtVerticalPanel                   containerPanel;                  // contains query panel, selectLabel, resultsTable and close button
    private SwtVerticalPanel                   queryVerticalPanel;
    private SwtHorizontalPanel                 closeButtonPanel;
    private SwtQueryPanel                      queryPanel;
    private SwtTable                           resultsTable;
    private SwtButton                          submitButton;
    private SwtButton                          closeButton;
    private SwtLabel                           selectLabel;
    /**
     * Filter given through setFilter. On submit it is ANDed with the user's query, or used alone
     * when the query panel yields no expression. It stays null until setFilter is called.
     */
    private QueryExpression                    externalFilter;
    /**
     * Column ID of the first entry in the finder's column definition list. The selected row's cell
     * in this column supplies the value carried by the selection event.
     */
    private String                             keyColumnId;
    /**
     * Finder configuration that supplies the column definitions, the property-to-data-source ID
     * mapping, the select label text and whether the query panel is visible.
     */
    private FinderPropertyValue                propertyValues;
    
    /**
     * Sizes passed straight to the results table and query panel setters. FILTERS_BEFORE_SCROLL is
     * the number of filter rows shown before the query panel scrolls.
     */
    private static final int                   SEARCH_TABLE_WIDTH          = 714;
    private static final int                   SEARCH_TABLE_HEIGHT         = 235;
    private static final int                   SELECT_FIELD_WIDTH          = 230;
    private static final int                   OPERATOR_WIDTH              = 135;
    private static final int                   VALUE_FIELDS_WIDTH          = 255;
    private static final int                   FILTERS_BEFORE_SCROLL       = 2;
    private static final String                SUBMIT_BUTTON_WIDTH         = "100px";
    /**
     * Filled by show and showCentered before the extra operators are added, and read by
     * resetToClean to put the panel back. It stays empty if the popup is hidden before it was ever
     * shown.
     */
    private List<FilterOperator>               OperatorList;                    // assign a temporary operator value list to restore the initial values of operator
    private InstanceContext                    context;
    
    private static final String                HELP_LINK                   = "/Portal/index_CSH.htm#111021008";
    
    public FinderAdvancedSearchPopup(FinderPropertyValue value, DataSource dataSource, WidgetKey widgetKey,
                    SwtErrorStack errorStack, InstanceContext instanceContext) {
        super(widgetKey, errorStack);
        
        context = instanceContext;
        setInstanceContext(context);
        
        propertyValues = value;
        
        containerPanel = new SwtVerticalPanel();
        // Uses the nested subclass so that the query panel inside this popup reports advanced
        // search as disabled.
        queryPanel = new AdvancedFinderSearchQueryPanel(constructChildWidgetKey("queryPanel"), errorStack);
        queryPanel.setInstanceContext(context);
        queryPanel.setAllowMultiQueryFieldselection(true);
        
        // The table must exist before initQueryPanel, which walks the table's visible columns and
        // reads its data source type info to skip custom properties.
        resultsTable = buildResultsTable(dataSource);
        initQueryPanel();
        
        // Assumes the finder's column list has at least one entry; index 0 is the key column.
        keyColumnId = propertyValues.getColumnDefinitionList().get(0).getColumnID();
        
        // configure widgets in popup
        submitButton = createSubmitButton();
        // The submit button has to be created before createQueryPanel, which places it in the
        // bottom row of the query area.
        closeButton = createCloseButton();
        queryVerticalPanel = createQueryPanel();
        selectLabel = new SwtLabel(constructChildWidgetKey("selectLabel"), errorStack);
        OperatorList = new ArrayList<FilterOperator>();        
        
        // With no configured label text, the header text of the table's first column is used. That
        // column comes from the same first basic column definition as keyColumnId.
        String selectLabelText = value.getSelectLabelText();
        if (selectLabelText == null) {
            selectLabelText = resultsTable.getTableDefinition().getColumnDefinition(0).getColumnText().getText();
        }
        setSelectLabelText(selectLabelText);
        selectLabel.addStyleName("selectLabel");
        
        closeButtonPanel = new SwtHorizontalPanel();
        closeButtonPanel.add(closeButton);
        closeButtonPanel.addStyleName("closeButtonPanel");
        
        // configure container panel
        containerPanel.add(queryVerticalPanel);
        containerPanel.add(selectLabel);
        containerPanel.add(resultsTable);
        containerPanel.add(closeButtonPanel);
        containerPanel.addStyleName("AdvancedSearchPopup");
        
        // init handlers
        resultsTable.addRowSelectionHandler(new ResultTableRowSelectionHandler());
        
        setCaption(SystemLanguageResources.TableContent.ADVANCED_SEARCH_TITLE.getValue(), false);
        
        // Any close of the popup, automatic or not, restores the query panel from the saved
        // operator list.
        addSwtPopupListener(new SwtPopupListener() {
            public void onPopupClosed(Widget sender, boolean autoClosed) {
                resetToClean();
            }
        });
        
        // Applies the configured visibility now. show applies it again on each open, but
        // showCentered does not.
        setQueryPanelVisible(propertyValues.isAdvancedSearchQueryPanelVisible());
        add(containerPanel);
    }
    
    /**
     * Keeps the parent's form ID and appends the child ID to the widget ID; for example, widget ID
     * "finder" and child "closeButton" give "finder-closeButton".
     */
    private WidgetKey constructChildWidgetKey(String childWidgetID) {
        return new WidgetKey(getWidgetKey().getFormID(), getWidgetKey().getWidgetID() + "-" + childWidgetID);
    }
    
    /**
     * Returns the additional filter operators offered by the advanced search.
     *
     * @return FilterOperator list
     */
    private List<FilterOperator> getSupportedOperators() {
        
        // A new list is built on each call, and both show and showCentered pass it to
        // addFilterOperatorList on every open.
        List<FilterOperator> operatorsList = new ArrayList<FilterOperator>();
        
        operatorsList.add(FilterOperator.GE);
        operatorsList.add(FilterOperator.LE);
        operatorsList.add(FilterOperator.NIS);
        operatorsList.add(FilterOperator.INCL);
        operatorsList.add(FilterOperator.ISTOD);
        operatorsList.add(FilterOperator.ISYEST);
        operatorsList.add(FilterOperator.MTODATE);
        operatorsList.add(FilterOperator.YTODATE);
        operatorsList.add(FilterOperator.PYTODATE);
        
        return operatorsList;
    }
    
    private void setQueryPanelVisible(Boolean isVisible) {
        queryVerticalPanel.setVisible(isVisible);
    }
    
    /**
     * Builds a results table from the table definition and data source passed into the constructor.
     *
     * @return SwtTable; cannot return null.
     */
    private SwtTable buildResultsTable(DataSource dataSource) {
        // Basic column definitions come first and advanced ones after, so index 0 is the first
        // basic column. Index 1, which is made a hyperlink, needs at least two columns in total.
        // Clones are added rather than the passed definitions.
        RowDataTableDefinition tableDefinition = new RowDataTableDefinition(getErrorStack());
        
        addColumnDefinitions(tableDefinition, propertyValues.getColumnDefinitionList());
        if (propertyValues.getAdvancedColumnDefinitionList() != null) {
            addColumnDefinitions(tableDefinition, propertyValues.getAdvancedColumnDefinitionList());
        }
        
        // enable the table's configure column widget
        tableDefinition.setTableConfigurable(true);
        // The table gets its own copy of the data source. The setFilter calls in this class act on
        // the table's data source, not on the one passed into the constructor.
        DataSource tableDatasource = dataSource.getCopy();
        
        // set the column at index 1 to a hyper link
        tableDefinition.getColumnDefinition(1).setHyperLink(true);
        
        // create the table
        SwtTable searchTable = new SwtTable(constructChildWidgetKey("queryResultsTable"), getErrorStack(), tableDefinition);
        searchTable.setDataSource(tableDatasource);
        searchTable.setWidth(SEARCH_TABLE_WIDTH);
        searchTable.setHeight(SEARCH_TABLE_HEIGHT);
        searchTable.setReadOnly(true);
        // The no-data panel is attached but hidden. EmptyTableHandler shows it after a load only
        // when the model has zero rows.
        searchTable.setEmptyTableWidget(buildNoDataWidget());
        searchTable.setEmptyTableWidgetVisible(false);
        searchTable.getTableModel().addTableLoadHandler(new EmptyTableHandler(searchTable));
        return searchTable;
    }
    
    /**
     * Builds the panel shown when a search returns no rows: a header, a reasons-and-solutions
     * title with three reason lines, no criteria title, and one help topic that points at
     * HELP_LINK.
     */
    public Widget buildNoDataWidget() {
        SwtNoDataPanel noDataPanel = new SwtNoDataPanel(constructChildWidgetKey("noDataPanel"), getErrorStack());
        
        noDataPanel
                        .setHeaderText(new TransText(
                                        SystemLanguageResources.TableContent.ADVANCED_SEARCH_NO_DATA_HEADER_TITLE
                                                        .getValue(),
                                        null));
        noDataPanel
                        .setReasonsAndSolutionsTitle(new TransText(
                                        SystemLanguageResources.TableContent.ADVANCED_SEARCH_NO_DATA_REASONS_TITLE
                                                        .getValue(),
                                        null));
        TransTextItemsList itemList = new TransTextItemsList();
        itemList.addItem(SystemLanguageResources.TableContent.ADVANCED_SEARCH_NO_DATA_REASONS_TEXT1.getValue());
        itemList.addItem(SystemLanguageResources.TableContent.ADVANCED_SEARCH_NO_DATA_REASONS_TEXT2.getValue());
        itemList.addItem(SystemLanguageResources.TableContent.ADVANCED_SEARCH_NO_DATA_REASONS_TEXT3.getValue());
        noDataPanel.setReasonsAndSolutionsList(itemList);
        noDataPanel.setCriteriaTitle(null);
        noDataPanel
                        .setHelpTitle(new TransText(
                                        SystemLanguageResources.TableContent.ADVANCED_SEARCH_NO_DATA_HELP_TITLE
                                                        .getValue(),
                                        null));
        
        HelpTopicList helpTopics = new HelpTopicList();
        
        helpTopics.addItem(SystemLanguageResources.TableContent.ADVANCED_SEARCH_NO_DATA_HELP_TEXT.getValue(),
                        HELP_LINK);
        noDataPanel.setHelpTopicsList(helpTopics);
        noDataPanel.setInstanceContext(context);
        return noDataPanel;
    }
    
    /**
     * A null list adds nothing, so a finder without advanced columns still builds a table from its
     * basic columns.
     */
    private void addColumnDefinitions(RowDataTableDefinition tableDefinition,
                    List<RowDataColumnDefinition> columnDefinitions) {
        if (columnDefinitions != null) {
            for (RowDataColumnDefinition columnDefinition : columnDefinitions) {
                // add clone of column definition to table we are building
                tableDefinition.addColumnDefinition((RowDataColumnDefinition)columnDefinition.clone());
            }
        }
    }
    
    /**
     * Sets the fields to be used based on the columns in the results table.
     */
    private void initQueryPanel() {

        // Each visible column whose property is not marked custom becomes a query field. By
        // default the field takes its data type and format from the column definition.
        Map<String, String> propertyDatasourceMapping = propertyValues.getPropertyDatasourceIdMapping();
        RowDataTableDefinition tableDefinition = resultsTable.getTableModel().getTableDefinition();
        for (RowDataColumnDefinition columnDefinition : tableDefinition.getVisibleColumnDefinitions()) {
            String dataBindingProperty = columnDefinition.getPropertyBinding();

            if (!isCustomProperty(dataBindingProperty)) {
                SelectableItem selectableItem = new SelectableItem();
                selectableItem.setDisplay(columnDefinition.getColumnText());
                selectableItem.setData(columnDefinition.getPropertyBinding());

                String propertyDatasourceId = null;
                if (propertyDatasourceMapping != null) {
                    propertyDatasourceId = propertyDatasourceMapping.get(dataBindingProperty);
                }

                DataSource propertyDatasource = null;
                SwtDataType dataType = columnDefinition.getDataType();
                FinderPairPropertyValue finderPairPropertyValue = null;
                FormatPatternInfo format = columnDefinition.getFormatPattern();
                // When the property maps to a data source ID and an instance context exists, the
                // field becomes a finder field. Its data type and format then come from that data
                // source's metadata rather than from the column.
                if ((propertyDatasourceId != null) && (getInstanceContext() != null)) {
                    finderPairPropertyValue = new FinderPairPropertyValue();

                    propertyDatasource = getInstanceContext().getDataSource(propertyDatasourceId);
                    DataProviderMetaData metaData = propertyDatasource.getMetaData();
                    dataType = metaData.getDataType(dataBindingProperty);
                    format = new FormatPatternInfo();
                    // Only attributes that are present change the format. A string digit attribute
                    // such as "2" is parsed with Integer.valueOf to 2, and a non-numeric string
                    // throws NumberFormatException.
                    Object patternInfo = metaData.getAttributeValue(dataBindingProperty, "PATTERN");
                    if (patternInfo != null) {
                        format.setPattern((String)patternInfo);
                    }
                    Object fractionDigits = metaData.getAttributeValue(dataBindingProperty,
                                    "sme:fractionDigits");
                    if (fractionDigits != null) {
                        format.setFractionDigits(Integer.valueOf((String)fractionDigits));
                    }
                    Object totalDigits = metaData.getAttributeValue(dataBindingProperty,
                                    "sme:totalDigits");
                    if (totalDigits != null) {
                        format.setTotalDigits(Integer.valueOf((String)totalDigits));
                    }

                    // Both finder values share one list with a single cloned column definition,
                    // but each gets its own copy of the mapped data source.
                    List<RowDataColumnDefinition> columnDefinitions = new ArrayList<RowDataColumnDefinition>();
                    columnDefinitions.add((RowDataColumnDefinition)columnDefinition.clone());

                    FinderPropertyValue firstFinderProvertyValue = new FinderPropertyValue();
                    FinderPropertyValue secondFinderProvertyValue = new FinderPropertyValue();

                    firstFinderProvertyValue.setDataSource(propertyDatasource.getCopy());
                    firstFinderProvertyValue.setColumnDefinitionList(columnDefinitions);

                    secondFinderProvertyValue.setDataSource(propertyDatasource.getCopy());
                    secondFinderProvertyValue.setColumnDefinitionList(columnDefinitions);

                    finderPairPropertyValue.setFirstFinderProvertyValue(firstFinderProvertyValue);
                    finderPairPropertyValue.setSecondFinderProvertyValue(secondFinderProvertyValue);
                }
                // True only when a mapped data source was fetched above. Columns without a
                // mapping, or built with no instance context, give plain fields.
                Boolean isFinder = (propertyDatasource != null);

                QueryField queryField = new QueryField(selectableItem, dataType, isFinder, dataBindingProperty,
                        finderPairPropertyValue, format);
                queryField.setPresentationList(columnDefinition.getSelectableItemList());
                queryPanel.addQueryField(queryField);
            }
        }
        
        // Caps the filter rows at the number of fields built. For example, five visible columns
        // with one custom property allow at most four filter rows.
        queryPanel.setMaxFilterPanelCount(queryPanel.getQueryFields().size());
        queryPanel.setAllowMultiQueryFieldselection(true);
    }
    
    /**
     * Looks up the property's type in the table data source's type element info. The property
     * counts as custom when that type has any non-null "ame:custom" attribute. The casts expect a
     * RowDataTableModel and a DefaultTypeInfo.
     */
    private boolean isCustomProperty(String property) {
        TypeElementInfo dataSourceTypeElementInfo = ((DefaultTypeInfo)((RowDataTableModel)resultsTable.getTableModel())
                        .getDataSource().getTypeInfo()).getTypeElementInfo();
        TypeInfo ti = dataSourceTypeElementInfo.getPropertyType(property);
        return (ti.getAttributeValue("ame:custom") != null);
    }
    
    /**
     * Closing through hide also resets the query panel, so every path out of the popup (close
     * button, row pick, outside close) leaves a clean panel.
     */
    public void hide() {
        super.hide();
        resetToClean();
    }

    /**
     * Hands the saved operator list back to the query panel. This removes the operators that show
     * added, so the next show can add them again.
     */
    private void resetToClean() {
        queryPanel.restoreToDefaultDisplay(OperatorList);
    }
    
    private SwtButton createCloseButton() {
        SwtButton button = new SwtButton(constructChildWidgetKey("closeButton"), getErrorStack());
        button.setText(SystemLanguageResources.ButtonContent.CLOSE.getValue());
        button.addClickListener(new ClickListener() {
            public void onClick(Widget sender) {
                FinderAdvancedSearchPopup.this.hide();
            }
        });
        return button;
    }
    
    private SwtButton createSubmitButton() {
        SwtButton button = new SwtButton(constructChildWidgetKey("submitButton"), getErrorStack()); 
        
        button.setText(SystemLanguageResources.FilterPanelContent.SUBMIT.getValue());
        button.addClickListener( new SubmitButtonClickListener() );
        button.setWidth(SUBMIT_BUTTON_WIDTH);
        return button;
    }
    
    private class SubmitButtonClickListener implements ClickListener {
        /**
         * A missing query gives the external filter alone, and when that is null too, the table's
         * filter is cleared. With no external filter, the query is used unchanged.
         */
        public void onClick(Widget sender) {
            try {
                QueryExpression filter;
                try {
                    // An invalid query throws IllegalArgumentException. Its message goes to the
                    // error stack and the current filter is left alone. Any other Throwable in
                    // this listener is logged as severe and not rethrown.
                    filter = queryPanel.getQueryExpression();
                } catch (IllegalArgumentException e) {
                    getErrorStack().putError(e.getMessage());
                    return;
                }
                
                if (externalFilter != null && filter != null) {
                    filter = filter.and(externalFilter);
                } else if (filter == null) {
                    filter = externalFilter;
                }
                
                ((RowDataTableModel)resultsTable.getTableModel()).getDataSource().setFilter(filter);
                
            } catch (Throwable e) {
                ClientLogManager.severe(e.getMessage());
            }
        }
    }
    
    /**
     * Stacks four rows: the "find" caption with the first column's header, the "specify filter"
     * label, the query panel with its widths and scroll limit, and the submit button. It reads
     * resultsTable and submitButton, so both must already exist.
     */
    private SwtVerticalPanel createQueryPanel() {
        // top panel showing the field being searched
        SwtHorizontalPanel findPanel = new SwtHorizontalPanel();
        
        SwtLabel findLabel = new SwtLabel(constructChildWidgetKey("findLabel"),
                        SystemLanguageResources.TableContent.ADVANCED_SEARCH_FIND.getValue() + ": ", null);
        
        SwtLabel findFieldLabel = new SwtLabel(constructChildWidgetKey("findFieldLabel"), resultsTable
                        .getTableDefinition().getColumnDefinition(0).getColumnText().getText(), null);
        
        findLabel.addStyleName("findLabel");
        findPanel.add(findLabel);
        findPanel.add(findFieldLabel);
        
        SwtDecoratorPanel titleDecPanel = new SwtDecoratorPanel();
        titleDecPanel.addStyleName("queryPanelRow1");
        titleDecPanel.add(findPanel);
        
        // 'specify filter' label
        SwtLabel specifyFilterLabel = new SwtLabel(constructChildWidgetKey("specifyFilterLabel"),
                        SystemLanguageResources.FilterPanelContent.SPECIFY.getValue(), null);
        specifyFilterLabel.addStyleName("queryPanelRow2");
        
        queryPanel.setSelectFieldWidth(SELECT_FIELD_WIDTH);
        queryPanel.setOperatorWidth(OPERATOR_WIDTH);
        queryPanel.setValueFieldsWidth(VALUE_FIELDS_WIDTH);
        queryPanel.addStyleName("queryPanelRow3");
        queryPanel.setFilterPanelsBeforeScroll(FILTERS_BEFORE_SCROLL, false);
        
        // 'submit' button
        SwtDecoratorPanel bottomDecPanel = new SwtDecoratorPanel();
        bottomDecPanel.addStyleName("queryPanelRow4");
        bottomDecPanel.add(submitButton);
        
        // vertical panel to encompass them all
        SwtVerticalPanel queryVerticalPanel = new SwtVerticalPanel();
        queryVerticalPanel.add(titleDecPanel);
        queryVerticalPanel.add(specifyFilterLabel);
        queryVerticalPanel.add(queryPanel);
        queryVerticalPanel.add(bottomDecPanel);
        queryVerticalPanel.addStyleName("queryVerticalPanel");
        
        return queryVerticalPanel;
    }
    
    private class ResultTableRowSelectionHandler implements RowSelectionHandler {
        public void onRowSelection(RowSelectionEvent event) {
            // fire finder selection event
            int rowIndex = event.getSelectedRow();
            // Looks up the selected row's cell in the key column. The event carries the row index,
            // the row and that cell's value.
            CellData cellValue = resultsTable.getTableModel().getRow(rowIndex).getCellData(keyColumnId);
            fireEvent(new FinderValueSelectionEvent(rowIndex, resultsTable.getTableModel().getRow(rowIndex), cellValue
                            .getValue()));
            
            // discard old values and close popup
            FinderAdvancedSearchPopup.this.hide();
        }
    }
    
    /**
     * Sets the external filter to append to user's query.
     *
     * @param filter
     *            QueryExpression
     */
    public void setFilter(QueryExpression filter) {
        // The external filter is applied at once. It replaces any filter from an earlier submit
        // until the user submits again.
        externalFilter = filter;
        
        // apply the external filter to the results
        ((RowDataTableModel)resultsTable.getTableModel()).getDataSource().setFilter(externalFilter);
    }

    /**
     * The operator list is saved before the extra operators are added; saving after would make
     * resetToClean keep them. The table is refreshed after showing so that it reloads with the
     * current filter.
     */
    @Override
    public void show() {
        // get operators before adding any additional operators.
        OperatorList.clear();
        OperatorList.addAll(queryPanel.getOperatorList());
        
        queryPanel.addFilterOperatorList(getSupportedOperators());
        super.show();
        setQueryPanelVisible(propertyValues.isAdvancedSearchQueryPanelVisible());
        
        resultsTable.refresh();
    }

    /**
     * Same save-then-add order as show, but the query panel's visibility is not applied again
     * here.
     */
    @Override
    public void showCentered() {
        OperatorList.clear();
        OperatorList.addAll(queryPanel.getOperatorList());
        
        queryPanel.addFilterOperatorList(getSupportedOperators());
        super.showCentered();
        resultsTable.refresh();
    }
    
    /**
     * Shows the no-data panel after each table load only when the model has zero rows, and hides
     * it otherwise.
     */
    private static class EmptyTableHandler implements TableLoadHandler {
        private SwtTable table;
        
        public EmptyTableHandler(SwtTable table) {
            this.table = table;
        }
        
        public void onTableLoad(TableLoadEvent event) {
            table.setEmptyTableWidgetVisible(table.getTableModel().getRowCount() == 0);
        }
    }
    
    /**
     * Advanced finder search needs to have the ability to disable (gray out) advanced search widget,
     * otherwise user can click on advanced search widget from advanced search results page
     */
    private static class AdvancedFinderSearchQueryPanel extends SwtQueryPanel {
        
        public AdvancedFinderSearchQueryPanel(WidgetKey widgetKey, SwtErrorStack errorStack) {
            super(widgetKey, errorStack);
        }
        
        @Override
        protected Boolean isFinderAdvancedSearchEnabled() {
            return false;
        }
    }
    
    /**
     * Registers handlers for the event fired by ResultTableRowSelectionHandler when a result row
     * is picked.
     */
    @Override
    public HandlerRegistration addFinderValueSelectionHandler(FinderValueSelectionHandler handler) {
        return addHandler(handler, FinderValueSelectionEvent.getType());
    }
    
    /**
     * Inserts the text as the parameter of the localized results caption.
     */
    private void setSelectLabelText(String text) {
        selectLabel.setText(LanguageResources.setParameters(
                        SystemLanguageResources.TableContent.ADVANCED_SEARCH_RESULTS_CAPTION.getValue(), text));
    }
    
    /*
     * (non-Javadoc)
     *
     * @see
     * com.google.gwt.gen2.commonevent.shared.HasBeforeOpenHandlers#addBeforeOpenHandler(com.google.gwt.gen2.commonevent
     * .shared.BeforeOpenHandler)
     */
    public HandlerRegistration addBeforeOpenHandler(BeforeOpenHandler<FinderAdvancedSearchPopup> handler) {
        return addHandler(handler, BeforeOpenEvent.getType());
    }
}
