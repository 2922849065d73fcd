package com.zenvonor.swt.client.util;

import com.google.gwt.xml.client.CharacterData;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.log.ClientLogManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * This class defines a common point of access for useful XML functionality.
 */
public final class ClientXMLUtils
{
	/**
	 * Ends in CRLF and is prepended verbatim, so the input must not begin with whitespace or its
	 * own declaration.
	 */
	private static final String XMLHEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n";

	public static final String ONE_INDENT = "  ";

	// No instances
	private ClientXMLUtils()
	{
		// Empty
	}

	/**
	 * Parses the passed XML String into a Document, using a GWT provided
	 * parsing routine.
	 * @param xmlWithHeader a well-formed XML string beginning with a well-formed XMLHeader
	 *        tag (and no preceding white space)
	 * @throws DOMParseException if xmlWithHeader is not a well-formed XML string.
	 */
	public static Document parseXMLString(String xmlWithHeader)
	{
		// XMLParser.parse throws DOMParseException for malformed input; there is no fallback.
		Document doc = XMLParser.parse(xmlWithHeader);
		return doc;
	}

	/**
	 * Parses the passed XML String into a Document, using a GWT provided
	 * parsing routine.  Compensates for an XML string not beginning with
	 * the required XML Header.
	 * @param xmlWithoutHeader a well-formed XML string, without an XML header, and
	 *        without preceding white space.
	 * @throws DOMParseException if xmlWithoutHeader is not a well-formed XML string
	 *        once its XML header is prepended.
	 */
	public static Document parseHeaderlessXMLString(String xmlWithoutHeader)
	{
		return parseXMLString(getXMLStringWithHeader(xmlWithoutHeader));
	}

	/**
	 * @return the passed XML string with a well-formed XML header prepended.
	 *         Does not actually confirm that xmlWithoutHeader forms a well-formed
	 *         XML String.
	 */
	public static String getXMLStringWithHeader(String xmlWithoutHeader)
	{
		// The input is not inspected. Input that already has a header ends up with two
		// declarations, and a null argument becomes the text "null".
		return XMLHEADER + xmlWithoutHeader;
	}

	/**
	 * @return the immediate child <code>Element</code>s of the passed element.
	 */
	public static List<Element> getChildElements(Element element)
	{
		// Create the list from childNodes, filtered against those 
		// that are Element's.
		List<Element> childElements = new ArrayList<Element>();
		// The element must not be null. Text, comment and other non-element children are dropped,
		// and the returned list cannot be modified.
		NodeList childNodes = element.getChildNodes();
		int childCount = childNodes.getLength();
		for (int i = 0; i < childCount; i++)
		{
			Node child = childNodes.item(i);
			if (null != child && child instanceof Element)
			{
				childElements.add((Element) child);
			}
		}

		// Convert to an unmodifiableList.		
		return Collections.unmodifiableList(childElements);
	}

	/**
	 * @return the immediate child elements of element that have the passed tagName
	 */
	public static List<Element> getChildElementsByTagName(Element element, String tagName)
	{
		List<Element> matchingChildren = new ArrayList<Element>();
		NodeList childNodes = element.getChildNodes();
		int childCount = childNodes.getLength();
		for (int i = 0; i < childCount; i++)
		{
			Node child = childNodes.item(i);
			// getNodeName includes any namespace prefix, so "ns:item" does not match "item".
			if (null != child && child instanceof Element && child.getNodeName().equals(tagName))
			{
				matchingChildren.add((Element) child);
			}
		}

		return Collections.unmodifiableList(matchingChildren);
	}

