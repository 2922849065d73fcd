/*
 * Records whether the table loads automatically, set once in the constructor, and a TYPE that
 * lazily builds a shared default.
 */
package com.zenvonor.swt.client.widget.table.property;

/**
 * Whether the table is loaded automatically.
 */
public class TableAutoLoadProperty extends TableProperty {
  public static final Type<TableAutoLoadProperty> TYPE = new Type<TableAutoLoadProperty>()  {
    private TableAutoLoadProperty instance = null;

    // The default is false; it is created on the first call and reused after that.
    public TableAutoLoadProperty getDefault() {
      if (instance == null) {
        instance = new TableAutoLoadProperty(false);
      }
      return instance;
    }
  };
  private boolean autoload;

  public TableAutoLoadProperty(boolean autoload)
  {
    this.autoload = autoload;
  }
  
  public boolean isAutoLoad()
  {
    return this.autoload;
  }
}
