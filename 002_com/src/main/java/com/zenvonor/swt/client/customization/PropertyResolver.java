package com.zenvonor.swt.client.customization;

/** Provides an interface to resolve a property value for a widget */
public interface PropertyResolver {
	public void addPropertyProvider (PropertyProvider provider);
	public void removePropertyProvider (PropertyProvider provider);
	/**
	 * Combines the registered providers' values for one bag; the list resolvers return null when
	 * none has a value.
	 */
	public Object getPropertyValue (PropertyBag propertyBag);
}
