/*
 * Holds whether a column is grouped, fixed at construction, and a TYPE that lazily creates a
 * shared default of false.
 */
package com.zenvonor.swt.client.widget.table.property;

import com.google.gwt.gen2.table.client.property.ColumnProperty;

/**
 * A property which stores grouping.
 */
public class ColumnGroupingProperty extends ColumnProperty {
  public static final Type<ColumnGroupingProperty> TYPE = new Type<ColumnGroupingProperty>() {
    private ColumnGroupingProperty instance = null;

    public ColumnGroupingProperty getDefault() {
      if (instance == null) {
        instance = new ColumnGroupingProperty(false);
      }
      return instance;
    }
  };
  private Boolean isGrouping;
  
  /**
   * The primitive argument is boxed into the Boolean field, so hasGrouping never returns null.
   */
  public ColumnGroupingProperty(boolean isGrouping) {
    this.isGrouping = isGrouping;
  }

  public Boolean hasGrouping() {
    return this.isGrouping;
  }
}