	/**
	 * @return the immediate child elements of element with one of the passed tagNames
	 * the map's key is the tagName, and its values are the List of child elements which
	 * have that tag name
	 */
	public static Map<String, List<Element>> getChildElementsByTagNames(Element element, Set<String> tagNames)
	{
		// A null or empty tag set returns an immutable empty map. Otherwise every requested tag
		// gets a key, with an empty list when nothing matches.
		if (null != tagNames && !tagNames.isEmpty())
		{
			Map<String, List<Element>> matchingChildren = new HashMap<String, List<Element>>();
			for (String tagName : tagNames)
			{
				matchingChildren.put(tagName, new ArrayList<Element>());
			}

			NodeList childNodes = element.getChildNodes();
			int childCount = childNodes.getLength();
			for (int i = 0; i < childCount; i++)
			{
				Node child = childNodes.item(i);
				if (null != child && child.getNodeType() == Node.ELEMENT_NODE)
				{
					String nodeName = child.getNodeName();
					if (null != nodeName && !nodeName.isEmpty())
					{
						// Children whose tag was not requested are skipped. The map cannot be
						// modified, but the lists inside it can.
						if (matchingChildren.containsKey(nodeName))
						{
							matchingChildren.get(nodeName).add((Element) child);
						}
					}
					else
					{
						ClientLogManager.warning("ClientXMLUtils.getChildElementsByTagNames found an element without a tag name.");
					}
				}
			}
			return Collections.unmodifiableMap(matchingChildren);
		}
		return Collections.emptyMap();
	}

	/**
	 * @return the first immediate child <code>Element</code> of the passed element,
	 *         or null if no such element exists.
	 */
	public static Element getFirstChildElement(Element element)
	{
		NodeList childNodes = element.getChildNodes();
		int childCount = childNodes.getLength();
		for (int i = 0; i < childCount; i++)
		{
			Node child = childNodes.item(i);
			// Leading text or comment nodes are skipped; null means there are no element children
			// at all.
			if (null != child && child instanceof Element)
			{
				return (Element) child;
			}
		}
		return null;
	}

	/**
	 * @return the first immediate child <code>Element</code> of the passed element
	 *         which has the tagname tagName, or null if no such element exists.
	 */
	public static Element getFirstChildElementByTagName(Element element, String tagName)
	{
		NodeList childNodes = element.getChildNodes();
		int childCount = childNodes.getLength();
		for (int i = 0; i < childCount; i++)
		{
			Node child = childNodes.item(i);
			if (null != child && child instanceof Element && child.getNodeName().equals(tagName))
			{
				return (Element) child;
			}
		}
		return null;
	}

	/**
	 * @return true if element has an immediate child element called childTagName
	 */
	public static boolean hasChildElementWithTagName(Element element, String childTagName)
	{
		return null != getFirstChildElementByTagName(element, childTagName);
	}

	/**
	 * @return the collection of immediate child Nodes that are non-comment CharacterData
	 * instances merged into a single string.
	 */
	public static String getStringData(Element element)
	{
		// Only direct text and CDATA children count, joined in document order with whitespace
		// kept. For <a>x<!--c-->y<b>q</b>z</a> the result is "xyz"; an element with no text gives
		// "".
		String combinedData = "";
		NodeList childNodes = element.getChildNodes();
		int childCount = childNodes.getLength();
		for (int i = 0; i < childCount; i++)
		{
			Node child = childNodes.item(i);
			if (null != child && child instanceof CharacterData && Node.COMMENT_NODE != child.getNodeType())
			{
				String childData = ((CharacterData) child).getData();
				if (null != childData)
				{
					combinedData += ((CharacterData) child).getData();
				}
			}
		}
		return combinedData;
	}

	/**
	 * Note, the passed element must not be null.
	 * @param element element to retrieve attribute from.
	 * @param attribName name of the attribute
	 * @return the value of the named attribute as a boolean, or false if the attribute is missing
	 */
	public static boolean getBooleanAttribute(Element element, String attribName)
	{
		// A missing attribute gives null or "", and parseBoolean returns false for both. Only
		// "true", in any case, is true: "TRUE" gives true, "yes" or "1" gives false.
		String attribValue = element.getAttribute(attribName);
		return Boolean.parseBoolean(attribValue);
	}

