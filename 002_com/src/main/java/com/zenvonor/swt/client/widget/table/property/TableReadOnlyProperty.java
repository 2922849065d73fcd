package com.zenvonor.swt.client.widget.table.property;

/**
 * <p>Whether or not this table is read only. The table cells will not be editable</p>
 *
 */
public class TableReadOnlyProperty extends TableProperty {

    /**
     * Default is not read only, so cells stay editable. The instance is built on first use and the
     * same one is returned afterwards.
     */
    public static final Type<TableReadOnlyProperty> TYPE =
        new Type<TableReadOnlyProperty>() {
            private TableReadOnlyProperty instance;
            @Override
            public TableReadOnlyProperty getDefault() {
                if (instance == null) {
                    instance = new TableReadOnlyProperty(false);
                }
                return instance;
            }
    };

    private boolean isReadOnly;

    public TableReadOnlyProperty(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public boolean isReadOnly() { return isReadOnly; }

}
