/*
 * Holds a table's page size as an int fixed at construction. TYPE's getDefault builds a page size
 * of 10 on its first call and returns that same instance afterwards.
 */
package com.zenvonor.swt.client.widget.table.property;

public class TablePageSizeProperty extends TableProperty {

    public static final Type<TablePageSizeProperty> TYPE =
        new Type<TablePageSizeProperty>() {
            private TablePageSizeProperty instance;
            @Override
            public TablePageSizeProperty getDefault() {
                if (instance == null) {
                    instance = new TablePageSizeProperty(10);
                }
                return instance;
            }
        };
 
    private int pageSize;
 
    public TablePageSizeProperty(int size) { pageSize = size; }
 
    public int getPageSize() { return pageSize; }
 
}
