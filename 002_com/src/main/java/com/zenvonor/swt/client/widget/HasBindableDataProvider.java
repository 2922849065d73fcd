package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.sdata.BindableDataProvider;

/**
 * This interface that supports two way binding between views and corresponding model. 
 */
public interface HasBindableDataProvider extends SwtDataWidget {
  /**
   * This method will be used to provide data source for two way binding between views and corresponding model. 
   * 
   * @param bdp <code>BindableDataProvider</code> object
   */
  public void setBindableDataProvider(BindableDataProvider bdp);
}
