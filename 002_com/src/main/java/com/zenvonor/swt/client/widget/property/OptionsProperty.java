package com.zenvonor.swt.client.widget.property;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.customization.AbstractTransTextPropertyEditor;
import com.zenvonor.swt.client.customization.CompoundPropertyDOMConverter;
import com.zenvonor.swt.client.customization.CompoundPropertyEditor;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.customization.TransTextItemsListPropertyResolver;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.TransTextItem;
import com.zenvonor.swt.client.widget.TransTextItemsList;

import java.util.List;

/**
 * Property class for the property 'Options'
 * Defines the property behavior along with its designer caption 
 * and tooltip from the DesignerLanguageResources for localization, 
 * its implementation of the editor, domConverter, resolver. 
 * 
 * The property 'Options' is a join of the text and textID attributes
 * <br><br>
 * It also defines the singleton instance of the property 'Options'
 *
 */
public final class OptionsProperty implements Property {

	/*
	 * defines editor to be used for the property 'Options'
	 */
	private final CompoundPropertyEditor editor;
	/*
	 * defines the DOMConverter that does the translation of values for display
	 */
	private final CompoundPropertyDOMConverter domConverter;
	/*
	 * singleton instance of the property 'Options'
	 */
	private static OptionsProperty singletonInstance;

	/*
	 * Constructor is private. 
	 * TranslationText is used to support the display to the end user
	 * while allowing a value available to look-up the display in another language. 
	 */
	private OptionsProperty() {
		// The editor must exist before the converter is built, because the converter wraps it.
		editor = new OptionsPropertyEditor();
		domConverter = new CompoundPropertyDOMConverter(editor);
	}
	
	/*
	 * Make the property singleton 
	 */
	public static OptionsProperty getInstance() {
		if(null == singletonInstance) {
			singletonInstance = new OptionsProperty();
		}
		return singletonInstance;
	}

	/**
	 * Allow override of the resolver and resolve the property through the TransTextItemsListPropertyResolver 
	 * 
	 * @return the resolver instance for the property
	 */
	public PropertyResolver createResolver() {
		// Each call returns a new resolver, but every resolver is bound to the one singleton
		// instance.
		return new TransTextItemsListPropertyResolver(OptionsProperty.getInstance());
	}
	
	public PropertyDOMConverter getDOMConverter() {
		return domConverter;
	}

	public PropertyEditor getEditor() {
		return editor;
	}
	
	public String getDesignerTooltip() {
		return DesignerLanguageResources.PropertyContent.OPTIONS.getTooltip();
	}
	
	/*
	 * Implementation of the CompoundPropertyEditor to handle the conversion and loading of the data
	 */
	private static class OptionsPropertyEditor implements CompoundPropertyEditor {

