/*
 * Holds how many footer rows a table shows, as an int fixed at construction. TYPE supplies the
 * default, a zero-row instance created on the first getDefault call and returned again on every
 * later call.
 */
package com.zenvonor.swt.client.widget.table.property;

/**
 * <p>The number of footer rows to display in the table.</p>
 *
 */
public class TableNumFooterRowsProperty extends TableProperty {

    public static final Type<TableNumFooterRowsProperty> TYPE =
        new Type<TableNumFooterRowsProperty>() {
            private TableNumFooterRowsProperty instance;
            @Override
            public TableNumFooterRowsProperty getDefault() {
                if (instance == null) {
                    instance = new TableNumFooterRowsProperty(0);
                }
                return instance;
            }
        };

    private int numRows;

    public TableNumFooterRowsProperty(int numFooterRows) {
        numRows = numFooterRows;
    }

    public int getNumFooterRows() { return numRows; }

}
