package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.widget.querypanel.QueryField;
import com.zenvonor.swt.client.widget.querypanel.QueryFieldList;

import java.util.List;

/**
 * @see com.zenvonor.swt.client.customization.PropertyResolver
 */
public class QueryFieldsPropertyResolver extends AbstractPropertyResolver {

	/** @see AbstractPropertyResolver#AbstractPropertyResolver(Property property) */
	public QueryFieldsPropertyResolver(Property property) {
		super(property);
	}

	/**
	 * For QueryFieldList property type, the values are resolved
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
		// Providers are read in order, and each non-null list is cut down to items present in the
		// list kept so far.
		List<PropertyProvider> providers = getPropertyProviders ();
		Property property = getProperty ();
		
		QueryFieldList prevList = null;
		QueryFieldList currList = null;
		for (PropertyProvider provider : providers) {
			currList = (QueryFieldList) provider.getPropertyValue(propertyBag, property);
                        
			if (null != currList) {
				if (null != prevList) {
					// Look for invalid items
                                        QueryFieldList invalidItems = new QueryFieldList();
                                        // Fields absent from the earlier list are recorded first
                                        // and removed in a second pass, so currList is not edited
                                        // during its own loop.
                                        for (QueryField value : currList) {
						if (!prevList.contains(value)) {
							invalidItems.add(value);	
						}
                                        }
					
					// Remove the invalid items
					for (QueryField value : invalidItems) {
						// This edits the list the provider handed back.
						currList.remove(value);
					}
				}
				
				prevList = currList;
			} else {
				// Make the value same as resolved so far and move on to the next provider
				currList = prevList;
			}
			
		}
		
		// Null when there are no providers or all returned null; [a,b] then [b,c] resolves to [b].
		return currList;
	}
}
