/*
 * Value holder that pairs a data property name with the width used for the widget generated for
 * it; the no-argument constructor leaves the name null and the width 0.
 */
package com.zenvonor.swt.client.widget;

public class SwtDataPanelProperty {

  private String dataPanelProperty;
  private int widgetWidth;
  /**
   * Width used by the no-argument constructor.
   */
  private static final int DEFAULT_WIDTH = 0;

  public SwtDataPanelProperty() {
    this(null, DEFAULT_WIDTH);
  }

  public SwtDataPanelProperty(String property, int width) {
    this.dataPanelProperty = property;
    this.widgetWidth = width;
  }

  public void setDataPanelProperty(String property) {
    this.dataPanelProperty = property;
  }

  public void setWidgetWidth(int width) {
    this.widgetWidth = width;
  }

  public String getDataPanelProperty() {
    return dataPanelProperty;
  }

  public int getWidgetWidth() {
    return widgetWidth;
  }
}
