/*
 * Defines the fixed set of query operators as shared constants, each carrying its source text,
 * display symbol, precedence and prefix, infix, associative and predicate flags. Every constructor
 * call registers the new instance in a static map keyed by its text, so lookup turns a word like
 * "eq" or a symbol like "(" back into the constant. QueryExpression reads the package-visible code
 * and flags directly when it builds and classifies nodes.
 */
package com.zenvonor.swt.common.filter;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents an operator or similar symbol for a query expression
 */
public final class Operator {

	final OperatorCode code;
	/** this might be a symbol like '.' or a word like 'or' */
	private final String text;
	/**
	 * this may differ from the text. For instance a '+' could be part of an unary
	 * expression (positive number)
	 */
	final String textName;
	final Integer precedence;
	/**
	 * Precedence runs from 1 for DOT through 5 for comparisons, 6 for AND and 7 for OR, to 8 for
	 * parentheses and comma. MINUS is the only operator flagged both prefix and infix, while
	 * CLOSE_PAREN and COMMA are neither.
	 */
	final Boolean isPrefix, isInfix, isAssociative, isPredicate;

	Operator(OperatorCode opCode, String text_, String textName_, Integer precedence_, Boolean isPrefix_, Boolean isInfix_,
			Boolean isAssociative_, Boolean isPredicate_) {
		code = opCode;
		text = text_;
		textName = textName_;
		precedence = precedence_;
		isPrefix = isPrefix_;
		isInfix = isInfix_;
		isAssociative = isAssociative_;
		isPredicate = isPredicate_;
		// The map is keyed by text, not by symbol, so EQUALS is found under "eq" and not under
		// "=". A later instance with the same text replaces the earlier entry.
		operators.put(getText(), this);
	}

	/**
	 * The list of operators
	 */
	private static Map<String, Operator> operators = new HashMap<String, Operator>();

	/**
	 * Static fields initialize in textual order, and the operators map is declared above these
	 * constants. Moving it below them would leave it null during these constructor calls and fail
	 * class initialization.
	 */
	public static final Operator DOT = new Operator(OperatorCode.Dot, ".", "", 1, false, true, true, false);
	public static final Operator NOT = new Operator(OperatorCode.Not, "not", "", 2, true, false, false, false);
	public static final Operator MULTIPLY = new Operator(OperatorCode.Multiply, "mul", "", 3, false, true, true, false);
	public static final Operator DIVIDE = new Operator(OperatorCode.Divide, "div", "", 3, false, true, true, false);
	public static final Operator MOD = new Operator(OperatorCode.Modulo, "mod", "", 3, false, true, true, false);
	public static final Operator PLUS = new Operator(OperatorCode.Plus, "+", "+", 4, false, true, true, false);
	public static final Operator MINUS = new Operator(OperatorCode.Minus, "-", "-", 4, true, true, true, false);
	public static final Operator EQUALS = new Operator(OperatorCode.Equals, "eq", "=", 5, false, true, false, true);
	public static final Operator NOT_EQUALS = new Operator(OperatorCode.NotEquals, "ne", "!=", 5, false, true, false, true);
	public static final Operator LESS_THAN = new Operator(OperatorCode.LessThan, "lt", "<", 5, false, true, false, true);
	public static final Operator LESS_OR_EQUAL = new Operator(OperatorCode.LessOrEqual, "le", "<=", 5, false, true, false, true);
	public static final Operator GREATER_THAN = new Operator(OperatorCode.GreaterThan, "gt", ">", 5, false, true, false, true);
	public static final Operator GREATER_OR_EQUAL = new Operator(OperatorCode.GreaterOrEqual, "ge", ">=", 5, false, true, false, true);
	public static final Operator BETWEEN = new Operator(OperatorCode.Between, "between", "", 5, false, true, false, true);
	public static final Operator IN = new Operator(OperatorCode.In, "in", "", 5, false, true, false, true);
	public static final Operator LIKE = new Operator(OperatorCode.Like, "like", "", 5, false, true, false, true);
	public static final Operator AND = new Operator(OperatorCode.And, "and", "AND", 6, false, true, true, true);
	public static final Operator OR = new Operator(OperatorCode.Or, "or", "OR", 7, false, true, true, true);
	public static final Operator OPEN_PAREN = new Operator(OperatorCode.OpenParen, "(", "", 8, true, false, false, false);
	public static final Operator CLOSE_PAREN = new Operator(OperatorCode.CloseParen, ")", "", 8, false, false, false, false);
	public static final Operator COMMA = new Operator(OperatorCode.Comma, ",", "", 8, false, false, false, false);

	/**
	 * Keys match exactly and are case-sensitive, so "and" finds AND but "AND" returns null, as
	 * does any unknown key.
	 */
	public static Operator lookup(String key) {
		if (operators.containsKey(key)) {
			return operators.get(key);
		}
		return null;
	}

	@Override
	public String toString() {
		// Prints the text, so a QueryExpression node for EQUALS with children a and 3 prints as
		// [eq a 3].
		return getText();
	}

	/**
	 * The symbol of the operator, such as '=' for eq; empty for operators that
	 * have no symbol.
	 */
	public String getOperatorString() {
		// AND and OR use upper-case words as their symbols, while PLUS and MINUS reuse their text.
		return textName;
	}

	public OperatorCode getCode() {
		return code;
	}

	public Integer getPrecedence() {
		return precedence;
	}

	public Boolean isPrefix() {
		return isPrefix;
	}

	public Boolean isInfix() {
		return isInfix;
	}

	public Boolean isAssociative() {
		return isAssociative;
	}

	public Boolean isPredicate() {
		return isPredicate;
	}

	public String getText() {
		return text;
	}

}
