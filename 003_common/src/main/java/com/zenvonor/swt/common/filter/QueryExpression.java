package com.zenvonor.swt.common.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A node of a query filter expression tree.
 */
public class QueryExpression {

	private final ExpressionType expressionType;
	private final Object value;

	/**
	 * The kind of this expression node.
	 */
	public ExpressionType getExpressionType() {
		return expressionType;
	}

	/**
	 * For an operator this is the operator, for a literal this is the value of the
	 * literal, for an identifier the value is the identifer, for a function name
	 * the value is the function name.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * For expressions type <b>Operator</b> these are the operands, for a
	 * <b>Function</b> these are its arguments; null for other types.
	 */
	public List<QueryExpression> getChildren() {
		// A read-only view. Children are added only through addArgument, addBetweenAnd and the
		// factory methods in this class.
		return children == null ? null : Collections.unmodifiableList(children);
	}

	/**
	 * This is private to control the valid contents
	 */
	private final List<QueryExpression> children;

	/**
	 * Instantiate for an operator. A plus or minus applied to a single Integer or
	 * Double operand without children is turned into a signed numeric literal.
	 *
	 * @param left
	 * @param op
	 * @param right
	 */
	public QueryExpression(QueryExpression left, Operator op, QueryExpression right) {

		// Folds only when there is one operand with no child list. A Function operand always has a
		// list, so it stays an Operator node.
		if ((op.code == OperatorCode.Minus || op.code == OperatorCode.Plus) && (left != null && left.children == null && right == null)
				&& (Integer.class == left.value.getClass() || Double.class == left.value.getClass())) {
			expressionType = ExpressionType.Literal;
			children = null;
			// The class must match exactly, so Long or Float values are not folded. MINUS on
			// Integer 5 gives -5, and on an operand already at -5 gives 5.
			if (Integer.class == left.value.getClass()) {
				this.value = op.code == OperatorCode.Minus ? Integer.valueOf(-(Integer) left.value) : left.value;
			} else if (Double.class == left.value.getClass()) {
				this.value = op.code == OperatorCode.Minus ? Double.valueOf(-(Double) left.value) : left.value;
			} else {
				this.value = op;
			}
		} else {

			expressionType = ExpressionType.Operator;
			this.value = op;
			this.children = new ArrayList<QueryExpression>();
			// Left is added even when null. Right is added only when present, so in() and prefix
			// operators start with one child.
			this.children.add(left);
			if (right != null) {
				this.children.add(right);
			}
		}
	}

	/**
	 * Instantiate for an operator with the given list of operands.
	 *
	 * @param op
	 * @param arguments
	 */
	public QueryExpression(Operator op, List<QueryExpression> arguments) {
		this.expressionType = ExpressionType.Operator;
		this.value = op;
		// The list is copied, so later changes to arguments do not reach this node. A null list
		// throws.
		children = new ArrayList<QueryExpression>(arguments);
	}

	/**
	 * Create a query with no child nodes (so not an operator). The valid types for
	 * this are Identifiers, Literals, and function names
	 *
	 * @param type
	 * @param val
	 */
	public QueryExpression(ExpressionType type, Object val) {
		this.expressionType = type;
		this.value = val;
		// Function starts with an empty mutable list so that addArgument can append to it. Other
		// types keep null, which makes toString print the bare value.
		if (type == ExpressionType.Function) {
			children = new ArrayList<QueryExpression>();

		} else {
			children = null;
		}
	}

	/**
	 * Create a default instance with empty values
	 */
	public QueryExpression() {
		this.expressionType = null;
		this.value = null;
		this.children = null;
	}

	/**
	 * Create an expression applying an operator to an identifier and a literal,
	 * like (business_unit_id eq 3).
	 */
	public static QueryExpression identifierOpLiteral(String identifier, Operator op, Object value) {
		return new QueryExpression(new QueryExpression(ExpressionType.Identifier, identifier), op,
				new QueryExpression(ExpressionType.Literal, value));
	}

	/**
	 * The same as the predicate-literal version-- the base case. This would be
	 * useful if the value is an identifier and not a literal. For example you may
	 * look for (bill_to_id = bill_to.bill_to_id).
	 */
	public static QueryExpression identifierOp(String identifier, Operator op, ExpressionType valueExpressionType, Object value) {
		return new QueryExpression(new QueryExpression(ExpressionType.Identifier, identifier), op,
				new QueryExpression(valueExpressionType, value));
	}

	/**
	 * Create a {@link QueryExpression} for a 'like', like (number_remit like 2014%)
	 *
	 * @param identifier
	 * @param literal
	 * @return
	 */
	public static QueryExpression like(String identifier, String literal) {
		return identifierOpLiteral(identifier, Operator.LIKE, literal);
	}

