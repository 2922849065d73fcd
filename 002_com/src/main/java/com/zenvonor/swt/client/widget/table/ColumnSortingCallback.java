package com.zenvonor.swt.client.widget.table;

/**
 * Callback for table column sorting.
 */
public interface ColumnSortingCallback
{
	/**
	 * Neither method gets result data, so any sorted state must be read elsewhere.
	 */
	public void onSuccess ();
	public void onFailure ();
}
