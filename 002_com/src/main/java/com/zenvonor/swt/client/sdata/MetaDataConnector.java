package com.zenvonor.swt.client.sdata;

import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyProvider;

/**
 * Provides widget properties (data type, read-only, possible values, ...) from the meta data of
 * the data provider property each property bag is bound to.
 */
public interface MetaDataConnector extends PropertyProvider
{
	public void mapPropertyBag(PropertyBag propertyBag, BindableDataProvider dataProvider, String propertyName);

	public void unmapPropertyBag(PropertyBag propertyBag, BindableDataProvider dataProvider, String propertyName);

	/**
	 * Pushes changed meta data attributes to the bags bound to the changed properties.
	 */
	public void metaDataChanged(MetaDataEvent event);
}
