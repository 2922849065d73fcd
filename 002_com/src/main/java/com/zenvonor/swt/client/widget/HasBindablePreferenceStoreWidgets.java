package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.sdata.WidgetDataBindingManager;

/**
 *Allows a widget to perform binding of child widgets to its data sources based on their DSIDs. 
 */
public interface HasBindablePreferenceStoreWidgets {

  /**
   * This method will be used to perform two way bindings between this model and corresponding UI.
   * 
   * @param parentDSID data source for two way binding between views and corresponding model. 
   * @param widgetPreferenceStoreManager 
   */
  public void bindWidgetsToPreferenceStore(BindableDataProvider parentDSID, WidgetDataBindingManager widgetPreferenceStoreManager,
      MetaDataConnector dataProvider);
}
