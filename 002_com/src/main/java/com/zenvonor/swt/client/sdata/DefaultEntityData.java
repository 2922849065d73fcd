/*
 * Mutable entity record with a namespace, a key, a URL and named properties kept in insertion
 * order. The copy constructor builds a deep copy: nested EntityData values are copied recursively
 * and EntityDataList values are rebuilt as new lists, while the key and all other property values
 * are shared with the source.
 */
package com.zenvonor.swt.client.sdata;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class DefaultEntityData implements MutableEntityData
{
	private String namespace;
	private Map<String, Object> properties;
	private Object key;
	private String url;

	public DefaultEntityData()
	{
		this(null);
	}

	public DefaultEntityData(final EntityData srcEntityData)
	{
		// With no source the key stays null and the namespace starts as the empty string.
		if (null == srcEntityData)
		{
			this.namespace = "";
			this.properties = new LinkedHashMap<>();
			this.url = null;
		}
		else
		{
			final Object srcKey = srcEntityData.getKey();
			this.key = srcKey;
			final String srcNamespace = srcEntityData.getNamespace();
			this.namespace = (null != srcNamespace) ? new String(srcNamespace) : "";
			final String srcUrl = srcEntityData.getUrl();
			this.url = (null == srcUrl) ? null : new String(srcUrl);

			this.properties = new LinkedHashMap<>();
			// Properties are added in the source's name order, and the LinkedHashMap keeps that
			// order in the copy.
			final LinkedHashSet<String> propertyNames = srcEntityData.getPropertyNames();
			for (final String propertyName : propertyNames)
			{
				Object propertyValue = srcEntityData.getProperty(propertyName);

				if (propertyValue instanceof EntityData)
				{
					propertyValue = new DefaultEntityData((EntityData) propertyValue);
				}
				else
				if (propertyValue instanceof EntityDataList)
				{
					// The new list holds the same element objects as the source list; its elements
					// are not copied.
					propertyValue = new DefaultEntityDataList(((EntityDataList) propertyValue).getEntityDatas());
				}

				this.setProperty(propertyName, propertyValue);
			}
		}
	}

	@Override
	public String getNamespace()
	{
		return this.namespace;
	}

	public void setNamespace(String namespace)
	{
		// A null namespace is stored as the empty string, matching the constructor.
		this.namespace = (null != namespace) ? namespace : "";
	}

	public void setKey(Object key)
	{
		this.key = key;
	}

	@Override
	public Object getKey()
	{
		return this.key;
	}

	@Override
	public Object getProperty(String propertyName)
	{
		return this.properties.get(propertyName);
	}

	@Override
	public LinkedHashSet<String> getPropertyNames()
	{
		// Returns a fresh set, so changing it does not add or remove properties.
		return new LinkedHashSet<String>(this.properties.keySet());
	}

	@Override
	public void setProperty(String propertyName, Object propertyValue)
	{
		this.properties.put(propertyName, propertyValue);
	}

	@Override
	public String getUrl()
	{
		return this.url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
