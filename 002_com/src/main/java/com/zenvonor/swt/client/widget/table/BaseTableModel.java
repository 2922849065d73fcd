/*
 * Keeps a client-side cache of table rows as an ordered list of RowData and publishes every change
 * through one GWT HandlerManager whose source is the model. Insert, remove and set operations
 * update the list, call reindex so that each row's record index matches its position again, and
 * then fire row or cell events that registered handlers receive synchronously. Many operations
 * also report to an optional IRowDataCallback once the change is made. The table definition must
 * be set before any call that reads the read-only flag, the page size or the column definitions.
 * Subclasses adjust behaviour through the protected onRowInserted, onRowRemoved, onSetRowValue and
 * commit hooks.
 */
package com.zenvonor.swt.client.widget.table;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.widget.table.event.CellAttributeChangeEvent;
import com.zenvonor.swt.client.widget.table.event.CellAttributeChangeHandler;
import com.zenvonor.swt.client.widget.table.event.CellValueChangeEvent;
import com.zenvonor.swt.client.widget.table.event.CellValueChangeHandler;
import com.zenvonor.swt.client.widget.table.event.HasCellAttributeChangeHandlers;
import com.zenvonor.swt.client.widget.table.event.HasCellValueChangeHandlers;
import com.zenvonor.swt.client.widget.table.event.HasRowInsertionHandlers;
import com.zenvonor.swt.client.widget.table.event.HasRowRemovalHandlers;
import com.zenvonor.swt.client.widget.table.event.HasRowStatusChangeHandlers;
import com.zenvonor.swt.client.widget.table.event.HasRowValueChangeHandlers;
import com.zenvonor.swt.client.widget.table.event.HasSetCellValueHandlers;
import com.zenvonor.swt.client.widget.table.event.HasSpinnerStartHandlers;
import com.zenvonor.swt.client.widget.table.event.HasSpinnerStopHandlers;
import com.zenvonor.swt.client.widget.table.event.HasTableLoadHandlers;
import com.zenvonor.swt.client.widget.table.event.RowInsertionEvent;
import com.zenvonor.swt.client.widget.table.event.RowInsertionHandler;
import com.zenvonor.swt.client.widget.table.event.RowRemovalEvent;
import com.zenvonor.swt.client.widget.table.event.RowRemovalHandler;
import com.zenvonor.swt.client.widget.table.event.RowStatusChangeEvent;
import com.zenvonor.swt.client.widget.table.event.RowStatusChangeHandler;
import com.zenvonor.swt.client.widget.table.event.RowValueChangeEvent;
import com.zenvonor.swt.client.widget.table.event.RowValueChangeHandler;
import com.zenvonor.swt.client.widget.table.event.SetCellValueEvent;
import com.zenvonor.swt.client.widget.table.event.SetCellValueHandler;
import com.zenvonor.swt.client.widget.table.event.SpinnerStartEvent;
import com.zenvonor.swt.client.widget.table.event.SpinnerStartHandler;
import com.zenvonor.swt.client.widget.table.event.SpinnerStopEvent;
import com.zenvonor.swt.client.widget.table.event.SpinnerStopHandler;
import com.zenvonor.swt.client.widget.table.event.TableLoadEvent;
import com.zenvonor.swt.client.widget.table.event.TableLoadHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Each Has...Handlers interface is implemented by registering the handler on the shared
 * handlerManager, so one addHandler path serves all event types.
 */
