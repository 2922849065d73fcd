/*
 * Records whether a column is read-only, set once in the constructor, and a TYPE whose lazily
 * built default is false.
 */
package com.zenvonor.swt.client.widget.table.property;

import com.google.gwt.gen2.table.client.property.ColumnProperty;

/**
 * A property which stores readonly.
 */
public class ColumnReadOnlyProperty extends ColumnProperty {
  public static final Type<ColumnReadOnlyProperty> TYPE = new Type<ColumnReadOnlyProperty>()
  {
      private ColumnReadOnlyProperty instance = null;

      public ColumnReadOnlyProperty getDefault()
      {
          if ( instance == null )
          {
            instance = new ColumnReadOnlyProperty(false);
          }
          return instance;
      }
  };
  /**
   * The field is always filled from a primitive argument, so the unboxing in isReadOnly never
   * meets null.
   */
  private Boolean isReadOnly;
  
  public ColumnReadOnlyProperty(boolean isReadOnly) {
    this.isReadOnly = isReadOnly;
  }

  public boolean isReadOnly() {
    return this.isReadOnly;
  }
}
