package com.dalrilia.swt.client.widget.fiscalyear;

/**
 * Constants only; YEAR_FIELD has the same value as FiscalYearFieldsConstants.YEAR_FIELD.
 */
public final class FiscalCalendarConstants {
	
	/**
	 * This is the data field name for the year.
	 */
	public static final String YEAR_FIELD = "yearField";
	/**
	 * This is the data field name the periods.
	 */
	public static final String PERIODS_FIELD = "periodsField";
	
	private FiscalCalendarConstants(){
		
	}
}
