package com.zenvonor.swt.common.filter;

/**
 * This is a list of the types of expressions supported by the Query expression
 * builder
 */
public enum ExpressionType {
	Literal,
	/**
	 * A literal string that represents a date
	 */
	Literal_Date,
	/**
	 * A literal string that represents a number
	 */
	Literal_Numeric,
	/**
	 * Only Operator and Function nodes get a child list in QueryExpression.
	 */
	Identifier, Operator, Function

}
