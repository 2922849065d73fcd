package com.zenvonor.swt.client.sdata;

/**
 * The listener interface for receiving events generated from a <code>DataSource</code>. The class that is
 * interested in processing an event implements this interface, and the object created with that class is
 * registered via the DataSource's addDataSourceListener(...) method.
 * 
 * @see DataSource
 */
public interface DataSourceListener
{
	/**
	 * Event fired when the cursor offset changes.
	 */
	public void cursorMoved(DataEvent dataEvent);

	/**
	 * Event fired when the data in the datasource changes.
	 */
	public void dataChanged(DataEvent dataEvent);
}
