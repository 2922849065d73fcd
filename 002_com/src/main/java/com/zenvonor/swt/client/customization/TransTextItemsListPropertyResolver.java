package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.widget.TransTextItem;
import com.zenvonor.swt.client.widget.TransTextItemsList;

import java.util.List;

/**
 * Property resolver for TransTextItemsList elements.
 *
 */
public class TransTextItemsListPropertyResolver
	extends AbstractPropertyResolver
{
	public TransTextItemsListPropertyResolver(Property property)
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
		
		TransTextItemsList prevList = null;
		TransTextItemsList currList = null;
		
		for (PropertyProvider provider : providers)
		{
			currList = (TransTextItemsList)provider.getPropertyValue(propertyBag, property);
			if (null != currList)
			{
				if (null != prevList)
				{
					// Remove the items from currList that are not defined in prevList.
					// Get these items first.
					TransTextItemsList invalidItems = new TransTextItemsList();
					for (TransTextItem value : currList)
					{
						if (!prevList.contains(value))
						{
							invalidItems.add(value);
						}
					}
					
					// Now remove them.
					for (TransTextItem value : invalidItems)
					{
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
		
		return currList;
	}
}
