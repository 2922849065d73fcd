/*
 * Holds a data source property's path, which is never null because a null path is stored as the
 * empty string.
 */
package com.zenvonor.swt.client.sdata;

public class DefaultDataSourcePropertyInfo implements DataSourcePropertyInfo 
{
	private String path;

	public DefaultDataSourcePropertyInfo() 
	{
		this.path = "";
	}

	@Override
	public String getPath() 
	{
		return this.path;
	}

	public void setPath(String path) 
	{
		this.path = (null != path) ? path : "";
	}
}
