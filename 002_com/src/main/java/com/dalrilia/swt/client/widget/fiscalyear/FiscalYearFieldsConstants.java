package com.dalrilia.swt.client.widget.fiscalyear;

/**
 * The *_FIELD values name widget data fields; FISCALCALENDAR_YEAR and FISCALCALENDAR_PERIODS hold
 * the FSCYEAR and PERIODS names of the fiscal calendar object.
 */
public final class FiscalYearFieldsConstants {
	
	/**
	 * This is the data field name for the year.
	 */
	public static final String YEAR_FIELD = "yearField";
	/**
	 * This is the data field name the period.
	 */
	public static final String PERIOD_FIELD = "periodField";
	/**
	 * This is the data field name the select.
	 */
	public static final String SELECT_FIELD = "selectField";
	/**
	 * This is the data field name the range.
	 */
	public static final String RANGE_FIELD = "rangeField";
	/**
	 * This is the data field name the FROMQUARTER.
	 */
	public static final String FROMQUARTER_FIELD = "fromQuarterField";
	/**
	 * This is the data field name the TOQUARTER.
	 */
	public static final String TOQUARTER_FIELD = "toQuarterField";
	/**
	 * This is the data field name the FROMPERIOD.
	 */
	public static final String FROMPERIOD_FIELD = "fromPeriodField";
	/**
	 * This is the data field name the TOPERIOD.
	 */
	public static final String TOPERIOD_FIELD = "toPeriodField";
	/**
	 * This is the data field name the FISCALCALENDAR.YEAR - The Fiscal calendar year.
	 */
	public static final String FISCALCALENDAR_YEAR = "FSCYEAR";
	/**
	 * This is the data field name the FISCALCALENDAR.PERIODS - A collection of periods in a fiscal calendar.
	 */
	public static final String FISCALCALENDAR_PERIODS = "PERIODS";


	
	private FiscalYearFieldsConstants(){
		
	}
}
