package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.widget.SwtWidget;

/**
 * Utility class containing the information about a property whose processing
 * and assignment to its widget getting delayed.
 *
 */
public class DelayedPropertyInfo {

	/**
	 * All fields are final and set once. No null checks are made, so any of them may be null.
	 */
	private final SwtWidget swtWidget;
	private final Property property;
	/**
	 * The value is kept unprocessed and is only converted when the delayed property is finally
	 * applied to its widget.
	 */
	private final Object value;

	/**
	 * Constructs a new object initialized with the passed in values
	 * @param swtWidget the widget the property is referring to
	 * @param property the current property definition.
	 * @param value the - yet to be processed - value of the property.
	 */
	public DelayedPropertyInfo(SwtWidget swtWidget, Property property, Object value) {
		this.swtWidget = swtWidget;
		this.property = property;
		this.value = value;
	}

	/**
	 * Accessor
	 */
	public SwtWidget getWidget() {
		return swtWidget;
	}

	/**
	 * Accessor
	 */
	public Property getProperty() {
		return property;
	}

	/**
	 * Accessor
	 */
	public Object getValue() {
		return value;
	}
}
