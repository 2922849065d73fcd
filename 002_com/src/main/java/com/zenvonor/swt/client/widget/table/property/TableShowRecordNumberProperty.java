/*
 * Holds whether a table displays record numbers, as a boolean fixed at construction.
 */
package com.zenvonor.swt.client.widget.table.property;

/**
 * <p>Whether or not this table should display the record numbers.</p>
 *
 */
public class TableShowRecordNumberProperty extends TableProperty {

    public static final Type<TableShowRecordNumberProperty> TYPE =
        new Type<TableShowRecordNumberProperty>() {
            private TableShowRecordNumberProperty instance;
            @Override
            public TableShowRecordNumberProperty getDefault() {
                // The default, false, is created once on first request and later calls share that
                // object, so callers wanting record numbers must construct their own instance with
                // true.
                if (instance == null) {
                    instance = new TableShowRecordNumberProperty(false);
                }
                return instance;
            }
        };

    private boolean isShowRecordNumber;

    public TableShowRecordNumberProperty(boolean isShowRecordNumber) {
        this.isShowRecordNumber = isShowRecordNumber;
    }

    public boolean isShowRecordNumber() { return isShowRecordNumber; }



}
