package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.widget.DataPanelPropertyList;
import com.zenvonor.swt.client.widget.SwtDataPanelProperty;

import java.util.List;

/**
 * Resolves a data panel property list by intersecting the lists of all providers in order.
 */
public class DataPanelPropertiesPropertyResolver extends AbstractPropertyResolver {

  /**
   * Creates an DataPanelPropertiesPropertyResolver.
   *
   * @param property the Property for which this resolver resolves property values
   */
  public DataPanelPropertiesPropertyResolver(Property property) {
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
    DataPanelPropertyList prevList = null;
    DataPanelPropertyList currList = null;
    // A null result is skipped and the previous list carries forward. Later lists can only lose
    // items, never add them. Example: [a, b, c] then [b, d] gives [b].
    for (PropertyProvider provider : providers) {

      currList = (DataPanelPropertyList) provider.getPropertyValue(propertyBag, property);
      if(currList!=null) {
        if (prevList != null) {
          DataPanelPropertyList invalidItems = new DataPanelPropertyList();
          for(SwtDataPanelProperty value : currList) {
            if(!prevList.contains(value))
              invalidItems.add(value);
          }
          // Removal runs in a second pass because removing from currList while iterating it would
          // throw ConcurrentModificationException.
          for(SwtDataPanelProperty value : invalidItems) {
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
