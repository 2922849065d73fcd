/*
 * List of resource entities that is handed out only as a read-only view.
 */
package com.zenvonor.swt.client.sdata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultResourceEntityList extends AbstractResourceStateRepresentationModel implements ResourceEntityList
{
	private List<ResourceEntity> rsrcEntityList;

	public DefaultResourceEntityList()
	{
		this.rsrcEntityList = new ArrayList<ResourceEntity>();
	}

	@Override
	public List<ResourceEntity> getEntities()
	{
		return Collections.unmodifiableList(this.rsrcEntityList);
	}

	/**
	 * Keeps the given list itself, not a copy, so the caller's later changes show through
	 * getEntities; null becomes an empty list.
	 */
	public void setEntities(List<ResourceEntity> rsrcEntityList)
	{
		this.rsrcEntityList = (null != rsrcEntityList) ? rsrcEntityList : new ArrayList<ResourceEntity>();
	}
}
