/*
 * Holds a column's String ID, fixed at construction, and a TYPE that lazily builds one shared
 * default.
 */
package com.zenvonor.swt.client.widget.table.property;

import com.google.gwt.gen2.table.client.property.ColumnProperty;

/**
 * A property which stores ID.
 */
public class ColumnIDProperty extends ColumnProperty {
  public static final ColumnProperty.Type<ColumnIDProperty> TYPE = new ColumnProperty.Type<ColumnIDProperty>() {
    private ColumnIDProperty instance = null;

    // The shared default carries a null ID, so callers of getID must allow for null.
    public ColumnIDProperty getDefault() {
      if (instance == null) {
        instance = new ColumnIDProperty(null);
      }
      return instance;
    }
  };
  // an ID that can be assigned to column
  private String id = null;
  
  public ColumnIDProperty(String id) {
    this.id = id;
  }

  public String getID() {
    return this.id;
  }
}
