package com.zenvonor.swt.client.sdata;

/**
 * Represents a connection to a SData resource.
 */
public interface ConnectionInfo
{
	/**
	 * Gets the connection ID.
	 * 
	 * @return The ID of the connection.
	 */
	public String getID();

	/**
	 * Gets the SData URL.
	 * 
	 * @return The SData URL of the connection.
	 */
	public String getSDataURL();

	/**
	 * The parser builds connection infos only from elements with non-empty application, sdataPath
	 * and contract attributes.
	 */
	public String getApplication();

	public String getSDataPath();

	public String getContract();
}