		private static final String OPTION_ELEM  = "option";
		private static final String DISPLAY_ELEM = "display";
		
		
		/**
		 * Conversion of the TranslationTextItemsList to the XML string marshalled
		 * @return the converted XML string marshalled
		 */
		public String convertValueToString(Object value, String valueIndent) {
			// The value must be a TransTextItemsList. Any other type fails this cast, and null
			// fails when the loop iterates.
			TransTextItemsList list = (TransTextItemsList)value;
			Document doc = XMLParser.createDocument();

			Element selectableItemsElem = doc.createElement(getTagName());
			doc.appendChild(selectableItemsElem);
			// Each nesting level adds two spaces. With valueIndent set to two spaces, option
			// starts at 4 spaces, display text at 6, and the translatable text element at 8.
			String childIndent = valueIndent + "  ";
			for(TransTextItem item : list) {
				Element itemElem = doc.createElement(OPTION_ELEM);
				TransText transText = item.getDisplay();
				// An item with no display is written as an empty option element. Reading it back
				// gives the "<display text>" placeholder instead of null.
				if(null != transText) { 
					// indent text value of display element
					String textIndent = childIndent + "  ";
					// indent translatableText element within display element
					String transTextIndent = textIndent + "  ";
						Element displayElem = doc.createElement(DISPLAY_ELEM);
						Element transTextElem = AbstractTransTextPropertyEditor.createTransTextElement(doc, transText);
						// These CRLF and indent text nodes only pretty-print the output. They wrap
						// the translatable text element inside display.
						displayElem.appendChild(doc.createTextNode("\r\n" + transTextIndent));
						displayElem.appendChild(transTextElem);
						displayElem.appendChild(doc.createTextNode("\r\n"+textIndent));
					itemElem.appendChild(doc.createTextNode("\r\n"+textIndent));
					itemElem.appendChild(displayElem);
					itemElem.appendChild(doc.createTextNode("\r\n"+childIndent));
				}
				selectableItemsElem.appendChild(doc.createTextNode("\r\n"+childIndent));
				selectableItemsElem.appendChild(itemElem);
			}
			// The closing line break is added only after at least one option. An empty list leaves
			// the root element with no child nodes.
			if(!list.isEmpty()) {
				selectableItemsElem.appendChild(doc.createTextNode("\r\n"+ valueIndent));
			}
			
			return doc.toString();
		}

		/**
		 * Parses the XML string back into a TransTextItemsList
		 */
		public Object convertStringToValue(String s) {
			Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
			Element selectableItemsElem = doc.getDocumentElement();
			TransTextItemsList list = new TransTextItemsList();
			// Items come back in the order of the option elements, one list entry per option.
			List<Element> itemElems = ClientXMLUtils.getChildElementsByTagName(selectableItemsElem, OPTION_ELEM);
			for(Element itemElem : itemElems) {
				// This placeholder is used when an option has no display child, so every item read
				// here has a non-null display.
				TransText transText = new TransText("<display text>", "");
				
				Element displayElem = ClientXMLUtils.getFirstChildElementByTagName(itemElem, DISPLAY_ELEM);
				if(null != displayElem) {
					transText = AbstractTransTextPropertyEditor.parseTransTextElement(displayElem);
				}
				list.addItem(transText);
			}
			
			return list;
		}

		/**
		 * Implementation of convertValueToString 
		 * to handle the conversion of its custom property value to the String
		 * 
		 * Calls another polymorphic version of the convertValueToString
		 * with an additional parameter indent to inform the indent level,
		 * passing an empty string as the indent level
		 * 
		 * @return the String conversion of the value to String
		 */
		public String convertValueToString(Object value) {
			// Top-level output starts with no indent.
			return convertValueToString(value, "");
		}

		/**
		 * Get the XML tag name for the property value 
		 * 
		 * @return tag name for the XML value 
		 */
		public String getTagName() {
			// This name is written as the root element and read back through getDocumentElement,
			// so it must not change between save and load.
			return "options";
		}

		/**
		 * Get the display name of the property. The name will be used for displaying the 
		 * name of the property in the property panel of the designer participant 
		 * <br>
		 * The name will be fetched using the DesignerLanguageResources.
		 * @return name that needs to be displayed in the property panel
		 */
		public String getDisplayName() {
			return DesignerLanguageResources.PropertyContent.OPTIONS.getPropertyName();
		}

		/**
		 * Retrieves the OptionsPropertyEditorWidget instance to be displayed in the property panel fot
		 * the designer component
		 * 
		 * @param property property for which the editor widget instance is needed 
		 * @param swtWidget the SwtWidget instance which can be a designer widget/wrapper etc
		 * @param errorStack the error stack 
		 * @return the implementation of OptionsPropertyEditorWidget instance
		 */		
		public PropertyEditorWidget getWidget(Property property,
				SwtWidget swtWidget, SwtErrorStack errorStack) {
			// Each call creates a separate editor widget.
			return new OptionsPropertyEditorWidget(property, swtWidget, errorStack);
		}
	}
	
}