	/**
	 * Traverses the passed document in a manner that obeys SAX XML traversal,
	 * and invokes the callback methods of the contentHandler on the elements
	 * it encounters.
	 * Note: Processes the document's root element.
	 */
	public static void traverseDocument(Document document, DOMContentHandler contentHandler)
	{
		Collection<DOMContentHandler> handlers = new ArrayList<DOMContentHandler>();
		handlers.add(contentHandler);
		traverseDocument(document, handlers);
	}

	/**
	 * Traverses the passed document in a manner that obeys SAX XML traversal,
	 * and invokes the callback methods of each of the contentHandlers on the elements
	 * it encounters.
	 * Note: Processes the document's root element.
	 */
	public static void traverseDocument(Document document, Collection<DOMContentHandler> contentHandlers)
	{
		// Starts from an empty parent path, so the root element's path is "/" plus its tag.
		traverseElement("", document.getDocumentElement(), contentHandlers);
	}

	/**
	 * Traverses the passed element, and all of its descendent elements in a manner that obeys SAX XML
	 * traversal, and invokes the callback methods of the contentHandler on the elements
	 * it encounters.
	 * If parentXPath is null, assumes an empty string was passed.
	 */
	public static void traverseElement(String parentXPath, Element element, DOMContentHandler contentHandler)
	{
		Collection<DOMContentHandler> handlers = new ArrayList<DOMContentHandler>();
		handlers.add(contentHandler);
		traverseElement(parentXPath, element, handlers);
	}

	/**
	 * Traverses the passed element, and all of its descendent elements in a manner that obeys SAX XML
	 * traversal, and invokes the callback methods of each of the contentHandlers on the elements
	 * it encounters.
	 * If parentXPath is null, assumes an empty string was passed.
	 */
	public static void traverseElement(String parentXPath, Element element, Collection<DOMContentHandler> contentHandlers)
	{
		// Inform all of the handlers that traversal is going to start, then traverse, and finally
		// indicate that traversal is completed.
		for (DOMContentHandler contentHandler : contentHandlers)
		{
			// Every handler gets startTraversal before any element event, and endTraversal only
			// after the whole tree is done. Events reach handlers in the collection's iteration
			// order.
			contentHandler.startTraversal();
		}
		traverseDOMContent(null != parentXPath ? parentXPath : "", element, contentHandlers);
		for (DOMContentHandler contentHandler : contentHandlers)
		{
			contentHandler.endTraversal();
		}
	}

	/**
	 * Recursion depth equals the element nesting depth. Each element's path is its parent's path
	 * plus "/" and its tag name.
	 */
	private static void traverseDOMContent(String parentXPath, Element element, Collection<DOMContentHandler> contentHandlers)
	{
		// Announce the start of the current element, in parentXPath's context.
		String newXPath = parentXPath + "/" + element.getTagName();
		for (DOMContentHandler contentHandler : contentHandlers)
		{
			contentHandler.startElement(newXPath, element);
		}

		// Announce the string data this element may have.
		String data = getStringData(element);
		// Elements without direct text get no stringData call.
		if (null != data && !data.isEmpty())
		{
			for (DOMContentHandler contentHandler : contentHandlers)
			{
				contentHandler.stringData(data);
			}
		}

		// Process this element's child elements.
		int childNum = 0;
		for (Element child : getChildElements(element))
		{
			// The zero-based index among element siblings is appended to the parent's path before
			// the child's tag. For <a><b/><c/></a> the paths are "/a", "/a[0]/b" and "/a[1]/c",
			// unlike XPath's one-based b[1].
			traverseDOMContent(newXPath + "[" + Integer.toString(childNum++) + "]", child, contentHandlers);
		}

		// Announce the end of the current element.
		for (DOMContentHandler contentHandler : contentHandlers)
		{
			// Sent only after all descendants have been fully traversed.
			contentHandler.endElement(newXPath, element);
		}
	}
}
