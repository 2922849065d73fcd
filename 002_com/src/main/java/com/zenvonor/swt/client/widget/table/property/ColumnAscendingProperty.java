/*
 * Holds a column's sort direction as a Boolean fixed at construction, and a TYPE that lazily
 * builds one shared default.
 */
package com.zenvonor.swt.client.widget.table.property;

import com.google.gwt.gen2.table.client.property.ColumnProperty;

/**
 * A property which stores ascending.
 */
public class ColumnAscendingProperty extends ColumnProperty {
  public static final Type<ColumnAscendingProperty> TYPE = new Type<ColumnAscendingProperty>() {
    private ColumnAscendingProperty instance = null;

    // The default has a null direction, so isAscending can return null and callers must not unbox
    // it unchecked.
    public ColumnAscendingProperty getDefault() {
      if (instance == null) {
        instance = new ColumnAscendingProperty(null);
      }
      return instance;
    }
  };
  private Boolean isAscending = null;;
  
  public ColumnAscendingProperty(Boolean isAscending) {
    this.isAscending = isAscending;
  }

  public Boolean isAscending() {
    return this.isAscending;
  }
}
