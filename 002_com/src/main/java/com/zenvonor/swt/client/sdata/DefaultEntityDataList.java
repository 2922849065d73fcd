/*
 * Growable list of entity data that copies the given element references at construction and
 * exposes them only through a read-only view; changes go through addEntityData and
 * removeEntityData.
 */
package com.zenvonor.swt.client.sdata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultEntityDataList implements EntityDataList
{
	private List<EntityData> entityDatas = new ArrayList<EntityData>();

	/**
	 * A null list throws NullPointerException from the loop.
	 */
	public DefaultEntityDataList(List<EntityData> entityDatas)
	{
		for (EntityData entityData : entityDatas)
		{
			this.entityDatas.add(entityData);
		}
	}

	/**
	 * pos must be a valid index, or ArrayList throws IndexOutOfBoundsException.
	 */
	public void removeEntityData(int pos)
	{
		this.entityDatas.remove(pos);
	}

	public void addEntityData(EntityData entityData)
	{
		this.entityDatas.add(entityData);
	}

	@Override
	public List<EntityData> getEntityDatas()
	{
		return Collections.unmodifiableList(entityDatas);
	}
}
