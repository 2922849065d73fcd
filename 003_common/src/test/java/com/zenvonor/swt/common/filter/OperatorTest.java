/*
 * Checks that Operator's toString and lookup round-trip each of the 21 operators in ALL. lookup
 * must reject a symbol and the upper-case word AND.
 */
package com.zenvonor.swt.common.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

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
			// assertSame is used rather than assertEquals, so lookup must return the very
			// constant. The word serves as the failure message.
			assertSame(op.toString(), op, Operator.lookup(op.toString()));
		}
		assertEquals("ge", Operator.GREATER_OR_EQUAL.toString());
		assertNull(Operator.lookup(">="));
		assertNull(Operator.lookup("AND"));
	}
}
