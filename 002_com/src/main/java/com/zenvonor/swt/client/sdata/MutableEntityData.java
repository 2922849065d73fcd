package com.zenvonor.swt.client.sdata;

/**
 * EntityData whose property values can be set.
 */
public interface MutableEntityData extends EntityData
{
	public void setProperty(String propertyName, Object propertyValue);
}
