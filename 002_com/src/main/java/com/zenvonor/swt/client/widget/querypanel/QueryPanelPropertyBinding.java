/*
 * Holds four immutable binding names for a query's field, operator, from-value and to-value; the
 * constructor turns each null argument into an empty string, so the getters never return null, and
 * the no-argument form gives four empty strings.
 */
package com.zenvonor.swt.client.widget.querypanel;

public class QueryPanelPropertyBinding {

    private final String field;
    private final String operator;
    private final String fromValue;
    private final String toValue;

    public QueryPanelPropertyBinding() {
        this("", "", "", "");
    }

    public QueryPanelPropertyBinding(String field, String operator, String fromValue, String toValue) {
        this.field = (null != field) ? field : "";
        this.operator = (null != operator) ? operator : "";
        this.fromValue = (null != fromValue) ? fromValue : "";
        this.toValue = (null != toValue) ? toValue : "";
    }

    public String getFieldBinding() {
        return field;
    }

    public String getOperatorBinding() {
        return operator;
    }

    public String getFromValueBinding() {
        return fromValue;
    }

    public String getToValueBinding() {
        return toValue;
    }
}
