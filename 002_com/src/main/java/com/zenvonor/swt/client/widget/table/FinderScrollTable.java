/*
 * Shows finder results in a read-only GWT scrolling table backed by a RowDataTableModel, fetching
 * rows through asynchronous callbacks and drawing one page of them at a time. loadData narrows the
 * model to records at or after a search value, or to the nearest record below it when none follow.
 * It then prepends earlier rows through doGetPreviousRows so the match lands on the top row and is
 * highlighted. Scrolling goes through renderTableRows and renderTable, which use needMoreData and
 * needMoreBackwardData to decide whether to request rows before renderRows fills the page and
 * sizes the scroll area. Every index calculation shares the base class's start model index and the
 * offset of any first/last option rows, while the inner DataTableCellView and DataTableRowView
 * write cells and rows straight into the data table.
 */
package com.zenvonor.swt.client.widget.table;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SortSpecification;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.sdata.DataProviderMetaData;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.datasource.DefaultDataSource;
import com.zenvonor.swt.client.widget.FormatPatternInfo;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.table.editing.AbstractCellView;
import com.zenvonor.swt.client.widget.table.editing.AbstractRowView;
import com.zenvonor.swt.client.widget.table.editing.FinderFirstOptionCellRenderer;
import com.zenvonor.swt.client.widget.table.editing.FinderLastOptionCellRenderer;
import com.zenvonor.swt.client.widget.table.event.TableLoadEvent;
import com.zenvonor.swt.common.filter.Operator;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.List;

public class FinderScrollTable extends AbstractScrollTable implements HasRowDataTableDefinition {

    /**
     * The single cell view used for every cell of this table; the row view below and renderCells
     * both route cell drawing through it.
     */
    private DataTableCellView dataCellView = new DataTableCellView(this);
    /**
     * Draws whole rows during TableDefinition.renderRows and passes each cell on to dataCellView,
     * so it must be built after that field.
     */
    private DataTableRowView dataRowView = new DataTableRowView(this, dataCellView);
    /**
     * Static, so one first-option renderer and one last-option renderer are shared by all finder
     * tables; renderRowValue uses them only for column 0 of rows marked FINDER_FIRST or
     * FINDER_LAST.
     */
    private static final FinderFirstOptionCellRenderer DEFAULT_FIRST_OPTION_RENDERER = new FinderFirstOptionCellRenderer();
    private static final FinderLastOptionCellRenderer DEFAULT_LAST_OPTION_RENDERER = new FinderLastOptionCellRenderer();

    /**
     * The finder always wraps a new DataTable, and its table definition is forced read-only so
     * cells are shown but never edited.
     */
    public FinderScrollTable(BaseTableModel tableModel) {
        super(tableModel, new DataTable(), null);

        // A null model is accepted here, but most methods below call getTableModel() without a
        // check, so a model must be in place before data is loaded or rendered.
        if (tableModel != null) {
            tableModel.getTableDefinition().setReadOnly(true);
        }
        initEvents();

    }

    /**
     * Only logs; no handlers are registered here.
     */
    private void initEvents() {
        ClientLogManager.info("FinderScrollTable::initEvents");

    }