	/**
	 * Creates an 'in' expression with a list of literal values
	 */
	public static QueryExpression in(String identifier, Iterable<String> literal_list) {
		// Right is null, so the identifier is the only child and the literals follow it. An empty
		// list prints as "[in status]".
		QueryExpression result = new QueryExpression(new QueryExpression(ExpressionType.Identifier, identifier), Operator.IN, null);
		for (String literal : literal_list) {
			result.children.add(new QueryExpression(ExpressionType.Literal, literal));
		}
		return result;
	}

	public static QueryExpression between(String identifier, String lesser, String greater) {
		// Children end up as identifier, lesser, greater, in that order.
		QueryExpression result = identifierOpLiteral(identifier, Operator.BETWEEN, lesser);
		result.children.add(new QueryExpression(ExpressionType.Literal, greater));
		return result;
	}

	/**
	 * Creates an 'And' clause in the string
	 *
	 * @param other
	 * @return
	 */
	public QueryExpression and(QueryExpression other) {
		return new QueryExpression(this, Operator.AND, other);
	}

	/**
	 * Creates an 'Or' clause in the string
	 *
	 * @param other
	 * @return
	 */
	public QueryExpression or(QueryExpression other) {
		return new QueryExpression(this, Operator.OR, other);
	}

	public Boolean isPredicate() {
		// A node from the no-argument constructor has a null type, and switching on it throws
		// NullPointerException. Literal_Date and Literal_Numeric reach the final false.
		switch (expressionType) {
		case Identifier:
		case Function:
			return true;
		case Literal:
			return false;
		case Operator:
			return ((Operator) value).isPredicate;
		}
		return false;
	}

	@Override
	public String toString() {
		if (children == null) {
			// Date values are written as @yyyy-MM-dd@. Other leaf values use their own toString.
			if (this.value instanceof Date) {
				return dateString();
			} else if (null != this.value) {
				return value.toString();
			} else
				return "";
		}
		StringBuilder sb = new StringBuilder();
		// Prefix form using the operator text: identifierOpLiteral("business_unit_id", EQUALS, 3)
		// prints "[eq business_unit_id 3]".
		sb.append("[" + value);
		for (QueryExpression child : children) {
			sb.append(" " + child.toString());
		}
		sb.append("]");
		return sb.toString();
	}

	private static String twoDigits(int value) {
		// The assert is checked only when assertions are enabled. Months 1–12 and days 1–31 pass.
		assert (value > 0 && value < 32);
		String str = Integer.toString(value);
		return (value < 10) ? "0" + str : str;
	}

	/**
	 * Format the date in a format that may be used for query expressions
	 */
	private String dateString() {
		Date dt = (Date) value;
		// getYear() counts from 1900 and getMonth() from 0, both in the default time zone, so a
		// getMonth() of 2 prints as "03".
		return "@" + Integer.toString(dt.getYear() + 1900) + '-' + twoDigits(dt.getMonth() + 1) + '-'
				+ twoDigits(dt.getDate()) + "@";
	}

	public Boolean isLiteral() {
		return expressionType == ExpressionType.Literal;
	}

	public Boolean isOperator() {
		return expressionType == ExpressionType.Operator;
	}

	public Boolean isIdentifier() {
		return expressionType == ExpressionType.Identifier;
	}

	public Boolean isFunction() {
		return expressionType == ExpressionType.Function;
	}

	public String getOperatorString() {
		if (isOperator()) {
			Operator op = (Operator) value;
			return op.getOperatorString();
		}
		return null;
	}

	/**
	 * @return true if this expression is completely empty.
	 */
	public boolean isEmpty() {
		// True for the no-argument constructor, or for a null type and value. isPredicate throws
		// on such a node.
		return expressionType == null && this.value == null && children == null;
	}

	/**
	 * An expression of type 'between x and y' requires the y value added after
	 * construction
	 *
	 * @param expression
	 */
	public void addBetweenAnd(QueryExpression expression) {
		// Identity comparison works because every operator is one of the shared constants in
		// Operator.
		if (this.expressionType == ExpressionType.Operator && (Operator) value == Operator.BETWEEN) {
			children.add(expression);
		} else {
			throw new IllegalStateException(
					"Attempt to add a Between limit to an expression that is not a Between expression");
		}
	}

	/**
	 * Add a function argument or an 'in' list member.
	 *
	 * @param expression
	 */
	public void addArgument(QueryExpression expression) {
		// Only Function nodes and IN operators accept extra children.
		if (this.expressionType == ExpressionType.Function || (this.expressionType == ExpressionType.Operator && (Operator) this.value == Operator.IN )) {
			this.children.add(expression);
		} else {
			throw new IllegalStateException(
					"Attempt to add a function argument or 'in' list member to an expression that is not a function expression nor an 'in' operation");
		}
	}
}
