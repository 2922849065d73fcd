/*
 * Reuses the month-to-date range and moves its lower bound, in place, to the first month of that
 * year.
 */
package com.zenvonor.swt.common.filter.date;

import java.util.Date;

class YearToDateResolver extends MonthToDateResolver {
	@Override
	public Range<Date> getDateRange(Date sessionDate) {
		Range<Date> range = super.getDateRange(sessionDate);
		Date date = range.getLowerBoundary();
		DateUtil.toTheFirstMonthOfYear(date);
		return range;
	}
}
