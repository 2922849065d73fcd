package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.widget.Series;
import com.zenvonor.swt.client.widget.SeriesList;

import java.util.List;

/**
 * Property resolver for seriesList elements.
 *
 */
public class SeriesPropertyResolver
	extends AbstractPropertyResolver
{
	public SeriesPropertyResolver(Property property)
	{
		super(property);
	}

	/**
	 * @see com.zenvonor.swt.client.customization.PropertyResolver#getPropertyValue(com.zenvonor.swt.client.customization.PropertyBag)
	 */
	public Object getPropertyValue(final PropertyBag propertyBag)
	{
		List<PropertyProvider> providers = getPropertyProviders();
		Property property = getProperty();
		
		SeriesList prevList = null;
		SeriesList currList = null;
		
		// Intersect the defined lists from root to leaf, e.g. [s1,s2] then [s2,s3] gives [s2].
		for (PropertyProvider provider : providers)
		{
			currList = (SeriesList)provider.getPropertyValue(propertyBag, property);
			if (null != currList)
			{
				if (null != prevList)
				{
					// Remove the items from currList that are not defined in prevList.
					// Get these items first.
					SeriesList invalidItems = new SeriesList();
					for (Series value : currList)
					{
						if (!prevList.contains(value))
						{
							invalidItems.add(value);
						}
					}
					
					// Now remove them.
					for (Series value : invalidItems)
					{
						// Removal runs after the scan so currList is not changed while iterating
						// it.
						currList.remove(value);
					}
				}
				
				prevList = currList;
			}
			else
			{
				// Stick with what was previously defined if property provider 
				// does not define a value.
				currList = prevList;
			}
		}
		
		// This is null only if every provider returns null.
		return currList;
	}
}
