/*
 * Describes the help-topics property of a widget as one lazily created shared instance that
 * bundles an editor, a DOM converter built on that editor, a resolver factory and a designer
 * tooltip. The nested editor turns a HelpTopicList into an XML string with a helpTopics root and
 * one helpTopic element per entry. It also parses such a string back into a new list. Interactive
 * editing is handed to HelpTopicsPropertyEditorWidget, which the editor creates for each widget
 * being edited.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.customization.AbstractTransTextPropertyEditor;
import com.zenvonor.swt.client.customization.CompoundPropertyDOMConverter;
import com.zenvonor.swt.client.customization.CompoundPropertyEditor;
import com.zenvonor.swt.client.customization.HelpTopicListPropertyResolver;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;

import java.util.List;

/**
 * Allows HelpTopics to be added to a widget. Each topic has a display text
 * and a helpID.
 */
public final class HelpTopicsProperty implements Property {
	/**
	 * Built once per instance, and because the class is a singleton, every caller of getEditor and
	 * the DOM converter share this one editor.
	 */
	private final CompoundPropertyEditor editor = new HelpTopicsPropertyEditor();
	private final CompoundPropertyDOMConverter domConverter = 
		new CompoundPropertyDOMConverter(editor);
	private static HelpTopicsProperty singletonInstance;
	
	private HelpTopicsProperty() {
		// private default no-arg constructor
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so the
	 * editor and converter fields are built only once.
	 */
	public static HelpTopicsProperty getInstance() {
		if (null == singletonInstance) {
			singletonInstance = new HelpTopicsProperty();
		}
		return singletonInstance;
	}
	
	public PropertyResolver createResolver() {
		return new HelpTopicListPropertyResolver(getInstance());
	}

	public PropertyDOMConverter getDOMConverter() {
		return domConverter;
	}

	public PropertyEditor getEditor() {
		return editor;
	}

	
	public String getDesignerTooltip() {
		return DesignerLanguageResources.PropertyContent.HELPTOPICS.getTooltip();
	}

	private static class HelpTopicsPropertyEditor 
		implements CompoundPropertyEditor {
		
		private static final String HELP_ELEM = "helpTopic";
		private static final String DISPLAY_ELEM = "display";
		private static final String HELP_ID = "helpID";

		/**
		 * @param value must be of type HelpTopicList.
		 */
		public String convertValueToString(Object value, String valueIndent) {
			// Precondition: value is a non-null HelpTopicList; any other type fails this cast, and
			// null fails when the loop below iterates it.
			HelpTopicList list = (HelpTopicList)value;
			Document doc = XMLParser.createDocument();
			Element selectableItemsElem = doc.createElement(getTagName());
			doc.appendChild(selectableItemsElem);
			
			// Indentation grows by two spaces per nesting level; with valueIndent empty, helpTopic
			// lines get two spaces, display lines four and the trans-text element six, each after
			// a CRLF.
			String childIndent = valueIndent + "  ";
			for (HelpTopic item : list) {
				Element itemElem = doc.createElement(HELP_ELEM);
				String helpID = item.getHelpID();
				// A missing help ID is written as an empty attribute, so every helpTopic element
				// carries helpID.
				if (helpID == null) {
					helpID = "";
				}
				itemElem.setAttribute(HELP_ID, helpID);
				TransText transText = item.getDisplay();
				// Items without display text get no display child and no inner whitespace, which
				// leaves a bare helpTopic element.
				if (null != transText) {
					String textIndent = childIndent + "  ";
					String transTextIndent = textIndent + "  ";
					Element displayElem = doc.createElement(DISPLAY_ELEM);
					
					Element transTextElem =
						AbstractTransTextPropertyEditor.createTransTextElement(doc, transText);
						
					displayElem.appendChild(doc.createTextNode("\r\n" + transTextIndent));
					displayElem.appendChild(transTextElem);
					displayElem.appendChild(doc.createTextNode("\r\n" + textIndent));
					
					itemElem.appendChild(doc.createTextNode("\r\n" + textIndent));
					itemElem.appendChild(displayElem);
					itemElem.appendChild(doc.createTextNode("\r\n" + childIndent));
				}
				selectableItemsElem.appendChild(doc.createTextNode("\r\n" + childIndent));
				selectableItemsElem.appendChild(itemElem);
			}
			// The closing line break before the end tag is added only when at least one item was
			// written, so an empty list serializes as a bare helpTopics element.
			if (!list.isEmpty()) {
				selectableItemsElem.appendChild(doc.createTextNode("\r\n" + valueIndent));
			}
			return doc.toString();
		}

		/**
		 * @return the HelpTopicList parsed from the given XML.
		 */
		public Object convertStringToValue(String xml) {
			// Only helpTopic children of the root element are read; any other children are
			// ignored.
			Document doc = ClientXMLUtils.parseHeaderlessXMLString(xml);
			Element selectableItemsElem = doc.getDocumentElement();
			HelpTopicList list = new HelpTopicList();
			
			List<Element> itemElems = 
				ClientXMLUtils.getChildElementsByTagName(selectableItemsElem, HELP_ELEM);
			
			for (Element itemElem : itemElems) {
				HelpTopic item = new HelpTopic();
				// Placeholder display used when a helpTopic has no display child, so every parsed
				// item gets a non-null display.
				TransText transText = new TransText("<display text>", "");
				Element displayElem =
					ClientXMLUtils.getFirstChildElementByTagName(itemElem, DISPLAY_ELEM);
				
				if (null != displayElem) {
					transText = AbstractTransTextPropertyEditor.parseTransTextElement(displayElem);
				}
				
				// An empty helpID attribute, as written for a null ID, comes back as an empty
				// string rather than null.
				String helpID = itemElem.getAttribute(HELP_ID);
				
				item.setDisplay(transText);
				item.setHelpID(helpID);
				
				list.addItem(item);
			}
			return list;
		}

		public String convertValueToString(Object value) {
			return convertValueToString(value, "");
		}

		public String getDisplayName() {
			return DesignerLanguageResources.PropertyContent.HELPTOPICS.getPropertyName();
		}

		public String getTagName() {
			return "helpTopics";
		}

		public PropertyEditorWidget getWidget(Property property,
				SwtWidget swtWidget, SwtErrorStack errorStack) {
			return new HelpTopicsPropertyEditorWidget(property, swtWidget, errorStack);
		}

	}
}
