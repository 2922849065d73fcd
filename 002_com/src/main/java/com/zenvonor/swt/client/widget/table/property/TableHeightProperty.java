/*
 * Holds the table height as an int fixed at construction, and a TYPE that lazily creates one
 * shared default.
 */
package com.zenvonor.swt.client.widget.table.property;

/**
 * Get table height property
 */
public class TableHeightProperty extends TableProperty {
  public static final Type<TableHeightProperty> TYPE = new Type<TableHeightProperty>()  {
    private TableHeightProperty instance = null;

    // The default height is 100; it is built once and then reused.
    public TableHeightProperty getDefault() {
      if ( instance == null ) {
        instance = new TableHeightProperty(100);
      }
      return instance;
    }
  };
  private int height;

  public TableHeightProperty(int height) {
    this.height = height;
  }
  
  public int getHeight() {
    return this.height;
  }
}
