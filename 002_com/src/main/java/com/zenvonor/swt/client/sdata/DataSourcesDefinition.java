package com.zenvonor.swt.client.sdata;

import java.util.Map;

/**
 * Represents a collection of <code>DataSourceInfo</code> classes.
 */
public interface DataSourcesDefinition
{
	/**
	 * Returns all the <code>DataSourceInfo</code> objects, top-level and descendants.
	 * 
	 * @return A map of all the <code>DataSourceInfo</code> objects.
	 */
	public Map<String, DataSourceInfo> getAllDataSourceInfos();

	/**
	 * Returns a list of top-level <code>DataSourceInfo</code> objects.
	 * 
	 * @return A list including only the top-level <code>DataSourceInfo</code> objects. This can be traversed to
	 *         access child datasources.
	 */
	public Map<String, DataSourceInfo> getTopDataSourceInfos();
}
