// Stand-in for the SData server's Atom/XML layer: reads data files and request bodies, writes feeds, entries and diagnoses with the literal prefixes the client matches.
package com.zenvonor.swt.stubs.sdataserver;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class Xml {

	static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
	static final String SDATA_NS = "http://schemas.zenvonor.com/sdata/2008/1";
	/** Namespace declarations of every feed and standalone entry. */
	static final String NAMESPACES = " xmlns=\"http://www.w3.org/2005/Atom\" xmlns:sdata=\"" + SDATA_NS
			+ "\" xmlns:http=\"http://schemas.zenvonor.com/sdata/http/2008/1\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";
	static final String POST_REL = "http://schemas.zenvonor.com/sdata/link-relations/post";

	private Xml() {
	}

	/** Parses without namespace processing, so tag names keep their prefixes (sdata:payload, xs:element). */
	static Document parse(byte[] bytes) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
			strip(doc.getDocumentElement());
			return doc;
		} catch (Exception e) {
			throw new IllegalArgumentException("Not well-formed XML: " + e.getMessage(), e);
		}
	}

	/** Drops layout whitespace and comments between elements. */
	private static void strip(Element e) {
		boolean hasElements = !children(e).isEmpty();
		for (Node n = e.getFirstChild(); n != null;) {
			Node next = n.getNextSibling();
			if (n.getNodeType() == Node.COMMENT_NODE || hasElements && n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().isBlank()) {
				e.removeChild(n);
			} else if (n instanceof Element) {
				strip((Element) n);
			}
			n = next;
		}
	}

	static List<Element> children(Element e) {
		List<Element> result = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				result.add((Element) n);
			}
		}
		return result;
	}

	static Element child(Element e, String tag) {
		for (Element c : children(e)) {
			if (c.getTagName().equals(tag)) {
				return c;
			}
		}
		return null;
	}

	/** The text of a child element; null when it is missing or xsi:nil. */
	static String text(Element e, String tag) {
		Element c = e == null ? null : child(e, tag);
		return c == null || "true".equals(c.getAttribute("xsi:nil")) ? null : c.getTextContent();
	}

	static String attr(Element e, String name, String fallback) {
		return e.hasAttribute(name) ? e.getAttribute(name) : fallback;
	}

	/** Writes a node as it stands (tags and attributes literally). */
	static void write(StringBuilder sb, Node n) {
		if (!(n instanceof Element)) {
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				sb.append(esc(n.getNodeValue()));
			}
			return;
		}
		Element e = (Element) n;
		sb.append('<').append(e.getTagName());
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			sb.append(' ').append(attrs.item(i).getNodeName()).append("=\"").append(esc(attrs.item(i).getNodeValue())).append('"');
		}
		if (!e.hasChildNodes()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			write(sb, c);
		}
		sb.append("</").append(e.getTagName()).append('>');
	}

	static String toString(Node n) {
		StringBuilder sb = new StringBuilder();
		write(sb, n);
		return sb.toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String element(String tag, String text) {
		return text == null ? "<" + tag + " xsi:nil=\"true\"/>" : "<" + tag + ">" + esc(text) + "</" + tag + ">";
	}

	static String now() {
		return OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString();
	}

	/** An error body: any root holding sdata:diagnosis children made of child elements. */
	static String diagnoses(String... codeAppCodeMessage) {
		StringBuilder sb = new StringBuilder(HEADER).append("<sdata:diagnoses xmlns:sdata=\"").append(SDATA_NS).append("\">");
		for (int i = 0; i < codeAppCodeMessage.length; i += 3) {
			sb.append("<sdata:diagnosis><sdata:severity>error</sdata:severity>")
					.append("<sdata:sdataCode>").append(codeAppCodeMessage[i]).append("</sdata:sdataCode>");
			if (codeAppCodeMessage[i + 1] != null) {
				sb.append("<sdata:applicationCode>").append(codeAppCodeMessage[i + 1]).append("</sdata:applicationCode>");
			}
			sb.append("<sdata:message>").append(esc(codeAppCodeMessage[i + 2])).append("</sdata:message></sdata:diagnosis>");
		}
		return sb.append("</sdata:diagnoses>").toString();
	}

	static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
