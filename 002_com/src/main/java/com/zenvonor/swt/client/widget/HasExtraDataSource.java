/*
 * Contract for widgets that accept one extra DataSource and report its ID.
 */
package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.sdata.DataSource;

public interface HasExtraDataSource {

	public void setExtraDataSource(DataSource dataSource);
	
	public String getExtraDataSourceID();
}
