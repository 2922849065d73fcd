/*
 * Contract for widgets that take pairs of DataSource objects by index and report the matching
 * pairs of string IDs.
 */
package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.util.Pair;

import java.util.List;

public interface HasDataSourcePairs {

  public void setDataSourcePair(int index, Pair<DataSource,DataSource>dataSource);

  public List<Pair<String,String>> getDSIDPairs();
 
}
