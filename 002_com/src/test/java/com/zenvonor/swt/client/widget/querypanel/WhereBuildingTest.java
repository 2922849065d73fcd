/*
 * Builds a query expression from a field, an operator and its values with
 * QueryExpressionBuilderImplementation, then renders it through SDataFilterParameter and compares
 * the result with the expected where text. The second test first sets the session date on
 * ApplicationParameters, because the relative date operators are expected to resolve from it.
 */
package com.zenvonor.swt.client.widget.querypanel;

import com.google.gwt.junit.client.GWTTestCase;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.sdata.filter.SDataFilterParameter;
import com.zenvonor.swt.client.ui.builder.ApplicationParameters;
import com.zenvonor.swt.client.widget.SwtFilterPanel.FilterOperator;

import java.util.Date;

/**
 * The where clause the query and filter panels build from a field, an operator and its values.
 */
@SuppressWarnings("deprecation")
public class WhereBuildingTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    private static String where(SwtDataType type, String property, FilterOperator operator, Object... values) {
        // Each call makes a fresh field with no selectable item, so only the data type and
        // property name shape the output.
        QueryField field = new QueryField(null, type, Boolean.FALSE, property, null, null);
        return new SDataFilterParameter(QueryExpressionBuilderImplementation.getInstance()
                .buildQueryExpression(field, operator, values)).toString();
    }

    public void testEachOperatorWritesItsComparisonsWithLiteralsOfTheFieldType() {
        assertEquals("((amount ge 1.5) and (amount le 5))", where(SwtDataType.DECIMAL, "amount", FilterOperator.BETWEEN, "1.5", 5));
        assertEquals("(amount le 5)", where(SwtDataType.INT, "amount", FilterOperator.BETWEEN, null, 5));
        assertEquals("(amount gt 7)", where(SwtDataType.LONG, "amount", FilterOperator.GE, null, 7));
        // Date literals sit between @ signs as year-month-day. The deprecated Date constructor
        // counts years from 1900 and months from zero, so 2 is March.
        assertEquals("(due eq @2024-03-05@)", where(SwtDataType.DATE, "due", FilterOperator.IS, new Date(2024 - 1900, 2, 5)));
        // INCL is expected to give three like patterns (ends with, starts with, contains) joined
        // by or, with the quote in O'B doubled inside each literal.
        assertEquals("(((name like '%O''B') or (name like 'O''B%')) or (name like '%O''B%'))",
                where(SwtDataType.CHAR, "name", FilterOperator.INCL, null, "O'B"));
        assertEquals("((status ne 'open') and (status ne 'held'))",
                where(SwtDataType.CHAR, "status", FilterOperator.EXCL, "open", "held"));
        // IS with a single null value must be refused with IllegalArgumentException instead of
        // producing a comparison.
        try {
            where(SwtDataType.CHAR, "name", FilterOperator.IS, (Object) null);
            fail("a comparison without a value was built");
        } catch (IllegalArgumentException expected) {
        }
    }

    public void testDateRangesAreTakenFromTheSessionDate() {
        ApplicationParameters.setSageERPSessionDate(new Date(2024 - 1900, 2, 1));
        // With the session on 1 March 2024, yesterday is 29 February because 2024 is a leap year.
        // Month to date runs from the first to the session day itself, so both limits fall on 1
        // March.
        assertEquals("(due eq @2024-02-29@)", where(SwtDataType.DATE, "due", FilterOperator.ISYEST));
        assertEquals("((due ge @2024-03-01@) and (due le @2024-03-01@))", where(SwtDataType.DATE, "due", FilterOperator.MTODATE));
    }
}
