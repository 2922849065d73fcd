/*
 * Records whether a column can be resized, fixed at construction, and a TYPE that supplies a
 * shared default.
 */
package com.zenvonor.swt.client.widget.table.property;

import com.google.gwt.gen2.table.client.property.ColumnProperty;

/**
 * A property which stores resizeable.
 */
public class ColumnResizeableProperty extends ColumnProperty {
  public static final Type<ColumnResizeableProperty> TYPE = new Type<ColumnResizeableProperty>() {
    private ColumnResizeableProperty instance = null;

    // The default is created with true, unlike the false defaults of the sortable and required
    // column properties.
    public ColumnResizeableProperty getDefault()
    {
      if ( instance == null )
      {
        instance = new ColumnResizeableProperty(true);
      }
      return instance;
    }
  };
  private boolean isResizeable;
  
  public ColumnResizeableProperty(boolean isResizeable) {
    this.isResizeable = isResizeable;
  }

  public boolean isResizeable() {
    return this.isResizeable;
  }
}
