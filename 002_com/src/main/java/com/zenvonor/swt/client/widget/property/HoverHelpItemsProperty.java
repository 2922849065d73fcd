/*
 * Defines a single shared property for a widget's list of hover help links, pairing a compound
 * editor with a DOM converter built on that editor. The nested editor turns a HoverHelpItemList
 * into an indented XML string and parses such a string back into a list. Its getWidget supplies
 * the button-based widget that edits the list. getInstance creates the single instance on its
 * first call, and createResolver wraps that instance in a HoverHelpItemsPropertyResolver.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.customization.AbstractTransTextPropertyEditor;
import com.zenvonor.swt.client.customization.CompoundPropertyDOMConverter;
import com.zenvonor.swt.client.customization.CompoundPropertyEditor;
import com.zenvonor.swt.client.customization.HoverHelpItemsPropertyResolver;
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
 * Implements the hover help link editor.
 * 
 */
public final class HoverHelpItemsProperty implements Property
{
    /**
     * Field initializers run in textual order, so the editor must be declared before domConverter;
     * if the two were swapped, the converter would receive null.
     */
    private final CompoundPropertyEditor editor = new HoverHelpItemsPropertyEditor();
    private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(editor);
    /**
     * Assigned lazily by getInstance and kept for every later call.
     */
    private static HoverHelpItemsProperty singletonInstance;
    
    /**
     * The constructor is private, so instances only come from getInstance.
     */
    private HoverHelpItemsProperty()
    {
    }
    
    /**
     * Get the editors singleton instance
     * @return the singleton instance
     */
    public static HoverHelpItemsProperty getInstance()
    {
        // Only the first call constructs the instance; every later call returns that same object.
        if(null == singletonInstance)
        {
            singletonInstance = new HoverHelpItemsProperty();
        }
        return singletonInstance;
    }

    @Override
    public PropertyResolver createResolver()
    {
        // The resolver is built around the shared instance rather than this; the two are the same
        // object whenever this came from getInstance.
        return new HoverHelpItemsPropertyResolver(getInstance());
    }
    
    @Override
    public PropertyDOMConverter getDOMConverter()
    {
        return domConverter;
    }

    @Override
    public PropertyEditor getEditor()
    {
        return editor;
    }

    @Override
    public String getDesignerTooltip()
    {
        return DesignerLanguageResources.PropertyContent.HELP_LINKS.getTooltip();
    }
    
    /**
     * A static nested class, so it keeps no reference to the enclosing property.
     */
    private static class HoverHelpItemsPropertyEditor implements CompoundPropertyEditor
    {
        /**
         * Element and attribute names are shared by both conversion directions, so writing and
         * parsing stay in step.
         */
        private static final String HELP_ELEM = "helpLink";
        private static final String TEXT_ELEM = "helpText";
        private static final String HELP_ID = "helpID";
        /**
         * Used as the text of a help item whose helpLink element has no helpText child.
         */
        private static final String DEFAULT_HELP_TEXT = "<help text>";
        
        /**
         * CRLF line breaks go into whitespace text nodes that indent the serialized XML.
         */
        private static final String NEW_LINE = "\r\n";

        
        @Override
        public String convertValueToString(Object value, String valueIndent)
        {
            // The value must be a HoverHelpItemList, or the cast fails.
            HoverHelpItemList list = (HoverHelpItemList)value;
            
            Document doc = XMLParser.createDocument();

            Element selectableItemsElem = doc.createElement(getTagName());
            doc.appendChild(selectableItemsElem);
            
            // Each nesting level adds two spaces. For example, a valueIndent of two spaces gives
            // items four spaces, helpText six and the translatable text element eight.
            String childIndent = valueIndent + "  ";

            for(HoverHelpItem item : list)
            {
                Element itemElem = doc.createElement(HELP_ELEM);
                itemElem.setAttribute(HELP_ID, item.getHelpID());
                
                TransText transText = item.getHelpText();
                // An item with null help text is written as an empty helpLink element carrying
                // only its helpID attribute.
                if(null != transText)
                {
                    String textIndent = childIndent + "  ";
                    String transTextIndent = textIndent + "  ";

                    Element textElem = doc.createElement(TEXT_ELEM);
                    Element transTextElem = AbstractTransTextPropertyEditor.createTransTextElement(doc, transText);
                    
                    // Whitespace nodes on both sides put the translatable text element on its own
                    // line and the closing helpText tag back at its parent's indent.
                    textElem.appendChild(doc.createTextNode(NEW_LINE + transTextIndent));
                    textElem.appendChild(transTextElem);
                    textElem.appendChild(doc.createTextNode(NEW_LINE + textIndent));

                    itemElem.appendChild(doc.createTextNode(NEW_LINE + textIndent));
                    itemElem.appendChild(textElem);
                    itemElem.appendChild(doc.createTextNode(NEW_LINE + childIndent));
                }
                
                // Each item is preceded by a line break and the child indent.
                selectableItemsElem.appendChild(doc.createTextNode(NEW_LINE + childIndent));
                selectableItemsElem.appendChild(itemElem);
            }
            // The closing line break is added only when items exist, so an empty list gives a root
            // element with no children.
            if(!list.isEmpty())
            {
                selectableItemsElem.appendChild(doc.createTextNode(NEW_LINE + valueIndent));
            }
            return doc.toString();
        }

        @Override
        public Object convertStringToValue(String s)
        {
            // The root element's name is not checked; only its helpLink children are read, and any
            // other children are ignored.
            Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
            Element selectableItemsElem = doc.getDocumentElement();
            HoverHelpItemList list = new HoverHelpItemList();
            List<Element> itemElems = ClientXMLUtils.getChildElementsByTagName(selectableItemsElem, HELP_ELEM);
            
            for(Element itemElem : itemElems)
            {
                HoverHelpItem item = new HoverHelpItem();
                // Default used when the item has no helpText child: the placeholder text with an
                // empty text ID.
                TransText helpText = new TransText(DEFAULT_HELP_TEXT, "");
                
                Element helpTextElem = ClientXMLUtils.getFirstChildElementByTagName(itemElem, TEXT_ELEM);
                if(null != helpTextElem)
                {
                    helpText = AbstractTransTextPropertyEditor.parseTransTextElement(helpTextElem);
                }

                String helpID = itemElem.getAttribute(HELP_ID);
                item.setHelpText(helpText);
                item.setHelpID(helpID);
                list.addItem(item);
            }
            return list;
        }

        /**
         * Delegates with an empty indent, so the root element starts at column zero.
         */
        @Override
        public String convertValueToString(Object value)
        {
            return this.convertValueToString(value, "");
        }

        /**{@inheritDoc}*/
        @Override
        public String getDisplayName()
        {
            return DesignerLanguageResources.PropertyContent.HELP_LINKS.getPropertyName();
        }

        /**{@inheritDoc}*/
        @Override
        public String getTagName()
        {
            // Root element name, written by convertValueToString as the document's top element.
            return "helpLinks";
        }

        @Override
        public PropertyEditorWidget getWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack)
        {
            // A new editing widget is created on each call.
            return new HoverHelpItemsPropertyEditorWidget(property, swtWidget, errorStack);
        }
    }
}
