/*
 * Records whether a column is required, fixed at construction, and a TYPE that lazily creates and
 * then reuses a single default of false.
 */
package com.zenvonor.swt.client.widget.table.property;

import com.google.gwt.gen2.table.client.property.ColumnProperty;

/**
 * A property which stores required
 */
public class ColumnRequiredProperty extends ColumnProperty {
  public static final Type<ColumnRequiredProperty> TYPE = new Type<ColumnRequiredProperty>() {
    private ColumnRequiredProperty instance = null;

    // Every caller receives the same default object, and the class has no setter to change it.
    public ColumnRequiredProperty getDefault() {
      if (instance == null) {
        instance = new ColumnRequiredProperty(false);
      }
      return instance;
    }
  };
  private boolean isRequired;
  
  public ColumnRequiredProperty(boolean required) {
    this.isRequired = required;
  }

  public boolean isRequired() {
    return this.isRequired;
  }
}
