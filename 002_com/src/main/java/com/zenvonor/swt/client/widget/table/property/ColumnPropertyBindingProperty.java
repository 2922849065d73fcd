/*
 * Holds a column's property binding as a String fixed at construction, and a TYPE that creates one
 * shared default on first use.
 */
package com.zenvonor.swt.client.widget.table.property;

import com.google.gwt.gen2.table.client.property.ColumnProperty;

/**
 * A property which stores property binding.
 */
public class ColumnPropertyBindingProperty extends ColumnProperty {
  public static final Type<ColumnPropertyBindingProperty> TYPE = new Type<ColumnPropertyBindingProperty>()
  {
   private ColumnPropertyBindingProperty instance = null;

    // The default binding is null, and the same instance is returned on every call after the
    // first.
    public ColumnPropertyBindingProperty getDefault()
    {
      if ( instance == null )
      {
        instance = new ColumnPropertyBindingProperty(null);
      }
      return instance;
    }
  };
  
  private String propertyBinding = null;

  public ColumnPropertyBindingProperty(String propertyBinding) {
    this.propertyBinding = propertyBinding;
  }
  
  public String getPropertyBinding() {
    return this.propertyBinding;
  }
}
