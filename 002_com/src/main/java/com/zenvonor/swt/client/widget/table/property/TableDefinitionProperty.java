/*
 * Holds the RowDataTableDefinition of a table, fixed at construction, and a TYPE that lazily
 * builds one shared default.
 */
package com.zenvonor.swt.client.widget.table.property;

import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;

public class TableDefinitionProperty extends TableProperty {
  public static final Type<TableDefinitionProperty> TYPE = new Type<TableDefinitionProperty>() {
    private TableDefinitionProperty instance = null;

    // The default wraps a null definition, so getTableDefinition returns null when only the
    // default is used.
    public TableDefinitionProperty getDefault() {
      if (instance == null) {
        instance = new TableDefinitionProperty(null);
      }
      return instance;
    }
  };
  private RowDataTableDefinition definition;

  public TableDefinitionProperty(RowDataTableDefinition definition) {
    this.definition = definition;
  }
  
  public RowDataTableDefinition getTableDefinition() {
    return this.definition;
  }
}
