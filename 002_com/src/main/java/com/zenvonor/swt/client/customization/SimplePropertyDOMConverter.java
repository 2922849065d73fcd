/*
 * Keeps a property value in an attribute of the widget element, named by the editor's tag name,
 * and relies on the editor to convert between the attribute text and the value in both directions.
 */
package com.zenvonor.swt.client.customization;

import com.google.gwt.xml.client.Element;

/**
 * Reads and sets a property values in an XML DOM by handling them 
 * as if they are attributes.
 */
public class SimplePropertyDOMConverter
	implements PropertyDOMConverter
{
	private final PropertyEditor editor;
	private final String tagName;
	
	public SimplePropertyDOMConverter(PropertyEditor editor)
	{
		this.editor = editor;
		this.tagName = editor.getTagName();
	}
	
	/**
	 * @see com.zenvonor.swt.client.customization.PropertyDOMConverter#getValueFromDOM(com.google.gwt.xml.client.Element)
	 */
	public Object getValueFromDOM(Element widgetElem)
	{
		// A missing attribute yields null without calling the editor, so the editor never converts
		// an absent value.
		if (!isValueInDOM(widgetElem))
		{
			return null;
		}
		
		String valueString = widgetElem.getAttribute(tagName);
		return editor.convertStringToValue(valueString);
	}
	
	/**
	 * @see com.zenvonor.swt.client.customization.PropertyDOMConverter#isValueInDOM(com.google.gwt.xml.client.Element)
	 */
	public boolean isValueInDOM(Element widgetElem)
	{
		return widgetElem.hasAttribute(tagName); 
	}
	/**
	 * @see com.zenvonor.swt.client.customization.PropertyDOMConverter#setValueInDOM(com.google.gwt.xml.client.Element, java.lang.Object, java.lang.String)
	 */
	public void setValueInDOM(Element widgetElem, Object value, String widgetIndent)
	{
		String valueString = editor.convertValueToString(value);
		// A null string from the editor clears the attribute, after which isValueInDOM reports
		// false; widgetIndent plays no part for attributes.
		if (valueString == null)
		{
			widgetElem.removeAttribute(tagName);
		}
		else
		{
			widgetElem.setAttribute(tagName, valueString);
		}
	}
}
