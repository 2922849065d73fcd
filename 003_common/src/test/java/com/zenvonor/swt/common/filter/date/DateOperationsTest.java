/*
 * Resolves DateOperations values against a session date and checks the lower and upper boundaries
 * of each Range. Local midnights come from the deprecated Date constructor, with the month shifted
 * to zero-based.
 */
package com.zenvonor.swt.common.filter.date;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class DateOperationsTest {

	private static Date midnight(int year, int month, int day) {
		return new Date(year - 1900, month - 1, day);
	}

	/** 14:45:30.500 on the given day. */
	private static Date afternoon(int year, int month, int day) {
		return new Date(midnight(year, month, day).getTime() + 53130500L);
	}

	private static void assertRange(Range<Date> range, Date lower, Date upper) {
		assertEquals(lower, range.getLowerBoundary());
		assertEquals(upper, range.getUpperBoundary());
	}

	@Test
	public void eachOperationResolvesItsRangeAndLeavesTheSessionDateAlone() {
		Date session = afternoon(2024, 5, 15);
		Date copy = (Date) session.clone();
		// Ranges ending today end at the session instant itself, time included, while Yesterday
		// ends one millisecond before today's midnight. copy is compared last to show the session
		// Date was not changed.
		assertRange(DateOperations.Today.getDateRange(session), midnight(2024, 5, 15), copy);
		assertRange(DateOperations.Yesterday.getDateRange(session), midnight(2024, 5, 14),
				new Date(midnight(2024, 5, 15).getTime() - 1));
		assertRange(DateOperations.MonthToDate.getDateRange(session), midnight(2024, 5, 1), copy);
		assertRange(DateOperations.YearToDate.getDateRange(session), midnight(2024, 1, 1), copy);
		assertRange(DateOperations.PriorYearToDate.getDateRange(session), midnight(2023, 1, 1),
				afternoon(2023, 5, 15));
		assertEquals(copy, session);
	}

	@Test
	public void priorYearOfALeapDayEndsOnTheLastDayOfFebruary() {
		// 2023 has no 29 February, so the prior-year end falls back to the 28th and keeps the time
		// of day.
		assertRange(DateOperations.PriorYearToDate.getDateRange(afternoon(2024, 2, 29)), midnight(2023, 1, 1),
				afternoon(2023, 2, 28));
	}
}
