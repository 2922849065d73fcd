/*
 * Contract for widgets that accept a finder DataSource and report its ID.
 */
package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.sdata.DataSource;

public interface HasFinderDataSource {

	public void setFinderDataSource(DataSource dataSource);
	
	public String getFinderDataSourceID();
}
