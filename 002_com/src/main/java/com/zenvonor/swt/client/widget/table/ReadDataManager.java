package com.zenvonor.swt.client.widget.table;

import com.google.gwt.gen2.table.client.TableModelHelper;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.EntityData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is to manage fetching rows from the backend and populate in the
 * table
 * 
 */
public class ReadDataManager {
	private DataSource ds;
	private RowDataTableDefinition tableDefinition;
	private CallbackWithKey callback;
	private Object movetoKey;
	private RowDataReadRequest request;
	private List<RowData> rows;
	private boolean bof, eof;

	public ReadDataManager(DataSource ds, SwtErrorStack errorStack, RowDataTableDefinition tableDefinition) {
		super();
		this.tableDefinition = tableDefinition;
		this.ds = ds;
	}

	/**
	 * Uses Index, Start Row to get Data
	 * 
	 * @param request
	 * @param callback
	 */
	public void dsGetEntities(TableModelHelper.Request request, IRowDataCallback callback) {
		// Without a data source the request is dropped and the callback is never called.
		if (this.ds == null) {
			return;
		}
		// The logged start is the 1-based SData index, e.g. table start row 0 is logged as start =
		// 1.
		ClientLogManager.info("ReadDataManager::dsGetEntities " + " start = " + Integer.toString(request.getStartRow() + 1) + " count="
				+ request.getNumRows(), null);
		// The first SData row index=1, though DS is 0
		ds.getEntities(request.getStartRow() + 1, request.getNumRows(), new ReadRequestCallback(request, callback));
	}

	/**
	 * Use Key, Count to get Data
	 * 
	 * @param dataRequest
	 * @param dataCallback
	 */
	public void dsGetEntities(final RowDataReadRequest dataRequest, final CallbackWithKey dataCallback) {
		if (ds == null) {
			return;
		}

		// clear previous data
		this.callback = dataCallback;
		this.request = dataRequest;
		this.movetoKey = request.getMovetoKey();

		// The list is reused, and earlier RowDataResponse objects hold this same list, so clearing
		// it also empties them.
		if (null != rows) {
			rows.clear();
		} else {
			rows = new ArrayList<RowData>();
		}
		bof = false;
		eof = false;

		ClientLogManager.info("ReadDataManager::dsGetEntities" + " " + movetoKey);
		ds.getEntities(this.movetoKey, request.getCount() - request.getPreCount(), new GetEntitiesCallback());
	}

	private class GetEntitiesCallback implements DataRequestCallback {

		@Override
		public void onFailure(DataRequestEvent event, int errorCode) {
			ClientLogManager.info("ReadDataManager::ds.getEntities onFailure " + movetoKey);
			// return whatever we got
			RowDataResponse response = new RowDataResponse(rows, bof, eof);
			callback.onRowsReady(request, response);
		}

		@Override
		public void onSuccess(DataRequestEvent event) {
			ClientLogManager.info("ReadDataManager::ds.getEntities onSuccess " + movetoKey);

			List<EntityData> data = event.getEntities();
			for (EntityData item : data) {
				// index of rows is calculated automatically
				RowData row = TableUtils.convertEntityData2RowData(tableDefinition, -1, item);
				if (row != null) {
					rows.add(row);
				}
			}

			// if didn't get more rows required, then the cursor is at the end of file
			if (rows.size() < (request.getCount() - request.getPreCount())) {
				eof = true;
			}
			// the forward fetch already has enough records
			if (rows.size() >= request.getCount()) {
				RowDataResponse response = new RowDataResponse(rows, bof, eof);
				callback.onRowsReady(request, response);
				return;
			}
			// Walking backwards starts from the key's position; earlier rows are prepended by
			// MovePrevRequestCallback.
			ds.moveTo(movetoKey, new SetCursorCallback());
		}
	}

	private class SetCursorCallback implements DataRequestCallback {

