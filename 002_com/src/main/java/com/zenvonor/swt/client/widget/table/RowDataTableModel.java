/*
 * Routes row reads and writes for a table through an attached DataSource, and falls back to the
 * cached behavior of SortableTableModel whenever no DataSource is set. Reads go through
 * requestRows, which answers from the local cache or from the EOF state when it can. Otherwise it
 * calls ds.getEntities and lets ReadRequestCallback turn the entities into RowData placed in the
 * cache. Writes first position the DataSource, with moveTo or moveToInsert, and then call insert,
 * update, delete or setPropertyValue; a private callback class updates the cache, fires status
 * events and finally calls the caller's IRowDataCallback. The inDs flags are raised before most
 * asynchronous DataSource calls and cleared in their callbacks, and inDSAction reports whether any
 * is still raised. The model also listens to the DataSource: it reloads on REFRESH events unless
 * refresh skipping is on, and copies changed properties into the current entity's cached row.
 */
package com.zenvonor.swt.client.widget.table;

import com.dalrilia.swt.client.sdata.DalriliaDataSource;
import com.google.gwt.event.shared.HandlerRegistration;
import com.zenvonor.swt.client.core.SortSpecification;
import com.zenvonor.swt.client.error.SwtErrorLevel;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.sdata.BindableDataChangingEvent;
import com.zenvonor.swt.client.sdata.BindableDataEvent;
import com.zenvonor.swt.client.sdata.BindableDataListener;
import com.zenvonor.swt.client.sdata.DataEvent;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.DataSourceListener;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.SDataDiagnosis;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.util.ClientMiscUtils;
import com.zenvonor.swt.client.widget.HasDataSource;
import com.zenvonor.swt.client.widget.MessageDialogEvent;
import com.zenvonor.swt.client.widget.MessageDialogListener;
import com.zenvonor.swt.client.widget.table.event.BeforeDataSourceActionEvent;
import com.zenvonor.swt.client.widget.table.event.BeforeDataSourceActionHandler;
import com.zenvonor.swt.client.widget.table.event.CellValueChangeEvent;
import com.zenvonor.swt.client.widget.table.event.EntityDataLoadEvent;
import com.zenvonor.swt.client.widget.table.event.EntityDataLoadHandler;
import com.zenvonor.swt.client.widget.table.event.HasBeforeDataSourceActionHandlers;
import com.zenvonor.swt.client.widget.table.event.HasEntityDataLoadHandler;
import com.zenvonor.swt.client.widget.table.event.HasTableStatusChangeHandlers;
import com.zenvonor.swt.client.widget.table.event.RowStatusChangeEvent;
import com.zenvonor.swt.client.widget.table.event.SetCellValueEvent;
import com.zenvonor.swt.client.widget.table.event.SpinnerStartEvent;
import com.zenvonor.swt.client.widget.table.event.SpinnerStopEvent;
import com.zenvonor.swt.client.widget.table.event.TableLoadEvent;
import com.zenvonor.swt.client.widget.table.event.TableOperation;
import com.zenvonor.swt.client.widget.table.event.TableStatusChangeEvent;
import com.zenvonor.swt.client.widget.table.event.TableStatusChangeHandler;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extends SortableTableModel to implement DataSource interaction and Events.
 * SortableTableModel maintains the local table cache while this
 * implementation provides Events and DataSource interaction.
 *
 * This class uses DataSource to retrieve records, insert, update and delete
 * records. This class also bridges the data exchange between DataSource and
 * underlying data table cache.
 *
 */
