/*
 * Records whether a column is visible, fixed at construction, and a TYPE whose lazily built shared
 * default is true.
 */
package com.zenvonor.swt.client.widget.table.property;

import com.google.gwt.gen2.table.client.property.ColumnProperty;

/**
 * A property which stores isVisible.
 */
public class ColumnVisibleProperty extends ColumnProperty {
  public static final Type<ColumnVisibleProperty> TYPE = new Type<ColumnVisibleProperty>() {
    private ColumnVisibleProperty instance = null;

    public ColumnVisibleProperty getDefault() {
      if (instance == null) {
        instance = new ColumnVisibleProperty(true);
      }
      return instance;
    }
  };
  private boolean isVisible = true;
  
  /**
   * The Boolean argument is unboxed into a primitive, so it must not be null. The true initializer
   * is always overwritten here.
   */
  public ColumnVisibleProperty(Boolean isVisible) {
    this.isVisible = isVisible;
  }

  public boolean isVisible() {
    return this.isVisible;
  }
}
