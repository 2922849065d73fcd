/*
 * Records whether the table header is visible, fixed at construction, and a TYPE that lazily
 * creates a shared default of true.
 */
package com.zenvonor.swt.client.widget.table.property;

public class TableHeaderVisibleProperty extends TableProperty {
  public static final Type<TableHeaderVisibleProperty> TYPE = new Type<TableHeaderVisibleProperty>()  {
    private TableHeaderVisibleProperty instance = null;

    // The default is created on the first call and returned unchanged to every later caller.
    public TableHeaderVisibleProperty getDefault() {
      if ( instance == null ) {
        instance = new TableHeaderVisibleProperty(true);
      }
      return instance;
    }
  };
  private boolean visible;

  public TableHeaderVisibleProperty(boolean visible) {
    this.visible = visible;
  }
  
  public boolean isVisible() {
    return this.visible;
  }
}
