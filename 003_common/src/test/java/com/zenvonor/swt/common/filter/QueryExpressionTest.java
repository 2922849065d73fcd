/*
 * Pins how QueryExpression builds its tree. A unary sign folds into a numeric literal, while other
 * signs stay as operator nodes that toString prints as bracketed prefix lists. The in and between
 * factories must match trees built argument by argument, and only the blank expression counts as
 * empty.
 */
package com.zenvonor.swt.common.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class QueryExpressionTest {

	private static QueryExpression literal(Object value) {
		return new QueryExpression(ExpressionType.Literal, value);
	}

	private static QueryExpression identifier(String name) {
		return new QueryExpression(ExpressionType.Identifier, name);
	}

	@Test
	public void aSignOnALoneIntegerOrDoubleFoldsIntoASignedLiteral() {
		// A null right operand makes MINUS a sign rather than a subtraction. On the Integer
		// literal 5 it is expected to fold into a literal -5 with no children.
		QueryExpression minusFive = new QueryExpression(literal(5), Operator.MINUS, null);
		assertSame(ExpressionType.Literal, minusFive.getExpressionType());
		assertEquals(Integer.valueOf(-5), minusFive.getValue());
		assertNull(minusFive.getChildren());

		assertEquals(Double.valueOf(2.5), new QueryExpression(literal(2.5), Operator.PLUS, null).getValue());

		// Folding also applies to a literal that was already folded, so two minus signs give back
		// 5, and PLUS leaves -2.5 as it is.
		QueryExpression minusMinusFive = new QueryExpression(minusFive, Operator.MINUS, null);
		assertEquals(Integer.valueOf(5), minusMinusFive.getValue());
		assertEquals(Double.valueOf(-2.5), new QueryExpression(literal(-2.5), Operator.PLUS, null).getValue());
	}

	@Test
	public void aSignBetweenTwoOperandsOrBeforeAnExpressionStaysAnOperatorNode() {
		QueryExpression difference = new QueryExpression(identifier("amount"), Operator.MINUS, literal(2));
		assertTrue(difference.isOperator());
		// toString writes an operator node as [operator operand ...], with the operands in order
		// and nested nodes bracketed inside.
		assertEquals("[- amount 2]", difference.toString());

		QueryExpression negated = new QueryExpression(difference, Operator.MINUS, null);
		assertTrue(negated.isOperator());
		assertEquals("[- [- amount 2]]", negated.toString());

		// An identifier has no number to negate, so the sign stays a one-operand node.
		QueryExpression negatedIdentifier = new QueryExpression(identifier("amount"), Operator.MINUS, null);
		assertTrue(negatedIdentifier.isOperator());
		assertEquals("[- amount]", negatedIdentifier.toString());
	}

	@Test
	public void inListsTheIdentifierFirstThenEachValueInOrder() {
		QueryExpression in = QueryExpression.in("status", Arrays.asList("open", "held"));
		assertEquals("[in status open held]", in.toString());
		assertTrue(in.getChildren().get(0).isIdentifier());
		assertTrue(in.getChildren().get(2).isLiteral());

		// Built from an IN node with no value, then given values one at a time through
		// addArgument, this tree must print the same as the in factory's.
		QueryExpression parsed = new QueryExpression(identifier("status"), Operator.IN, null);
		parsed.addArgument(literal("open"));
		parsed.addArgument(literal("held"));
		assertEquals(in.toString(), parsed.toString());
	}

	@Test
	public void betweenHoldsTheIdentifierAndBothLimitsInOrder() {
		assertEquals("[between amount 1 5]", QueryExpression.between("amount", "1", "5").toString());

		QueryExpression parsed = new QueryExpression(identifier("amount"), Operator.BETWEEN, literal(1));
		// addBetweenAnd adds the upper limit after the lower one passed to the constructor, giving
		// the three children the factory makes.
		parsed.addBetweenAnd(literal(5));
		assertEquals("[between amount 1 5]", parsed.toString());
	}

	/** The client starts an AND chain from the blank expression and replaces it with the first term. */
	@Test
	public void onlyTheBlankExpressionIsEmpty() {
		assertTrue(new QueryExpression().isEmpty());
		assertFalse(QueryExpression.identifierOpLiteral("id", Operator.EQUALS, null).isEmpty());
	}
}
