/*
 * Builds a range from the first day of the given date's month up to a copy of the date itself.
 * Only clones go into the range, so the caller's date is not changed here.
 */
package com.zenvonor.swt.common.filter.date;

import java.util.Date;

class MonthToDateResolver implements DateRangeResolver {
	@Override
	public Range<Date> getDateRange(Date sessionDate) {
		Range<Date> range = new Range<Date>();
		Date date = (Date) sessionDate.clone();
		DateUtil.toTheFirstDayOfMonth(date);
		range.setLowerBoundary(date);
		range.setUpperBoundary((Date) sessionDate.clone());
		return range;
	}
}
