package com.zenvonor.swt.client.customization;

import java.util.List;

/**
 * A simple property resolver. A property value from leaf-most PropertyProvider 
 * in the chain that defines the value overrides those defined by earlier
 * providers.
 */
public final class TailPropertyResolver
	extends AbstractPropertyResolver
{
	public TailPropertyResolver(Property property)
	{
		super(property);
	}
	
	public Object getPropertyValue(final PropertyBag propertyBag)
	{
		// Empty providers or all-null values give null. Example: A="x", B=null, C="y" gives "y";
		// A="x", B=null gives "x".
		List<PropertyProvider> providers = getPropertyProviders();
		Property property = getProperty();
		
		// Go back thru the provider chain (i.e. from leaf-most to root) and return
		// the first *defined* property value.
		for (int currIdx = providers.size()-1; currIdx >= 0; currIdx--)
		{
			PropertyProvider provider = providers.get(currIdx);
			Object currValue = provider.getPropertyValue(propertyBag, property);
			if (null != currValue)
			{
				return currValue;
			}
		}
		
		return null;
	}
}
