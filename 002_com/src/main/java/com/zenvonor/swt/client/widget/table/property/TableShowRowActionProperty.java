/*
 * Holds whether a table shows its row action column, as a boolean fixed at construction. Unlike
 * the read-only, record-number and sortable properties, whose defaults are false, this default is
 * true; it is created on the first getDefault call and then reused.
 */
package com.zenvonor.swt.client.widget.table.property;

public class TableShowRowActionProperty extends TableProperty {
 
    public static final Type<TableShowRowActionProperty> TYPE
        = new Type<TableShowRowActionProperty>() {
            private TableShowRowActionProperty instance;
            @Override
            public TableShowRowActionProperty getDefault() {
                if (instance == null) {
                    instance = new TableShowRowActionProperty(true);
                }
                return instance;
            }
    };
 
    private boolean isShowRowActionColumn;
 
    public TableShowRowActionProperty(boolean isShowRowActionColumn) {
        this.isShowRowActionColumn = isShowRowActionColumn;
    }
 
    public boolean isShowRowActionColumn() { return isShowRowActionColumn; }
 
}
