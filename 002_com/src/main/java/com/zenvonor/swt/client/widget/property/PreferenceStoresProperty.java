/*
 * Defines the singleton property that holds an swtComponent's list of preference stores and
 * converts that list to and from XML text. The nested editor writes a PreferenceStoresList as a
 * preferenceStores element with one preferenceStore child per entry, carrying its ID in an id
 * attribute, and reads the same shape back. The DOM converter wraps that editor, and the resolver
 * wraps the shared instance. The editor also creates the button widget the designer uses to edit
 * the list.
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
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.ui.PreferenceStoreInfo;
import com.zenvonor.swt.client.ui.PreferenceStoresList;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.SwtWidget;

import java.util.List;

/**
 * Defines the property listing the preference stores of an swtComponent.
 */
public class PreferenceStoresProperty implements Property
{
    private final CompoundPropertyEditor editor = new PreferenceStoresPropertyEditor();
    /**
     * Fields initialise in declaration order, so editor is already set when this converter is
     * built from it; swapping the two lines would pass null.
     */
    private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(editor, false);
    /**
     * Created on the first getInstance call and reused by every later caller, including
     * createResolver and the editor widget.
     */
    private static PreferenceStoresProperty singletonInstance;
    
    private PreferenceStoresProperty()
    {
    }
    
    public static PreferenceStoresProperty getInstance()
    {
        if (null == singletonInstance)
        {
            singletonInstance = new PreferenceStoresProperty();
        }
        return singletonInstance;
    }

    public PropertyResolver createResolver()
    {
        // Wraps the shared singleton from getInstance, not this object, though the constructor is
        // private, so both are the same instance.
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
        return DesignerLanguageResources.PropertyContent.PREFERENCE_STORES.getTooltip();
    }

    private static class PreferenceStoresPropertyEditor implements CompoundPropertyEditor
    {
        public String convertValueToString(Object value, String valueIndent)
        {
            boolean hasPreferenceStores = false;
            
            // The value must be a PreferenceStoresList, or this cast throws ClassCastException.
            PreferenceStoresList preferenceStoresValue = (PreferenceStoresList) value;

            Document doc = XMLParser.createDocument();
            Element preferenceStoresElem = doc.createElement(getTagName());

            // Child elements sit two spaces deeper than the value's own indent.
            String dsIndent = valueIndent + "  ";

            List<PreferenceStoreInfo> preferenceStores = preferenceStoresValue.getPreferenceStores();
            // A null or empty list adds no children and no text nodes, so the output is just an
            // empty preferenceStores element.
            if((null != preferenceStores) && (! preferenceStores.isEmpty()))
            {
                for(PreferenceStoreInfo preferenceStore : preferenceStores)
                {
                    Element preferenceStoreElem = doc.createElement("preferenceStore");
                    preferenceStoreElem.setAttribute("id", preferenceStore.getPreferenceStoreID());
                    
                    // A CRLF plus child indent goes before each child, so with valueIndent ""
                    // every entry starts on its own line indented by two spaces.
                    preferenceStoresElem.appendChild(doc.createTextNode("\r\n" + dsIndent));
                    preferenceStoresElem.appendChild(preferenceStoreElem);
                }
                hasPreferenceStores = true;
            }

            if(hasPreferenceStores)
            {
                // The trailing CRLF plus valueIndent puts the closing tag back at the parent's
                // indent; it is skipped when there are no children, so an empty element stays on
                // one line.
                preferenceStoresElem.appendChild(doc.createTextNode("\r\n" + valueIndent));
            }

            doc.appendChild(preferenceStoresElem);
            
            return doc.toString();
        }

        public Object convertStringToValue(String s)
        {
            PreferenceStoresList value = new PreferenceStoresList();

            try
            {
                Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
                Element preferenceStoresElem = doc.getDocumentElement();

                // A document without a root element yields the empty list.
                if(null == preferenceStoresElem)
                {
                    return value;
                }

                // The helper collects preferenceStore elements under the root, and each one is
                // added in document order.
                List<Element> preferenceStoreElements = ClientXMLUtils.getChildElementsByTagName(preferenceStoresElem, "preferenceStore");
                for(Element preferenceStoreElem : preferenceStoreElements)
                {
                    addPreferenceStore(value, preferenceStoreElem);
                }
            }
            catch(Exception e)
            {
                // Any exception is caught here, including the IllegalArgumentException from
                // addPreferenceStore, and the method still returns value.
                ClientLogManager.warning("Reading stored '" + getTagName() + "' property value: "
                                       + "Defaulting to an empty property value due to a parsing exception. "
                                       + "Error: '" + e.getMessage() + "'", null, e);
            }

            return value;
        }

        private void addPreferenceStore(PreferenceStoresList preferenceStores, Element preferenceStoreElem)
        {
            String preferenceStoreID = preferenceStoreElem.getAttribute("id");
            
            // A missing or empty id attribute is rejected rather than stored as a blank entry.
            if((null == preferenceStoreID) || (preferenceStoreID.isEmpty()))
            {
                throw new IllegalArgumentException("An ID has not been specified for a PreferenceStore in the ui.");
            }
            
            PreferenceStoreInfo preferenceStore = new PreferenceStoreInfo(preferenceStoreID);
            preferenceStores.addPreferenceStore(preferenceStore);
        }
        
        public String convertValueToString(Object value)
        {
            // Uses an empty base indent, so children are indented by two spaces only.
            return convertValueToString(value, "");
        }

        public String getDisplayName()
        {
            return DesignerLanguageResources.PropertyContent.PREFERENCE_STORES.getPropertyName();
        }

        public String getTagName()
        {
            return "preferenceStores";
        }

        public PropertyEditorWidget getWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack)
        {
            // A new editor widget is built on each call, bound to the given property and widget.
            return new PreferenceStoresPropertyEditorWidget(property, swtWidget, errorStack);
        }
    }
}
