/*
 * Records the isVirtaul flag of a column, set once in the constructor, and a TYPE that lazily
 * creates a shared default of false.
 */
package com.zenvonor.swt.client.widget.table.property;

import com.google.gwt.gen2.table.client.property.ColumnProperty;

/**
 * A property which stores is virtaul.
 */
public class ColumnVirtualProperty extends ColumnProperty {
  public static final Type<ColumnVirtualProperty> TYPE = new Type<ColumnVirtualProperty>() {
    private ColumnVirtualProperty instance = null;

    public ColumnVirtualProperty getDefault()
    {
      if ( instance == null )
      {
        instance = new ColumnVirtualProperty(false);
      }
      return instance;
    }
  };
  private boolean isVirtaul;
  
  public ColumnVirtualProperty(boolean isVirtaul) {
    this.isVirtaul = isVirtaul;
  }

  /**
   * The primitive field is boxed on return, so this Boolean is never null.
   */
  public Boolean isVirtaul() {
    return this.isVirtaul;
  }
}
