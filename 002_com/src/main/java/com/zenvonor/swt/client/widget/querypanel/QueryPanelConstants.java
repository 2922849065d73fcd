/*
 * Holds shared default widths for the field, operator and values inputs, and the string keys
 * naming a filter's field, operator and from/to values; the private constructor prevents
 * instances.
 */
package com.zenvonor.swt.client.widget.querypanel;

public final class QueryPanelConstants {

    private QueryPanelConstants() {
    }

    public static final int DEFAULT_SELECTFIELD_WIDTH = 100;
    public static final int DEFAULT_OPERATOR_WIDTH = 83;
    public static final int DEFAULT_VALUES_WIDTH = 166;

    public static final String FILTER_FIELD = "filterField";
    public static final String FILTER_OPERATOR = "filterOperator";
    public static final String FILTER_FROM_VALUE = "filterFromValue";
    public static final String FILTER_TO_VALUE = "filterToValue";

}
