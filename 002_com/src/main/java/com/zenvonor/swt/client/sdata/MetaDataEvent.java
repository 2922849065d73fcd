package com.zenvonor.swt.client.sdata;

import java.util.EventObject;
import java.util.Map;
import java.util.Set;

/**
 * Tells that attributes of some properties in a data provider's meta data have changed. The
 * source is the DataProviderMetaData.
 */
public class MetaDataEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private final BindableDataProvider dataProvider;

	/**
	 * Changed attribute names keyed by property name.
	 */
	private final Map<String, Set<String>> changedProperties;

	public MetaDataEvent(DataProviderMetaData metaData, BindableDataProvider dataProvider,
			Map<String, Set<String>> changedProperties)
	{
		super(metaData);
		this.dataProvider = dataProvider;
		this.changedProperties = changedProperties;
	}

	public BindableDataProvider getDataProvider()
	{
		return this.dataProvider;
	}

	public Set<String> getChangedProperties()
	{
		return this.changedProperties.keySet();
	}

	/**
	 * @return the changed attribute names of one of the changed properties.
	 */
	public Set<String> getChangedAttributes(String propertyName)
	{
		return this.changedProperties.get(propertyName);
	}
}
