package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.widget.MenuItemList;
import com.zenvonor.swt.client.widget.SwtMenuItem;

import java.util.List;

/**
 * @see com.zenvonor.swt.client.customization.PropertyResolver
 */
public class MenuItemsPropertyResolver extends AbstractPropertyResolver {

	/** @see AbstractPropertyResolver#AbstractPropertyResolver(Property property) */
	public MenuItemsPropertyResolver(Property property) {
		super(property);
	}

	/**
	 * For MenuItemList property type, the values are resolved
	 * by comparing each provider's list with the list resolved so far
	 * from the preceding PropertyProviders.
	 * 
	 * Possible cases:
	 * 
	 * Only one PropertyProvider with a list
	 * 		The list of that provider
	 * 
	 * Several PropertyProviders with lists
	 * 		Intersection of the lists, keeping the last provider's list
	 */
	public Object getPropertyValue (PropertyBag propertyBag) {
		// Providers are visited in list order, and each later list is narrowed to items seen
		// earlier.
		List<PropertyProvider> providers = getPropertyProviders ();
		Property property = getProperty ();
		
		MenuItemList prevList = null;
		MenuItemList currList = null;
		for (PropertyProvider provider : providers) {
			currList = (MenuItemList) provider.getPropertyValue(propertyBag, property);
                        
			if (null != currList) {
				if (null != prevList) {
					// Look for invalid items
                                        MenuItemList invalidItems = new MenuItemList();
                                        // Items missing from the earlier list are gathered before
                                        // removal, so currList is not altered mid-iteration.
                                        for (SwtMenuItem value : currList) {
						if (!prevList.contains(value)) {
							invalidItems.add(value);	
						}
                                        }
					
					// Remove the invalid items
					for (SwtMenuItem value : invalidItems) {
						// The removal is made on the very list the provider returned.
						currList.remove(value);
					}
				}
				
				prevList = currList;
			} else {
				// Make the value same as resolved so far and move on to the next provider
				currList = prevList;
			}
			
		}
		
		// Null if no provider had a list. Example: [Open,Save] then [Save,Close] yields [Save].
		return currList;
	}
}
