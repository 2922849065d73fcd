package com.zenvonor.swt.common.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class OperatorTest {

	private static final List<Operator> ALL = Arrays.asList(Operator.DOT, Operator.NOT, Operator.MULTIPLY,
			Operator.DIVIDE, Operator.MOD, Operator.PLUS, Operator.MINUS, Operator.EQUALS, Operator.NOT_EQUALS,
			Operator.LESS_THAN, Operator.LESS_OR_EQUAL, Operator.GREATER_THAN, Operator.GREATER_OR_EQUAL,
			Operator.BETWEEN, Operator.IN, Operator.LIKE, Operator.AND, Operator.OR, Operator.OPEN_PAREN,
			Operator.CLOSE_PAREN, Operator.COMMA);

	/** The client writes an operator with toString; the server reads it back with lookup. */
	@Test
	public void everyOperatorIsFoundAgainByTheWordItIsWrittenWith() {
		for (Operator op : ALL) {
			assertSame(op.toString(), op, Operator.lookup(op.toString()));
		}
		assertEquals("ge", Operator.GREATER_OR_EQUAL.toString());
		assertNull(Operator.lookup(">="));
		assertNull(Operator.lookup("AND"));
	}

	/** Level 5 is what the server's parser takes for a comparison, between the arithmetic and the logic levels. */
	@Test
	public void precedenceRunsFromDotToOrWithTheComparisonsSharingOneLevel() {
		List<Operator> ladder = Arrays.asList(Operator.DOT, Operator.NOT, Operator.MULTIPLY, Operator.PLUS,
				Operator.EQUALS, Operator.AND, Operator.OR, Operator.OPEN_PAREN);
		for (int i = 1; i < ladder.size(); i++) {
			assertTrue(ladder.get(i) + " binds looser than " + ladder.get(i - 1),
					ladder.get(i).getPrecedence() > ladder.get(i - 1).getPrecedence());
		}
		List<Operator> comparisons = Arrays.asList(Operator.EQUALS, Operator.NOT_EQUALS, Operator.LESS_THAN,
				Operator.LESS_OR_EQUAL, Operator.GREATER_THAN, Operator.GREATER_OR_EQUAL, Operator.BETWEEN,
				Operator.IN, Operator.LIKE);
		for (Operator op : ALL) {
			assertEquals(op.toString(), comparisons.contains(op), op.getPrecedence() == 5);
		}
	}

	/** A prefix operator is written before its one operand, without parentheses. */
	@Test
	public void onlyNotMinusAndOpenParenAreWrittenAsPrefix() {
		for (Operator op : ALL) {
			boolean prefix = op == Operator.NOT || op == Operator.MINUS || op == Operator.OPEN_PAREN;
			assertEquals(op.toString(), prefix, op.isPrefix());
		}
	}
}
