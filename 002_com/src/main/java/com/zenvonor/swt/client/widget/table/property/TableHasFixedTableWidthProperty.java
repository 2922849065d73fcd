/*
 * Records whether the table has a fixed table width, set once in the constructor, and a TYPE that
 * lazily creates a shared default.
 */
package com.zenvonor.swt.client.widget.table.property;

public class TableHasFixedTableWidthProperty extends TableProperty {
  public static final Type<TableHasFixedTableWidthProperty> TYPE = new Type<TableHasFixedTableWidthProperty>()  {
    private TableHasFixedTableWidthProperty instance = null;

    // The default is false. The first call builds it, and later calls return the same object.
    public TableHasFixedTableWidthProperty getDefault() {
      if ( instance == null) {
        instance = new TableHasFixedTableWidthProperty(false);
      }
      return instance;
    }
  };
  private boolean hasFixedTableWidth;

  public TableHasFixedTableWidthProperty(boolean hasFixedTableWidth) {
    this.hasFixedTableWidth = hasFixedTableWidth;
  }
  
  public boolean hasFixedTableWidth() {
    return this.hasFixedTableWidth;
  }
}
