package com.zenvonor.swt.client.sdata;

import java.util.List;

/**
 * Represents schema info about a <code>DataSource</code>.
 */
public interface DataSourceInfo extends BaseDataSourceInfo
{
	/**
	 * Children from getChildren are DataSourceInfos themselves, so the tree can be walked
	 * recursively from the top-level entries.
	 */
	public TypeInfo getTypeInfo();

	/**
	 * Gets any children of this DataSourceInfo.
	 * 
	 * @return A list of children to this DataSourceInfo.
	 */
	public List<DataSourceInfo> getChildren();

	/**
	 * Returns whether this datasource represents a stateful service (one that maintains page and sort options
	 * - used to determine whether page-related operations can be performed on a datasource).
	 * 
	 * @return {@code true} if the datasource represents a stateful service. If {@code false}, the datasource
	 *         represents a stateless service.
	 */
	@Override
	public boolean isStateful();
}
