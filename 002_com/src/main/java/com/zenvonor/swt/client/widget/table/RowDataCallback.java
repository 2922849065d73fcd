/*
 * Holds a row index and column definition, and passes success or failure on to an optional inner
 * callback. When no inner callback is set, both signals are ignored.
 */
package com.zenvonor.swt.client.widget.table;

public class RowDataCallback implements IRowDataCallback {
	private Integer rowIndex;
	private RowDataColumnDefinition def;
	private IRowDataCallback callback;
	public RowDataCallback(){
		// All three fields stay null, so this instance drops both signals and returns null from
		// each getter.
		this(null,null,null);
	}
	public RowDataCallback(Integer rowIndex,RowDataColumnDefinition def){
		this(rowIndex,def,null);
	}
	public RowDataCallback(Integer rowIndex,RowDataColumnDefinition def,IRowDataCallback callback){
		this.rowIndex = rowIndex;
		this.def = def;
		this.callback = callback;
	}
	@Override
	public void onSuccess() {
		// A null inner callback makes both notifications no-ops rather than errors.
		if(callback!=null) {
			callback.onSuccess();
		}
	}
	@Override
	public void onFailure() {
		if(callback!=null) {
			callback.onFailure();
		}
	}
	@Override
	public Integer getRowIndex() {
		return rowIndex;
	}
	@Override
	public RowDataColumnDefinition getColumnDefinition() {
		return def;
	}
	@Override
	public IRowDataCallback getCallback() {
		return callback;
	}
}
