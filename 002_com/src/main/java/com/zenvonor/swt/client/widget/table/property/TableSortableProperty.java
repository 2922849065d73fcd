/*
 * Holds whether column headers allow sorting, as a boolean set once in the constructor and read
 * through allowSorting.
 */
package com.zenvonor.swt.client.widget.table.property;

/**
 * Whether or not to allow sorting on the column headers.
 *
 */
public class TableSortableProperty extends TableProperty {

    public static final Type<TableSortableProperty> TYPE =
        new Type<TableSortableProperty>() {
            private TableSortableProperty instance;
            @Override
            public TableSortableProperty getDefault() {
                // Sorting is off by default; the false instance is built on the first call and the
                // same object is returned to every later caller.
                if (instance == null) {
                    instance = new TableSortableProperty(false);
                }
                return instance;
            }
    };

    private boolean allowSorting;

    public TableSortableProperty(boolean allowSorting) {
        this.allowSorting = allowSorting;
    }

    public boolean allowSorting() { return allowSorting; }


}
