package com.zenvonor.swt.client.customization;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;

/**
 * An abstract base class for property editors that edit instance of {@link TransText}
 */
public abstract class AbstractTransTextPropertyEditor implements
		CompoundPropertyEditor {
	private static final String TRANSTEXT_TAG = "transText";
	private static final String TEXT_ATTRIB = "text";
	private static final String ID_ATTRIB = "textID";

	/**
	 * Creates the 'transText' element based on the specified {@link TransText}
	 * instance.
	 *
	 * @param doc
	 *            the owning document
	 * @param transText
	 *            the instance to persist in XML
	 * @return the created element
	 */
	public static Element createTransTextElement(Document doc,
			TransText transText) {
		final Element transTextElem = doc.createElement(TRANSTEXT_TAG);

		// parseTransTextElement reads these same two attributes back.
		transTextElem.setAttribute(TEXT_ATTRIB, transText.getText());
		transTextElem.setAttribute(ID_ATTRIB, transText.getTextID());

		return transTextElem;
	}

	/**
	 * Parses a {@link TransText} object from the first 'transText' child
	 * element of the given element
	 *
	 * @param parentElem
	 *            the element containing the 'transText' element
	 * @return an instance of {@link TransText}, or null if there is no
	 *         'transText' child element
	 */
	public static TransText parseTransTextElement(Element parentElem) {
		final Element textElem = ClientXMLUtils.getFirstChildElementByTagName(
				parentElem, TRANSTEXT_TAG);
		if (null == textElem) {
			return null;
		}

		final String text = textElem.getAttribute(TEXT_ATTRIB);
		final String textID = textElem.getAttribute(ID_ATTRIB);

		return new TransText(text, textID);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String convertValueToString(Object value, String valueIndent) {

		final TransText transText = (TransText) value;
		// Children are indented two spaces beyond valueIndent. For example, a valueIndent of two
		// spaces puts the transText element at four spaces and the closing tag back at two.
		final String childIndent = valueIndent + "  ";

		final Document doc = XMLParser.createDocument();
		final Element parentElem = doc.createElement(getTagName());
		doc.appendChild(parentElem);

		final Element transTextElem = createTransTextElement(doc, transText);

		// Whitespace text nodes are added by hand, with CRLF breaks, so the element nests readably
		// at the caller's indent.
		parentElem.appendChild(doc.createTextNode("\r\n" + childIndent));
		parentElem.appendChild(transTextElem);
		parentElem.appendChild(doc.createTextNode("\r\n" + valueIndent));

		return doc.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object convertStringToValue(String s) {
		// Returns null when the root has no transText child.
		final Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
		final Element parentElem = doc.getDocumentElement();

		return parseTransTextElement(parentElem);

	}

	@Override
	public String convertValueToString(Object value) {
		return convertValueToString(value, "");
	}

	@Override
	public PropertyEditorWidget getWidget(Property property,
			SwtWidget swtWidget, SwtErrorStack errorStack) {
		// Every subclass gets this widget unless it overrides getWidget.
		return new DefaultTransTextPropertyEditorWidget(property, swtWidget,
				errorStack);
	}
}
