/*
 * Records the table's configuable flag, set once in the constructor. TYPE creates a single default
 * of true on first use and reuses it.
 */
package com.zenvonor.swt.client.widget.table.property;

public class TableConfigurableProperty extends TableProperty {
  public static final Type<TableConfigurableProperty> TYPE = new Type<TableConfigurableProperty>()  {
    private TableConfigurableProperty instance = null;

    public TableConfigurableProperty getDefault() {
      if (instance == null) {
        instance = new TableConfigurableProperty(true);
      }
      return instance;
    }
  };
  /**
   * The class has no setter, so each instance keeps its constructor value.
   */
  private boolean configuable;

  public TableConfigurableProperty(boolean configuable)
  {
    this.configuable = configuable;
  }
  
  public boolean isConfiguable()
  {
    return this.configuable;
  }
}
