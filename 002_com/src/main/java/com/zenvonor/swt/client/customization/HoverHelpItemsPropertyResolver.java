package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.widget.property.HoverHelpItem;
import com.zenvonor.swt.client.widget.property.HoverHelpItemList;

import java.util.List;

/**
 * @see com.zenvonor.swt.client.customization.PropertyResolver
 */
public class HoverHelpItemsPropertyResolver extends AbstractPropertyResolver {

    /** @see AbstractPropertyResolver#AbstractPropertyResolver(Property property) */
    public HoverHelpItemsPropertyResolver(Property property) {
        super(property);
    }

    /**
     * For HoverHelpItemList property type, the values are resolved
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
        // Providers are visited in list order, and each one narrows the result of the ones before
        // it.
        List<PropertyProvider> providers = getPropertyProviders ();
        Property property = getProperty ();

        HoverHelpItemList prevList = null;
        HoverHelpItemList currList = null;
        for (PropertyProvider provider : providers) {
            currList = (HoverHelpItemList) provider.getPropertyValue (propertyBag, property);

            if (null != currList) {
                if (null != prevList) {
                    // Look for invalid items
                    HoverHelpItemList invalidItems = new HoverHelpItemList();
                    // Rejected items are collected first and removed afterwards, so currList is
                    // never changed while it is being iterated.
                    for (HoverHelpItem value : currList) {
                        if (!prevList.contains(value)) {
                            invalidItems.add(value);
                        }
                    }

                    // Remove the invalid items
                    for (HoverHelpItem value : invalidItems) {
                        // Removal acts on the list object the provider returned.
                        currList.remove(value);
                    }
                }

                prevList = currList;
            }
            else {
                // Make the value same as resolved so far and move on to the next provider
                currList = prevList;
            }

        }

        // Null when there are no providers or every provider returned null. Example: [A,B,C] then
        // [B,C,D] gives [B,C].
        return currList;
    }
}
