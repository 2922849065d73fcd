/*
 * Holds a table width as an int fixed at construction, with no unit applied here. TYPE's default
 * is a width of 0, created on first request and then reused.
 */
package com.zenvonor.swt.client.widget.table.property;

/**
 * Table width property.
 *
 */
public class TableWidthProperty extends TableProperty {


    public static final Type<TableWidthProperty> TYPE =
        new Type<TableWidthProperty>() {
            private TableWidthProperty instance;
            @Override
            public TableWidthProperty getDefault() {
                if (instance == null) {
                    instance = new TableWidthProperty(0);
                }
                return instance;
            }
    };

    private int width;

    public TableWidthProperty(int width) {
        this.width = width;
    }

    public int getWidth() { return width; }

}
