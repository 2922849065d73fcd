/*
 * Holds two maps of data source infos keyed by string, one with all of them and one with the
 * top-level ones, and hands both out as read-only views. Null maps become empty ones; the given
 * maps are kept, not copied, so the caller's later changes show through the views.
 */
package com.zenvonor.swt.client.sdata;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DefaultDataSourcesDefinition implements DataSourcesDefinition
{
	private final Map<String, DataSourceInfo> allDataSourceInfos;
	private final Map<String, DataSourceInfo> topDataSourceInfos;

	public DefaultDataSourcesDefinition(Map<String, DataSourceInfo> allDataSourceInfos, Map<String, DataSourceInfo> topDataSourceInfos)
	{
		this.allDataSourceInfos = (null != allDataSourceInfos) ? allDataSourceInfos : new HashMap<String, DataSourceInfo>();
		this.topDataSourceInfos = (null != topDataSourceInfos) ? topDataSourceInfos : new HashMap<String, DataSourceInfo>();
	}

	@Override
	public Map<String, DataSourceInfo> getAllDataSourceInfos()
	{
		return Collections.unmodifiableMap(this.allDataSourceInfos);
	}

	@Override
	public Map<String, DataSourceInfo> getTopDataSourceInfos()
	{
		return Collections.unmodifiableMap(this.topDataSourceInfos);
	}
}
