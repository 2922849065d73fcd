/*
 * Defines how a query field, a filter operator and its values become a QueryExpression, throwing
 * when the arguments or the operator cannot be handled.
 */
package com.zenvonor.swt.client.widget.querypanel;

import com.zenvonor.swt.client.widget.SwtFilterPanel;
import com.zenvonor.swt.common.filter.QueryExpression;

public interface QueryExpressionBuilder {
	public QueryExpression buildQueryExpression(QueryField queryField, SwtFilterPanel.FilterOperator operator, Object... values) throws IllegalArgumentException,
			UnsupportedOperationException;
}
