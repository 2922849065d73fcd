package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.widget.SelectableItem;
import com.zenvonor.swt.client.widget.SelectableItemList;

import java.util.List;

/**
 * Property resolver for SelectableItemList elements. 
 */
public class SelectableItemsListPropertyResolver
	extends AbstractPropertyResolver
{
	public SelectableItemsListPropertyResolver(Property property)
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
		
		SelectableItemList prevList = null;
		SelectableItemList currList = null;
		
		// Walk root to leaf, keeping only items present in every defined list. Order follows the
		// leaf-most list, e.g. [x,y,z] then [z,x,w] gives [z,x].
		for (PropertyProvider provider : providers)
		{
			currList = (SelectableItemList)provider.getPropertyValue(propertyBag, property);
			if (null != currList)
			{
				if (null != prevList)
				{
					// Remove the items from currList that are not defined in prevList.
					// Get these items first.
					SelectableItemList invalidItems = new SelectableItemList(currList.getDataType());
					// invalidItems takes currList's data type. Removal waits for a second pass so
					// currList is not changed mid-iteration.
					for (SelectableItem value : currList)
					{
						if (!prevList.contains(value))
						{
							invalidItems.add(value);
						}
					}
					
					// Now remove them.
					for (SelectableItem value : invalidItems)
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
		
		// This is null when no provider defines a value.
		return currList;
	}
}
