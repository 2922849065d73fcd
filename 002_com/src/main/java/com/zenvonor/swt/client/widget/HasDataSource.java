package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.sdata.DataSource;

/**
 * Implemented by widgets driven by a single data source that can be replaced at run time.
 */
public interface HasDataSource {
	/**
	 * Sets a data provider for use with a viewport. Information about, and
	 * configuration of the underlying data provider will be retrieved from the
	 * passed object. Conversely, the viewport itself can listen to this object
	 * for updates in the data it has loaded. This method can be used to update
	 * the data provider that is used to manage a viewport at run time. Doing so
	 * will dramatically change the way the viewport behaves in most cases.
	 * 
	 * 
	 * @param dataSource
	 */
	public void setDataSource(DataSource dataSource);
}
