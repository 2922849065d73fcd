package com.zenvonor.swt.common.filter.date;

import java.util.Date;

class YesterdayResolver implements DateRangeResolver {
	@Override
	public Range<Date> getDateRange(Date sessionDate) {
		Range<Date> range = new Range<Date>();
		Date date = (Date) sessionDate.clone();
		// Steps back one day before resetTime. The upper bound is the end of yesterday.
		DateUtil.addDaysToDate(date, -1);
		DateUtil.resetTime(date);
		range.setLowerBoundary(date);
		Date upper = (Date) sessionDate.clone();
		DateUtil.resetTime(upper);
		upper.setTime(upper.getTime() - 1);
		range.setUpperBoundary(upper);
		return range;
	}
}
