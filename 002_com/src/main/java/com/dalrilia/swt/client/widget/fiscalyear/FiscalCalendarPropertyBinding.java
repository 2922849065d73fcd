package com.dalrilia.swt.client.widget.fiscalyear;

import com.zenvonor.swt.client.sdata.DataSource;

/**
 * This class represent the information about a FISCALCALENDAR object and all the information specific to SDATA.
 */
public class FiscalCalendarPropertyBinding {
	/**
	 * The year and periods bindings start non-null, but the setters can later make them null.
	 */
	private String year;
	private String periods;
	
	/**
	 * Data source and its id start unset and are set independently of the bindings.
	 */
	private String dsID = null;
	private DataSource ds = null;	
	
	/**
	 * Constructor.
	 */
	public FiscalCalendarPropertyBinding(){
		this("", "");
	}

	/**
	 * Constructor.
	 * @param year of type string representing a year.
	 * @param periods of type string representing the periods.
	 */
	public FiscalCalendarPropertyBinding(String year, String periods){
		// Null arguments become empty strings; the setters below store null as given.
		this.year = (null != year) ? year : "";
		this.periods = (null != periods) ? periods : "";
	}
	
	/**
	 * Method to get the year binding.
	 * @return String 
	 */
	public String getYearBinding(){
		return(this.year);
	}
	
	/**
	 * Method to get the periods binding.
	 * @return String 
	 */
	public String getPeriodsBinding(){
		return(this.periods);
	}	
	
	/**
	 * Method to set the year binding.
	 */
	public void setYearBinding(String year){
		// Stored as given, null included; only the constructors replace null.
		this.year = year;
	}
	
	/**
	 * Method to set the periods binding.
	 */
	public void setPeriodsBinding(String periods){
		this.periods = periods;
	}	
	/**
	 * Get the ID of the DataSource that this property binding corresponds to.
	 * @return String
	 */
	public String getDataSourceID(){
		return(dsID);
	}
	
	/**
	 * Set the ID of the DataSource that this property binding corresponds to.
	 * @param dsID of type String
	 */
	public void setDataSourceID(String dsID){
		this.dsID = dsID;
	}
	
	/**
	 * Get the DataSource that this property binding corresponds to.
	 * @return DataSource
	 */	
	public DataSource getDataSource(){
		return(ds);
	}
	
	/**
	 * Set the DataSource that this property binding corresponds to.
	 * @param ds the data source
	 */		
	public void setDataSource(DataSource ds){
		this.ds = ds;
	}

	/**
	 * Return a hash code for this object based on the DataSource and its ID.
	 */
	@Override
	public int hashCode() {
		// Uses only the data source and its id, so changing year or periods leaves the hash
		// unchanged. With both null: 31 * (31 * 1 + 0) + 0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ds == null) ? 0 : ds.hashCode());
		result = prime * result + ((dsID == null) ? 0 : dsID.hashCode());
		return result;
	}
	
	
	
}