    /**
     * Loads data from the provided data source starting with the record that most closely matches that passed value.
     * 
     * @param extFilter
     *            the filter to be applied to the query
     * @param sortingFields
     *            the sort
     * @param initFieldID
     *            the column to be matched
     * @param initFieldValue
     *            the exact or near value of the starting column
     * @param callback
     *            the callback that will return success or failure
     */
    public void loadData(QueryExpression extFilter, List<String> sortingFields, String initFieldID, Object initFieldValue,
            RowDataCallback callback) {

        // The flow has two paths. With no search value the model is reloaded from its start.
        // Otherwise a forward query finds the first record at or after the value, a reverse
        // one-record probe is the fallback when nothing is found, and earlier rows are then
        // prepended.
        ClientLogManager.info("FinderScrollTable::loadData initFieldValue=" + initFieldValue, null);
        final RowDataTableModel tableModel = (RowDataTableModel) getTableModel();

        // The number of leading option rows (0 for a plain model), which is where the first real
        // data row sits in the model.
        final int offset;
        offset = getOffset();

        // BOF is cleared so the backward-fetch checks treat the model as having rows before the
        // current ones; only the no-search-value path sets it back to true.
        tableModel.setBOF(false);
        // The visible window starts at the offset and the displayed rows are dropped before any
        // request, so stale rows never show while the new data loads.
        setStartTableModelIndex(offset);
        getDataTable().resizeRows(0);

        // A non-empty sort list is applied with the flag true; the fallback paths later switch to
        // the opposite flag and then restore this one.
        if ((sortingFields != null) && sortingFields.size() > 0) {
            tableModel.setSort(tableModel.getSortingOrder(sortingFields, true));
        }

        // Without a search value there is no anchor record: the cache is dropped, only the
        // caller's filter applies, and rendering starts at model row 0 with BOF set because the
        // first record is known.
        if (initFieldValue == null) {
            tableModel.clearCache();
            tableModel.resetFilter(extFilter);
            tableModel.setBOF(true);

            renderTableRows(0, true, new RowDataCallback(Integer.valueOf(0), null, callback) {

                @Override
                public void onSuccess() {
                    // After the first page is drawn, the first real row (just past any option
                    // rows) is highlighted.
                    highlightRow(getTableModel().getKey(offset));

                }

                @Override
                public void onFailure() {
                    if (getCallback() != null) {
                        getCallback().onFailure();
                    }

                }

            });
        }
        else {

            // The search value becomes an "initFieldID >= value" condition and is AND-ed onto the
            // caller's filter unless that filter is null or empty. The first matching record is
            // therefore the closest one at or after the value.
            QueryExpression tempFilter = QueryExpression.identifierOpLiteral(initFieldID, Operator.GREATER_OR_EQUAL, initFieldValue);
            QueryExpression newFilter = (null == extFilter || extFilter.isEmpty()) ? tempFilter : extFilter.and(tempFilter);
            tableModel.clearCache();
            tableModel.resetFilter(newFilter);

            final int pageSize = getTableModel().getTableDefinition().getTablePageSize();
            // Two pages are requested from index 0: pageSize 10 asks for 20 rows, enough to fill
            // the page after the match and to keep rows for scrolling down.
            final RowDataRequest req = new RowDataRequest(0, 0, (pageSize * 2), false);

            tableModel.requestRows(req, new RowDataCallback(Integer.valueOf(0), null, callback) {

                @Override
                public void onSuccess() {
                    final int postCount = tableModel.getRowCount();
                    ClientLogManager.info("FinderScrollTable::loadData  postCount =" + postCount);
                    // True only when at least one real record matched beyond the option rows; with
                    // offset 1 and postCount 1 only the option row exists and the fallback below
                    // runs.
                    if ((postCount - offset) > 0) {
                        // Asks for enough earlier rows to bring the total back to two pages, but
                        // never fewer than one page. Example, pageSize 10: postCount 14 gives 20 -
                        // 14 = 6, raised to 10; postCount 5 gives 15.
                        int count = (pageSize * 2) - postCount;
                        if (count < pageSize) {
                            count = pageSize;
                        }

                        // The key of the matched record is captured now because prepending earlier
                        // rows shifts its model index; highlightRow looks it up again by key
                        // afterward.
                        final Object key = getTableModel().getKey(offset);
                        ClientLogManager.info("FinderScrollTable::doGetPreviousRows key=" + key);
                        doGetPreviousRows(extFilter, 0, count, new RowDataCallback(Integer.valueOf(0), null, callback) {

                            @Override
                            public void onSuccess() {
                                highlightRow(key);

                            }

                            @Override
                            public void onFailure() {
                                if (getCallback() != null) {
                                    getCallback().onFailure();
                                }

                            }

                        });

                    }
                    else {
                        // No record is at or after the value. The nearest record below it is found
                        // by flipping the condition to "<=" and reading a single row in reverse
                        // order.
                        if ((sortingFields != null) && sortingFields.size() > 0) {
                            QueryExpression tempFilter = QueryExpression.identifierOpLiteral(initFieldID, Operator.LESS_OR_EQUAL,
                                    initFieldValue);
                            QueryExpression newFilter = (null == extFilter || extFilter.isEmpty()) ? tempFilter : extFilter
                                    .and(tempFilter);
                            // Only the filter is replaced here; unlike the branch with no sort
                            // list, this path clears the cache after it.
                            tableModel.resetFilter(newFilter);

                            // EOF is saved and cleared for the one-record probe, and the saved
                            // value is put back when the probe returns.
                            final boolean eof = tableModel.isEOF();
                            tableModel.setEOF(false);
                            tableModel.clearCache();
                            // The sort is turned round with the flag false, so the first row
                            // returned is the largest value that is still not above the search
                            // value.
                            tableModel.setSort(tableModel.getSortingOrder(sortingFields, false));
                            // The request asks for a single record; reqOneRecord is only a probe
                            // to find an anchor key.
                            final RowDataRequest reqOneRecord = new RowDataRequest(offset, 0, 1, false, false);

                            tableModel.requestRows(reqOneRecord, new RowDataCallback(Integer.valueOf(0), null, callback) {

                                @Override
                                public void onSuccess() {
                                    int postCount = tableModel.getRowCount();
                                    // The earlier EOF value and the forward sort are restored
                                    // before more rows are fetched, so later paging runs in the
                                    // normal direction.
                                    tableModel.setEOF(eof);
                                    tableModel.setSort(tableModel.getSortingOrder(sortingFields, true));

                                    ClientLogManager.info("FinderScrollTable::loadData  postCount =" + postCount);
                                    // If the probe also found nothing, the method ends without
                                    // rendering or calling the callback.
                                    if ((postCount - offset) > 0) {

                                        final Object key = getTableModel().getKey(offset);
                                        // Two pages of rows before the anchor are requested here,
                                        // instead of the computed count used in the forward-match
                                        // branch.
                                        doGetPreviousRows(extFilter, 0, (pageSize * 2), new RowDataCallback(Integer.valueOf(0), null,
                                                callback) {

                                            @Override
                                            public void onSuccess() {
                                                highlightRow(key);

                                            }

                                            @Override
                                            public void onFailure() {
                                                if (getCallback() != null) {
                                                    getCallback().onFailure();
                                                }

                                            }

                                        });

                                    }
                                }

                                @Override
                                public void onFailure() {
                                    if (getCallback() != null) {
                                        getCallback().onFailure();
                                    }

                                }

                            });
                        }
                        else {
                            // With no sort list there is no sort order to reverse, so the probe
                            // sorts by the search field itself, descending, to get the closest
                            // lower record first.
                            ClientLogManager.info("FinderScrollTable::doGetPreviousRows LessThanEq starting value for initFieldValue "
                                    + initFieldValue);
                            QueryExpression tempFilter = QueryExpression.identifierOpLiteral(initFieldID, Operator.LESS_OR_EQUAL,
                                    initFieldValue);
                            QueryExpression newFilter = (null == extFilter || extFilter.isEmpty()) ? tempFilter : extFilter
                                    .and(tempFilter);

                            final boolean eof = tableModel.isEOF();
                            tableModel.setEOF(false);
                            tableModel.clearCache();
                            tableModel.resetFilter(newFilter);

                            // A one-column descending sort on the search field; it is dropped
                            // again with setSort(null) once the probe returns.
                            SortSpecification orderBy = new SortSpecification();
                            orderBy.add(initFieldID, SortSpecification.SortOrder.DESCENDING);

                            tableModel.setSort(orderBy);
                            // As in the sorted branch, only one record is asked for to serve as
                            // the anchor.
                            final RowDataRequest reqOneRecord = new RowDataRequest(offset, 0, 1, false, false);

                            tableModel.requestRows(reqOneRecord, new RowDataCallback(Integer.valueOf(0), null, callback) {

                                @Override
                                public void onSuccess() {
                                    int postCount = tableModel.getRowCount();
                                    tableModel.setEOF(eof);
                                    // The model's sort is cleared entirely, since this branch
                                    // started without one.
                                    tableModel.setSort(null);

                                    ClientLogManager.info("FinderScrollTable::loadData  postCount =" + postCount);
                                    // If no lower record exists either, nothing is rendered and
                                    // the callback is not called.
                                    if ((postCount - offset) > 0) {

                                        final Object key = getTableModel().getKey(offset);
                                        // Again two pages of earlier rows are asked for before the
                                        // found anchor.
                                        doGetPreviousRows(extFilter, 0, (pageSize * 2), new RowDataCallback(Integer.valueOf(0), null,
                                                callback) {

                                            @Override
                                            public void onSuccess() {
                                                highlightRow(key);

                                            }

                                            @Override
                                            public void onFailure() {
                                                if (getCallback() != null) {
                                                    getCallback().onFailure();
                                                }

                                            }

                                        });

                                    }
                                }

                                @Override
                                public void onFailure() {
                                    if (getCallback() != null) {
                                        getCallback().onFailure();
                                    }

                                }

                            });
                        }
                    }
                }

                @Override
                public void onFailure() {
                    if (getCallback() != null) {
                        getCallback().onFailure();
                    }

                }

            });

        }

    }

