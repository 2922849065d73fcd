/*
 * Contract for widgets that hold several DataSource objects, each set by index, and report their
 * IDs as strings.
 */
package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.sdata.DataSource;

import java.util.List;

public interface HasDataSources {

  public void setDataSource(int index, DataSource dataSource);

  public List<String> getDataSourceIDs();
 
}
