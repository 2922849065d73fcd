package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.sdata.BindableDataProvider;

import java.util.List;

/**
 * This interface that supports two way binding between views and corresponding model. 
 */
public interface HasBindableDataProviders extends SwtDataWidget {
  /**
   * This method will be used to provide data source for two way binding between views and corresponding model. 
   * 
   * @param bdp <code>BindableDataProvider</code> object
   */
  public void setBindableDataProviders(List<BindableDataProvider> bdp);

  /**
   * Returns the IDs of the data sources this widget binds to. These pair with
   * setBindableDataProviders.
   */
  public List<String> getDataSourceIDs();
}
