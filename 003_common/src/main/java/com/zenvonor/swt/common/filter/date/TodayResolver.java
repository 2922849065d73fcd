/*
 * Builds a range from the start of the given day, by running resetTime on a copy, up to a separate
 * copy of the given date.
 */
package com.zenvonor.swt.common.filter.date;

import java.util.Date;

class TodayResolver implements DateRangeResolver {
	@Override
	public Range<Date> getDateRange(Date sessionDate) {
		Range<Date> range = new Range<Date>();
		Date date = (Date) sessionDate.clone();
		DateUtil.resetTime(date);
		range.setLowerBoundary(date);
		range.setUpperBoundary((Date) sessionDate.clone());
		return range;
	}
}
