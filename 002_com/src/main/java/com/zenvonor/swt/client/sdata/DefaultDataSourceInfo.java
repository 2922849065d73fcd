/*
 * Holds the description of one data source: its type info, relation type, stateful flag and child
 * data sources, on top of what AbstractDataSourceInfo supplies. Setting type info also copies this
 * source's key from getKey() into the type's complex element info as its key property, so the key
 * must already be set when setTypeInfo runs for it to reach the type.
 */
package com.zenvonor.swt.client.sdata;

import com.zenvonor.swt.client.log.ClientLogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultDataSourceInfo extends AbstractDataSourceInfo implements DataSourceInfo
{
	private TypeInfo typeInfo = null;
	private DataSourceRelationType relationType = null;
	private boolean stateful;

	private List<DataSourceInfo> children = new ArrayList<DataSourceInfo>();

	public DefaultDataSourceInfo()
	{
		this.stateful = false;
	}

	@Override
	public TypeInfo getTypeInfo()
	{
		return this.typeInfo;
	}

	@Override
	public boolean isStateful()
	{
		return this.stateful;
	}

	public void setTypeInfo(TypeInfo typeInfo)
	{
		// A null type info is logged and ignored, so any earlier value is kept.
		if (null == typeInfo)
		{
			ClientLogManager.warning("Default datasource info ignored attempt to set null type info.");
		}
		else
		{
			this.typeInfo = typeInfo;

			if ( typeInfo instanceof DefaultTypeInfo )
			{
				TypeElementInfo typeElementInfo = ((DefaultTypeInfo)typeInfo).getTypeElementInfo();

				if ( typeElementInfo instanceof ComplexTypeElementInfo )
				{
					String key = getKey();

					// Only a non-empty key is copied; with no key the element info's key property
					// is left as it was.
					if ( key != null && !key.isEmpty() )
					{
						((ComplexTypeElementInfo)typeElementInfo).setKeyProperty(getKey());	
					}
				}
			}
		}
	}

	@Override
	public void setStateful(boolean stateful)
	{
		this.stateful = stateful;
	}

	@Override
	public void setRelationType(DataSourceRelationType relationType)
	{
		// Unlike setTypeInfo, a null relation type is logged but still stored.
		if (null == relationType)
		{
			ClientLogManager.warning("DefaultDataSourceInfo.setRelationType(null)");
		}

		this.relationType = relationType;
	}

	@Override
	public DataSourceRelationType getRelationType()
	{
		return this.relationType;
	}

	@Override
	public List<DataSourceInfo> getChildren()
	{
		return Collections.unmodifiableList(this.children);
	}

	/**
	 * Stores the given list itself, not a copy, so the caller's later changes show through
	 * getChildren; null becomes an empty list.
	 */
	public void setChildren(List<DataSourceInfo> children)
	{
		this.children = (null != children) ? children : new ArrayList<DataSourceInfo>();
	}
}
