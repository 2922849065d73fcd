package com.zenvonor.swt.client.customization;

import java.util.List;

/**
 * Boolean property resolver
 */
public final class BooleanPropertyResolver extends AbstractPropertyResolver {

	private boolean defaultValue;

	/**
	 * Constructor
	 * @param property
	 *      The resolved property
	 * @param defaultValue
	 *      The default value
	 */
	public BooleanPropertyResolver(Property property, boolean defaultValue) {
		super(property);
		this.defaultValue = defaultValue;
	}

	/**
	 * All providers must agree. Null answers are skipped, and two differing non-null answers give
	 * the default. For example, null, true, true gives true; true, false gives the default; and no
	 * providers, or only nulls, gives the default.
	 */
	@Override
	public Object getPropertyValue(PropertyBag propertyBag) {
		List<PropertyProvider> providers = getPropertyProviders();
		Property property = getProperty();
		Boolean currValue = null;

		for (PropertyProvider provider : providers) {
			Boolean propertyValue = (Boolean)provider.getPropertyValue(propertyBag, property);
			if (currValue == null) {
				currValue = propertyValue;
			} else if (propertyValue != null && !currValue.equals(propertyValue)) {
				// Values differ, so return the default value
				return defaultValue;
			}
		}

		return currValue == null ? defaultValue : currValue.booleanValue();
	}
}