    /**
     * Get rows before the top row of the table has the provided Key.
     * 
     * @param extFilter
     *            the filter to be applied to the query
     * @param startRow
     *            the starting row to be repopulated
     * @param rowCount
     *            the number of rows to be repopulated
     * @param callback
     *            the callback that will return success or failure
     */
    private void doGetPreviousRows(QueryExpression extFilter, final int startRow, final int rowCount, final RowDataCallback callback) {

        // The anchor is the first real row at the offset. The filter is set back to just the
        // caller's filter so rows before the anchor can match again. A negative count asks for
        // rows preceding the key, after which the page is rendered with the anchor placed as close
        // to the top as the row counts allow.
        final RowDataTableModel tableModel = (RowDataTableModel) getTableModel();
        ClientLogManager.info("FinderScrollTable::doGetPreviousRows");

        // The key is read before the request because prepended rows change which record sits at
        // the offset.
        Object key = null;
        final int offset = getOffset();

        key = getTableModel().getKey(offset);

        // The row count before the request; subtracting it from the count afterward gives how many
        // rows were prepended.
        final int postCount = tableModel.getRowCount();
        final int pageSize = getTableModel().getTableDefinition().getTablePageSize();
        // The search-value condition added by loadData is removed here; with it still in place no
        // earlier rows could be returned.
        tableModel.resetFilter(extFilter);
        // startRow is passed twice and the count is negated, so rowCount 20 becomes -20, the form
        // used for a backward request.
        RowDataRequest precountReq = new RowDataRequest(key, startRow, startRow, -rowCount, false);
        tableModel.requestRows(precountReq, new RowDataCallback(Integer.valueOf(0), null, callback) {
            @Override
            public void onSuccess() {
                ClientLogManager.info("FinderScrollTable::doGetPreviousRows  totalCount =" + tableModel.getRowCount());

                // The display is sized to one page before the empty check, so an empty result
                // leaves blank rows; in that case the callback is not called.
                getDataTable().resizeRows(pageSize);

                if (getTableModel().getRowCount() <= 0)
                    return;

                int totalCount = getTableModel().getRowCount();
                // The number of rows that came back before the anchor.
                int preCount = totalCount - postCount;
                // Only logged; renderTableRows below takes no count.
                int renderCount = Math.min(pageSize, totalCount);
                // Normally the anchor lands on the top row. With fewer rows than a page the window
                // starts at 0; with fewer than a page from the anchor onward it starts one page
                // before the end. Example, pageSize 10: postCount 8 and totalCount 18 give 18 - 10
                // = 8, while postCount 15 and totalCount 25 give preCount 10.
                int startModelIndex = preCount;

                if (totalCount < pageSize) {
                    startModelIndex = 0;
                }
                else if (postCount < pageSize) {
                    startModelIndex = totalCount - pageSize;

                }

                ClientLogManager.info("FinderScrollTable::doGetPreviousRows  startModelIndex =" + startModelIndex);
                ClientLogManager.info("FinderScrollTable::doGetPreviousRows  renderCount =" + renderCount);

                renderTableRows(startModelIndex, true, getCallback());
            }

            @Override
            public void onFailure() {
                // A failed backward fetch still renders from row 0 with whatever the model holds,
                // and the callback chain continues from there.
                renderTableRows(0, true, getCallback());
            }

        });
    }

