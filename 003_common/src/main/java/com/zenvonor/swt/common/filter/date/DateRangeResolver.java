/*
 * Contract for turning a reference date into lower and upper bounds.
 */
package com.zenvonor.swt.common.filter.date;

import java.util.Date;

interface DateRangeResolver {
	Range<Date> getDateRange(Date firstDate);
}
