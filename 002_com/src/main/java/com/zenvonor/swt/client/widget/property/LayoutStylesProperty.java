/*
 * Defines the layout stylesheet property as a lazily created singleton that supplies a resolver, a
 * compound DOM converter and an editor. The nested editor turns a LayoutStyles value into a small
 * XML fragment and back: a styles root holding an optional externalStyle element with the
 * reference in its src attribute, and an optional inlineStyle element carrying the style text in a
 * CDATA section. Its getWidget hands out the popup-based LayoutStylesPropertyEditorWidget for
 * editing in the designer.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.xml.client.CDATASection;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.customization.CompoundPropertyDOMConverter;
import com.zenvonor.swt.client.customization.CompoundPropertyEditor;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.customization.TailPropertyResolver;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.ui.LayoutStyles;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.SwtWidget;

/**
 * Stylesheet entry.
 */
public final class LayoutStylesProperty implements Property {
	/**
	 * Internal property editor.
	 */
	private static class StylesPropertyEditor implements CompoundPropertyEditor {
		private static final String INLINE_STYLE_TAG = "inlineStyle";
		private static final String EXTERNAL_STYLE_TAG = "externalStyle";
		private static final String SRC_ATTRIB = "src";

		/**
		 * Children sit two spaces deeper than valueIndent, each preceded by a CRLF text node. With
		 * valueIndent "" and both parts set, the output is the styles start tag, CRLF and two
		 * spaces, the externalStyle element, CRLF and two spaces, the inlineStyle element with its
		 * CDATA on its own line at four spaces, then CRLF before the end tag. value must be a
		 * non-null LayoutStyles, since it is cast and dereferenced without a check.
		 */
		public String convertValueToString(Object value, String valueIndent)

		{
			boolean hasStyles = false;
			LayoutStyles styles = (LayoutStyles)value;

			Document doc = XMLParser.createDocument();
			Element stylesElem = doc.createElement(getTagName());
			doc.appendChild(stylesElem);
			String childIndent = valueIndent + "  ";
			if(null != styles.getExternalStyle()) {
				Element styleElem = doc.createElement(EXTERNAL_STYLE_TAG);
				styleElem.setAttribute(SRC_ATTRIB, styles.getExternalStyle());
				stylesElem.appendChild(doc.createTextNode("\r\n" + childIndent));
				stylesElem.appendChild(styleElem);
				hasStyles = true;
			}
			if(null != styles.getInlineStyle()) {
				Element styleElem = doc.createElement(INLINE_STYLE_TAG);
				CDATASection styleSection = doc.createCDATASection(styles.getInlineStyle());
				styleElem.appendChild(doc.createTextNode("\r\n" + childIndent + "  "));
				styleElem.appendChild(styleSection);
				styleElem.appendChild(doc.createTextNode("\r\n" + childIndent));
				stylesElem.appendChild(doc.createTextNode("\r\n" + childIndent));
				stylesElem.appendChild(styleElem);
				hasStyles = true;
			}
			// The closing line break is added only when a child was written, so a value with
			// neither part gives an empty styles element with no whitespace.
			if (hasStyles) {
				stylesElem.appendChild(doc.createTextNode("\r\n" + valueIndent));
			}
			return doc.toString();
		}

		public Object convertStringToValue(String s) {
			String inlineStyle = null;
			String externalStyle = null;
			Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
			Element stylesElem = doc.getDocumentElement();
			// Returns null only when there is no root element; otherwise it always returns a
			// LayoutStyles, with both parts null if neither child is present.
			if(null == stylesElem) return null;
			// Only the first child of each kind is read, and any further externalStyle or
			// inlineStyle elements are ignored.
			Element externalElem = ClientXMLUtils.getFirstChildElementByTagName(stylesElem, EXTERNAL_STYLE_TAG);
			if (null != externalElem) {
				externalStyle = externalElem.getAttribute(SRC_ATTRIB);
			}
			Element styleElem = ClientXMLUtils.getFirstChildElementByTagName(stylesElem, INLINE_STYLE_TAG);
			if (null != styleElem) {
				// Inline text is taken only when the element's first child node is a CDATA
				// section; any other first child leaves inlineStyle null.
				Node child = styleElem.getFirstChild();
				if (child instanceof CDATASection) {
					CDATASection styleSection = (CDATASection) child;
					inlineStyle = styleSection.getData();
				}
			}
			return new LayoutStyles(externalStyle, inlineStyle);
		}

		/**
		 * Same as the two-argument form with no base indentation.
		 */
		public String convertValueToString(Object value)
		{
			return convertValueToString(value,"");
		}

		public String getDisplayName()
		{
			return DesignerLanguageResources.PropertyContent.STYLES.getPropertyName();
		}

		/**
		 * Also used as the root element name when serializing.
		 */
		public String getTagName()
		{
			return "styles"; // NORES
		}

		/**
		 * Each call creates a new popup editor widget bound to the given property and widget.
		 */
		public PropertyEditorWidget getWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack)
		{
			return new LayoutStylesPropertyEditorWidget(property, swtWidget, errorStack);
		}
	}

	/**
	 * Declared before domConverter because field initializers run in order and the converter is
	 * built from this editor.
	 */
	private final CompoundPropertyEditor editor = new StylesPropertyEditor();
	private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(editor, false);
	private static LayoutStylesProperty singletonInstance;
	//Make constructor private to restrict the creation of object outside.
	private LayoutStylesProperty(){}
	/**
	 * Gets singleton instance.
	 *
	 * @return singleton instance.
	 */
	public static LayoutStylesProperty getInstance(){
		// Created on the first call and reused afterwards, so every caller shares one instance
		// along with its editor and converter.
		if(null == singletonInstance){
			singletonInstance = new LayoutStylesProperty();
		}
		return singletonInstance;
	}

	/**
	 * Wraps the singleton, which is this same object because the private constructor allows no
	 * other instance.
	 */
	public PropertyResolver createResolver()
	{
		return new TailPropertyResolver(getInstance());
	}

	public PropertyDOMConverter getDOMConverter()
	{
		return domConverter;
	}

	public PropertyEditor getEditor()
	{
		return editor;
	}

	public String getDesignerTooltip()
	{
		return DesignerLanguageResources.PropertyContent.STYLES.getTooltip();
	}
}
