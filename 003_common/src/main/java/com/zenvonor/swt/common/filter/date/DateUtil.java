package com.zenvonor.swt.common.filter.date;

import java.util.Date;

/**
 * In-place calendar steps for the date range resolvers. Only the Date members that GWT emulates are
 * used, so the client can share this class.
 */
@SuppressWarnings("deprecation")
final class DateUtil {

	private DateUtil() {
	}

	/** Moves the date to midnight of its own day. */
	static void resetTime(Date date) {
		date.setTime(date.getTime() / 1000 * 1000);
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
	}

	static void addDaysToDate(Date date, int days) {
		date.setDate(date.getDate() + days);
	}

	/** A day past the end of the new month falls back to that month's last day. */
	static void addMonthsToDate(Date date, int months) {
		int day = date.getDate();
		date.setDate(1);
		date.setMonth(date.getMonth() + months);
		int month = date.getMonth();
		date.setDate(day);
		if (date.getMonth() != month) {
			date.setDate(0);
		}
	}

	static void toTheFirstDayOfMonth(Date date) {
		date.setDate(1);
		resetTime(date);
	}

	static void toTheFirstMonthOfYear(Date date) {
		date.setMonth(0);
	}
}
