package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.sdata.WidgetDataBindingManager;

/**
 *Allows a widget to perform binding of child widgets to its data sources based on their DSIDs. 
 */
public interface HasBindableWidgets extends SwtDataWidget {

  /**
   * This method will be used to perform two way bindings between this model 
   * and corresponding UI (passed as a parameter). 
   * 
   * @param parentDSID data source for two way binding between views and corresponding model. 
   * @param widgetDataBindingManager aimed to listen data changes from each UI core to make the whole data structure
   *                                 consistent (save new values to appropriate key-value map)
   * @param dmmd the object that can give additional details about the underlying model dynamically
   */
  public void bindWidgets(BindableDataProvider parentDSID, WidgetDataBindingManager widgetDataBindingManager,
      MetaDataConnector dmmd);
}
