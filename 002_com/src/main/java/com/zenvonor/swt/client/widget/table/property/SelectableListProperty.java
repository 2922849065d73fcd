/*
 * Holds the SelectableItemList offered for a column, fixed at construction, and a TYPE that lazily
 * builds a single default instance.
 */
package com.zenvonor.swt.client.widget.table.property;

import com.google.gwt.gen2.table.client.property.ColumnProperty;
import com.zenvonor.swt.client.widget.SelectableItemList;

/**
 * A property which stores the selectable list items of a column.
 */
public class SelectableListProperty extends ColumnProperty {
  public static final Type<SelectableListProperty> TYPE = new Type<SelectableListProperty>() {
    private SelectableListProperty instance = null;

    // The default wraps a null list and is built on the first call, and later calls return the
    // same object. As a result, getSelectableItemList on the default returns null.
    public SelectableListProperty getDefault() {
      if (instance == null) {
        instance = new SelectableListProperty(null);
      }
      return instance;
    }
  };
  private SelectableItemList selectableItemList;

  public SelectableListProperty(SelectableItemList selectableItemList) {
    this.selectableItemList = selectableItemList;
  }

  public SelectableItemList getSelectableItemList() {
    return this.selectableItemList;
  }
}
