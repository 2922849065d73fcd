/*
 * Takes the year-to-date range and moves both bounds back twelve months. It relies on DateUtil
 * changing the Date objects held by the range, since no result is stored back.
 */
package com.zenvonor.swt.common.filter.date;

import java.util.Date;

class PriorYearToDateResolver extends YearToDateResolver {
	@Override
	public Range<Date> getDateRange(Date sessionDate) {
		Range<Date> range = super.getDateRange((Date) sessionDate.clone());
		Date date = range.getLowerBoundary();
		DateUtil.addMonthsToDate(date, -12);
		date = range.getUpperBoundary();
		DateUtil.addMonthsToDate(date, -12);
		return range;
	}
}