@SuppressWarnings("rawtypes")
public class BaseTableModel implements HasTableLoadHandlers, HasCellValueChangeHandlers,
		HasCellAttributeChangeHandlers, HasRowStatusChangeHandlers, HasRowInsertionHandlers,HasRowRemovalHandlers,
		HasRowValueChangeHandlers, HasSpinnerStartHandlers, HasSpinnerStopHandlers, HasSetCellValueHandlers {

	/**
	 * Supplies the read-only flag, page size and column definitions; it is null until
	 * setTableDefinition is called, and the read-only hooks dereference it.
	 */
	private RowDataTableDefinition tableDefinition; 
	/**
	 * Only read by getRowOffset; nothing in this class changes it from 0.
	 */
	private int rowOffset =0;
	/**
	 * After each reindex, a row's record index equals its position in this list.
	 */
	private List<RowData> rowDataList =  new ArrayList <RowData> ();
	/**
	 * Built lazily by getHeaderRow and reused on later calls.
	 */
	private RowData headerRowData = null;
	/**
	 * Set from outside; appendBlankRowAtEOF only adds a row while this is true.
	 */
	private boolean eof= false;
	private boolean bof= false; //begin of file
	/**
	 * Becomes true once a SetCellValueHandler registers and is never reset, even if that
	 * registration is later removed.
	 */
	private boolean cellValueHandlerAdded = false;
	private HandlerManager handlerManager=new HandlerManager(this);
	
	/**
	 * Walks the live cache and stops at whichever ends first, the requested count or the list.
	 * With firstRow 5 and numRow 3 it yields rows 5 to 7 when the list has at least 8 rows, but
	 * only row 5 when it has 6.
	 */
	private class CacheIterator implements Iterator<RowData>
	{
		private int curRow;
		private int lastRow;
	
		public CacheIterator(int firstRow, int numRow)
		{
			// Starts one before firstRow because next() increments before reading.
			curRow = firstRow -1;
			lastRow = curRow + numRow;
			ClientLogManager.info("BaseTableModel::CacheIterator first="+firstRow+", count="+numRow);
		}

		public boolean hasNext()
		{
			// Reads the list size on each call, so rows removed during iteration shorten the walk.
			return (curRow < lastRow && curRow+1 < rowDataList.size());
		}

		public RowData next()
		{
			if (!hasNext())
			{
				throw new NoSuchElementException();
			}

			curRow++;
			return getRow(curRow);
		}

		public void remove()
		{
			throw new UnsupportedOperationException("Remove not supported.");
		}

	}

	// Iterates over the requested range, padding rows beyond the cache with NULL rows
	private class CacheIterator2 implements Iterator<RowData>
	{
		private int curRow;
		private int lastRow;
	
		/**
		 * With firstRow 5 and numRow 3 on a list of 6 rows, it returns cached row 5 and then
		 * placeholder rows with record indexes 6 and 7. Placeholders are created fresh on each
		 * call and never stored in the cache.
		 */
		public CacheIterator2(int firstRow, int numRow)
		{
			curRow = firstRow -1;
			lastRow = curRow + numRow;
			ClientLogManager.info("BaseTableModel::CacheIterator first="+firstRow+", count="+numRow);
		}

		public boolean hasNext()
		{
			return (curRow < lastRow);
		}

		public RowData next()
		{
			if (!hasNext())
			{
				throw new NoSuchElementException();
			}
			curRow++;
			if(curRow < rowDataList.size())
			{
				return getRow(curRow);
			}
			else
			{
				return new RowData(null,RowStatus.NULL,curRow);
			}
		}

		public void remove()
		{
			throw new UnsupportedOperationException("Remove not supported.");
		}

	}
	
	/**
	 * The returned registration removes the handler from the shared manager.
	 */
	@Override
	public HandlerRegistration addTableLoadHandler(TableLoadHandler handler) {

		return addHandler(handler, TableLoadEvent.getType());
	}

	@Override
	public HandlerRegistration addCellValueChangeHandler(
			CellValueChangeHandler handler) {

		return addHandler(handler, CellValueChangeEvent.getType());
	}

	@Override
	public HandlerRegistration addCellAttributeChangeHandler(
			CellAttributeChangeHandler handler) {

		return addHandler(handler, CellAttributeChangeEvent.getType());
	}

	@Override
	public HandlerRegistration addRowStatusChangeHandler(
			RowStatusChangeHandler handler) {

		return addHandler(handler, RowStatusChangeEvent.getType());
	}

	@Override
	public HandlerRegistration addSpinnerStartHandler(SpinnerStartHandler handler) {

		return addHandler(handler, SpinnerStartEvent.getType());
	}

	@Override
	public HandlerRegistration addSpinnerStopHandler(SpinnerStopHandler handler) {

		return addHandler(handler, SpinnerStopEvent.getType());
	}

	public void setTableDefinition(RowDataTableDefinition tableDefinition) {
		// The assert only runs when assertions are enabled; otherwise a null definition is stored
		// as given.
		assert tableDefinition != null : "tableDefinition cannot be null";
		this.tableDefinition = tableDefinition;
	}

	/**
	 * These three state queries return false here and are public, so subclasses can override them.
	 */
	public boolean inInsertMode(){
		return false;
	}
	
	public boolean inDSAction(){
		return false;
	}

	public boolean inSetPropertyValueAction(){
		return false;
	}

	public void setEOF(boolean eof) {
		this.eof = eof;
	}
	
	public boolean isEOF()
	{
		return eof;
	}

	public void setBOF(boolean bof) {
		this.bof = bof;
	}
	
	public boolean isBOF()
	{
		return bof;
	}

	/**
	 * Only the upper bound is checked, so callers must pass a non-negative index.
	 */
	public boolean isNewRow(int idx) {
		if( idx < getRowCount()){
			return getRow(idx).isNewRow();
		}
		return false;
		
	}

	/**
	 * True only for the final position when that row is missing, or is new and not yet dirty, such
	 * as the blank row that appendBlankRowAtEOF adds.
	 */
	public boolean isLastEmptyRow(int idx) {
		if (idx == getRowCount() -1 ) {
			RowData rowData = getRow(idx);
			if (rowData == null)
				return true;
			if (rowData.isNewRow() && ! rowData.isDirty()){
				ClientLogManager.info("DefaultScrollTable::isLastEmptyRow, return true");
				return true;			
			}
		}
		return false;
	}

	/**
	 * Scans the half-open range from startRow up to but not including endRow; out-of-range indexes
	 * give null from getRow and are skipped.
	 */
	public boolean hasNewRow(int startRow, int endRow) {
		ClientLogManager.info("DefaultScrollTable::hasNewRow, startRow="+startRow+",endRow"+endRow, null);
		for(int idx =startRow; idx <endRow; idx++ ){
			RowData data =getRow(idx);
			if (data != null && getRow(idx).isNewRow()){
				ClientLogManager.info("DefaultScrollTable::hasNewRow, idx="+idx, null);
				return true;
			}
		}
		return false;
	}

	public RowDataTableDefinition getTableDefinition() {
		return tableDefinition;
	}
		
	/**
	 * Callers go ahead with an insert, remove or value event only when this returns true, which
	 * here means the table is editable.
	 */
	protected boolean onRowInserted(int row)
	{
		return !tableDefinition.getReadOnly();
	}

	protected boolean onRowRemoved(int row) {
		return !tableDefinition.getReadOnly();
	}
	
	protected boolean onSetRowValue(int row,RowData rowValue){
		return !tableDefinition.getReadOnly();
	}

	/**
	 * Empties the rows only; the eof and bof flags stay as they are and no event is fired.
	 */
	public void clearCache(){
		if(null != rowDataList)
		{
			rowDataList.clear();
		}
	}
	
	/**
	 * Appends a factory row and fires a RowInsertionEvent for its index without consulting
	 * onRowInserted.
	 */
	public void addRow()
	{
		RowData row = getNewRow();
		Integer index = appendRow(row);
		fireEvent(new RowInsertionEvent(index));
	}

	public void addRow(RowData row)
	{
		Integer index = appendRow(row);
		fireEvent(new RowInsertionEvent(index));
	}
	
	/**
	 * Lets bulk loaders fill the cache without notifying handlers for each row.
	 */
	public void addToCache(RowData rowData, boolean bfireEvent)
	{
		Integer index = appendRow(rowData);
		if(bfireEvent)
		{
			fireEvent(new RowInsertionEvent(index));
		}
	}
	

	/**
	 * Looks the row up by position and hands it to setCommitedNewRow, which subclasses can
	 * override to commit asynchronously.
	 */
	public void commitNewRow(int index, IRowDataCallback callback)
	{
		ClientLogManager.info("BaseTableModel:: commitNewRow "+Integer.toString(index));
		RowData rowData = getRow(index);
		setCommitedNewRow(rowData, index, callback);
	}

	public void updateRow(int index, IRowDataCallback callback)
	{
		RowData rowData = getRow(index);
		setCommitedRow(rowData, index, callback);
	}

	/**
	 * Chooses the action from the row's new and dirty flags. A new, dirty row is committed as new.
	 * A new, clean row is removed unless it is the last row, which is kept and reported as
	 * success. An existing, dirty row is committed. An existing, clean row reports success unless
	 * it is last, where onFailure is called. For example, a clean new row at index 2 of 5 is
	 * removed, while the same row at index 4 stays.
	 */
	public void updateRow(int idx, RowData rowData, IRowDataCallback callback)
	{
		ClientLogManager.info("BaseScrollTable::updateRow row= "+idx+" dirty="+rowData.isDirty()+"status ="+rowData.getStatus(), null);
		if( rowData.isNewRow() ){
			if(rowData.isDirty() ){
				commitNewRow(idx, callback);
			}
			else{
				// Index getRowCount()-1 is the trailing row, which this branch leaves in place.
				if(idx < getRowCount()-1 ){
					removeRow(idx,callback);				
				}
				else{
					ClientLogManager.info("BaseScrollTable::updateRow last row do nothing ", null);
					if(callback !=null)
						callback.onSuccess();
				}
			}
		}
		else{
			if( rowData.isDirty() ){
				updateRow(idx, callback);
			}
			else{
				if(idx < getRowCount()-1 ){
					if(callback !=null)
						callback.onSuccess();
				}
				else{
					ClientLogManager.info("BaseScrollTable::updateRow last row do nothing ", null);
					if(callback !=null)
						callback.onFailure();
				}
			}
		}
	}
	
 
	/**
	 * The status event fires before the callback, so listeners already see the committed state
	 * when the caller resumes.
	 */
	protected void setCommitedRow(RowData rowData, int index, IRowDataCallback callback)
	{
		rowData.setStatus(RowStatus.COMMITED_DATA);
		rowData.setDirty(false);
		fireEvent(new RowStatusChangeEvent(index, RowStatus.COMMITED_DATA));
		
		if (callback!=null)
			callback.onSuccess();

	}

	/**
	 * An index at or past the end appends the row to the list instead of replacing one; the event
	 * still carries the index that was passed in.
	 */
	protected void setCommitedNewRow(RowData rowData, int index, IRowDataCallback callback)
	{
		rowData.setStatus(RowStatus.COMMITED_NEW_DATA);
		rowData.setDirty(false);
		if (index < getRowCount()){
			rowDataList.set(index, rowData);
		}
		else{
			rowDataList.add(rowData);
		}
	
		fireEvent(new RowStatusChangeEvent(index,RowStatus.COMMITED_NEW_DATA));
		if (callback!=null)
			callback.onSuccess();
	}

	/**
	 * The index is the list size before the add, so a row appended to 4 cached rows gets record
	 * index 4, and that index is returned for the insertion event.
	 */
	protected Integer appendRow(RowData rowData)
	{
		Integer index =  rowDataList.size();
		if( null != rowData.getKey()){
		}
		rowData.setRecordIndex(index);
		rowDataList.add(rowData);
		return index;
	}
	
	/**
	 * When onRowRemoved refuses, nothing changes and the callback is not called. Otherwise the
	 * rows after idx shift down, so removing index 2 of 5 renumbers the old rows 3 and 4 as 2 and
	 * 3.
	 */
	public void removeRow(int idx, IRowDataCallback callback)
	{
		
		if (onRowRemoved(idx))
		{
			ClientLogManager.info("BaseTableModel::removeRow, index="+Integer.toString(idx));
			rowDataList.remove(idx);
			reindex(idx);
			fireEvent(new RowRemovalEvent(idx));
			if (callback != null)
				callback.onSuccess();
		}
	}
	
	/**
	 * Removes and renumbers like removeRow but skips the read-only hook, the event and any
	 * callback.
	 */
	public void removeRowFromCache(int rowIndex)
	{
		ClientLogManager.info("DefaultScrollTable:removeRowFromCache="+rowIndex,null);
		ClientLogManager.info("DefaultScrollTable:count="+getRowCount(),null);
		rowDataList.remove(rowIndex);
		reindex(rowIndex);	
		ClientLogManager.info("DefaultScrollTable:count="+getRowCount(),null);
	}
	
	public void insertRow(final int index)	{
		insertRow(index, true, null);
	}
	
	public void insertRow(final int beforeRow, IRowDataCallback callback) {
		insertRow(beforeRow, true, callback);
	}

	/**
	 * A row equal to getRowCount() appends at the end. Past that, no row is inserted, yet the
	 * callback still gets onSuccess. The new row gets its index before the add, so renumbering
	 * starts at row+1. Inserting at 1 into 3 rows makes the old rows 1 and 2 become 2 and 3.
	 */
	public void insertRow(final int row, boolean fireRowInsertionEvent, IRowDataCallback callback)
	{
		if (onRowInserted(row))
		{
			ClientLogManager.info("BaseTableModel::insertRow ");
			if (row <= getRowCount()) 
			{
				RowData data = getNewRow();
				data.setRecordIndex(row);
				rowDataList.add(row, data);
				reindex(row+1);				
				if (fireRowInsertionEvent)
				{
					fireEvent(new RowInsertionEvent(row));
				}
			}
			
			if(callback != null)
			{
				callback.onSuccess();
			}
		}
	}
	
	/**
	 * Rewrites record indexes from start to the end of the list; rows before start are assumed
	 * already correct.
	 */
	private void reindex(int start){
		for( int i = start; i< rowDataList.size(); i++){
			rowDataList.get(i).setRecordIndex(i);
		}
	}

	public int getRowCount()
	{
		return rowDataList.size();
	}
	
	/**
	 * The row is stored before onSetRowValue is asked, so a read-only table still keeps the new
	 * value but fires no event. The record index of rowValue is not set here.
	 */
	public void setRowValue(final int row, RowData rowValue) {
		ClientLogManager.info("BaseTableModel::setRowValue" + row, null);
		if (row < getRowCount()) {
			rowDataList.set(row, rowValue);
			if (onSetRowValue(row, rowValue)) {
				fireEvent(new RowValueChangeEvent(row, rowValue));
			}
		}
	}


	
	/**
	 * Skips the read-only hook and announces the new row with a RowValueChangeEvent rather than a
	 * RowInsertionEvent.
	 */
	public void insertRowValue(final int row, RowData rowValue) {
		ClientLogManager.info("BaseTableModel::insertRowValue " + row, null);
		if (row <= getRowCount()) {
			rowValue.setRecordIndex(row);
			this.rowDataList.add(row, rowValue);
			reindex(row+1);
			fireEvent(new RowValueChangeEvent(row, rowValue));
		}
	}

	/**
	 * Stores the value when the cell is missing, when it differs by equals from a non-null new
	 * value, or when null replaces a non-null value; each store fires an optional
	 * CellValueChangeEvent and returns true. A missing row or column definition calls onFailure
	 * and returns false. An unchanged value or an index past the end returns false but still calls
	 * onSuccess. For example, setting "a" on a cell holding "a" fires nothing.
	 */
	public boolean setCellValue(int tableRowIndex,
			RowDataColumnDefinition colDef, Object cellValue,
			boolean fireEvent, IRowDataCallback callback) {
		    if( tableRowIndex < getRowCount() ){
			    RowData rowData = getRow(tableRowIndex);
			    if( rowData == null ){
	            	if (callback!=null)
	            		callback.onFailure();
	            	return false;
	            }
	            if( null == colDef){
	            	if (callback!=null)
	            		callback.onFailure();
	            	return false;
	            }
	            String columnID = colDef.getColumnID();
	            CellData cellData = rowData.getCellData(columnID);
	            if( null != cellValue){
	            	if( cellData == null ){
	    	            rowData.setCellData(columnID, cellValue, colDef.getDataType());		    	            
	            		ClientLogManager.info("BaseTableModel::setCellValue case 2 cellValue=" + cellValue + " fire CellValueChangeEvent, tableRowIndex=" 
		    	                        + Integer.toString(tableRowIndex) + " column="+ columnID,null);
		    	        if(fireEvent){
		    	        	fireEvent(new CellValueChangeEvent(tableRowIndex, columnID, cellValue));
		    	        }
	            		if (callback!=null)
		            		callback.onSuccess();
	            		return true;
	    	            
	            	}
	            	else if( !cellValue.equals(cellData.getValue())){
	    	            rowData.setCellData(columnID, cellValue, colDef.getDataType());
	    	            ClientLogManager.info("BaseTableModel::setCellValue, case 1 cellValue=" + cellValue + " fire CellValueChangeEvent, tableRowIndex=" 
	    	                        + Integer.toString(tableRowIndex) + " column="+ columnID,null);
	    	            if(fireEvent){
		    	        	fireEvent(new CellValueChangeEvent(tableRowIndex, columnID, cellValue));	    	            	
	    	            }
	    	            if (callback!=null)
		            		callback.onSuccess();
	    	            return true;
	            	}
	            	
	            }
	            else
	            {
	            	// Setting null on a cell that is missing or already null changes nothing and
	            	// falls through to the final return.
	            	if (cellData == null || cellData.getValue() == null) {
	            	}
	            	else{
	    	            rowData.setCellData(columnID, cellValue, colDef.getDataType());
	    	            ClientLogManager.info("BaseTableModel::setCellValue case 3 cellValue=" + cellValue + " fire CellValueChangeEvent, tableRowIndex=" 
	    	                        + Integer.toString(tableRowIndex) + " column="+ columnID,null);
	    	            if(fireEvent){
	    	            	fireEvent(new CellValueChangeEvent(tableRowIndex, columnID, cellValue));
	    	            }
	    	            if (callback!=null)
		            		callback.onSuccess();
	    	            return true;
	            	}
	            }
		    }
		    if (callback!=null)
        		callback.onSuccess();
	    	return false;
	}
	
	/**
	 * Resolves the column by ID; an unknown ID returns false without any event.
	 */
	public boolean setCellValue(int tableRowIndex, String columnID, Object cellValue) {
		RowDataColumnDefinition colDef = getTableDefinition().getColumnDefinition(columnID);
		if( colDef !=null){
			return setCellValue(tableRowIndex, colDef, cellValue, true, null);
		}
		return false;
    }
	
	public boolean setCellValue(int row, String columnID, Object cellValue, boolean fireEvent) {
		RowDataColumnDefinition colDef = getTableDefinition().getColumnDefinition(columnID);
		if( colDef !=null){
			return setCellValue(row, colDef, cellValue, fireEvent, null);
		}
		return false;
    }
	
	/**
	 * Returns null for rows past the end, a null column ID, or a cell that is not present.
	 */
	public Object getCellValue(int row, String columnID) {
	    if( row < getRowCount() ){
		    RowData rowData = getRow(row);
	        if ( null != columnID && null != rowData.getCellData(columnID) ) {
	            return rowData.getCellData(columnID).getValue();
		    }
		}
		return null;
	}
	
	public CellData getCellData(int row, String columnID) {
	    if( row < getRowCount() ){
		    RowData rowData = getRow(row);
	        if ( null != columnID) {
	            return rowData.getCellData(columnID);
		    }
		}
		return null;
	}
	
	/**
	 * attrValue must not be null because equals is called on it; an event fires only when the
	 * value differs from the previous attribute.
	 */
	public void setColumnAttibute(int rowIndex, String columnID, String attrName, Object attrValue){
		ClientLogManager.info("BaseTableModel::setCellAttribute, cell=");
		RowData row = getRow(rowIndex);
		if( null != row){
			Object oldValue =row.getColumnAttibute(columnID, attrName);
			row.setColumnAttibute(columnID, attrName, attrValue);
			if( ! attrValue.equals(oldValue)){
				fireEvent(new CellAttributeChangeEvent(rowIndex, columnID, attrName, attrValue));
			}
		}
	}
	
	public Object getColumnAttibute(int rowIndex, String columnID, String attrName)	{
		RowData row = getRow(rowIndex);
		if( null != row){
			return row.getColumnAttibute(columnID, attrName);
		}		
		return null;
	}
		
	/**
	 * Returns null for an empty cache and for any index outside 0 to getRowCount()-1, including
	 * negative ones.
	 */
	public RowData getRow(int index)
	{
		// if the cache is null, return null
		if (null == rowDataList)
		{
			ClientLogManager.info("BaseTableModel::getRow, rowValues == null");
			return null;
		}
		
		if (getRowCount() == 0)
		{
			return null;
		}

		if ( index >= 0 && index < getRowCount())
		{

			RowData rowData = rowDataList.get(index);  
			return rowData;
		}
		else
		{
			ClientLogManager.info("BaseTableModel::getRow, rowValues.size()="
					+ Integer.toString(getRowCount()) + " index="
					+ Integer.toString(index));
			return null;
		}
	}

	/**
	 * On an empty cache this asks for index -1, so it returns null.
	 */
	public RowData getLastRow() {
		return getRow(getRowCount() - 1);
	}

	/**
	 * Scans backward for the last row with NORMAL status and returns its request index, or 1 when
	 * no such row exists.
	 */
	public int getLastRequestIndex(){
		for(int index=getRowCount()-1; index>=0; index--){
			RowData data = rowDataList.get(index);
			if( data.getStatus()== RowStatus.NORMAL){
				return data.getRequestIndex();
			}
		}
		return 1;
	}

	/**
	 * Cell text is rewritten from the visible column definitions on every call, stored as CHAR, so
	 * renamed columns show up without rebuilding the row.
	 */
	public RowData getHeaderRow(){
		
		if( headerRowData == null){
			headerRowData = new RowData(0, RowStatus.NORMAL, 0); 	
		}
		List<RowDataColumnDefinition> colDefs = getTableDefinition().getVisibleColumnDefinitions();
		for(int i=0; i< colDefs.size(); i++){
			RowDataColumnDefinition colDef = colDefs.get(i);
			headerRowData.setCellData(colDef.getColumnID(), colDef.getColumnText(), SwtDataType.CHAR);
		}
		return headerRowData;
	}

	//Factory method
	public RowData getNewRow() {
		// Produces a row with NEW status and record index 0; callers that insert it set the real
		// index.
		RowData row = new RowData(0, RowStatus.NEW, 0);
		return row;
	}

	public int getRowOffset() {
		return rowOffset;
	}

	/**
	 * Returns null for any index outside the cache, as well as for a row without a key.
	 */
	public Object getKey(int index){
		if ( index >= 0 && index < getRowCount()) {
			return getRow(index).getKey();
		}
		else {
			return null;
		}
	}

	/**
	 * A null row is ignored. An index past the end appends at the end whatever rowIndex was, and
	 * fires no event, so rowIndex 10 on 4 rows lands at position 4.
	 */
	public void setRow(int rowIndex, RowData row){
		if( row == null)
			return;
		if( rowIndex < getRowCount()){
			ClientLogManager.info("BaseTableModel::setRow, rowIndex="+rowIndex);
			rowDataList.set(rowIndex, row);
			fireEvent(new RowValueChangeEvent(rowIndex, row));
		}
		else{
			ClientLogManager.info("BaseTableModel::rowValues.add, rowIndex="+rowIndex);
			appendRow(row);
		}
	}
	
	/**
	 * Adds a blank new row to an editable table that has reached EOF when the cache is empty or
	 * its last row is not already new. It returns true only when a row was added.
	 */
	protected boolean appendBlankRowAtEOF()	{
		if (isEOF() && !getTableDefinition().getReadOnly())
		{
			ClientLogManager.info("AbstractScrollTable::onTableLoad, getTableModel().getRowCount()= "+getRowCount());
			if (getRowCount() == 0)
			{
				appendRow(getNewRow());
				return true;
			}
			RowData lastRow = getLastRow();
			if (!lastRow.isNewRow()){
				appendRow(getNewRow());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Overwrites rows from startIndex and appends once past the end. count only advances for
	 * non-null rows, so null entries leave no gaps. When the first row would be appended and its
	 * key equals the last cached row's key, it is skipped as overlap from the previous page.
	 * Exceptions are logged and swallowed, so rows written before the failure stay.
	 */
	public void setRows(int startIndex, List<RowData> rows)
	{
		try
		{
			int count=0;
			if (rows == null)
			{
				return;
			}

			for (int index = 0; index < rows.size(); index++)
			{
				RowData data = rows.get(index);
				if (null != data)
				{
					if( startIndex+count < getRowCount())
					{
						rowDataList.set(startIndex+count, data);
					}
					else
					{
						if (index == 0 && getLastRow() != null){
							Object lastKey = getLastRow().getKey(); 
							if( lastKey != null 
									&& data.getKey() != null
									&& lastKey.equals(data.getKey())
								){
								ClientLogManager.info("-----------BaseTableModel::setRows, ignore the existing rowdata=" + lastKey, null);
								continue;
							}
							
						}
						appendRow(data);
					}
					count++;
				}
			}
		}
		catch (Exception e)
		{
			ClientLogManager.info("-----------BaseTableModel::setRows, catch e=" + e.getMessage(), null);
		}
	}

	/**
	 * With reverseOrder false nothing is inserted. Otherwise each row goes in at startIndex,
	 * pushing earlier ones down, so rows A, B, C at startIndex 2 end up as C, B, A in positions 2
	 * to 4. When startIndex is past the end they are appended in the given order. A first row
	 * whose key equals the key already at startIndex is skipped.
	 */
	public void insertRows(int startIndex, List<RowData> rows, boolean reverseOrder)
	{
		try
		{
			if (rows == null)
			{
				return;
			}
			
			ClientLogManager.info("BaseTableModel::insertRows, startIndex" + startIndex, null);
			if( reverseOrder){
				for (int index = 0; index < rows.size(); index++){
					RowData data = rows.get(index);
					if (null != data ){
						if(index == 0 && data.getKey() != null && data.getKey().equals(getKey(startIndex)) ) {
							continue;
						}
						if( startIndex >= rowDataList.size()){
							rowDataList.add(data);
						}
						else
						{
							rowDataList.add(startIndex, data);
						}
					}
				}			
				
				reindex(startIndex);
			}
		}
		catch (Exception e)
		{
			ClientLogManager.info("-----------BaseTableModel::setRows, catch e=" + e.getMessage(), null);
		}
	}

	/**
	 * Replaces the row with the same key, or appends when the key is null or not found; no event
	 * fires either way.
	 */
	public void setRow(RowData rowData){
		Object key = rowData.getKey();
		if( null != key){
			int index =getIndexByKey(key);
			if( index >= 0){
				ClientLogManager.info("BaseTableModel::setRow.set, key="+ key);
				rowDataList.set(index, rowData);
			}
			else{
				ClientLogManager.info("BaseTableModel::setRow key="+key+ " RequestIndex = "+Integer.toString(rowData.getRequestIndex()));
				appendRow(rowData);
			}
		}
		else{
			appendRow(rowData);
		}
	}
	
	/**
	 * Scans from the end, so the last row with the key wins; -1 means not found.
	 */
	public int getIndexByKey(Object key){
		if( key == null)
			return -1;
		for(int index = getRowCount()-1; index>=0; index--){
			if( key.equals(rowDataList.get(index).getKey())){
				return index;
			}
		}
		return -1;
	}

	/**
	 * The arguments are row positions, not keys. Both rows must exist, and events fire through
	 * setRowValue only when the table is editable.
	 */
	public void swap(Integer key1, Integer key2){
		RowData row1 = getRow(key1);
		RowData row2 = getRow(key2);
		if( row1 != null && row2!= null){
			setRowValue(key2, row1);
			setRowValue(key1, row2);
		}
	}

	/**
	 * Checks only that the range lies inside the cache: start 3 with 5 rows needs at least 8
	 * cached rows.
	 */
	public boolean containsAllKeys(int startIndex, int numRows){
		if( startIndex <0)
			return false;
		if( numRows<0)
			return false;
		if( startIndex+numRows > getRowCount())
			return false;
		return true;
	}

	/**
	 * Returns the first row whose cell in the column at colIndex equals value, or null.
	 */
	public Integer getRowIndex(int colIndex, Object value){
		for(int row =0; row<getRowCount(); row++)
		{
			RowData rowData = getRow(row);
			if (rowData != null) {
				RowDataColumnDefinition colDef = tableDefinition.getColumnDefinition(colIndex);
				if (colDef != null && rowData.columnEquals(colDef.getColumnID(), value)) {
					return row;
				}
			}
		}
		return null;
	}
	
	/**
	 * Scans from the front and returns null when no row matches, unlike getIndexByKey.
	 */
	public Integer getRowIndex(Object key){
		if( key == null)
			return null;
		for(int row =0; row<getRowCount(); row++)
		{
			RowData rowData = getRow(row);
			if (rowData != null) {
				if( rowData.getKey() !=null && rowData.getKey().equals(key))
					return row;
			}
		}
		return null;
	}

	/**
	 * bContains chooses columnContains instead of columnEquals for the match.
	 */
	public Integer getRowIndex(int colIndex, Object value, boolean bContains){
		for(int row =0; row<getRowCount(); row++)
		{
			RowData rowData = getRow(row);
			if (rowData != null) {
				RowDataColumnDefinition colDef = tableDefinition.getColumnDefinition(colIndex);
				if( bContains){
					if (colDef != null && rowData.columnContains(colDef.getColumnID(), value)) {
						return row;
					}
				}
				else{
					if (colDef != null && rowData.columnEquals(colDef.getColumnID(), value)) {
						return row;
					}
				}
			}
		}
		return null;
	}
	
	public Iterator<RowData> getRowIerator(int firstRow, int count)
	{
		return new CacheIterator(firstRow, count);
	}

	public Iterator<RowData> getRowIeratorWithFilledRows(int firstRow, int count)
	{
		return new CacheIterator2(firstRow, count);
	}

	/**
	 * A column marked read-only wins. Otherwise a Boolean READONLY attribute on the row's cell
	 * decides, and failing that the column flag is returned as is, which may be null. A null
	 * column definition counts as editable.
	 */
	public Boolean isCellReadOnly(int row, RowDataColumnDefinition colDef) {		
		if (colDef != null) {
			Boolean colReadOnly = colDef.isReadOnly();
			if( colReadOnly != null && colReadOnly == true){
				ClientLogManager.info("BaseTableModel::isCellReadOnly, this column is readOnly");
				return colReadOnly;
			}
			Object obj = getColumnAttibute(row, colDef.getColumnID(), CellAttributes.Attribute.READONLY.getID());
	        if (null != obj && obj instanceof Boolean)
	        {
	        	return (Boolean) obj;
	        }
	        else
	        {
	            return colReadOnly;
	        }
		}
		else {
			return false;
		}		
	}
	
	/**
	 * Walks the visible columns from the right down to col and returns false as soon as one to its
	 * right is editable. For example, with 5 columns and col 2, it is true when columns 3 and 4
	 * are both read-only. A col past the last column returns false.
	 */
	public boolean isLastEditableCell(int row, int col){
		List<RowDataColumnDefinition> defs = getTableDefinition().getVisibleColumnDefinitions();
		for(int i=defs.size()-1; i>=col; i--){
			if( col == i){
				return true;
			}
			if( ! defs.get(i).isReadOnly() && ! isCellReadOnly(row, defs.get(i))){
				return false;
			}
		}
		return false;
	}
	
	
	/**
	 * Marks the model as EOF when the cached rows fit in one page, appends a blank
	 * row for editable tables, optionally fires a TableLoadEvent and notifies the callback.
	 * @param request
	 * @param callback
	 */
	public void requestRows(RowDataRequest request, IRowDataCallback callback) {
		ClientLogManager.info("BaseTableModel::requestRows, getStartTableRow="+ request.getStartTableRow()+ ",start="+request.getStartRow()+ ",numRows="+ Integer.toString(request.getNumRows()),null);
		
		// The request's start fields are only logged; the model answers from its cache. With a
		// page size of 20 and 12 cached rows, EOF is set and an editable table gets a blank 13th
		// row.
		if (getRowCount() <= getTableDefinition().getTablePageSize()) {
			setEOF(true);
		}
		if (!getTableDefinition().getReadOnly()) {
			appendBlankRowAtEOF();
		}
		if (request.getFireTableLoadEvent()) {
			fireEvent(new TableLoadEvent(request, request.getNumRows()));
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	@Override
	public HandlerRegistration addRowInsertionHandler (RowInsertionHandler handler)
	{
		return addHandler(handler, RowInsertionEvent.getType());
	}

	@Override
	public HandlerRegistration addRowRemovalHandler(RowRemovalHandler handler) {
		return addHandler( handler, RowRemovalEvent.getType());
	}

	@Override
	public HandlerRegistration addRowValueChangeHandler(
			RowValueChangeHandler handler) {
		return addHandler( handler, RowValueChangeEvent.getType());
	}

	@Override
	public HandlerRegistration addSetCellValueHandler(SetCellValueHandler handler) {
		// Recorded so that subclasses can tell through getCellValueHandlerAdded whether a
		// SetCellValueHandler was ever added.
		cellValueHandlerAdded = true;
		return addHandler( handler, SetCellValueEvent.getType());
	}
	
	/**
	 * HandlerManager dispatches synchronously, so handlers run before the caller continues.
	 */
	public void fireEvent(GwtEvent<?> event)
	{
		if (handlerManager != null)
		{
			handlerManager.fireEvent(event);
		}
	}
	
	/**
	 * Final, so every registration goes through the one handlerManager that fireEvent uses.
	 */
	protected final <H extends EventHandler> HandlerRegistration addHandler(final H handler, final GwtEvent.Type<H> type)
	{
		return handlerManager.addHandler(type, handler);
	}
	
	protected boolean getCellValueHandlerAdded()
	{
		return cellValueHandlerAdded;
	}
	
}
