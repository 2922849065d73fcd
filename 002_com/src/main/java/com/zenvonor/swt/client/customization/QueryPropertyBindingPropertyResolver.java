package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.widget.querypanel.QueryPanelPropertyBinding;
import com.zenvonor.swt.client.widget.querypanel.QueryPropertyBindingList;

import java.util.List;

/**
 * Property resolver for queryPropertyBindings elements.
 */
public class QueryPropertyBindingPropertyResolver
	extends AbstractPropertyResolver
{
	public QueryPropertyBindingPropertyResolver(Property property)
	{
		super(property);
	}

	/**
	 * @see com.zenvonor.swt.client.customization.PropertyResolver#getPropertyValue(com.zenvonor.swt.client.customization.PropertyBag)
	 */
	public Object getPropertyValue(final PropertyBag propertyBag)
	{
		// Providers run root to leaf, and each later list keeps only items an earlier defined list
		// holds. The result is an intersection, e.g. [a,b,c] then [b,d] gives [b].
		List<PropertyProvider> providers = getPropertyProviders();
		Property property = getProperty();
		
		QueryPropertyBindingList prevList = null;
		QueryPropertyBindingList currList = null;
		
		for (PropertyProvider provider : providers)
		{
			currList = (QueryPropertyBindingList)provider.getPropertyValue(propertyBag, property);
			if (null != currList)
			{
				if (null != prevList)
				{
					// Remove the items from currList that are not defined in prevList.
					// Get these items first.
					QueryPropertyBindingList invalidItems = new QueryPropertyBindingList();
					// Unmatched items are collected first and removed in a second pass, so
					// currList is not changed while it is being iterated.
					for (QueryPanelPropertyBinding value : currList)
					{
						if (!prevList.contains(value))
						{
							invalidItems.add(value);
						}
					}
					
					// Now remove them.
					for (QueryPanelPropertyBinding value : invalidItems)
					{
						currList.remove(value);
					}
				}
				
				// The provider's own returned list has been trimmed in place.
				prevList = currList;
			}
			else
			{
				// Stick with what was previously defined if property provider 
				// does not define a value.
				currList = prevList;
			}
		}
		
		// This is null only when no provider defines a value.
		return currList;
	}
}
