/*
 * Stores property values and default values in two separate maps and keeps a list of change
 * listeners. Setting a value does not notify anyone. Callers fire change events separately through
 * firePropertyChangeEvent, which passes one event to each listener in registration order.
 */
package com.zenvonor.swt.client.customization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DefaultPropertyBag implements PropertyBag {

  private Map<Property, Object> propertyValues = new HashMap<Property, Object>();
  private Map<Property, Object> propertyDefaultValues = new HashMap<Property, Object>();
  private List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    listeners.add(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    listeners.remove(listener);
  }

  /**
   * Read-only view over the properties that have a value set; properties with only a default are
   * not included.
   */
  public Collection<Property> getProperties() {
    return Collections.unmodifiableCollection(propertyValues.keySet());
  }

  public Object getPropertyValue(Property property) {
    return propertyValues.get(property);
  }

  public void setPropertyValue(Property property, Object newValue) {
    propertyValues.put(property, newValue);
  }

  public void setPropertyDefaultValue(Property property, Object defaultValue){
    propertyDefaultValues.put(property, defaultValue);
  }

  public Object getPropertyDefaultValue(Property property) {
    return propertyDefaultValues.get(property);
  }

  /**
   * The event carries the propertyBag argument rather than this bag, so a caller can report
   * changes for another bag. A listener registered twice is called twice.
   */
  public void firePropertyChangeEvent(PropertyBag propertyBag, Property property, Object newValue) {
    PropertyChangeEvent evt = new PropertyChangeEvent(propertyBag, property, newValue);
    for (PropertyChangeListener listener : listeners)
      listener.propertyChanged(evt);
  }

}
