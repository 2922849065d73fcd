/*
 * Records whether the table footer is visible, set once in the constructor, and a TYPE that lazily
 * creates a shared default of false.
 */
package com.zenvonor.swt.client.widget.table.property;

public class TableFooterVisibleProperty extends TableProperty {
  public static final Type<TableFooterVisibleProperty> TYPE = new Type<TableFooterVisibleProperty>()  {
    private TableFooterVisibleProperty instance = null;

    // The default is built on the first call, and the same object is returned after that.
    public TableFooterVisibleProperty getDefault() {
      if ( instance == null ) {
        instance = new TableFooterVisibleProperty(false);
      }
      return instance;
    }
  };
  private boolean visible;

  public TableFooterVisibleProperty(boolean visible) {
    this.visible = visible;
  }
  
  public boolean isVisible() {
    return this.visible;
  }
}
