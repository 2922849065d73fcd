package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.widget.property.HelpTopic;
import com.zenvonor.swt.client.widget.property.HelpTopicList;

import java.util.List;

/**
 * Resolves a help topic list by intersecting the lists of all providers in order.
 */
public class HelpTopicListPropertyResolver extends AbstractPropertyResolver {

    /**
     * Creates a HelpTopicListPropertyResolver.
     *
     * @param property the Property for which this resolver resolves property values
     */
    public HelpTopicListPropertyResolver(Property property) {
        super(property) ;
    }

    /**
     * Resolves the value for the specified property.
     *
     * @param propertyBag the PropertyBag for which the property value is being resolved
     */
    public Object getPropertyValue(PropertyBag propertyBag) {

        List<PropertyProvider> providers = getPropertyProviders();
        Property property = getProperty();
        HelpTopicList prevList = null;
        HelpTopicList currList = null;
        // A null result is skipped and the previous list carries forward. Later lists can only
        // drop topics, never add them. Example: [a, b, c] then [c, d] gives [c].
        for (PropertyProvider provider : providers) {

            currList = (HelpTopicList) provider.getPropertyValue(propertyBag, property);
            if(currList!=null) {
                if (prevList != null) {
                    HelpTopicList invalidItems = new HelpTopicList();
                    for(HelpTopic value : currList) {
                        if(!prevList.contains(value)){
                            invalidItems.add(value);
                        }
                    }
                    // Removal runs in a second pass because removing from currList while iterating
                    // it would throw ConcurrentModificationException.
                    for(HelpTopic value : invalidItems) {
                        currList.remove(value);
                    }
                }
                prevList = currList;
            }
            else
                currList = prevList;
        }

        return currList;
    }
}
