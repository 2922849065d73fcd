package com.zenvonor.swt.client.util;

import com.google.gwt.xml.client.Element;

/**
 * Defines the required callback methods for use with
 * the static traversal methods in ClientXMLUtils.
 * 
 * traverseElement() allows element traversal of the entire DOM tree within
 * a traversal.  DOMContentHandler defines methods that can be provided to
 * traverseElement(), which are invoked at the occurrence of the specified
 * event of traversal: the start of traversal, the end of traversal,
 * on entry to and exit from an element node, and upon encountering character data.
 */
public interface DOMContentHandler
{
	/** 
	 * Invoked before the first element is encountered, that is,
	 * on entry to traverseElement.
	 */
	public void startTraversal();

	/** 
	 * Invoked after the last element is encountered, that is,
	 * on exit from traverseElement.
	 */
	public void endTraversal();

	/** 
	 * Invoked on entry to an element in the tree, that is, 
	 * prior to examining other data of the current element.
	 * @param xPath - the XPath address to the current element,
	 *        relative to the start of traversal
	 * @param element - the element being evaluated.
	 */
	public void startElement(String xPath, Element element);

	/** 
	 * Invoked after startElement with the combined non-comment
	 * character data of the current element, if it is not empty.
	 * @param data - the combined character data of the current element
	 */
	public void stringData(String data);

	/** 
	 * Invoked after the child elements of the current element, and
	 * the recursive traversal into those elements are completed,
	 * and on exit from an element in the tree, that is, 
	 * prior to returning to the parent element.
	 * @param xPath - the XPath address to the current element,
	 *        relative to the start of traversal
	 * @param element - the element being evaluated.
	 */
	public void endElement(String xPath, Element element);
}
