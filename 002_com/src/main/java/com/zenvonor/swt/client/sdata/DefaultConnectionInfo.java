/*
 * Describes one SData connection: a base path, an application and a contract, all fixed at
 * construction and identified by an ID. The connection URL is assembled on each call from these
 * values plus a dataset that is looked up at call time from the application parameters for this
 * application. Instances can be built directly or from an XML connection element. Equality and
 * hashing ignore the ID.
 */
package com.zenvonor.swt.client.sdata;

import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.ui.builder.ApplicationParameters;

public class DefaultConnectionInfo implements ConnectionInfo {
	protected static final String SCHEMA_IDENTIFIER = "$schema";
	protected static final String PATH_SEPARATOR = "/";
	protected static final String SDATA_PATH_ELEMENT = "sdata";
	
    private final String sdataPath;
    private final String application;
    private final String contract;
    private final String id;
    
    /**
     * All four values are required, and a null or empty one throws IllegalArgumentException.
     */
    public DefaultConnectionInfo(String sdataPath, String application, String contract, String id) {
    	if (null == sdataPath || sdataPath.isEmpty()) {
    		throw new IllegalArgumentException("You must specify a value for the sdataPath parameter.");
    	}
    	if (null == application || application.isEmpty()) {
    		throw new IllegalArgumentException("You must specify a value for the application parameter.");
    	}
    	if (null == contract || contract.isEmpty()) {
    		throw new IllegalArgumentException("You must specify a value for the contract parameter.");
    	}
    	if (null == id || id.isEmpty()) {
    		throw new IllegalArgumentException("You must specify a value for the id parameter.");
    	}
    	this.sdataPath = sdataPath;
    	this.application = application;
    	this.contract = contract;
    	this.id = id;
    }
    
	/**
	 * Joins the parts with "/" and ends with a trailing separator. For example, sdataPath "base",
	 * application "app", contract "c" and no dataset parameter give "base/sdata/app/c/-/". The URL
	 * is also written to the info log.
	 */
	@Override
    public String getSDataURL() {
		String dataset = getDataSet();
		// getDataSet falls back to "-" when the parameter is absent, so this check fails only when
		// the parameter is set to an empty string.
		if (null == dataset || dataset.isEmpty()) {
			throw new IllegalArgumentException("You must specify a value for the dataset parameter.");
		}
		StringBuilder strBldr = new StringBuilder();
		strBldr.append(getSDataPath()).append(PATH_SEPARATOR)
			.append(SDATA_PATH_ELEMENT).append(PATH_SEPARATOR)
			.append(getApplication()).append(PATH_SEPARATOR)
			.append(getContract()).append(PATH_SEPARATOR)
			.append(dataset).append(PATH_SEPARATOR);
		String url = strBldr.toString();
		ClientLogManager.info("SDATA URL: " + url);
		return url;
    }

	@Override
    public String getSDataPath() {
		return sdataPath;
    }

	@Override
    public String getApplication() {
		return application;
    }

	@Override
    public String getContract() {
		return contract;
    }

	/**
	 * Uses the same three fields as equals, so two connections that differ only by ID are equal
	 * and hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((application == null) ? 0 : application.hashCode());
		result = prime * result + ((contract == null) ? 0 : contract.hashCode());
		result = prime * result + ((sdataPath == null) ? 0 : sdataPath.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof DefaultConnectionInfo)) {
			return false;
		}
		DefaultConnectionInfo other = (DefaultConnectionInfo) obj;
		if (application == null) {
			if (other.application != null) {
				return false;
			}
		} else if (!application.equals(other.application)) {
			return false;
		}
		if (contract == null) {
			if (other.contract != null) {
				return false;
			}
		} else if (!contract.equals(other.contract)) {
			return false;
		}
		if (sdataPath == null) {
			if (other.sdataPath != null) {
				return false;
			}
		} else if (!sdataPath.equals(other.sdataPath)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Any missing or empty attribute makes the constructor throw IllegalArgumentException rather
	 * than return a partly filled instance.
	 */
	public static DefaultConnectionInfo createFromElement(Element conElem) {
		String sdataPath = conElem.getAttribute("sdataPath");
		String app = conElem.getAttribute("application");
		String contract = conElem.getAttribute("contract");
		String id = conElem.getAttribute("id");
		return new DefaultConnectionInfo(sdataPath, app, contract, id);
	}
	
	/**
	 * Read again on every call, so a changed DATASET parameter affects the next URL without
	 * rebuilding this object.
	 */
	public String getDataSet(){
		String dataSet = ApplicationParameters.get(getApplication(), "DATASET");
		if(dataSet != null){
			return dataSet;
		}
		else{
			return  "-";
		}
	}

	@Override
    public String getID() {
	    return id;
    }
}