    /**
     * Moves the model to the selected row.
     * 
     * @param row
     *            the row number
     * @param callback
     *            the callback that will return success or failure
     */
    protected void doRowSelection(Integer row, IRowDataCallback callback) {
        // Any exception here is logged and reported to the callback as a failure.
        try {
            // Selection only works on a RowDataTableModel; other models return at once without
            // calling the callback.
            if (!(getTableModel() instanceof RowDataTableModel))
                return;

            final Integer rowNew = row;

            ClientLogManager.info("FinderScrollTable::doRowSelection row=" + rowNew);
            if (rowNew == null)
                return;
            // With a first or last option shown, display row 0 is not moved to; the method returns
            // without calling the callback.
            if ((rowNew.intValue() == 0) && (getTableModel() instanceof FirstLastOptionFinderTableModel)
                    && (((FirstLastOptionFinderTableModel) getTableModel()).getShowFirstOption() || ((FirstLastOptionFinderTableModel) getTableModel())
                            .getShowLastOption()))
                return;

            RowDataTableModel model = (RowDataTableModel) getTableModel();
            // Display rows count from the top of the visible window, so the start model index is
            // added. Example: row 3 with the window starting at 40 gives model index 43.
            int modelIndex = rowNew.intValue() + this.getStartTableModelIndex();
            // If getRow returns null, data.getKey() below throws, and the catch reports the
            // failure to the callback.
            RowData data = getTableModel().getRow(modelIndex);

            // with a DefaultDataSource the row is always selected by index
            if (model.getDataSource() instanceof DefaultDataSource) {
                // The model is moved by position, passing the model index plus one.
                model.moveToIndex(modelIndex + 1, new RowDataCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null)
                            callback.onSuccess();
                    }

                    @Override
                    public void onFailure() {
                        if (callback != null)
                            callback.onFailure();
                    }

                });
            }
            else if (null != data.getKey()) {
                // For other data sources a row with a key is moved to by key, which does not
                // depend on where the row sits in the cache.
                model.moveToKey(data.getKey(), new RowDataCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null)
                            callback.onSuccess();
                    }

                    @Override
                    public void onFailure() {
                        if (callback != null)
                            callback.onFailure();
                    }

                });
            }
            else {
                // Rows without a key fall back to the same index-plus-one move used for
                // DefaultDataSource.
                model.moveToIndex(modelIndex + 1, new RowDataCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null)
                            callback.onSuccess();
                    }

                    @Override
                    public void onFailure() {
                        if (callback != null)
                            callback.onFailure();
                    }

                });

            }

        }
        catch (Exception e) {
            ClientLogManager.info("--------FinderScrollTable::doRowSelection, catch e=" + e.getMessage(), null);
            if (callback != null)
                callback.onFailure();
        }

    }

    /**
     * Renders the table rows starting into the display starting with the specified row index within the data source.
     * 
     * @param firstRow
     *            first row in the table to start rendering
     * @param tableIndex
     *            first row in the data source to start rendering.
     * @param count
     *            number of rows to render
     */
    @Override
    protected void renderRows(int firstRow, int tableIndex, int count) {

        // firstRow is a display row and tableIndex a model index. Row 0 redraws the whole page and
        // sets the window start; a later row only fills from that row down. The scroll area is
        // then resized so its height and position match the full model.
        ClientLogManager.info("FinderScrollTable::renderRows  firstRow=" + firstRow + ",tableIndex=" + tableIndex, null);

        // pageSize is local and may shrink to the row count, so the iterator below never asks for
        // rows past the end of a short model.
        int pageSize = getTableDefinition().getTablePageSize();
        if (getDataTable() != null) {
            // Selection is cleared on every render because display rows now show different
            // records; highlightRow selects again afterward.
            getDataTable().deselectAllRows();
        }
        // A full redraw clamps the window. With 7 rows and pageSize 10 it starts at 0 and draws 7.
        // With 25 rows and tableIndex 20, 20 + 10 > 25, so it starts at 15. Otherwise it starts at
        // tableIndex.
        if ((firstRow == 0)) {

            if (getTableModel().getRowCount() < pageSize) {
                setStartTableModelIndex(0);
                pageSize = getTableModel().getRowCount();
            }
            else if ((tableIndex + pageSize) > getTableModel().getRowCount()) {
                setStartTableModelIndex(getTableModel().getRowCount() - pageSize);
            }
            else {
                this.setStartTableModelIndex(tableIndex);
            }
            getTableModel().getTableDefinition().renderRows(0, getTableModel().getRowIerator(getStartTableModelIndex(), pageSize), dataRowView);
        }
        else if ((firstRow == (getTableDefinition().getTablePageSize() - 1)) && (getTableModel().getRowCount() - tableIndex == 2)) {
            this.setStartTableModelIndex(getStartTableModelIndex() + 1);
            getTableModel().getTableDefinition().renderRows(0, getTableModel().getRowIerator(getStartTableModelIndex(), pageSize), dataRowView);
        }
        else {
            // A partial fill draws from firstRow to the page end or to the last model row,
            // whichever comes first. Example, pageSize 10, firstRow 4, tableIndex 20: 30 rows give
            // 6 rows drawn, 23 rows give 3.
            int remainRows = getTableModel().getRowCount() - tableIndex;
            if ((firstRow + remainRows) >= pageSize) {
                getTableModel().getTableDefinition().renderRows(firstRow, getTableModel().getRowIerator(tableIndex, pageSize - firstRow),
                        dataRowView);
            }
            else {
                getTableModel().getTableDefinition().renderRows(firstRow, getTableModel().getRowIerator(tableIndex, remainRows), dataRowView);
            }

        }

        // Each row is counted as its height plus one pixel for the border, so 100 rows of height
        // 13 make the scroll content 1400px tall.
        int rowHeight = getDataRowHeight();
        int scrollHeight = getTableModel().getRowCount() * (rowHeight + 1);
        ClientLogManager.info("FinderScrollTable::renderRows, scrollHeight=" + scrollHeight, null);
        getVScrollContentPanel().getStyle().setProperty("height", scrollHeight + "px");

        // The scrollbar position uses the same per-row height, keeping the thumb in line with the
        // window start, for example start 15 at 14px per row gives 210.
        getVerticalSliderPanel().setScrollTop(getStartTableModelIndex() * (rowHeight + 1));
        // Every cell except column 0 gets the graytext style; column 0 keeps its own look.
        for (int row = 0; row < getDataTable().getRowCount(); row++) {
            for (int col = 1; col < getDataTable().getColumnCount(); col++) {
                getDataTable().getCellFormatter().addStyleName(row, col, "graytext");
            }
        }
    }

    /**
     * Gets the column width as set in the RowDataColumnDefinition.
     * 
     * @param column
     *            the zero based column index.
     * @return the width of this column.
     */
    public int getColumnWidth(int column) {
        // The index counts visible columns only, which can differ from the index used by
        // getColumnDefinition(i) in setDSMetaData when some columns are hidden.
        int width = getTableModel().getTableDefinition().getVisibleColumnDefinitions().get(column)
                .getColumnWidth();
        return width;
    }

    /**
     * Recalculates the page size from the table height.
     * 
     * @return int the new page size.
     */
    @Override
    public int resetPageSize() {
        // Page size is how many rows of height plus one pixel fit inside the table height after
        // four one-pixel borders. Example: height 200 and row height 13 give 196 / 14 = 14 rows;
        // height 40 gives 2, which is raised to the minimum of 3.
        int tableHeight = getTableDefinition().getTableHeight();
        ClientLogManager.info("FinderScrollTable::resetPageSize, height=" + tableHeight);

        int borderWidth = 1;
        int rowHeight = getDataRowHeight();
        int availableDataWrapperHeight = tableHeight - borderWidth * 4;
        int pageSize = availableDataWrapperHeight / (rowHeight + 1);
        if (pageSize < 3)
            pageSize = 3;

        ClientLogManager.info("FinderScrollTabl::resetPageSize(), pageSize=" + pageSize, null);
        getTableDefinition().setTablePageSize(pageSize);

        return pageSize;

    }

    /**
     * Get the Row Height for creating scroll Panel size.
     * 
     * @return the row height.
     */
    @Override
    public int getDataRowHeight() {
        // 13 pixels is used until the widget is attached and a real row can be measured.
        int height = 13;
        if (isAttached()) {
            if (getDummyTable() != null) {
                // The height is read from row 0 of the dummy table, so that table must hold at
                // least one row when this is called while attached.
                height = getDummyTable().getRowFormatter().getElement(0).getClientHeight();
            }

            ClientLogManager.info("FinderScrollTable::getDataRowHeight, height =" + height);

        }
        // Measurements under 5 pixels, for example 0 from an element that is not laid out yet, are
        // treated as unmeasured and replaced by 13.
        if (height < 5)
            height = 13;
        return height;
    }

    /**
     * This will reset the table height.
     */
    @Override
    public void resetTableHeight() {

        // Applies the configured height to the widget and, when a model exists, resizes the scroll
        // content using the same row height plus one pixel rule as renderRows.
        int height = getTableDefinition().getTableHeight();
        ClientLogManager.info("FinderScrollTable::resetTableHeight() height=" + height, null);
        int rowHeight = getDataRowHeight();

        this.setTableHeight(height);

        if (getTableModel() != null) {
            int scrollHeight = getTableModel().getRowCount() * (rowHeight + 1);
            ClientLogManager.info("FinderScrollTable::resetTableHeight()scrollHeight=" + scrollHeight, null);
            getVScrollContentPanel().getStyle().setProperty("height", scrollHeight + "px");
        }
    }

    /**
     * Updates the data source for this table.
     * 
     * @param ds
     *            the new data source to be applied.
     */
    public void setDataSource(DataSource ds) {
        // The data source goes to the model first, and its metadata is then copied onto the column
        // definitions; nothing changes if the model is not a RowDataTableModel.
        if ((getTableModel() != null) && (getTableModel() instanceof RowDataTableModel)) {
            ((RowDataTableModel) getTableModel()).setDataSource(ds);
            // ds must not be null here, since its metadata is read directly.
            setDSMetaData(ds.getMetaData());
        }
    }

    /**
     * Each column definition with a column ID reads its data type, format pattern, digit counts
     * and possible values from the metadata attributes of that ID; attributes that are absent
     * leave the column's current settings in place.
     */
    private void setDSMetaData(DataProviderMetaData metaData) {
        if (metaData != null) {
            int count = getTableModel().getTableDefinition().getColumnDefinitionCount();
            int i = 0;
            while (i < count) {
                RowDataColumnDefinition colDef = getTableModel().getTableDefinition().getColumnDefinition(i);

                String property = colDef.getColumnID();
                if (null != property) {
                    Object oType = metaData.getAttributeValue(property, "type");
                    // Only an SwtDataType value replaces the column type; values of any other
                    // class are ignored.
                    if ((oType != null) && (oType instanceof SwtDataType)) {
                        colDef.setDataType((SwtDataType) oType);
                    }

                    Object pattern = metaData.getAttributeValue(property, "PATTERN");
                    Object fractionDigits = metaData.getAttributeValue(property, "sme:fractionDigits");
                    Object totalDigits = metaData.getAttributeValue(property, "sme:totalDigits");
                    // An existing format pattern is updated in place and a new one is created only
                    // when the column has none, so settings not named in the metadata are kept.
                    if ((pattern != null) || (fractionDigits != null) || (totalDigits != null)) {
                        FormatPatternInfo formatPattern = colDef.getFormatPattern();
                        if (formatPattern == null) {
                            formatPattern = new FormatPatternInfo();
                        }

                        if (pattern != null) {
                            // A PATTERN value that is not a String throws a ClassCastException
                            // here.
                            formatPattern.setPattern((String) pattern);
                        }

                        if (fractionDigits != null) {
                            // The digit counts are parsed from their string form, so a non-numeric
                            // value throws NumberFormatException and stops the loop for the
                            // remaining columns.
                            formatPattern.setFractionDigits(Integer.valueOf(fractionDigits.toString()));
                        }

                        if (totalDigits != null) {
                            formatPattern.setTotalDigits(Integer.valueOf(totalDigits.toString()));
                        }

                        colDef.setFormatPattern(formatPattern);
                    }

                    Object oPossible = metaData.getAttributeValue(property, "POSSIBLE_VALUES");
                    // Possible values are taken only when they are already a SelectableItemList.
                    if ((oPossible != null) && (oPossible instanceof SelectableItemList)) {
                        colDef.setSelectableItemList((SelectableItemList) oPossible);
                    }
                }

                i++;
            }
        }
    }

    /**
     * Renders the rows.
     * 
     * @param startRow
     *            the display row to start rendering.
     * @param modelIndex
     *            the display row which should be placed into the provided row.
     * @param renderCount
     *            the number of rows to render.
     * @param scrollDirection
     *            the direction of the scroll
     * @param callback
     *            the callback that is returned with success or failure
     */
    @Override
    protected void renderTableRows(final int startRow, final int modelIndex, final int renderCount,
            final AbstractScrollTable.ScrollDirection scrollDirection, final IRowDataCallback callback) {

        // Scrolling up near the top of the cache requests one page before the key at the offset.
        // Otherwise, when the cache is running short, rows after the last key are requested. If
        // enough rows are cached, they are drawn at once without a request.
        final int pageSize = getTableModel().getTableDefinition().getTablePageSize();
        RowDataTableModel tableModel = (RowDataTableModel) getTableModel();

        ClientLogManager.info("FinderScrollTable:: renderTableRows startRow=" + startRow + " ,modelIndex=" + modelIndex
                + ", scrollDirection =" + scrollDirection.toString());

        boolean needMoreData = false;
        RowDataRequest reqData = null;

        // startKey is assigned exactly once on each branch, which keeps it effectively final so
        // the anonymous callback below can read it.
        Object startKey;
        // The model index shown on display row 0 is modelIndex - startRow, and that value is what
        // the backward check tests.
        if ((scrollDirection == AbstractScrollTable.ScrollDirection.ScrollUp) && needMoreBackwardData(modelIndex - startRow)) {
            needMoreData = true;

            int offset = getOffset();
            startKey = getTableModel().getKey(offset);
            ClientLogManager.info("FinderScrollTable:: renderTableRows startKey=" + startKey);
            // A negative page size asks for the rows just before startKey.
            reqData = new RowDataRequest(startKey, 0, 0, -pageSize, false);

        }
        else if (needMoreData(modelIndex - startRow)) {
            startKey = null;
            needMoreData = true;
            Object lastKey = null;

            // lastKey stays null when the model holds only option rows or nothing at all.
            if (getTableModel().getRowCount() > getOffset()) {
                lastKey = getTableModel().getKey(getTableModel().getRowCount() - 1);
            }

            // A short cache asks for two pages (20 with pageSize 10); a full one asks for a page
            // plus 10 rows (20 as well with pageSize 10, 30 with pageSize 20).
            if (getTableModel().getRowCount() < pageSize) {
                reqData = new RowDataRequest(lastKey, getStartTableModelIndex(), getTableModel().getRowCount(), pageSize * 2, false);
            }
            else {
                reqData = new RowDataRequest(lastKey, getStartTableModelIndex(), getTableModel().getRowCount(), pageSize + 10, false);
            }

        }
        else {
            startKey = null;
            displayTableRows(tableModel, startRow, modelIndex, renderCount, scrollDirection, callback);
        }

        if (needMoreData) {
            tableModel.requestRows(reqData, new RowDataCallback(Integer.valueOf(startRow), null, callback) {
                @Override
                public void onSuccess() {
                    ClientLogManager.info("FinderScrollTable:: renderTableRows  totalCount =" + tableModel.getRowCount());

                    int indexModel = modelIndex;
                    if ((scrollDirection == AbstractScrollTable.ScrollDirection.ScrollUp) && (startKey != null)) {
                        // Rows prepended by a backward fetch shift every index, so the anchor's
                        // new position is looked up by its key instead of reusing modelIndex.
                        indexModel = getTableModel().getIndexByKey(startKey);
                    }

                    displayTableRows(tableModel, startRow, indexModel, renderCount, scrollDirection, getCallback());
                }

                @Override
                public void onFailure() {
                    if (getCallback() != null) {
                        getCallback().onFailure();
                    }

                }

            });
        }

    }

    /**
     * Called to display the rows in the finder.
     * 
     * @param tableModel
     *            the table model with all the rows needed for display
     * @param startRow
     *            the row to be filled first
     * @param modelIndex
     *            the first row in the the model to be displayed at the first row
     * @param renderCount
     *            the number of rows to display
     * @param scrollDirection
     *            the direction of the scroll up or down.
     * @param callback
     *            the callback
     */
    private void displayTableRows(RowDataTableModel tableModel, int startRow, int modelIndex, int renderCount,
            AbstractScrollTable.ScrollDirection scrollDirection, IRowDataCallback callback) {

        // Draws rows that are already in the model, fires a TableLoadEvent for them, and reports
        // success; an empty model returns after the resize without calling the callback.
        ClientLogManager.info("FinderScrollTable:: displayTableRows  totalCount =" + tableModel.getRowCount());

        getDataTable().resizeRows(getPageSize());

        if (getTableModel().getRowCount() <= 0)
            return;

        ClientLogManager.info("FinderScrollTable:: displayTableRows startModelIndex =" + modelIndex);
        ClientLogManager.info("FinderScrollTable:: displayTableRows renderCount =" + renderCount);

        // The table is prepared for the scroll direction and count before renderTableRows, which
        // for this class goes straight to renderRows.
        prepareTableForRender(scrollDirection, renderCount);
        renderTableRows(startRow, modelIndex, renderCount);
        fireEvent(new TableLoadEvent(0, modelIndex, renderCount));
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Called to display/rerender the table.
     * 
     * @param startRow
     *            the row to be filled first
     * @param modelIndex
     *            the first row in the the model to be displayed at the first row
     * @param callback
     *            the callback
     */
    protected void renderTable(int startRow, int modelIndex, IRowDataCallback callback) {
        // Three cases: scrolling close to the top of a full cache fetches a page backward; a cache
        // running short fetches forward; otherwise the cached rows are redrawn at once. Each case
        // ends with a TableLoadEvent and the callback, except when the model turns out empty.
        final RowDataTableModel tableModel = (RowDataTableModel) getTableModel();
        final int pageSize = tableModel.getTableDefinition().getTablePageSize();
        ClientLogManager.info("FinderScrollTable:: renderTable startRow=" + startRow + " ,modelIndex=" + modelIndex);

        // The backward fetch only runs once the cache holds at least a full page.
        if ((getTableModel().getRowCount() >= pageSize) && needMoreBackwardData(modelIndex - startRow)) {
            int offset = getOffset();

            Object key = getTableModel().getKey(offset);
            ClientLogManager.info("FinderScrollTable:: renderTable key=" + key);
            RowDataRequest precountReq = new RowDataRequest(key, 0, 0, -pageSize, false);

            final int oldCount = getTableModel().getRowCount();

            tableModel.requestRows(precountReq, new RowDataCallback(Integer.valueOf(startRow), null, callback) {

                @Override
                public void onSuccess() {
                    ClientLogManager.info("FinderScrollTable:: renderTable  totalCount =" + tableModel.getRowCount());

                    getDataTable().resizeRows(getPageSize());

                    if (getTableModel().getRowCount() <= 0)
                        return;

                    int totalCount = getTableModel().getRowCount();
                    // newCount is how many rows were prepended, which moves the target down by the
                    // same amount. Example: modelIndex 3, startRow 0, oldCount 30, totalCount 40
                    // give 3 + 10 = 13.
                    int newCount = totalCount - oldCount;
                    int renderCount = Math.min(pageSize, totalCount);
                    int startModelIndex = modelIndex - startRow + newCount;

                    // As in doGetPreviousRows, the window starts at 0 when the model is shorter
                    // than a page, and one page before the end when the cache held less than a
                    // page before the fetch.
                    if (totalCount < pageSize) {
                        startModelIndex = 0;
                    }
                    else if (oldCount < pageSize) {
                        startModelIndex = totalCount - pageSize;

                    }

                    ClientLogManager.info("FinderScrollTable:: renderTable  startModelIndex =" + startModelIndex);
                    ClientLogManager.info("FinderScrollTable:: renderTable  renderCount =" + renderCount);

                    renderRows(startRow, startModelIndex, renderCount);

                    fireEvent(new TableLoadEvent(0, startModelIndex, renderCount));
                    if (getCallback() != null) {
                        getCallback().onSuccess();
                    }

                }

                @Override
                public void onFailure() {
                    if (getCallback() != null) {
                        getCallback().onFailure();
                    }

                }

            });

        }
        else {
            if (needMoreData(modelIndex - startRow)) {
                // The window start is clamped at 0 so a modelIndex smaller than startRow cannot
                // give a negative index.
                this.setStartTableModelIndex(Math.max(0, modelIndex - startRow));
                RowDataRequest req;

                // Same sizing as in renderTableRows: two pages for a short cache, otherwise a page
                // plus 10 rows, counted from the current row count.
                if (getTableModel().getRowCount() < pageSize) {
                    req = new RowDataRequest(getStartTableModelIndex(), getTableModel().getRowCount(), pageSize * 2, false);
                }
                else {
                    req = new RowDataRequest(getStartTableModelIndex(), getTableModel().getRowCount(), pageSize + 10, false);
                }

                getTableModel().requestRows(req, new RowDataCallback(Integer.valueOf(startRow), null, callback) {
                    @Override
                    public void onSuccess() {
                        getDataTable().resizeRows(getPageSize());

                        if (getTableModel().getRowCount() <= 0)
                            return;

                        ClientLogManager.info("FinderScrollTable:: renderRows getRowIndex()=" + getRowIndex() + " startIndexInModel="
                                + getStartTableModelIndex());
                        // Draws up to the page end or up to the last cached row. Example, pageSize
                        // 10, startRow 2, window start 20, 25 rows: min(8, 25 - 20 - 2) = 3.
                        int renderCount = Math.min(getTableModel().getTableDefinition().getTablePageSize() - startRow, getTableModel()
                                .getRowCount() - getStartTableModelIndex() - startRow);

                        // clear the rows from startRow before the new ones are rendered
                        getDataTable().clearAll(startRow);

                        renderRows(startRow, modelIndex, renderCount);
                        fireEvent(new TableLoadEvent(startRow, modelIndex, renderCount));
                        if (getCallback() != null) {
                            getCallback().onSuccess();
                        }

                    }

                    @Override
                    public void onFailure() {
                        if (getCallback() != null) {
                            getCallback().onFailure();
                        }

                    }

                });

            }
            else {
                // Enough rows are cached: the rows from startRow onward are removed and the table
                // is resized back to a full page, so the redraw writes into empty rows.
                this.setStartTableModelIndex(Math.max(0, modelIndex - startRow));
                getDataTable().resizeRows(getPageSize());

                if (getTableModel().getRowCount() <= 0)
                    return;

                getDataTable().removeRows(startRow, getPageSize() - (startRow + 1));
                getDataTable().resizeRows(getPageSize());

                // A full page count is passed; renderRows itself limits the rows drawn to what the
                // model holds.
                renderRows(startRow, modelIndex, getTableModel().getTableDefinition().getTablePageSize());
                fireEvent(new TableLoadEvent(startRow, modelIndex, getTableDefinition().getTablePageSize()));
                if (callback != null) {
                    callback.onSuccess();
                }

            }
        }
    }

    /**
     * Determines if rows before the current ones are needed.
     * 
     * @param startModelIndex
     *            the first row in the model to start the data retrieval.
     * @return true if more data is needed.
     */
    private boolean needMoreBackwardData(int startModelIndex) {
        // Earlier rows are wanted only while the model is not at BOF and the index on the top row
        // is within the prefetch margin of the cache start.
        ClientLogManager.info("FinderScrollTable:: needMoreBackwardData,  startModelIndex=" + startModelIndex
                + " getTableModel().isBOF()=" + getTableModel().isBOF());

        if (!getTableModel().isBOF() && (startModelIndex <= TableUtils.MINIMUM_PREFETCH_ROW)) {
            return true;
        }
        return false;

    }

    /**
     * Called to determine if more data is needed.
     * 
     * @param startModelIndex
     *            the first row in the model to start the next data retrieval.
     * @return true if more data is needed.
     */
    @Override
    protected boolean needMoreData(int startModelIndex) {
        // A negative index is treated as the offset. At or before the offset, two pages must be
        // cached past the index; further down, one page plus the prefetch margin is enough.
        // Example, offset 1, pageSize 10, 20 rows: index 1 needs 1 + 20 = 21 > 20, so more data is
        // requested.
        ClientLogManager.info("FinderScrollTable:: needMoreData modelIndex=" + startModelIndex + " getTableModel().getRowCount()="
                + getTableModel().getRowCount());

        if (startModelIndex < 0)
            startModelIndex = getOffset();

        if (startModelIndex <= getOffset()) {
            if ((startModelIndex + (getTableDefinition().getTablePageSize() * 2)) <= getTableModel().getRowCount()) {
                return false;
            }
        }
        else {
            if ((startModelIndex + getTableDefinition().getTablePageSize() + (TableUtils.MINIMUM_PREFETCH_ROW)) <= getTableModel()
                    .getRowCount()) {
                return false;
            }
        }
        return true;

    }

    /**
     * Sets the DebugID values for this Widget.
     * 
     * @param debugID
     *            the value of the debugID
     */
    @Override
    public void setDebugID(String debugID) {
        // The data table gets its own ID built from the widget's ID with a "-dataTable" suffix.
        ensureDebugId(debugID);
        getDataTable().ensureDebugId(debugID + "-dataTable");

    }

    /**
     * Sets the outer CSS style class and gives the data table the same name followed by " dataTable".
     * 
     * @param name
     *            the new primary style name
     */
    @Override
    public void setStyleName(String name) {
        // A null or empty name is ignored so the current style stays in place.
        if (null == name || name.isEmpty())
            return;

        super.setStyleName(name);
        ClientLogManager.info("FinderScrollTable::setStyleName=" + name, null);

        if (null != getDataTable()) {
            // The data table gets the given name plus the class dataTable, which lets styles tell
            // it apart from the outer widget.
            getDataTable().setStyleName(name + " dataTable");
        }
    }

    /**
     * The finder has no horizontal scroll bar.
     * 
     * @return always false.
     */
    @Override
    protected Boolean hasHorizontalScrollBar() {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.table.AbstractScrollTable#refreshHeader()
     */
    @Override
    void refreshHeader() {

    }

    /**
     * Renders the table rows starting at wiht a specific row number.
     * 
     * @param startRowIndex
     *            the row in the table the be entered first.
     * @param tableIndex
     *            the index to be entered into row 0.
     * @param count
     *            the number of rows to render.
     */
    @Override
    void renderTableRows(int startRowIndex, int tableIndex, int count) {
        // The three-argument form goes straight to renderRows, with no prefetch check.
        renderRows(startRowIndex, tableIndex, count);

    }

    /**
     * The number of leading option rows held by a FirstLastOptionFinderTableModel, or 0 for any
     * other model; every "first real row" calculation in this class uses it.
     */
    private int getOffset() {
        int offset = 0;
        if (getTableModel() instanceof FirstLastOptionFinderTableModel) {
            offset = ((FirstLastOptionFinderTableModel) getTableModel()).getOffset();
        }
        return offset;

    }

    /**
     * The key is turned into a model index, and the row is selected only when that index falls
     * within the visible window. Example: index 23 with the window starting at 20 selects display
     * row 3. A null key or a row outside the window selects nothing.
     */
    private void highlightRow(final Object key) {
        if (key != null) {
            final int pageSize = getTableModel().getTableDefinition().getTablePageSize();
            final int modelIndex = getTableModel().getIndexByKey(key);

            if ((modelIndex >= getStartTableModelIndex()) && (modelIndex < (getStartTableModelIndex() + pageSize))) {
                int i = 0;
                for (i = 0; i < pageSize; i++) {
                    if ((modelIndex - getStartTableModelIndex()) == i) {

                        ClientLogManager.info("FinderScrollTable::resetTableHeight() highlightRow=" + i, null);
                        getDataTable().selectRow(i, false);

                    }
                }

            }
        }

    }

    /**
     * As part of the Rendering cycle the DataTableCellView is responsible is responsible for the individual cells of the DataTable.
     */
    public class DataTableCellView extends AbstractCellView {

        /**
         * The cell view always uses the enclosing table's data table, whatever table is passed in.
         */
        public DataTableCellView(FinderScrollTable table) {
            super(table);

        }

        /**
         * Set the alignment used for cells in this table.
         * 
         * @param align
         *            the alignment
         */
        @Override
        public void setHorizontalAlignment(HasHorizontalAlignment.HorizontalAlignmentConstant align) {

            // The setters that check bounds do nothing when the current row or cell lies outside
            // the data table, while the unchecked ones below rely on the table already being sized
            // by resizeRows.
            if ((getRowIndex() < FinderScrollTable.this.getDataTable().getRowCount())
                    && (getCellIndex() < FinderScrollTable.this.getDataTable().getColumnCount())) {
                FinderScrollTable.this.getDataTable().getCellFormatter().setHorizontalAlignment(getRowIndex(), getCellIndex(), align);
            }

        }

        /**
         * Set the html value for the cell.
         * 
         * @param html
         *            value
         */
        @Override
        public void setHTML(String html) {

            if ((getRowIndex() < FinderScrollTable.this.getDataTable().getRowCount())
                    && (getCellIndex() < FinderScrollTable.this.getDataTable().getColumnCount())) {
                FinderScrollTable.this.getDataTable().setHTML(getRowIndex(), getCellIndex(), html);
            }
        }

        /**
         * Set the style value for the cell using the name value pairs.
         * 
         * @param attr
         *            name of the style
         * @param value
         *            value of the style
         */
        @Override
        public void setStyleAttribute(String attr, String value) {
            FinderScrollTable.this.getDataTable().getCellFormatter().getElement(getRowIndex(), getCellIndex()).getStyle()
                    .setProperty(attr, value);
        }

        /**
         * Returns the cells table style
         * 
         * @return the table style name
         */
        @Override
        public String getTableStyleName() {
            // The data table's style name, or null when none is set.
            Object styleName = FinderScrollTable.this.getDataTable().getStyleName();
            if (styleName != null)
                return styleName.toString();
            return null;
        }

        /**
         * returns the cells style.
         * 
         * @return the cells style
         */
        @Override
        public String getStyleName() {
            // Null is returned instead of a style when the current position is outside the table.
            if ((getRowIndex() < FinderScrollTable.this.getDataTable().getRowCount())
                    && (getCellIndex() < FinderScrollTable.this.getDataTable().getColumnCount())) {
                return FinderScrollTable.this.getDataTable().getCellFormatter().getStyleName(getRowIndex(), getCellIndex());
            }
            return null;
        }

        /**
         * Set the cell style name.
         * 
         * @param stylename
         *            the name of the cell style
         */
        @Override
        public void setStyleName(String stylename) {
            FinderScrollTable.this.getDataTable().getCellFormatter().setStyleName(getRowIndex(), getCellIndex(), stylename);
        }

        /**
         * Add a cell styleName.
         * 
         * @param stylename
         *            the name of the cell style
         */
        @Override
        public void addStyleName(String stylename) {
            FinderScrollTable.this.getDataTable().getCellFormatter().addStyleName(getRowIndex(), getCellIndex(), stylename);
        }

        /**
         * Remove the cell style.
         * 
         * @param stylename
         *            the style to be removed.
         */
        public void removeStyleName(String stylename) {
            FinderScrollTable.this.getDataTable().getCellFormatter().removeStyleName(getRowIndex(), getCellIndex(), stylename);
        }

        /**
         * Sets the text in the cell
         * 
         * @param text
         *            the text
         */
        @Override
        public void setText(String text) {
            FinderScrollTable.this.getDataTable().setText(getRowIndex(), getCellIndex(), text);
        }

        /**
         * Sets the cells vertical alignment.
         * 
         * @param align
         *            the alignment
         */
        @Override
        public void setVerticalAlignment(HasVerticalAlignment.VerticalAlignmentConstant align) {
            FinderScrollTable.this.getDataTable().getCellFormatter().setVerticalAlignment(getRowIndex(), getCellIndex(), align);
        }

        /**
         * Sets the cell widget.
         * 
         * @param widget
         *            the widget
         */
        @Override
        public void setWidget(Widget widget) {
            FinderScrollTable.this.getDataTable().setWidget(getRowIndex(), getCellIndex(), widget);
        }

        /**
         * The finder has no horizontal scroll bar.
         * 
         * @return always false.
         */
        protected Boolean hasHorizontalScrollBar() {
            return false;
        }

        /**
         * Renders the cell.
         * 
         * @param rowIndex
         *            the rowIndex of the row being rendered
         * @param cellIndex
         *            the cellIndex for the cell being rendered
         * @param rowValue
         *            the rowValue
         * @param columnDef
         *            the column definition for this cell
         */
        @Override
        public void renderCellImpl(int rowIndex, int cellIndex, RowData rowValue, RowDataColumnDefinition columnDef) {
            // Defers entirely to AbstractCellView, which in turn calls renderRowValue below.
            super.renderCellImpl(rowIndex, cellIndex, rowValue, columnDef);

        }

        /*
         * (non-Javadoc)
         * @see com.zenvonor.swt.client.widget.table.editing.AbstractCellView#renderRowValue(com.zenvonor.swt.client.widget.table.RowData,
         * com.zenvonor.swt.client.widget.table.RowDataColumnDefinition)
         */
        @Override
        protected void renderRowValue(RowData rowValue, RowDataColumnDefinition columnDef) {

            // Option rows draw their label in column 0 through the shared static renderers, while
            // every other cell, including the other columns of option rows, uses the standard
            // rendering; a null row draws nothing.
            if (null == rowValue)
                return;
            if ((rowValue.getStatus() == RowStatus.FINDER_FIRST) && (this.getCellIndex() == 0)) {
                DEFAULT_FIRST_OPTION_RENDERER.renderCellValue(rowValue, this.getCellIndex(), dataCellView);
            }
            else if ((rowValue.getStatus() == RowStatus.FINDER_LAST) && (this.getCellIndex() == 0)) {

                DEFAULT_LAST_OPTION_RENDERER.renderCellValue(rowValue, this.getCellIndex(), dataCellView);

            }
            else {
                super.renderRowValue(rowValue, columnDef);
            }
        }

    }

    /**
     * 
     * As part of the Rendering cycle the DataTableRowView is responsible for the individual rows of the DataTable.
     * 
     */

    protected class DataTableRowView extends AbstractRowView {

        /**
         * Only the cell view is passed to the base class; rows are written to the enclosing
         * table's data table.
         */
        public DataTableRowView(FinderScrollTable table, DataTableCellView cellView) {
            super(cellView);

        }

        /**
         * Sets the row style attribute.
         * 
         * @param attr
         *            the attr value
         * @param value
         *            the related value
         */
        @Override
        public void setStyleAttribute(String attr, String value) {
            // The style is set on the whole row element at the current row index.
            FinderScrollTable.this.getDataTable().getRowFormatter().getElement(getRowIndex()).getStyle().setProperty(attr, value);
        }

        /**
         * Sets the row style name.
         * 
         * @param stylename
         *            the style name.
         */
        @Override
        public void setStyleName(String stylename) {
            FinderScrollTable.this.getDataTable().getRowFormatter().setStyleName(getRowIndex(), stylename);
        }

        /**
         * Add a style to the row.
         * 
         * @param stylename
         *            the style name.
         */
        public void addStyleName(String stylename) {
            FinderScrollTable.this.getDataTable().getRowFormatter().addStyleName(getRowIndex(), stylename);
        }

        /**
         * Renders the cell of the given column through the cell view.
         * 
         * @param rowIndex
         *            the row index of this row
         * @param cellIndex
         *            the current cell in this row
         * @param columnID
         *            the id of the current cell
         * @param rowValue
         *            the row related to the current cell.
         */
        public void renderCells(int rowIndex, int cellIndex, String columnID, RowData rowValue) {
            // The column definition is looked up by column ID, not by cellIndex, and the cell is
            // drawn through the shared cell view.
            dataCellView.renderCellImpl(rowIndex, cellIndex, rowValue, FinderScrollTable.this.getTableDefinition().getColumnDefinition(columnID));

        }
    }

}
