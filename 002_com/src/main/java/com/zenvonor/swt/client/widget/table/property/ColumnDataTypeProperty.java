/*
 * Holds a column's SwtDataType, set once in the constructor, and a TYPE whose default is a shared
 * CHAR instance.
 */
package com.zenvonor.swt.client.widget.table.property;

import com.google.gwt.gen2.table.client.property.ColumnProperty;
import com.zenvonor.swt.client.core.SwtDataType;

/**
 * A property which stores data type.
 */
public class ColumnDataTypeProperty extends ColumnProperty {
  public static final Type<ColumnDataTypeProperty> TYPE = new Type<ColumnDataTypeProperty>() {
    private ColumnDataTypeProperty instance = null;

    public ColumnDataTypeProperty getDefault() {
      if (instance == null) {
        instance = new ColumnDataTypeProperty(SwtDataType.CHAR);
      }
      return instance;
    }
  };
  /**
   * The constructor always overwrites the CHAR initializer, so passing null stores null and
   * getDataType then returns null.
   */
  private SwtDataType type = SwtDataType.CHAR;
  
  public ColumnDataTypeProperty(SwtDataType type) {
    this.type = type;
  }

  public SwtDataType getDataType() {
    return this.type;
  }
}
