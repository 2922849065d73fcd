package com.zenvonor.swt.client.customization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to every provider and, on a change, re-resolves that property and stores the result in
 * the event's bag.
 */
public final class DefaultPropertyResolutionManager implements PropertyResolutionManager {

  private final List<PropertyProvider> propertyProviders = new ArrayList<PropertyProvider>();
  private final Map<Property, PropertyResolver> propertyResolvers = new HashMap<Property, PropertyResolver>();

  /**
   * Adds a property provider to this manager.
   *
   * @param provider the provider to add
   */
  public void addPropertyProvider(PropertyProvider provider) {
    propertyProviders.add(provider);
    // Registration makes provider changes reach propertyChanged.
    provider.addPropertyChangeListener(this);
  }

  /**
   * Removes a property provider from this DefaultPropertyResolutionManager.
   *
   * @param provider the provider to remove
   */
  public void removePropertyProvider(PropertyProvider provider) {
    propertyProviders.remove(provider);
    provider.removePropertyChangeListener(this);
  }

  /**
   * Resolves the changed property's value and stores it in the property bag.
   *
   * @param evt PropertyChangeEvent
   */
  public void propertyChanged(PropertyChangeEvent evt) {
    Property property = evt.getProperty();
    PropertyBag propertyBag = evt.getPropertyBag();

    PropertyResolver resolver = propertyResolvers.get(property);
    // A missing resolver is created from the property and given all providers in registration
    // order. The resolvers shown let later providers override or narrow earlier ones, so order
    // matters.
    if (resolver == null) {
      resolver = property.createResolver();
      // take property providers from this manager
      for (PropertyProvider provider : propertyProviders)
        resolver.addPropertyProvider(provider);
    }

    Object resolvedPropertyValue = resolver.getPropertyValue(propertyBag);
    Object currentPropertyValue = propertyBag.getPropertyValue(property);
    // A null result never clears a stored value. An equal value is not written again.
    if (resolvedPropertyValue == null || resolvedPropertyValue.equals(currentPropertyValue))
      return;
    propertyBag.setPropertyValue(property, resolvedPropertyValue);
  }
}
