/*
 * Maps each named relative period to a resolver created once per constant. getDateRange passes the
 * given date to that resolver and returns its range unchanged.
 */
package com.zenvonor.swt.common.filter.date;

import java.util.Date;

public enum DateOperations {
	Today(new TodayResolver()), Yesterday(new YesterdayResolver()), MonthToDate(new MonthToDateResolver()), YearToDate(
			new YearToDateResolver()), PriorYearToDate(new PriorYearToDateResolver());

	DateOperations(DateRangeResolver dateRangeResolver) {
		this.resolverInstance = dateRangeResolver;
	}

	private DateRangeResolver resolverInstance;

	public Range<Date> getDateRange(Date date) {
		return resolverInstance.getDateRange(date);
	}
}
