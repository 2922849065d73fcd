package com.zenvonor.swt.common.filter;

/**
 * QueryExpression checks Plus and Minus to fold a single numeric operand into a signed literal.
 */
public enum OperatorCode {
	Dot,
	/** +x or x+y */
	Plus,
	/** -x or x-y */
	Minus,
	Multiply, Divide,
	Modulo,
	/** = */
	Equals,
	/** not =, != */
	NotEquals,
	/** > */
	GreaterThan, GreaterOrEqual,
	/** < */
	LessThan, LessOrEqual, Not,
	/**
	 * this and has two operands. Its text is 'and' its symbol is AND
	 */
	And,
	/** has 2 operands. Text is 'or' symbol is 'OR' */
	Or,
	/**
	 * usage: identifier IN (literal list)
	 */
	In,

	/**
	 * usage: identifier LIKE pattern_string
	 */
	Like,

	/**
	 * usage: identifier BETWEEN (literal) and (literal)
	 */
	Between,

	OpenParen,

	CloseParen,

	Comma

}
