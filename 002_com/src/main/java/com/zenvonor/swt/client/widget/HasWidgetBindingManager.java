package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.sdata.WidgetDataBindingManager;

/**
 * Allows a widget to receive a reference to its binding manager, if it is performing the binding
 * itself.
 *
 */
public interface HasWidgetBindingManager {

  /**
   * Hands the binding manager to widgets that do their own binding.
   */
  public void setWidgetDataBindingManager(WidgetDataBindingManager widgetDataBindingManager);

}
