package com.zenvonor.swt.client.sdata;

import java.util.LinkedHashSet;

/**
 * The data of one resource: a namespace (the payload element name), a key, a URL and named
 * property values. A complex value is an EntityData, a collection an EntityDataList.
 */
public interface EntityData
{
	public String getNamespace();

	public Object getKey();

	public String getUrl();

	public Object getProperty(String propertyName);

	/**
	 * The property names in the order they were set.
	 */
	public LinkedHashSet<String> getPropertyNames();
}
