package com.zenvonor.swt.client.customization;

import com.google.gwt.xml.client.Element;

/**
 * Provides an interface to convert a property value to and from DOM
 */
public interface PropertyDOMConverter {

	/** Returns an instance of the property value by reading from an element */
	public Object getValueFromDOM (Element widgetElement);

	/** Determines if the value is present in the DOM */
	public boolean isValueInDOM (Element widgetElement);
	
	/** Sets a property value in the element */
	public void setValueInDOM (Element widgetElement, Object value, String tagName);
}