		@Override
		public void onFailure(DataRequestEvent event, int errorCode) {
			// return whatever we got
			RowDataResponse response = new RowDataResponse(rows, bof, eof);
			// bof stays false here, since the walk backwards never started.
			callback.onRowsReady(request, response);
		}

		@Override
		public void onSuccess(DataRequestEvent event) {
			ds.movePrevious(new MovePrevRequestCallback());
		}
	}

	private class MovePrevRequestCallback implements DataRequestCallback {

		@Override
		public void onFailure(DataRequestEvent event, int errorCode) {
			// at the beginning of the file now, defined by the data source
			bof = true;

			// return whatever we got
			RowDataResponse response = new RowDataResponse(rows, bof, eof);
			callback.onRowsReady(request, response);
		}

		@Override
		public void onSuccess(DataRequestEvent event) {
			// get the data, then call MovePrev again
			EntityData record = ds.getCurrentEntity();
			if (record != null) {
				rows.add(0, TableUtils.convertEntityData2RowData(tableDefinition, -1, record));

				ClientLogManager.info("ReadDataManager::MovePrev" + ", key=" + record.getKey());

				// we are done when having enough records
				if (rows.size() == request.getCount()) {
					RowDataResponse response = new RowDataResponse(rows, bof, eof);
					callback.onRowsReady(request, response);
					return;
				}
			}

			// call it again
			ds.movePrevious(new MovePrevRequestCallback());
		}
	}

	/**
	 * Index-based read: the caller's callback gets only onSuccess or onFailure, never the rows.
	 */
	private class ReadRequestCallback implements DataRequestCallback {
		private TableModelHelper.Request request;
		private IRowDataCallback callback;

		public ReadRequestCallback(TableModelHelper.Request request, IRowDataCallback callback) {
			this.request = request;
			this.callback = callback;
		}

		public void onFailure(DataRequestEvent event, int errorCode) {
			ClientLogManager.info("ReadDataManager::ReadRequestCallback onFailure");
			if (null != callback) {
				callback.onFailure();
			}
		}

		public void onSuccess(DataRequestEvent event) {
			List<EntityData> data = event.getEntities();
			if (null == data) {
				ClientLogManager.info(" ReadDataManager::ReadRequestCallback, onSuccess, no data");
			} else {
				ClientLogManager.info(" ReadDataManager::ReadRequestCallback, onSuccess size=" + Integer.toString(data.size()));
			}
			// A null request ends here without calling the callback.
			if (null == request) {
				ClientLogManager.info(" ReadDataManager::ReadRequestCallback, request is null");
				return;
			}
			List<RowData> rows = new ArrayList<RowData>();
			// Converted rows are numbered from the request's start row, e.g. start 40 gives 40,
			// 41, 42...
			int startRow = request.getStartRow();
			if (null != data) {
				for (EntityData item : data) {
					// Convert EntityData to RowData
					RowData row = TableUtils.convertEntityData2RowData(tableDefinition, startRow++, item);
					if (row != null) {
						rows.add(row);
					}
				}
			}

			if (null != callback) {
				callback.onSuccess();
			}
		}
	}

	/**
	 * Response carrying the fetched rows together with the BOF/EOF flags.
	 *
	 */
	public class RowDataResponse extends TableModelHelper.Response<RowData> {
		List<RowData> rows;
		boolean eof = false;
		boolean bof = false;

		public RowDataResponse(List<RowData> rows) {
			this.rows = rows;
		}

		/**
		 * Note the argument order is bof, then eof.
		 */
		public RowDataResponse(List<RowData> rows, boolean bof, boolean eof) {
			this.rows = rows;
			this.eof = eof;
			this.bof = bof;
		}

		@Override
		public Iterator<RowData> getRowValues() {
			return rows.iterator();
		}

		public List<RowData> getRows() {
			return rows;
		}

		public boolean getEOF() {
			return eof;
		}

		public boolean getBOF() {
			return bof;
		}

	}
}
