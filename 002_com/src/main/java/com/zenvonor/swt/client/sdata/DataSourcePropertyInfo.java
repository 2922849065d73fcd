package com.zenvonor.swt.client.sdata;

/**
 * Represents schema info about a <code>DataSource</code> property.
 */
public interface DataSourcePropertyInfo
{
	/**
	 * Returns the path for the property.
	 * 
	 * @return The path of the property.
	 */
	public String getPath();
}
