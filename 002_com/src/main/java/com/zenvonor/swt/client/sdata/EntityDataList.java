package com.zenvonor.swt.client.sdata;

import java.util.List;

/**
 * The value of a complex collection property: its items in payload order.
 */
public interface EntityDataList
{
	public List<EntityData> getEntityDatas();
}
