/*
 * Treats a widget's declarative layout reference as a compound designer property whose value is a
 * DeclarativeLayout holding contract path, version, category and name. The nested editor turns
 * that value into a one-element XML document and parses it back. The compound DOM converter, built
 * on that editor, uses the same format for persistence. getWidget supplies the form used to edit
 * the four fields. One instance is created lazily by getInstance and reused afterwards.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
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
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.DeclarativeLayout;
import com.zenvonor.swt.client.widget.SwtWidget;

public final class DeclarativeLayoutProperty implements Property {
	private final CompoundPropertyEditor editor;
	private final CompoundPropertyDOMConverter domConverter;

	private DeclarativeLayoutProperty() {
		// The converter is built from the editor, so both rely on the same XML conversion.
		editor = new LayoutPropertyEditor();
		domConverter = new CompoundPropertyDOMConverter(editor);
	}
	
	private static DeclarativeLayoutProperty singletonInstance;
	public static DeclarativeLayoutProperty getInstance() {
		if (null == singletonInstance) {
			singletonInstance = new DeclarativeLayoutProperty();
		}
		return singletonInstance;
	}
	
	public PropertyResolver createResolver() {
		return new TailPropertyResolver(DeclarativeLayoutProperty.getInstance());
	}
	
	public PropertyDOMConverter getDOMConverter() {
		return domConverter;
	}
	
	public PropertyEditor getEditor() {
		return editor;
	}

	public String getDesignerTooltip() {
		return DesignerLanguageResources.PropertyContent.DECLARATIVELAYOUT.getTooltip();
	}
	
	private static class LayoutPropertyEditor implements CompoundPropertyEditor {
		/**
		 * Writes a declarativeLayout element in which contractPath, version and category appear
		 * only when non-null and non-empty, while name is always set; valueIndent is not used. For
		 * example, path "a/b", empty version, null category and name "main" give an element with
		 * only contractPath="a/b" and name="main".
		 */
		public String convertValueToString(Object value, String valueIndent) {
			DeclarativeLayout layout = (DeclarativeLayout)value;

	        // create new document and serialize the layout
	        Document doc = XMLParser.createDocument();
	        Element layoutElem = doc.createElement(getTagName());
	        String contractPath = layout.getContractPath();
	        if ((null != contractPath) && !contractPath.isEmpty()) {
	        	layoutElem.setAttribute("contractPath", contractPath);
	        }
	        String version = layout.getVersion();
	        if ((null != version) && !version.isEmpty()) {
	        	layoutElem.setAttribute("version", version);
	        }
	        String category = layout.getCategory();
	        if ((null != category) && !category.isEmpty()) {
	        	layoutElem.setAttribute("category", category);
	        }
	        layoutElem.setAttribute("name", layout.getName());
	        doc.appendChild(layoutElem);
	        
	        return doc.toString();
		}
		
		/**
		 * Parses the text without checking the root tag name, reads the same four attribute names
		 * from the document element and builds a new DeclarativeLayout from them.
		 */
		public Object convertStringToValue(String s) {
			Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
			Element layoutElem = doc.getDocumentElement();
			String contractPath = layoutElem.getAttribute("contractPath");
			String version = layoutElem.getAttribute("version");
			String category = layoutElem.getAttribute("category");
			String name = layoutElem.getAttribute("name");
			
			return new DeclarativeLayout(contractPath, version, category, name);
		}
		
		/**
		 * Delegates with an empty indent; the output is the same as the two-argument form's.
		 */
		public String convertValueToString(Object value) {
			return convertValueToString(value, "");
		}
		
    	public String getDisplayName() {
    		return DesignerLanguageResources.PropertyContent.DECLARATIVELAYOUT.getPropertyName();
		}

		public String getTagName() {
			return "declarativeLayout";
		}

		/**
		 * Builds a new form widget on each call, bound to the given property, target widget and
		 * error stack.
		 */
		public PropertyEditorWidget getWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
			return new DeclarativeLayoutPropertyEditorWidget(property, swtWidget, errorStack);
		}
	}
}
