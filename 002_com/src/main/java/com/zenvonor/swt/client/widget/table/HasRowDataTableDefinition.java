package com.zenvonor.swt.client.widget.table;

/**
 * Has row data table definition
 * 
 */
public interface HasRowDataTableDefinition {
    /**
     * @return RowDataTableDefinition table definition
     */
    RowDataTableDefinition getTableDefinition();
}
