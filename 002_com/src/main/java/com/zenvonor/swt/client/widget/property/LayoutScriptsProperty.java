/*
 * Singleton property holding a layout's scripts, namely an external script source and an inline
 * script body. Its nested editor converts LayoutScripts to and from XML: a "scripts" element with
 * an optional externalScript child carrying a src attribute and an optional inlineScript child
 * wrapping the code in CDATA. A CompoundPropertyDOMConverter built on that editor is exposed
 * through getDOMConverter, and getWidget supplies the editing widget.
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
import com.zenvonor.swt.client.ui.LayoutScripts;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.SwtWidget;

public final class LayoutScriptsProperty implements Property
{
    
    private LayoutScriptsProperty()
    {
        
    }
    
    public static LayoutScriptsProperty getInstance()
    {
        if (null == singletonInstance)
        {
            singletonInstance = new LayoutScriptsProperty();
        }
        return singletonInstance;
    }
    
    /**
     * Each call returns a new TailPropertyResolver bound to the shared singleton.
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
        return DesignerLanguageResources.PropertyContent.SCRIPTS.getTooltip();
    }
    
    /**
     * Field order matters: the editor must be initialised before domConverter, which is built from
     * it.
     */
    private final CompoundPropertyEditor editor = new ScriptsPropertyEditor();
    private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(editor, false);
    private static LayoutScriptsProperty singletonInstance;
    
    private static class ScriptsPropertyEditor implements CompoundPropertyEditor
    {
        
        /**
         * Returns an XML document string whose root tag comes from getTagName, adding a child
         * element only for each non-null part. Whitespace text nodes are inserted for indentation;
         * a null value throws NullPointerException at the cast's first use.
         */
        public String convertValueToString(Object value, String valueIndent)
        {
            boolean hasScripts = false;
            LayoutScripts scripts = (LayoutScripts)value;
            Document doc = XMLParser.createDocument();
            Element scriptsElem = doc.createElement(getTagName());
            doc.appendChild(scriptsElem);
            // Children sit two spaces deeper than valueIndent, and the CDATA inside inlineScript
            // sits two spaces deeper again; each indent follows a CRLF.
            String childIndent = valueIndent + "  ";
            
            if (null != scripts.getExternalScript())
            {
                Element scriptElem = doc.createElement(EXTERNAL_SCRIPT_TAG);
                scriptElem.setAttribute(SRC_ATTRIB, scripts.getExternalScript());
                scriptsElem.appendChild(doc.createTextNode("\r\n" + childIndent));
                scriptsElem.appendChild(scriptElem);
                hasScripts = true;
            }
            
            if (null != scripts.getInlineScript())
            {
                Element scriptElem = doc.createElement(INLINE_SCRIPT_TAG);
                CDATASection scriptSection = doc.createCDATASection(scripts.getInlineScript());
                scriptElem.appendChild(doc.createTextNode("\r\n" + childIndent + "  "));
                scriptElem.appendChild(scriptSection);
                scriptElem.appendChild(doc.createTextNode("\r\n" + childIndent));
                scriptsElem.appendChild(doc.createTextNode("\r\n" + childIndent));
                scriptsElem.appendChild(scriptElem);
                hasScripts = true;
            }
            
            // The closing newline and indent are added only when a child was written, so a
            // LayoutScripts with both parts null produces an empty scripts element.
            if (hasScripts) scriptsElem.appendChild(doc.createTextNode("\r\n" + valueIndent));
            
            return doc.toString();
        }
        
        /**
         * Parses the string and reads the first externalScript and inlineScript children; an
         * absent child leaves that part null in the returned LayoutScripts, and a document with no
         * root element gives null.
         */
        public Object convertStringToValue(String s)
        {
            Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
            Element scriptsElem = doc.getDocumentElement();
            
            if (null == scriptsElem) return null;
            
            String inlineScript = null;
            String externalScript = null;
            Element externalElem = ClientXMLUtils.getFirstChildElementByTagName(scriptsElem, EXTERNAL_SCRIPT_TAG);
            
            if (null != externalElem) externalScript = externalElem.getAttribute(SRC_ATTRIB);
            
            Element scriptElem = ClientXMLUtils.getFirstChildElementByTagName(scriptsElem, INLINE_SCRIPT_TAG);
            
            if (null != scriptElem)
            {
                // Only the element's first child is examined; the inline script is read only when
                // that child is a CDATA section, otherwise it stays null.
                Node child = scriptElem.getFirstChild();
                
                if (child instanceof CDATASection)
                {
                    CDATASection scriptSection = (CDATASection)child;
                    inlineScript = scriptSection.getData();
                }
            }
            
            return new LayoutScripts(externalScript, inlineScript);
        }
        
        /**
         * Same output with no indent, so the root's children start at two spaces.
         */
        public String convertValueToString(Object value)
        {
            return convertValueToString(value, "");
        }
        
        public String getDisplayName()
        {
            return DesignerLanguageResources.PropertyContent.SCRIPTS.getPropertyName();
        }
        
        public String getTagName()
        {
            return "scripts";
        }
        
        public PropertyEditorWidget getWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack)
        {
            return new LayoutScriptsPropertyEditorWidget(property, swtWidget, errorStack);
        }
        
        /**
         * These names are shared by both conversion directions, so changing one here changes both
         * the written and the parsed form.
         */
        private static final String INLINE_SCRIPT_TAG = "inlineScript";
        private static final String EXTERNAL_SCRIPT_TAG = "externalScript";
        private static final String SRC_ATTRIB = "src";
    }
    
    
}
