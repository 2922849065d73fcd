package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

import java.util.List;

/**
 * Resolves a column-definition list property from the registered providers.
 */
public class ColumnDefinitionsPropertyResolver extends AbstractPropertyResolver {

  /**
   * Creates a ColumnDefinitionsPropertyResolver.
   *
   * @param property the Property for which this resolver resolves property values
   */
  public ColumnDefinitionsPropertyResolver(Property property) {
    super(property);
  }

  /**
   * Adds property providers to this resolver.
   *
   * @param propertyProvider the PropertyProvider to add
   */
  public void addPropertyProvider(PropertyProvider propertyProvider) {
    super.addPropertyProvider(propertyProvider);
  }

  /**
   * Resolves the value for the specified property.
   *
   * @param propertyBag the PropertyBag for which the property value is being resolved
   */
  public Object getPropertyValue(PropertyBag propertyBag) {
    List<PropertyProvider> providers = getPropertyProviders();
    Property property = getProperty();
    List<RowDataColumnDefinition> currList = null;

    // Each provider replaces the previous result, so the last provider wins, even when it returns
    // null. With no providers the result is null.
    for (PropertyProvider provider : providers) {

      currList = (List<RowDataColumnDefinition>) provider.getPropertyValue(propertyBag, property);
    }

    return currList;
  }
}
