/*
 * Holds per-cell attributes as name-to-value pairs, and lists the known attribute ids with the
 * data type each one carries.
 */
package com.zenvonor.swt.client.widget.table;

import com.zenvonor.swt.client.core.SwtDataType;

import java.util.LinkedHashMap;

public class CellAttributes
{
    private LinkedHashMap<String, Object> attributes = new LinkedHashMap<String, Object>();

    /**
     * Setting a name that is already stored replaces its value but keeps its original position in
     * the insertion order.
     */
    public void setAttibute(String attributeName, Object attributeValue)
    {
        attributes.put(attributeName, attributeValue);
    }

    /**
     * Returns null both for a name never set and for one set to null.
     */
    public Object getAttibute(String attributeName)
    {
        return attributes.get(attributeName);
    }

    /**
     * Both constants are typed as boolean attributes.
     */
    public static enum Attribute
    {
        HYPERLINK("hyperlink", SwtDataType.BOOL), READONLY("readonly", SwtDataType.BOOL);

        private final String id;

        private final SwtDataType dataType;

        private Attribute(String id, SwtDataType dataType)
        {
            this.id = id;
            this.dataType = dataType;
        }

        public String getID()
        {
            return id;
        }

        public SwtDataType getDataType()
        {
            return dataType;
        }
    }

}
