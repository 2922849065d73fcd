/*
 * Records whether a column can be sorted, set once in the constructor, and a TYPE that lazily
 * creates one default of false.
 */
package com.zenvonor.swt.client.widget.table.property;

import com.google.gwt.gen2.table.client.property.ColumnProperty;

/**
 * A property which stores sortable.
 */
public class ColumnSortableProperty extends ColumnProperty {
  public static final Type<ColumnSortableProperty> TYPE = new Type<ColumnSortableProperty>() {
    private ColumnSortableProperty instance = null;

    public ColumnSortableProperty getDefault()
    {
      if ( instance == null )
      {
        instance = new ColumnSortableProperty(false);
      }
      return instance;
    }
  };
  private boolean isSortable;
  
  public ColumnSortableProperty(boolean isSortable) {
    this.isSortable = isSortable;
  }

  /**
   * Returns the primitive field boxed as a Boolean, so the result is never null.
   */
  public Boolean isSortable() {
    return this.isSortable;
  }
}
