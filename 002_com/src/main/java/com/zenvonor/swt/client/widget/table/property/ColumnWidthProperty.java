/*
 * Holds a column's width as an Integer fixed at construction, and a TYPE that lazily creates one
 * shared default.
 */
package com.zenvonor.swt.client.widget.table.property;

import com.google.gwt.gen2.table.client.property.ColumnProperty;

/**
 * A property which stores column width.
 */
public class ColumnWidthProperty extends ColumnProperty {
  public static final Type<ColumnWidthProperty> TYPE = new Type<ColumnWidthProperty>() {
    private ColumnWidthProperty instance = null;

    // The default width is null rather than a number, so callers of getWidth must check for null.
    public ColumnWidthProperty getDefault() {
      if (instance == null) {
        instance = new ColumnWidthProperty(null);
      }
      return instance;
    }
  };
  private Integer width;

  public ColumnWidthProperty(Integer width) {
    this.width = width;
  }
  
  public Integer getWidth() {
    return this.width;
  }
}
