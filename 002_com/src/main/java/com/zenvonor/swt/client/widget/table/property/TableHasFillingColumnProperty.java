/*
 * Records whether the table has a filling column, fixed at construction, and a TYPE that lazily
 * builds a shared default.
 */
package com.zenvonor.swt.client.widget.table.property;

public class TableHasFillingColumnProperty extends TableProperty {
  public static final Type<TableHasFillingColumnProperty> TYPE = new Type<TableHasFillingColumnProperty>()  {
    private TableHasFillingColumnProperty instance = null;

    // The default is true; it is created once on the first call and then reused.
    public TableHasFillingColumnProperty getDefault() {
      if ( instance == null) {
        instance = new TableHasFillingColumnProperty(true);
      }
      return instance;
    }
  };
  private boolean hasFillingColumn;

  public TableHasFillingColumnProperty(boolean hasFillingColumn) {
    this.hasFillingColumn = hasFillingColumn;
  }
  
  public boolean hasFillingColumn() {
    return this.hasFillingColumn;
  }
}
