/*
 * Contract for reporting a row fetch's success or failure, with its row index, column definition
 * and a nested callback.
 */
package com.zenvonor.swt.client.widget.table;

public interface IRowDataCallback {
	public void onSuccess();

	public void onFailure();

	public Integer getRowIndex();

	public RowDataColumnDefinition getColumnDefinition();

	public IRowDataCallback getCallback();
}
