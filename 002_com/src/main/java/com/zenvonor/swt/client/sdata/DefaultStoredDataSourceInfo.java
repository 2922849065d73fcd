package com.zenvonor.swt.client.sdata;

import java.util.ArrayList;
import java.util.List;

/**
 * A data source as written in a UI definition, kept for editing; it has no type info.
 */
public class DefaultStoredDataSourceInfo extends AbstractDataSourceInfo implements StoredDataSourceInfo
{
	private List<StoredDataSourceInfo> children = new ArrayList<StoredDataSourceInfo>();

	@Override
	public List<StoredDataSourceInfo> getChildren()
	{
		return this.children;
	}

	/**
	 * The list is kept by reference.
	 */
	public void setChildren(List<StoredDataSourceInfo> children)
	{
		this.children = children;
	}
}