public class RowDataTableModel extends SortableTableModel implements HasDataSource,
		BindableDataListener, DataSourceListener, HasTableStatusChangeHandlers,
		HasBeforeDataSourceActionHandlers, HasEntityDataLoadHandler {

    /**
     * DataSource that every operation delegates to; when it is null the model acts as a plain
     * SortableTableModel. Set it only through setDataSource so the listener registrations move
     * along with it.
     */
    private DataSource ds = null;
    /**
     * When true, dataChanged ignores REFRESH events. It is raised around setSort, setFilter and
     * sorting so a sort or filter change does not clear and reload the cache through dataChanged.
     */
    private boolean skipDataSourceRefreshEvent = false;
    /**
     * Receives the SData diagnoses reported by the request callbacks. The failure handlers check
     * it for null before asking whether it has an error listener.
     */
    private final SwtErrorStack errorStack;
    /**
     * Created on the first successful insert that reloads the page around the new key, then reused
     * for later inserts.
     */
    private ReadDataManager getEntityDataManager = null;
    /**
     * Each inDs flag marks one kind of asynchronous DataSource call in progress. It is set just
     * before the call and cleared in the matching callback, on success and on failure, and
     * inDSAction returns true while any flag is set.
     */
    private boolean inDsMoveToInsert = false;
    private boolean inDsInsert = false;
    private boolean inDsUpdate = false;
    private boolean inDsDelete = false;
    private boolean inDsMoveTo = false;
    private boolean inDsGetEntities = false;
    /**
     * Also reported on its own by inSetPropertyValueAction, so callers can tell a pending cell
     * write apart from other DataSource work.
     */
    private boolean inDsSetPropertyValue = false;
    /**
     * Holds the most recent FailureMessageDialogListener registered with the error stack; each
     * later failure that finds an error listener replaces it.
     */
    private MessageDialogListener msgDlgListener = null;

    /**
     * Constructor.
     *
     * @param errorStack
     *            Errors Stack
     */
    public RowDataTableModel(SwtErrorStack errorStack) {
        this.errorStack = errorStack;
    }

    /**
     * Add a EntityLoadHandler
     */
    @Override
    public HandlerRegistration addEntityDataLoadHandler(EntityDataLoadHandler h) {
        // Fired by the read, addRow and move-to-insert paths with each converted row and its
        // source entity, before that row is placed in the cache.
        return addHandler(h, EntityDataLoadEvent.getType());

    }

    /**
     * Add a HandleTableStatusChangeHandler
     */
    @Override
    public HandlerRegistration addTableStatusChangeHandler(TableStatusChangeHandler h) {
        // Carries the operation, the row index and a status: 100 on success, and 500 or the
        // DataSource's status code on failure.
        return addHandler(h, TableStatusChangeEvent.getType());
    }

    /**
     * Add a BeforeDataSourceActionHandler
     */
    @Override
    public HandlerRegistration addBeforeDataSourceActionHandler(
            BeforeDataSourceActionHandler actionHandler) {
        // Fired by dsUpdate just before ds.update and by dsInsert just before ds.insert, so
        // handlers can act before the request leaves.
        return addHandler(actionHandler, BeforeDataSourceActionEvent.getType());
    }

    /**
     * Add a row and set its Index.
     *
     * @param rowData
     *            RowData object to add.
     */
    @Override
    protected Integer appendRow(RowData rowData) {
        // The parent returns the cache position; it is stored on the row itself so callbacks and
        // events that only hold the row can find its index.
        Integer nRowIndex = super.appendRow(rowData);
        rowData.setIndex(nRowIndex);
        return nRowIndex;
    }

    /**
     * Retrieve the rows.
     */
    public void loadRows() {
        ClientLogManager.info("RowDataTableModel::loadRows()", null);
        // Asks for two pages starting at row 0. With a page size of 20 the first request covers 40
        // rows.
        RowDataRequest request = new RowDataRequest(0, 0, getTableDefinition()
                .getTablePageSize() * 2, true, true);
        requestRows(request, new RowDataCallback());
    }

    /**
     * Reloads the rows starting at the given index.
     *
     * @param startRow
     *            Starting index.
     */
    public void loadRows(final int startRow) {
        // Remove the rows from the end of the table down to startRow.
        for (int i = getRowCount() - 1; i >= startRow; i--) {
            // super.removeRow is used so the rows leave only the cache and no DataSource delete is
            // sent. Removing from the end keeps the lower indexes valid while the loop runs.
            super.removeRow(i, null);
        }

       // EOF must be cleared, or requestRows would clip the request to the cache instead of
       // fetching the rows just removed.
       setEOF(false);

        ClientLogManager.info("RowDataTableModel::loadRows() case 2", null);
        RowDataRequest request;
        // Past the first page one page is fetched, otherwise two. With a page size of 20, startRow
        // 30 asks for 20 rows and startRow 5 asks for 40.
        if(startRow >= getTableDefinition().getTablePageSize())
        {
        	request = new RowDataRequest(startRow, getTableDefinition()
                    .getTablePageSize());
        }else{
	        request = new RowDataRequest(startRow, getTableDefinition()
	                    .getTablePageSize() * 2);
        }
        requestRows(request, new RowDataCallback());

    }

    /**
     * Like loadRows(int), but fetches exactly one page and reports the result to the given
     * callback; sorting uses it to reload from row 0.
     */
    public void loadRows(final int startRow,final IRowDataCallback callback) {
        // Remove the rows from the end of the table down to startRow.
        for (int i = getRowCount() - 1; i >= startRow; i--) {
            super.removeRow(i, null);
        }

        setEOF(false);

        ClientLogManager.info("RowDataTableModel::loadRows() case 3", null);
        RowDataRequest request;
        // The start table row is set to startRow here, while loadRows() passes 0 for it.
        request = new RowDataRequest(startRow, startRow, getTableDefinition()
                .getTablePageSize(), true, true);
        requestRows(request, callback);
    }

    /**
     * Save the Row data if any of the columns is modified. Based on the newly
     * inserted row or if there were edits, it is updated.
     *
     * @param callback
     *            RowDataCallback initiating the call in case an async call is
     *            being done.
     */
    public void saveRowData(final IRowDataCallback callback) {

    	// Saves only the DataSource's current entity, and picks insert or update from the status
    	// of that entity's cached row.
    	ClientLogManager.info("RowDataTableModel::saveRowData", null);
        // If there is no customized DataSource assigned to this model, it
        // simply returns.

        if (null == ds) {
        	ClientLogManager.info("RowDataTableModel::saveRowData ds == null", null);
            if (null != callback)
                callback.onSuccess();
            return;
        }

        // No DataSource or no current entity means nothing is pending, so it counts as success.
        if (null == ds.getCurrentEntity()) {
        	ClientLogManager.info("RowDataTableModel::saveRowData ds.getCurrentEntity() == null", null);
            if (null != callback)
                callback.onSuccess();
            return;
        }

        Object oKey = ds.getCurrentEntity().getKey();

        // A current entity without a key, or whose key has no cached row, is reported as failure
        // because there is no row to save.
        if (null == oKey) {
        	ClientLogManager.info("RowDataTableModel::saveRowData key == null", null);
            if (null != callback)
                callback.onFailure();
            return;
        }

        Integer nTargetRowIndex = getRowIndex(oKey);

        if (null == nTargetRowIndex) {
        	ClientLogManager.info("RowDataTableModel::saveRowData rowIndex == null", null);
            if (null != callback)
                callback.onFailure();
            return;
        }

        RowData row = getRow(nTargetRowIndex.intValue());

        ClientLogManager.info("RowDataTableModel::saveRowData rowIndex=" + nTargetRowIndex + ",status=" + row.getStatus(), null);

        // UNCOMMITED_NEW_DATA rows, left by a failed insert, are always inserted again. NEW rows
        // are inserted only when edited, and any other status goes through updateRow only when
        // dirty.
        if (row.getStatus() == RowStatus.UNCOMMITED_NEW_DATA) {
        	commitNewRow(nTargetRowIndex.intValue(), callback);
        }
        else if (row.getStatus() == RowStatus.NEW) {
        	if (row.isDirty()) {
        		commitNewRow(nTargetRowIndex.intValue(), callback);
        	}
        	else {
    			if (null != callback) {
    				callback.onSuccess();
    			}
        	}
        }
        else {
            if (row.isDirty()) {
            	updateRow(nTargetRowIndex.intValue(), callback);
            } else {
    			if (null != callback) {
    				callback.onSuccess();
    			}
            	ClientLogManager.info("RowDataTableModel::saveRowData rowData not dirty key=" + row.getKey(), null);
        	}
        }
    }

    /**
     * Builds a sort specification on the first of the given sorting fields.
     */
    public SortSpecification getSortingOrder(List<String> sortingFields,
            boolean bAscending) {
        SortSpecification orderBy = new SortSpecification();
        // Only the first field is used; an empty list gives an empty specification, which is still
        // logged and returned.
        if (sortingFields.size() > 0) {
            if (bAscending) {
                orderBy.add(sortingFields.get(0),
                        SortSpecification.SortOrder.ASCENDING);
            } else {
                orderBy.add(sortingFields.get(0),
                        SortSpecification.SortOrder.DESCENDING);
            }
        }
        ClientLogManager.info("RowDataTableModel::getSortingOrder orderBy=" + orderBy.asSDataParameter(), null);
        return orderBy;
    }

    public void setSort(SortSpecification orderBy) {
        // Refresh events raised while the DataSource changes its sort are ignored, so the cache is
        // kept. Unlike sorting, no rows are reloaded here.
        setSkipDataSourceRefeshEvent(true);
        this.ds.setSort(orderBy);
        setSkipDataSourceRefeshEvent(false);
    }

    /**
	 * Sorts through the DataSource; the DataSource refresh event is skipped
	 * while the rows are reloaded.
	 *
	 * @see com.zenvonor.swt.client.widget.table.SortableTableModel#sorting(com.zenvonor.swt.client.widget.table.IRowDataCallback)
	 */
    @Override
    protected void sorting(final IRowDataCallback callback) {

        // Without a DataSource the parent sorts the local cache itself.
        if (null == this.ds){
        	super.sorting(callback);
        	return ;
        }

        try {

        	ClientLogManager.info("RowDataTableModel::sorting ");
        	/**
             * Remove rows starting from last row
             */
            clearCache();

            // The skip flag stays on until the reload's callback runs, so the refresh that the new
            // sort may cause does not start a second reload.
            SortSpecification orderBy = getOrderBy();
            setSkipDataSourceRefeshEvent(true);
            this.ds.setSort(orderBy);
			// Both outcomes clear the skip flag before passing the result to the caller's
			// callback.
			loadRows(0, new RowDataCallback(null, null, callback) {
				public void onFailure()
				{
					setSkipDataSourceRefeshEvent(false);
					if (null != getCallback())
						getCallback().onFailure();
				}
				public void onSuccess() {
					setSkipDataSourceRefeshEvent(false);
					if (null != getCallback())
						getCallback().onSuccess();
				}
			});
		} catch (Exception err) {
            // If setSort or loadRows throws, the flag is cleared so later refreshes are handled
            // again; the caller's callback is not called in this case.
            setSkipDataSourceRefeshEvent(false);
		}
    }

    public void setSkipDataSourceRefeshEvent(boolean value) {
        skipDataSourceRefreshEvent = value;
    }

    /**
     * Inserts a new row through the DataSource's moveToInsert when the row
     * insertion is accepted.
     */
    @Override
    public void insertRow(final int row, final boolean goToInsertMode,final IRowDataCallback callback) {
    	// Only when onRowInserted accepts the row is the DataSource moved to insert mode; if it
    	// declines, the callback is never called.
    	if(onRowInserted(row)){
	        ClientLogManager.info("RowDataTableModel: insertRow, beforeRow=" + row);
	        // The wrapper only forwards success or failure to the caller's callback.
	        dsMoveToInsert(row, new RowDataCallback(
	        		Integer.valueOf(row), null, callback) {
	            public void onSuccess() {
	                if (null != getCallback()) {
	                    getCallback().onSuccess();
	                }
	            }
	            public void onFailure() {
	                if (null != getCallback()) {
	                    getCallback().onFailure();
	                }
	            }
	        });
    	}
    }

    @Override
    public void requestRows(final RowDataRequest request, final IRowDataCallback callback) {
        // Without a DataSource the parent serves the request from its own rows.
        if (null == ds) {
            super.requestRows(request, callback);
            return;
        }

        int startRow = request.getStartRow();
        int numRows = request.getNumRows();

        ClientLogManager.info("RowDataTableModel::requestRows, getStartTableRow="
                        + request.getStartTableRow() + ",start="
                        + request.getStartRow() + ",numRows="
                        + request.getNumRows(), null);

        // If current cursor position is already EOF, return immediately.
        if (isEOF() && (request.getNumRows() > 0)) {
            ClientLogManager.info("RowDataTableModel::requestRows, eof return ", null);
            if (request.getStartRow() + numRows > getRowCount()) {
                numRows = getRowCount() - request.getStartRow();
            }
            if (request.getFireTableLoadEvent())
                fireEvent(new TableLoadEvent(request, numRows));

            if (null != callback)
                callback.onSuccess();
            return;
        }

        /**
         * Determines if the requested set of data rows already is in the local
         * cache. If so, then the data can be returned from cache and the call
         * to ds.getEntities() can be skipped.
         */

        final boolean fullyCached = containsAllKeys(startRow, numRows);

        // Cached rows are served the same way, clipped to the cache size, without a DataSource
        // call.
        if (fullyCached) {
            ClientLogManager.info("RowDataTableModel::requestRows, fullyCached ", null);

            if (request.getStartRow() + numRows > getRowCount()) {
                numRows = getRowCount() - request.getStartRow();
            }
            if (request.getFireTableLoadEvent())
                fireEvent(new TableLoadEvent(request, numRows));

            if (null != callback)
                callback.onSuccess();
            return;
        }

        // Set before the call and cleared in ReadRequestCallback on both paths, where
        // SpinnerStopEvent also ends the spinner started next.
        inDsGetEntities = true;

        ClientLogManager.info("RowDataTableModel::requestRows, before ds.getEntities******************* ", null);
        fireEvent(new SpinnerStartEvent());

        // A start key asks the DataSource for rows beginning at that entity. Otherwise the
        // zero-based start row is shifted by one, so row 0 becomes position 1.
        if (null != request.getStartKey()) {
            ds.getEntities(request.getStartKey(), request.getNumRows(),
                    new ReadRequestCallback(request, callback));
        } else {
            // SDATA starts from 1.
            ds.getEntities(request.getStartRow() + 1, request.getNumRows(),
                    new ReadRequestCallback(request, callback));
        }
    }

    /**
     * Before sets DataSource to the given one, unregister the previous
     * DataSource.
     *
     * @param ds
     *            new DataSource
     */
    @Override
    public void setDataSource(DataSource ds) {

        // Detaching first stops the old DataSource from calling back into this model. Passing null
        // leaves the model without a DataSource.
        if (null != this.ds) {
            this.ds.removeBindableDataListener(this);
            this.ds.removeDataSourceListener(this);
        }

        this.ds = ds;
        if (null != this.ds) {
            this.ds.addBindableDataListener(this);
            this.ds.addDataSourceListener(this);
        }
    }

    /**
     * Sets the cell value in the table to be synchronized with DataSource.
     *
     * @param rowIndex
     *            Current row index.
     * @param def
     *            Definition object associated with the current row.
     * @param value
     *            Newly assigned value.
     * @param setFromPropertyChanged
     *            Boolean used to determine what action to take.
     * @param callback
     *            Callback that is executed asynchronously.
     */
    @Override
    public boolean setCellValue(final int rowIndex,final RowDataColumnDefinition def,
            final Object value, final boolean setFromPropertyChanged,final IRowDataCallback callback) {
    	// The cache is updated first, with setFromPropertyChanged false and no callback. When
    	// nothing changed, nothing is written to the DataSource and success is reported.
    	boolean changed = super.setCellValue(rowIndex, def, value, false, null);
        if (!changed) {
        	if (null != callback)
        		callback.onSuccess();
            return changed;
        }

        if (null == def) {
        	if (null != callback)
        		callback.onSuccess();
        	return changed;
        }

        // A property-driven change with no DataSource only needs the change event, since there is
        // nothing to write to.
        if (setFromPropertyChanged && (ds == null)){
			fireEvent(new CellValueChangeEvent(rowIndex, def.getColumnID(),
					value));
			if (null != callback)
				callback.onSuccess();
        	return changed;
        }
        // The cache already holds the new value from above; a read-only cell still returns false
        // and is not written to the DataSource.
        if (isCellReadOnly(rowIndex, def)) {
        	if (null != callback)
        		callback.onSuccess();
        	return false;
        }

        if (null == this.ds) {
        	if (null != callback)
        		callback.onSuccess();
        	return changed;
        }

        // For property-driven changes the CellValueChangeEvent waits until the DataSource write
        // succeeds. It reads the cell back from the cache, so it carries the value stored there.
        if (setFromPropertyChanged) {
            dsSetPropertyValue(def, value, new RowDataCallback(Integer.valueOf(rowIndex), def, callback) {
                public void onFailure() {
                	if (null != getCallback())
                		getCallback().onFailure();
                }
                public void onSuccess() {
                    Object val = getCellValue(getRowIndex(), getColumnDefinition().getColumnID());
					fireEvent(new CellValueChangeEvent(getRowIndex(),
							getColumnDefinition().getColumnID(), val));

					if (null != getCallback())
						getCallback().onSuccess();
                    }
            });
        }
        else
        	dsSetPropertyValue(def, value, callback);

        // Returns whether the cache changed, not whether the asynchronous DataSource write
        // succeeded.
        return changed;
    }

    public DataSource getDataSource() {
        return ds;
    }

    /**
     * Reloads the rows when the DataSource is refreshed, unless refresh
     * events are being skipped.
     */
    @Override
    public void dataChanged(DataEvent event) {

    	// Only REFRESH events act: the whole cache is dropped and the first two pages are fetched
    	// again.
    	if (event.getType() == DataEvent.DataEventType.REFRESH) {
		    if (!skipDataSourceRefreshEvent) {
		        ClientLogManager.info("RowDataTableModel::dataChanged) "
		                + event.getType(), null);

		        clearCache();
		        loadRows();
		    }
		}
    }

    @Override
    public void cursorMoved(DataEvent event) {
        ClientLogManager.info("RowDataTableModel::cursorMoved "
                + event.getType(), null);
    }

    /**
     *
     * Update the specific row.
     *
     * @param row
     *            Row which will be updated
     * @param def
     *            Column definition that performs the update action.
     */
    public void refreshPropertyFromDataSource(int row, RowDataColumnDefinition def) {
        if (null == def || null == def.getPropertyBinding() || null == ds) {
            return;
        }

        // The value comes from the DataSource's current entity, whatever row is passed, so the
        // DataSource has to sit on that row for the copy to be right.
        Object value = ds.getPropertyValue(def.getPropertyBinding());
        ClientLogManager.info(
                "RowDataTableModel::refreshPropertyFromDataSource value="
                        + value, null);
        // The value came from the DataSource, so the cell is marked clean and is not counted as an
        // edit to save back.
        if (super.setCellValue(row, def, value, false, null)) {
            RowData rowData = getRow(row);
            CellData cd = rowData.getCellData(def.getColumnID());
            if (null != cd) {
                cd.setDirty(false);
            }
        }
    }

    /**
     * Same as refreshPropertyFromDataSource, applied to every visible column with a property
     * binding. Cells whose value did not change keep their dirty flag.
     */
    public void refreshRowFromDataSource(int row) {
        if (ds == null) {
            return;
        }
        RowData rowData = getRow(row);
        if (rowData == null) {
            return;
        }
        for(RowDataColumnDefinition def : getTableDefinition().getVisibleColumnDefinitions())
        {
	        if (null == def || null == def.getPropertyBinding() ) {
	            continue;
	        }

	        Object value = ds.getPropertyValue(def.getPropertyBinding());
	        ClientLogManager.info(
	                "RowDataTableModel::refreshPropertyFromDataSource dataBindng="
	                        + def.getPropertyBinding() + ",value="
	                        + value, null);

	        if (super.setCellValue(row, def, value, false, null)) {

	            CellData cd = rowData.getCellData(def.getColumnID());
	            if (null != cd) {
	                cd.setDirty(false);
	            }
	        }
        }
    }

    /**
     * Implementation of propertyChanged. It checks the changed property with the current column id to decide
     * if the cell value needs to be set.
     */
    @Override
    public void propertyChanged(BindableDataEvent event) {
        // Any failure, such as no DataSource, no current entity or no cached row for its key, is
        // caught below and only logged.
        try {
            // The changed properties are taken to belong to the DataSource's current entity, whose
            // key finds the cached row to update.
            Object key = ds.getCurrentEntity().getKey();
            Integer nTargetRowIndex = getRowIndex(key);
            Iterator<String> ie = event.getChangedProperties().iterator();
            while (ie.hasNext()) {
                String p = ie.next();
		        RowDataColumnDefinition def = getTableDefinition().getColumnDefinitionByPropertyBinding(p);
        		// Properties without a bound column are skipped, and null values are not copied.
        		if(def != null)
        		{
                    Object v = event.getDataProvider().getPropertyValue(p);
                    ClientLogManager.info("RowDataTableModel::propertyChanged, p=" + p
                            + ", v=" + v);
                    if (v != null) {
                    	// The parent is called directly, so the new value lands in the cache
                    	// without being written back to the DataSource.
                    	super.setCellValue(nTargetRowIndex.intValue(), def, v, true, null);
                    }
        		}
            }
        } catch (Throwable t) {
            // ignore all exceptions and errors
            ClientLogManager.info("RowDataTableModel::propertyChanged, throught exception");
        }
    }

    @Override
    public void propertyChanging(BindableDataChangingEvent event) {
        // do nothing
    }

    /**
     * Clears the cache and resets the BOF and EOF flags.
     *
     * @see com.zenvonor.swt.client.widget.table.SortableTableModel#clearCache()
     */
    @Override
    public void clearCache() {
        // Both bounds are reset so the next requestRows goes to the DataSource instead of
        // answering from the EOF state.
        setBOF(false);
        super.clearCache();
        setEOF(false);
    }

    /**
     * Copy the information from the DetailItem to RowData.
     *
     * @param row
     *            Row data that needs to be refreshed.
     * @param item
     *            DetailItem for the corresponding row data.
     */
    private void updateRowData(RowData row, EntityData item) {
        // Used after an insert to copy the stored entity, with its key and server values, into the
        // cached row.
        if (null == item || null == row)
            return;
        // Copy detail item to current row data
        List<RowDataColumnDefinition> colDefs = getTableDefinition().getVisibleColumnDefinitions();
        int nVisibleColumns = colDefs.size();
        // Now going to replace all the row data with data from item
        row.setKey(item.getKey());
        ClientLogManager.info("RowDataTableModel::updateRowData key="+item.getKey());
        // When the table has a row action column it sits at visible index 0 and is skipped.
        for (int c = (getTableDefinition().getHasRowActionColumn()) ? 1 : 0; c < nVisibleColumns; c++) {
            RowDataColumnDefinition def = colDefs.get(c);
            if (null != def && null != def.getColumnID()) {
                // Values are looked up by column ID; a null value leaves the existing cell
                // untouched, and a missing cell is created from the column's data type.
                Object value = item.getProperty(def.getColumnID());
                if (value != null) {
                    CellData cellData = row.getCellData(def.getColumnID());
                    if (null == cellData) {
                        cellData = new CellData(def.getDataType(), def
                                .getColumnID(), value);
                        row.setCellData(cellData.getID(), cellData);
                    } else {
                        cellData.setValue(value);
                    }
                    // The status becomes NORMAL as soon as one column receives a value; if none
                    // does, the status is left as it was.
                    row.setStatus(RowStatus.NORMAL);
                }
            }
        }
    }

    /**
     * A private inner class to process the row update request.
     *
     */
    private class UpdateRequestCallback implements DataRequestCallback {

        /**
         * Remembers which cached row the update was for, so the result can be applied to it and
         * reported with its index.
         */
        private int rowIndex;
        private IRowDataCallback callback;

        public UpdateRequestCallback(int rowIndex, IRowDataCallback callback) {
            this.rowIndex = rowIndex;
            this.callback = callback;
        }

        public void onFailure(DataRequestEvent event, int statusCode) {
            // The dialog listener is registered before the diagnoses are added, so it is already
            // in place when they reach the error stack.
            boolean hadErrorListener = false;
            if (null != errorStack){
                hadErrorListener = errorStack.hasErrorListener();
            }

            // With an error listener the failure callback runs once the error dialog is answered.
            if(hadErrorListener){
            	ClientLogManager.info("RowDataTableModel::SetPropertyRequestCallback::onFailure, hadErrorListener");
                msgDlgListener = new FailureMessageDialogListener(callback);
                errorStack.addErrorDialogListener(msgDlgListener);
            }
        	ClientMiscUtils.addSDataErrorsToStackAndLog(errorStack, event.getDiagnoses());
            ClientLogManager
                    .info("RowDataTableModel::UpdateRequestCallback, onFailure");
            // Failure is reported as 500 here; unlike MoveToRequestCallback, the DataSource's
            // status code is not passed on.
            fireEvent(new TableStatusChangeEvent(TableOperation.UPDATE,rowIndex, 500));

            inDsUpdate = false;

            if(!hadErrorListener){
            	callBackFailure(callback);
            }
        }

        public void onSuccess(DataRequestEvent event) {
            RowData rowData = getRow(rowIndex);
            // The row is marked committed in the cache before the UPDATE event with status 100 is
            // fired.
            setCommitedRow(rowData, rowIndex, null);

            ClientLogManager
                    .info("RowDataTableModel::UpdateRequestCallback, onSuccess");

            /** Report any errors which occured in the SwtErrorStack. */
        	ClientMiscUtils.addSDataErrorsToStackAndLog(errorStack, event.getDiagnoses());
            /** Successfully updated item. */
            fireEvent(new TableStatusChangeEvent(TableOperation.UPDATE, rowIndex, 100));

            // The flag is cleared before the caller's callback runs, so work started from that
            // callback does not see this update as still running.
            inDsUpdate = false;

            callBackSuccess(callback);
        }
    }

    /**
     * This callback is executed when an entity is deleted asynchronously.
     */
    private class DeleteRequestCallback implements DataRequestCallback {

        /**
         * Same layout as UpdateRequestCallback; the failure path has no error-dialog handling and
         * reports the failure at once.
         */
        private IRowDataCallback callback;
        private int rowIndex;

        public DeleteRequestCallback(int rowIndex, IRowDataCallback callback) {
            this.rowIndex = rowIndex;
            this.callback = callback;
        }

        public void onFailure(DataRequestEvent event, int statusCode) {
        	ClientMiscUtils.addSDataErrorsToStackAndLog(errorStack,event.getDiagnoses());
            ClientLogManager
                    .info("RowDataTableModel::DeleteRequestCallback, onFailure");
            fireEvent(new TableStatusChangeEvent(TableOperation.DELETE,rowIndex, 500));

            inDsDelete = false;

            callBackFailure(callback);
        }

        public void onSuccess(DataRequestEvent event) {
        	ClientMiscUtils.addSDataErrorsToStackAndLog(errorStack,event.getDiagnoses());
            ClientLogManager
                    .info("RowDataTableModel::DeleteRequestCallback, onSuccess");

            // The entity is already gone from the DataSource, so only the cached row is removed
            // here.
            removeRowFromCache(rowIndex);
            fireEvent(new TableStatusChangeEvent(TableOperation.DELETE,rowIndex, 100));

            
            // If the cache drops below one page, rows are fetched from the new end. With a page
            // size of 20 and 19 rows left, loadRows(19) asks for 40 rows from row 19; the caller's
            // callback does not wait for that read.
            if(getRowCount() < getTableDefinition().getTablePageSize())
            {
            	loadRows(getRowCount());
            }
            
            inDsDelete = false;

            callBackSuccess(callback);
        }
    }

	/**
	 * Moves the DataSource cursor to the entity with the given key; without a DataSource there is
	 * nothing to move, so it succeeds at once.
	 */
	public void moveToKey(Object key, final IRowDataCallback callback) {

        if (null == ds) {
        	callBackSuccess(callback);
			return;
        }

        ClientLogManager.info("RowDataTableModel::dsMoveToKey key=" + key);

        inDsMoveTo = true;
        // Row 0 is used only for the MOVETO status event; it is not the key's row in the cache.
        ds.moveTo(key, new MoveToRequestCallback(0, callback));
    }

    public void moveToByPropertyName(Map<String, Object> properties, final IRowDataCallback callback){
		if (null == ds) {
			callBackSuccess(callback);
			return;
		}

		ClientLogManager.info("RowDataTableModel::moveToByPropertyName");

		inDsMoveTo = true;
		// Like moveToKey, but the entity is found by property values, and row 0 is again only the
		// status-event index.
		ds.moveToByPropertyName(properties, new MoveToRequestCallback(0, callback));
	}

    public void moveToIndex(int row, final IRowDataCallback callback) {

        if (null == ds) {
        	callBackSuccess(callback);
			return;
        }

        ClientLogManager.info("RowDataTableModel::dsMoveToIndex index="
                + Integer.toString(row));

        inDsMoveTo = true;
        // Unlike moveToKey, the given row index is reported in the MOVETO status event.
        ds.moveTo(row,
                new MoveToRequestCallback(row, callback));
    }

    /**
     * Appends a new row to table. Depending on the whether we use customized
     * DataSource, we go to insert mode for the new row (when ds is
     * not null) or simply add a blank row to its table model.
     */
    @Override
    public void addRow() {

        // Without a DataSource the parent appends a blank local row.
        if (null == ds) {
            super.addRow();
            return;
        }

        inDsMoveToInsert = true;
        ClientLogManager.info("RowDataTableModel::addRow, ds.moveToInsert");
        // The new blank entity is read from ds.getCurrentEntity after the move, converted with
        // index -1 and marked NEW. It is announced with EntityDataLoadEvent and then added to the
        // cache.
        ds.moveToInsert(new DataRequestCallback() {
            public void onSuccess(DataRequestEvent event) {
                /*
                 * Fire the load event for the new blank row and add it to the
                 * cache.
                 */
                EntityData item = ds.getCurrentEntity();
                RowData row = TableUtils.convertEntityData2RowData(
                		getTableDefinition(), -1, item);
                row.setStatus(RowStatus.NEW);

                fireEvent(new EntityDataLoadEvent(row, item));
                addToCache(row, false);

                inDsMoveToInsert = false;

            }

            // On failure no row is added and no callback exists to report to; only the flag is
            // cleared.
            public void onFailure(DataRequestEvent event, int statusCode) {
                inDsMoveToInsert = false;
            }
        });
    }

    @Override
    public void addRow(RowData row) {
    	// The given row is added to the cache first. The DataSource is then put in insert mode,
    	// but the entity it creates is not copied into that row.
    	super.addRow(row);
        if (null != ds) {
            inDsMoveToInsert = true;
            ClientLogManager.info("RowDataTableModel::addRow, ds.moveToInsert");
            ds.moveToInsert(new DataRequestCallback() {
                public void onSuccess(DataRequestEvent event) {

                	inDsMoveToInsert = false;
                }

                public void onFailure(DataRequestEvent event, int statusCode) {

                    inDsMoveToInsert = false;
                }
            });
        }
    }

	public void resetFilter(QueryExpression newFilter) {

		if (null != newFilter) {
			ClientLogManager.info(
					"RowDataTableModel::resetFilter  newFilter"
							+ newFilter.toString());
		} else {
			ClientLogManager
					.info("RowDataTableModel::resetFilter  newFilter is null");
		}
		// Refresh events raised while setFilter runs are ignored, so the cache is not reloaded
		// here; nothing happens when there is no DataSource.
		if (null != ds) {
			setSkipDataSourceRefeshEvent(true);
			this.ds.setFilter(newFilter);
			setSkipDataSourceRefeshEvent(false);
		}
	}

    @Override
    public void commitNewRow(int index, IRowDataCallback callback) {

        if (null == ds) {
            super.commitNewRow(index, callback);
            return;
        }
        ClientLogManager.info("RowDataTableModel:: commitNewRow " + index);
        // Insertion goes through dsInsert, with index naming the cached row that receives the
        // stored entity.
        dsInsert(index, callback);
    }

    @Override
    public void updateRow(int index, IRowDataCallback callback) {

    	ClientLogManager.info("RowDataTableModel::updateRow, index=" + index);

        // Without a DataSource the parent handles the update; otherwise dsUpdate sends it only if
        // the row is dirty and current.
        if (null == ds) {
            super.updateRow(index, callback);
        }
        else {
            dsUpdate(index, callback);
        }
    }

    @Override
    public void removeRow(int index, IRowDataCallback callback) {
        if (null == ds) {
            super.removeRow(index, callback);
            return;
        }
        ClientLogManager.info("RowDataTableModel::removeRow index=" + index);
        // find the row data
        RowData rowData = getRow(index);
        // A row that was never committed exists only in the cache, so it is dropped locally
        // without a DataSource delete.
        if(rowData != null && rowData.isNewRow())
        {
        	super.removeRow(index, null);
            if (null != callback)
                callback.onSuccess();
        }
        else
        {
        	dsDelete(index, callback);
        }
    }

	/**
	 * Tells whether key is the DataSource's current entity; a null key or no current entity both
	 * count as a match.
	 */
	public boolean isCurrentEntity(Object key) {
		EntityData oCurrentEntity = ds.getCurrentEntity();

		if ((key == null)) {
			return true;
		}

		if (oCurrentEntity == null){
			return true;
		}
		return (key.equals(oCurrentEntity.getKey()));
	}

	@Override
	public Boolean isCellReadOnly(int nRowIndex, RowDataColumnDefinition oColumn){
		Boolean oReadOnly = super.isCellReadOnly(nRowIndex, oColumn);
		// A cell that is read-only in the table definition stays read-only; only otherwise is the
		// DataSource's type info consulted.
		if(oReadOnly){
			return true;
		}
		if (ds != null) {
			// Always check the current field's read-only status in the DataSource type info
			TypeInfo tinfoDs = ds.getTypeInfo();
			if(tinfoDs != null)
			{
				TypeInfo tinfoField = tinfoDs.getPropertyType(oColumn.getPropertyBinding());
				if(tinfoField != null)
				{
					// The field's sme:isReadOnly attribute, when present as a Boolean, becomes the
					// result; otherwise the parent's false is returned.
					Object oReadOnlyValue = tinfoField.getAttributeValue("sme:isReadOnly");
					if(oReadOnlyValue != null && oReadOnlyValue instanceof Boolean)
					{
						oReadOnly = (Boolean)oReadOnlyValue;
						ClientLogManager.info("RowDataTableModel::isCellReadOnly, id="+oColumn.getColumnID()+" getTypeInfo.isReadOnly="+ oReadOnly);
						return oReadOnly;
					}
				}
			}
		}
		return oReadOnly;
	}

    @Override
    public boolean inInsertMode() {
        if (null == ds) {
        	return super.inInsertMode();
        }
        // With a DataSource, insert mode is the DataSource's own state rather than anything in the
        // cache.
        return ds.isInserting();
    }


    /**
     * Deletes a row through the DataSource, moving the DataSource to the
     * row's key first when it is not the current entity.
     *
     * @param row
     *            Row number
     */

    private void dsDelete(final int row, final IRowDataCallback callback) {

    	ClientLogManager.info("RowDataTableModel::dsDelete row=" + Integer.toString(row));
        if (null == ds) {
            callBackSuccess(callback);
            return;
        }

        final RowData rowData = getRow(row);
        // A missing row, or a row without a key, fires a DELETE status of 500 and fails without
        // contacting the DataSource.
        if (null == rowData) {
            ClientLogManager
                    .info("RowDataTableModel::ProcessMessage::DELETE rowData is null");
            fireEvent(new TableStatusChangeEvent(TableOperation.DELETE,row, 500));

            callBackFailure(callback);
            return;
        }

        Object key = rowData.getKey();

        if (null == key) {
            ClientLogManager
                    .info("RowDataTableModel::ProcessMessage::DELETE key is null");
           fireEvent(new TableStatusChangeEvent(TableOperation.DELETE,row, 500));
           
           callBackFailure(callback);
           return;
        }

        EntityData currentData = ds.getCurrentEntity();

        if (null != currentData) {
            Object currentKey = currentData.getKey();

            // If the row is already the current entity the delete is sent at once; otherwise the
            // DataSource is moved to its key first.
            if (null != currentKey && currentKey.equals(key)) {
                    inDsDelete = true;
                    ds.delete(new DeleteRequestCallback(row, callback));
                return;
            }
        }

        // inDsMoveTo covers the move. It is cleared by MoveToRequestCallback and again by the
        // wrapper below, and then inDsDelete takes over until DeleteRequestCallback finishes.
        inDsMoveTo = true;
        ClientLogManager.info("RowDataTableModel::dsDelete key=" + key);
        ds.moveTo(key,
                new MoveToRequestCallback(row, new RowDataCallback(
                		Integer.valueOf(row), null, callback) {
                    // MoveToRequestCallback has already fired a MOVETO failure event before this
                    // wrapper passes the failure on.
                    public void onFailure() {
                        inDsMoveTo = false;
                        callBackFailure(getCallback());
                    }

                    public void onSuccess() {
                    	
                        inDsDelete = true;
                        inDsMoveTo = false;
                        // The row index comes from the wrapper, so the delete result is applied to
                        // the same cached row that was moved to.
                        ds.delete(new DeleteRequestCallback(
                                getRowIndex(), getCallback()));
                    }
                }));
    }

    /**
     * Updates the given row through the DataSource when it is dirty and is
     * the DataSource's current entity.
     *
     * @param row
     *            Row number
     */
    private void dsUpdate(final int row, final IRowDataCallback callback) {

        ClientLogManager.info("RowDataTableModel::dsUpdate row =" + row);
        if (null == ds) {
        	callBackSuccess(callback);
            return;
        }

        final RowData rowData = getRow(row);
        // A missing row or a clean row counts as success with nothing sent.
        if( null == rowData)
        {
        	ClientLogManager.info("RowDataTableModel::dsUpdate, rowdata is null return");
        	callBackSuccess(callback);
        	return;
        }
        
        if( !rowData.isDirty())
        {
        	ClientLogManager.info("RowDataTableModel::dsUpdate, rowdata is is not derty");
        	callBackSuccess(callback);
        	return;
        }
        ClientLogManager.info("RowDataTableModel::dsUpdate, rowdata key=" + rowData.getKey());
        ClientLogManager.info("RowDataTableModel::dsUpdate, ds key=" + ds.getCurrentEntity().getKey());
            
        // Only the DataSource's current entity can be updated. Any other row is reported as
        // success without being sent, so the row must be current for its edits to reach the
        // DataSource.
        if( rowData.getKey().equals(ds.getCurrentEntity().getKey()) == false)
        {
        	if (null != callback)
				callback.onSuccess();
            return;
        }
        fireEvent(new BeforeDataSourceActionEvent(row, TableOperation.UPDATE));
        // Cleared by UpdateRequestCallback on both outcomes.
        inDsUpdate = true;
        ds.update(new UpdateRequestCallback(row, callback));
    }

	/**
	 * Writes one cell value to the DataSource, giving a registered SetCellValueEvent handler the
	 * first chance to take it over.
	 */
	private void dsSetPropertyValue(final RowDataColumnDefinition def,
			final Object value, final IRowDataCallback callback) {
		ClientLogManager.info("BeforeFire SetCellValueEvent");
		// When a SetCellValueEvent handler is registered, its CellDataCallback decides whether
		// setPropertyValue still runs; otherwise the value is written directly.
		if (getCellValueHandlerAdded()) {
			fireEvent(new SetCellValueEvent(new CellDataCallback() {
				// handled true means the handler took care of the value, so the DataSource is not
				// written and success is reported.
				public void onSuccess(boolean handled) {
					ClientLogManager
							.info("RowDataTableModel SetCellValueEvent OnSuccess handled="
									+ handled);
					if (!handled) {
						setPropertyValue(def, value, callback);
					}
					else {
						if (null != callback)
							callback.onSuccess();
					}
				}

				public void onFailure(boolean handled) {
					ClientLogManager
							.info("RowDataTableModel SetCellValueEvent OnFailure handled="
									+ handled);
					// An unhandled failure still passes the value to setPropertyValue before the
					// caller's callback is told of the failure.
					if (!handled) {
						setPropertyValue(def, value, callback);
					}
					if (null != callback)
						callback.onFailure();
				}

				// The forms without a handled flag always write through setPropertyValue.
				public void onSuccess() {
					ClientLogManager
							.info("RowDataTableModel SetCellValueEvent OnSuccess");
					setPropertyValue(def, value, callback);
				}

				public void onFailure() {
					ClientLogManager
							.info("RowDataTableModel SetCellValueEvent OnFailure");
					// Here the write gets no callback, so only the failure reaches the caller.
					setPropertyValue(def, value, null);
					if (null != callback)
						callback.onFailure();
				}

			}, value, def.getPropertyBinding()));
		} else
			setPropertyValue(def, value, callback);
	}

    /**
     * Resolves asynchronous setPropertyValue writes to a DalriliaDataSource and clears
     * inDsSetPropertyValue on both outcomes.
     */
    private class SetPropertyRequestCallback implements DataRequestCallback
    {
        private final IRowDataCallback _oCallback;

        /**
         * Construct a SetPropertyRequestCallback instance.
         */
        public SetPropertyRequestCallback(IRowDataCallback oCallback)
        {
            _oCallback = oCallback;
        }   // Constructor

        /**
         * Handle the request failure.
         */
        public void onFailure(DataRequestEvent oEvent, int nStatusCode)
        {
            inDsSetPropertyValue = false;
			ClientLogManager
                    .info("RowDataTableModel::SetPropertyRequestCallback::onFailure");
            boolean bHadErrorListener = false;
            if (null != errorStack){
                bHadErrorListener = errorStack.hasErrorListener();
            }

            // As in UpdateRequestCallback, with an error listener the failure reaches the caller
            // only when the error dialog is answered.
            if(bHadErrorListener){
            	ClientLogManager.info("RowDataTableModel::SetPropertyRequestCallback::onFailure, hadErrorListener");
                msgDlgListener = new FailureMessageDialogListener(_oCallback);
                errorStack.addErrorDialogListener(msgDlgListener);
            }
            ClientMiscUtils.addSDataErrorsToStackAndLog(errorStack, oEvent.getDiagnoses());
        	
            if(!bHadErrorListener){
                callBackFailure(_oCallback);
            }
        }   // onFailure()

        /**
         * Handle the request success.
         */
        public void onSuccess(DataRequestEvent oEvent)
        {
            inDsSetPropertyValue = false;
			ClientLogManager
                    .info("RowDataTableModel::SetPropertyRequestCallback::onSuccess, ddSDataErrorsToStackAndLog");
            // A request can succeed yet carry ERROR or FATAL diagnoses. The first such diagnosis
            // turns the result into failure, and only then are the diagnoses added to the stack;
            // lower levels are neither added nor logged here.
            if (null != oEvent) {
                List<SDataDiagnosis> listMsgs = oEvent.getDiagnoses();
                if (null != listMsgs) {
                    for (SDataDiagnosis diagnosis : listMsgs) {
                        if (diagnosis.getErrorLevel() == SwtErrorLevel.ERROR
                                || diagnosis.getErrorLevel() == SwtErrorLevel.FATAL) {
                            ClientMiscUtils.addSDataErrorsToStackAndLog(
                                    errorStack, oEvent.getDiagnoses());
                            callBackFailure(_oCallback);
                            return;
                        }
                    }
                }
            }
			callBackSuccess(_oCallback);
        }   // onSuccess( )
    }   // SetPropertyRequestCallback

    /**
     * Set the given cell value to datasource. If the datasource was set,
     * call setPropertyValue server service with the given def's propertyBinding.
     * @param def RowDataColumnDefinition object to be associated with the given cellinfo.
     * @param value Newly assigned value for the given cellinfo.
     * @param callback IRowDataCallback function associated with the event result.
     */
    private void setPropertyValue(RowDataColumnDefinition def, Object value, final IRowDataCallback callback) {

        String binding = def.getPropertyBinding();
        // A column without a property binding has nowhere to be written, so the write fails.
        if (null == binding) {
        	callBackFailure(callback);
            return;
        }

        // String and other values follow the same rule: with no current entity nothing is written
        // and success is reported.
        if (value instanceof String) {
            String sValue = (String) value;
            if (null != sValue) {
            	if (null != ds.getCurrentEntity())
            	{
            		// An DalriliaDataSource writes asynchronously, and the callback is resolved by
            		// SetPropertyRequestCallback. Other DataSources are written synchronously and
            		// succeed at once.
            		if (ds instanceof DalriliaDataSource) {
						ClientLogManager
								.info("RowDataTableModel::setPropertyValue binding="
										+ binding + " value=" + value);
						inDsSetPropertyValue = true;
						ds.setPropertyValue(binding, value,
								new SetPropertyRequestCallback(callback));
					} else {
						ClientLogManager
								.info("RowDataTableModel::setPropertyValue DefaultDataSource binding="
										+ binding + " value=" + value);
						ds.setPropertyValue(binding, value);
						callBackSuccess(callback);
					}
            	}
            	else
            		callBackSuccess(callback);
            }
            else
            	callBackSuccess(callback);
        } else {
        	if (null != ds.getCurrentEntity())
        	{
				ClientLogManager
						.info("RowDataTableModel::setPropertyValue binding="
								+ binding + " value=" + value);
				inDsSetPropertyValue = true;
				// For non-String values the flag is raised for either DataSource kind, and cleared
				// at once after a synchronous write.
				if (ds instanceof DalriliaDataSource) {
					ds.setPropertyValue(binding, value,
							new SetPropertyRequestCallback(callback));
				} else {
					ds.setPropertyValue(binding, value);
					inDsSetPropertyValue = false;
					callBackSuccess(callback);
				}
        	}
        	else
        		callBackSuccess(callback);
        }
    }

    /**
     * Posts the DataSource's pending insert entity and applies the result to the cached row at
     * index through InsertRequestCallback.
     */
    private void dsInsert(final int row, final IRowDataCallback callback) {

        ClientLogManager.info("RowDataTableModel::dsInsert");
        final RowData rowData = getRow(row);
        // No cached row at the index is reported as success without inserting.
        if (null == rowData) {
        	callBackSuccess(callback);
        	return;
        }

        fireEvent(new BeforeDataSourceActionEvent(row, TableOperation.INSERT));

        inDsInsert = true;
        // ds.insert is given no row values, so what is stored is the DataSource's own pending
        // entity; the cached row only receives the result.
        ds.insert(new InsertRequestCallback(row, callback));
    }

    /**
     * Puts the DataSource back into insert mode for the row at index and refreshes that cached row
     * from the new blank entity.
     */
    public void resetMoveToInsert(final int index, final IRowDataCallback callback) {
        // Without a DataSource nothing happens and the callback is not called. The callback must
        // not be null here, since it is called without a check.
        if (null == ds)
            return;

        ClientLogManager.info("DefaultScrollTable::resetMoveToInsert, index = "+index);
        // Index 0 goes straight into insert mode. Any other index first moves to the row above,
        // whose key is read from the cache, and then enters insert mode.
        if(index == 0){
            ClientLogManager.info("RowDataTableModel::resetMoveToInsert, ds.moveToInsert");
            ds.moveToInsert(new DataRequestCallback() {
                public void onFailure(DataRequestEvent event, int statusCode) {
                    inDsMoveToInsert = false;
                    ClientLogManager.info("resetMoveToInsertl::ds.moveInsert failed ");
                    callback.onFailure();
                }
                public void onSuccess(DataRequestEvent event) {
                    inDsMoveToInsert = false;
                    // The returned entity replaces the cached row at index as a NEW row; with an
                    // empty result the row is left as is, but success is still reported.
                    if (event.getEntities().size() > 0) {
                        EntityData item = event.getEntities().get(0);
                        if (null != item) {
                            RowData row = TableUtils.convertEntityData2RowData(getTableDefinition(), index, item);
                            row.setStatus(RowStatus.NEW);
                            ClientLogManager.info("resetMoveToInsert: before fire EntityDataLoadEvent");
                            fireEvent(new EntityDataLoadEvent(row, item));
                            // set the row data to the insert row
                            setRowValue(index, row);
                        }
                    }

                    ClientLogManager.info("resetMoveToInsertl::ds.moveToInsert OK ");
                    callback.onSuccess();
                }
            });
        }
        else{
            Object key = getRow(index - 1).getKey();
            ClientLogManager.info("resetMoveToInsert::ds.moveTo " + key);
            ds.moveTo(key, new DataRequestCallback() {
                public void onFailure(DataRequestEvent event, int statusCode) {
                    ClientLogManager.info("resetMoveToInsertl::ds.moveTo " + index + " failed");
                    callback.onFailure();
                }
                public void onSuccess(DataRequestEvent event) {
                    // In this branch the flag is raised only after the move has succeeded.
                    inDsMoveToInsert = true;
                    ClientLogManager.info("RowDataTableModel::resetMoveToInsert, ds.moveToInsert");
                    ds.moveToInsert(new DataRequestCallback() {
                        public void onFailure(DataRequestEvent event, int statusCode) {
                            inDsMoveToInsert = false;
                            ClientLogManager.info("resetMoveToInsertl::ds.moveInsert failed ");
                            callback.onFailure();
                        }
                        public void onSuccess(DataRequestEvent event) {
                            inDsMoveToInsert = false;
                            if (event.getEntities().size() > 0) {
                                EntityData item = event.getEntities().get(0);

                                if (null != item) {
                                    RowData row = TableUtils.convertEntityData2RowData(getTableDefinition(), index, item);
                                    row.setStatus(RowStatus.NEW);
                                    ClientLogManager.info("resetMoveToInsert: before fire EntityDataLoadEvent2");
                                    fireEvent(new EntityDataLoadEvent(row, item));
                                    // set the row data to the insert row
                                    setRowValue(index, row);
                                }
                            }

                            ClientLogManager.info("resetMoveToInsertl::ds.moveInsert OK ");
                            callback.onSuccess();
                        }
                    });
                }
            });
        }
    }

    /**
     * Makes use of DataSource to issue their asynchronous moveToInsert() query.
     * This method should be used to when customized DataSource is enabled.
     *
     * @param index
     *            Table row number.
     * @param callback
     *            RowDataCallback that is called when moveToInsert() completes
     *            asynchronously.
     */
    public void dsMoveToInsert(int index, final IRowDataCallback callback) {

        if (null == ds) {
            // Without a DataSource a blank row is inserted locally unless a new row already sits
            // at the index.
            if (!isNewRow(index)) {
                super.insertRow(index, false, null);
            }
            callBackSuccess(callback);
            return;
        }

        // Only one insert can run at a time: if the DataSource is already inserting, the request
        // fails at once.
        if (inInsertMode()) {
        	callBackFailure(callback);
            return;
        }

        ClientLogManager.info("RowDataTableModel::dsMoveToInsert index="
                + Integer.toString(index));

        // Prepares the request object and a callback that creates
        // a blank row entity in the local cache for the new row.
        final RowDataRequest request = new RowDataRequest(index, 1);

        // The one-row request only carries the target index to MoveToInsertRequestCallback.
        inDsMoveToInsert = true;
        ClientLogManager.info("RowDataTableModel::dsMoveToInsert, ds.moveToInsert");
        ds.moveToInsert(new MoveToInsertRequestCallback(request, callback));
    }

    /**
     * Finishes an insert: on success the stored entity is copied into the row and the page around
     * it is reloaded, and on failure the row is kept for a retry.
     */
    private class InsertRequestCallback implements DataRequestCallback {

        private int rowIndex;
        private IRowDataCallback callback;

        public InsertRequestCallback(int rowIndex, IRowDataCallback callback) {
            this.rowIndex = rowIndex;
            this.callback = callback;
        }

        public void onFailure(DataRequestEvent event, int statusCode) {
            // The row is marked UNCOMMITED_NEW_DATA, so a later saveRowData inserts it again even
            // if no further edit is made.
            RowData rowData = getRow(rowIndex);
            rowData.setStatus(RowStatus.UNCOMMITED_NEW_DATA);
            boolean hadErrorListener = false;
            if (null != errorStack) {
                hadErrorListener = errorStack.hasErrorListener();
            }

            if (hadErrorListener) {
                ClientLogManager.info("RowDataTableModel::SetPropertyRequestCallback::onFailure, hadErrorListener");
                msgDlgListener = new FailureMessageDialogListener(callback);
                errorStack.addErrorDialogListener(msgDlgListener);
            }

            ClientMiscUtils.addSDataErrorsToStackAndLog(errorStack, event.getDiagnoses());
            fireEvent(new RowStatusChangeEvent(rowIndex,
                    RowStatus.UNCOMMITED_NEW_DATA));
            ClientLogManager.info("RowDataTableModel::InsertRequestCallback, onFailure");
            fireEvent(new TableStatusChangeEvent(TableOperation.INSERT,rowIndex, 500));

            inDsInsert = false;

            if (!hadErrorListener) {
                callBackFailure(callback);
            }
        }

        public void onSuccess(DataRequestEvent event) {
            ClientLogManager.info(
                    "RowDataTableModel::InsertRequestCallback onSuccess "
                            + Integer.toString(event.getEntities().size()));

			ClientMiscUtils.addSDataErrorsToStackAndLog(errorStack,
					event.getDiagnoses());
            RowData rowData = getRow(rowIndex);

			// An empty result fires a 500 INSERT status, leaves the cache unchanged and still
			// reports success to the caller.
			if (event.getEntities().size() == 0)
			{
				fireEvent(new TableStatusChangeEvent(TableOperation.INSERT,
						rowIndex, 500));

				inDsInsert = false;

				callBackSuccess(callback);
				return;
			}

            EntityData item = event.getEntities().get(0);

            // Copy detail item to row data
            updateRowData(rowData, item);
            // After the stored values are copied the row is committed. When record numbers are
            // shown the cache is kept as is and the work ends here.
            setCommitedNewRow(rowData, rowIndex, null);
            if (getTableDefinition().getShowRecordNumber() == true) {
                ClientLogManager
                        .info("RowDataTableModel::InsertRequestCallback use recordNumber return");
                inDsInsert = false;

                callBackSuccess(callback);

                return;
            }

			// Otherwise the cache is dropped and rows around the new key are read again, so the
			// new row shows at the place the DataSource now gives it.
			clearCache();

            ClientLogManager.info(
                    "RowDataTableModel::InsertRequestCallback onSuccess");

			if (null == getEntityDataManager) {
				getEntityDataManager = new ReadDataManager(ds, errorStack,
						getTableDefinition());
			}

			getEntityDataManager.dsGetEntities(new RowDataReadRequest(
					item.getKey(), 5, getTableDefinition().getTablePageSize() + 5),
					new CallbackWithKey() {
						public void onFailure(Throwable caught) {
                            ClientLogManager.info("RowDataTableModel::requestRows onFailure");
                            inDsInsert = false;

                            callBackFailure(callback);
                        }

						public void onRowsReady(RowDataReadRequest request,
								ReadDataManager.RowDataResponse resReadData) {
                            if (resReadData != null) {

								// Fewer rows than request.getCount sets EOF. The rows are then
								// written from row 0, and a blank row may be appended after them.
								if (resReadData.getRows().size() < request
										.getCount()) {
									setEOF(true);
								}

								setRows(0, resReadData.getRows());

                            	appendBlankRowAtEOF();
                            	
                            	ClientLogManager.info("RowDataTableModel::InsertRequestCallback fireEvent TableLoadEvent");
								fireEvent(new TableLoadEvent(request
                            			.getMovetoKey(), (resReadData
                            			.getRowValues())));
                            }
                            else
                            {
                            	//no table rows to load
                            	ClientLogManager.info("RowDataTableModel::InsertRequestCallback fireEvent TableLoadEvent");
								// No response means nothing to load; the event still goes out with
								// the key and no values so the table can react.
								fireEvent(new TableLoadEvent(
										request.getMovetoKey(), null));
                            }
							inDsInsert = false;
                            callBackSuccess(callback);
                        }
                    });
        }
    }

    /**
     * onSuccess implementation of DataRequestCallback fires an TableStatusChangeEvent/100 
     * to inform the table that the request was succeeded. onFailure fires the similar 
     * event with the request's status code, which indicates the request was failed.
     * 
     */
    private class MoveToRequestCallback implements DataRequestCallback {

        private int row;
        private IRowDataCallback callback;

        public MoveToRequestCallback(int row, IRowDataCallback callback) {
            this.row = row;
            this.callback = callback;
        }

        public void onFailure(DataRequestEvent event, int statusCode) {
        	ClientMiscUtils.addSDataErrorsToStackAndLog(errorStack, event.getDiagnoses());
            ClientLogManager
                    .info("RowDataTableModel::MoveToRequestCallback onFailure");
            // Unlike the other failure handlers, the DataSource's own status code is passed on in
            // the MOVETO event.
            fireEvent(new TableStatusChangeEvent(TableOperation.MOVETO,row, statusCode));
            inDsMoveTo = false;
            callBackFailure(callback);
        }

        public void onSuccess(DataRequestEvent event) {
            ClientLogManager
                    .info("RowDataTableModel::moveTo onSuccess, fireEvent TableStatusChangeEvent");
            fireEvent(new TableStatusChangeEvent(TableOperation.MOVETO,row, 100));
            inDsMoveTo = false;
            callBackSuccess(callback);
        }
    }

    /**
     * Finishes moveToInsert for dsMoveToInsert by placing the DataSource's blank entity at the
     * requested index as a NEW row.
     */
    private class MoveToInsertRequestCallback implements DataRequestCallback {

        private RowDataRequest request;
        private IRowDataCallback callback;

        public MoveToInsertRequestCallback(RowDataRequest request,
                IRowDataCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        public void onFailure(DataRequestEvent event, int statusCode) {
            ClientLogManager
                    .info("RowDataTableModel::MoveToInsertRequestCallback onFailure");
            ClientMiscUtils.addSDataErrorsToStackAndLog(errorStack, event.getDiagnoses());
            inDsMoveToInsert = false;
            callBackFailure(callback);
        }

        public void onSuccess(DataRequestEvent event) {
            // With no entity returned nothing is added, yet success is reported.
            if (event.getEntities().size() > 0) {
                EntityData item = event.getEntities().get(0);

                if (null != item) {
                    RowData row = TableUtils.convertEntityData2RowData(getTableDefinition(), request.getStartRow(), item);

                    row.setStatus(RowStatus.NEW);

                    ClientLogManager.info("MoveToInsertRequestCallback::onSuccess");
                    fireEvent(new EntityDataLoadEvent(row, item));

                    // Replace the trailing blank new row, otherwise insert the new row.
                    if (request.getStartRow() == getRowCount() - 1
                            && isNewRow(request.getStartRow())) {
                        // With 10 cached rows and a blank new row at index 9, index 9 is
                        // overwritten; index 4 goes through insertRowValue instead.
                        setRowValue(request.getStartRow(), row);
					} else {
						insertRowValue(request.getStartRow(), row);
					}

                }
            }
            inDsMoveToInsert = false;
            callBackSuccess(callback);
        }
    }

    /**
     * Reports the failure to the callback once the error dialog is answered.
     */
    private class FailureMessageDialogListener implements MessageDialogListener {

        private IRowDataCallback callback;

        public FailureMessageDialogListener(IRowDataCallback callback) {
            this.callback = callback;
        }

        public void onRespond(MessageDialogEvent evt) {
            // The listener removes itself first, so a later dialog does not report this failure a
            // second time.
            errorStack.removeErrorDialogListener(this);
            callBackFailure(callback);
        }
    }

    /**
     * Turns a getEntities result into cached rows for requestRows and reports the outcome to both
     * the table and the caller.
     */
    private class ReadRequestCallback implements DataRequestCallback {

        private RowDataRequest request;
        private IRowDataCallback callback;

        public ReadRequestCallback(RowDataRequest request,
                IRowDataCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        public void onFailure(DataRequestEvent event, int statusCode) {
            ClientLogManager
                    .info("RowDataTableModel::ReadRequestCallback onFailure");
            inDsGetEntities = false;

            fireEvent(new SpinnerStopEvent());
            callBackFailure(callback);
        }

        public void onSuccess(DataRequestEvent event) {

            List<EntityData> data = event.getEntities();

            if (null == data) {
                ClientLogManager
                        .info(" RowDataTableModel::ReadRequestCallback, onSuccess, no data");
            } else {
                ClientLogManager
                        .info("RowDataTableModel::ReadRequestCallback, onSuccess size="
                                + data.size());
            }

            if (null == request) {
                ClientLogManager
                        .info(" ReadDataManager::ReadRequestCallback, request is null");
                inDsGetEntities = false;
                fireEvent(new SpinnerStopEvent());
                callBackFailure(callback);
                return;
            }

            List<RowData> rows = new ArrayList<RowData>();
            // Rows are numbered from the request's start row: start 40 with three entities gives
            // rows 40, 41 and 42.
            int targetRowIndex = request.getStartRow();
            for (EntityData item : data) {
                RowData row = TableUtils.convertEntityData2RowData(getTableDefinition(), targetRowIndex++, item);
                if( row != null)
                	rows.add(row);
                // The load event is fired for every entity, even one whose conversion gave no row.
                fireEvent(new EntityDataLoadEvent(row, item));
            }

            // A positive count reads forward: a short result sets EOF and the rows are written
            // from the start row. A negative count reads backward: a short result sets BOF and the
            // rows are inserted at the start row.
            if (request.getNumRows() > 0) {
                if (rows.size() < request.getNumRows()) {
                    setEOF(true);
                }

                // Current request is based on starting row
                setRows(request.getStartRow(), rows);
            }
            // result rows contain previous expected length rows.
            else if (request.getNumRows() < 0) {

                if (rows.size() < Math.abs(request.getNumRows())) {
                    setBOF(true);
                }

                // insert rows in real row position
                insertRows(request.getStartRow(), rows, true);
            }

            // If the calling event indicates that a table load event should be
            // created, an event will be fired.
            int nTableSize = rows.size();

            // The table is one row bigger when a blank row is appended at EOF
            if ((request.getNumRows() > 0) && appendBlankRowAtEOF()) {
                // Only forward reads can append the blank row, so the count in the load event
                // grows by one only for them.
                nTableSize = nTableSize + 1;
            }
            
            ClientLogManager.info("RowDataTableModel::requestRows fireEvent TableLoadEvent");
            if (request.getFireTableLoadEvent())
                fireEvent(new TableLoadEvent(request, nTableSize));

            // Cleared before the spinner stops and before the caller's callback runs.
            inDsGetEntities = false;

            fireEvent(new SpinnerStopEvent());
            callBackSuccess(callback);
        }
    }

    /**
     * Helpers that accept a null callback, so every path above can pass one through without
     * checking.
     */
    protected void callBackFailure(IRowDataCallback callback) {
        if (null != callback)
            callback.onFailure();
    }
    
    protected void callBackSuccess(IRowDataCallback callback) {
        if (null != callback)
            callback.onSuccess();
    }

	@Override
	public boolean inSetPropertyValueAction() {
		
		// Reports only a pending cell write, not the other DataSource actions.
		return inDsSetPropertyValue;
	}

	@Override
	public boolean inDSAction(){
		// Checks the flags in a fixed order and logs the first one found set; the order only
		// affects which name is logged.
		if(inDsMoveToInsert){
			ClientLogManager.info("RowDataTableModel::inDSAction() inDsMoveToInsert");
			return true;
		}
		if(inDsInsert){
			ClientLogManager.info("RowDataTableModel::inDSAction() inDsInsert");
			return true;
		}
		if(inDsUpdate){
			ClientLogManager.info("RowDataTableModel::inDSAction() inDsUpdate ");
			return true;
		}
		if(inDsDelete){
			ClientLogManager.info("RowDataTableModel::inDSAction() inDsDelete");
			return true;
		}
		if(inDsMoveTo){
			ClientLogManager.info("RowDataTableModel::inDSAction() inDsMoveTo");
			return true;
		}
		if(inDsGetEntities){
			ClientLogManager.info("RowDataTableModel::inDSAction() inDsGetEntities ");
			return true;
		}
		if(inDsSetPropertyValue){
			ClientLogManager.info("RowDataTableModel::inDSAction() inDsSetPropertyValue ");
			return true;
		}
		return false;
	}   // inDSAction()
}   // class RowDataTableModel
