package com.zenvonor.swt.client.customization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is the base class for all other PropertyResolvers and contains the necessarily common
 * methods.
 */
abstract class AbstractPropertyResolver implements PropertyResolver {
	/* The list of property providers */
	private List<PropertyProvider> propertyProviders;

	/* The associated property */
	private Property property;

	/**
	 * Constructor
	 *
	 * @param property
	 *            the associated property
	 */
	public AbstractPropertyResolver(Property property) {
		// Providers keep insertion order. Duplicates are allowed, and remove drops only the first
		// equal entry.
		propertyProviders = new ArrayList<>();
		this.property = property;
	}

	@Override
	public void addPropertyProvider(PropertyProvider propertyProvider) {
		propertyProviders.add(propertyProvider);
	}

	@Override
	public void removePropertyProvider(PropertyProvider propertyProvider) {
		propertyProviders.remove(propertyProvider);
	}

	@Override
	public abstract Object getPropertyValue(PropertyBag propertyBag);

	/**
	 * Returns the property
	 *
	 * @return the property
	 */
	protected Property getProperty() {
		return property;
	}

	/**
	 * Returns the property providers
	 *
	 * @return the list of property providers
	 */
	protected List<PropertyProvider> getPropertyProviders() {
		// A read-only view of the live list: later add or remove calls show through it, and
		// subclasses cannot change it.
		return Collections.unmodifiableList(propertyProviders);
	}
}
