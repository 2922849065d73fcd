package com.zenvonor.swt.client.widget.table.property;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the table properties of one table definition, keyed by their type.
 */
public class TablePropertyManager {

    private Map<TableProperty.Type<?>, TableProperty> properties = new HashMap<TableProperty.Type<?>, TableProperty>();

    /**
     * A type that was never set gives its default, so the result is never null.
     */
    @SuppressWarnings("unchecked")
    public <P extends TableProperty> P getTableProperty(TableProperty.Type<P> type) {
        Object property = properties.get(type);
        if (property == null) {
            return type.getDefault();
        }
        return (P) property;
    }

    public <P extends TableProperty> void setTableProperty(TableProperty.Type<P> type, P property) {
        properties.put(type, property);
    }
}
