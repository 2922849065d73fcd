package com.dalrilia.swt.client.widget.fiscalyear;

/**
 * This class represent the information about a FISCALYEARFIELDS object and all the information specific to SDATA.
 */
public class FiscalYearFieldsPropertyBinding {
	/**
	 * Eight independent string bindings; no relationship between them is enforced, so a from value
	 * is not compared with its to value.
	 */
	private String year;
	private String period;
	private String select;
	private String range;
	private String fromQuarter;
	private String toQuarter;
	private String fromPeriod;
	private String toPeriod;
	
	/**
	 * Constructor for create an instance of <code>FiscalYearFieldsPropertyBinding</code>.
	 */
	public FiscalYearFieldsPropertyBinding(){
		// The default instance has all eight bindings empty, not null.
		this("", "", "", "", "", "", "", "");
	}

	/**
	 * Constructor for create an instance of <code>FiscalYearFieldsPropertyBinding</code>.
	 * @param year of type string representing a year.
	 * @param period of type string representing a period.
	 * @param select of type string representing a select.
	 * @param range of type string representing a range.
	 * @param fromQuarter of type string representing a fromQuarter.
	 * @param toQuarter of type string representing a toQuarter.
	 * @param fromPeriod of type string representing a fromPeriod.
	 * @param toPeriod of type string representing a toPeriod.
	 */
	public FiscalYearFieldsPropertyBinding(String year, String period, String select, String range, String fromQuarter, String toQuarter, String fromPeriod, String toPeriod){
		// Arguments are positional: year, period, select, range, fromQuarter, toQuarter,
		// fromPeriod, toPeriod; period precedes select even though the getters list select first.
		// Each null becomes an empty string on its own.
		this.year = (null != year) ? year : "";
		this.period = (null != period) ? period : "";
		this.select = (null != select) ? select : "";
		this.range = (null != range) ? range : "";
		this.fromQuarter = (null != fromQuarter) ? fromQuarter : "";
		this.toQuarter = (null != toQuarter) ? toQuarter : "";
		this.fromPeriod = (null != fromPeriod) ? fromPeriod : "";
		this.toPeriod = (null != toPeriod) ? toPeriod : "";
	}
	
	/**
	 * Method to get the year binding string.
	 * @return String 
	 */
	public String getYearBinding(){
		return(this.year);
	}
	
	/**
	 * Method to get the select binding string.
	 * @return String 
	 */
	public String getSelectBinding(){
		return(this.select);
	}
	/**
	 * Method to get the range binding string.
	 * @return String 
	 */
	public String getRangeBinding(){
		return(this.range);
	}
	/**
	 * Method to get the period binding string.
	 * @return String 
	 */
	public String getPeriodBinding(){
		return(this.period);
	}
	/**
	 * Method to get the fromQuarter binding string.
	 * @return String 
	 */
	public String getFromQuarterBinding(){
		return(this.fromQuarter);
	}
	/**
	 * Method to get the toQuarter binding string.
	 * @return String 
	 */
	public String getToQuarterBinding(){
		return(this.toQuarter);
	}
	/**
	 * Method to get the fromPeriod binding string.
	 * @return String 
	 */
	public String getFromPeriodBinding(){
		return(this.fromPeriod);
	}
	/**
	 * Method to get the toPeriod binding string.
	 * @return String 
	 */
	public String getToPeriodBinding(){
		return(this.toPeriod);
	}
	
	/**
	 * Method to set the year binding string.
	 */
	public void setYearBinding(String year){
		// Stored as given, null included; after a null is passed here the getter returns null,
		// since only the constructors replace null with an empty string.
		this.year = year;
	}
	
	/**
	 * Method to set the select binding string.
	 */
	public void setSelectBinding(String select){
		this.select = select;
	}	
	/**
	 * Method to set the range binding string.
	 */
	public void setRangeBinding(String range){
		this.range = range;
	}
	/**
	 * Method to set the period binding string.
	 */
	public void setPeriodBinding(String period){
		this.period = period;
	}	
	/**
	 * Method to set the fromQuarter binding string.
	 */
	public void setFromQuarterBinding(String fromQuarter){
		this.fromQuarter = fromQuarter;
	}
	/**
	 * Method to set the toQuarter binding string.
	 */
	public void setToQuarterBinding(String toQuarter){
		this.toQuarter = toQuarter;
	}	
	/**
	 * Method to set the fromPeriod binding string.
	 */
	public void setFromPeriodBinding(String fromPeriod){
		this.fromPeriod = fromPeriod;
	}
	/**
	 * Method to set the toPeriod binding string.
	 */
	public void setToPeriodBinding(String toPeriod){
		this.toPeriod = toPeriod;
	}
	

	
	
	
}
