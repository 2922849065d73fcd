package com.zenvonor.swt.client.widget.querypanel;

import com.google.gwt.junit.client.GWTTestCase;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.widget.SelectableItem;

import java.util.HashSet;
import java.util.Set;

/**
 * Query fields kept in hash sets and compared with their twins stay the same field once their finder pair
 * has been read (a filter panel reads it when the field is chosen).
 */
public class QueryFieldTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    private static QueryField customerField() {
        return new QueryField(new SelectableItem("Customer", "CustNumber"), SwtDataType.CHAR, Boolean.TRUE,
                "CustNumber", null, null);
    }

    public void testAFieldIsFoundAndRemovedAfterItsFinderPairIsRead() {
        QueryField field = customerField();
        Set<QueryField> fields = new HashSet<QueryField>();
        fields.add(field);

        assertNotNull(field.getFinderPairPropertyValue());

        assertTrue("the field is no longer found in the set", fields.contains(field));
        assertTrue("the field could not be removed from the set", fields.remove(field));
        assertTrue(fields.isEmpty());
    }

    public void testAFieldEqualsItsTwinWhoseFinderPairWasNotRead() {
        QueryField field = customerField();
        QueryField twin = customerField();
        field.getFinderPairPropertyValue();

        assertEquals(field, twin);
        assertEquals(twin, field);
        assertEquals(field.hashCode(), twin.hashCode());
    }
}
