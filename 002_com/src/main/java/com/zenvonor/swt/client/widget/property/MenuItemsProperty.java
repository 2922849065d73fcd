package com.zenvonor.swt.client.widget.property;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.customization.CompoundPropertyDOMConverter;
import com.zenvonor.swt.client.customization.CompoundPropertyEditor;
import com.zenvonor.swt.client.customization.MenuItemsPropertyResolver;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.ui.builder.DeclarativeLayoutConstants;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.MenuItemList;
import com.zenvonor.swt.client.widget.SwtMenuItem;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.event.SwtEventSource;

import java.util.List;

/**
 * The <code>Menu Items Property</code> is a singleton that defines the
 * Menu items property.
 */
public final class MenuItemsProperty implements Property {

    private CompoundPropertyEditor editor = null;
    private CompoundPropertyDOMConverter domConverter = null;
    private static MenuItemsProperty singletonInstance;

    /**
     * Prevent instantiation except by the factory method.
     */
    private MenuItemsProperty() {
        // The editor must be created first because the converter is built around it.
        this.editor = new MenuItemsPropertyEditor();
        this.domConverter = new CompoundPropertyDOMConverter(editor);
    }

    /**
     * Get a reference to the singleton instance of this class.
     *
     * @return the singleton instance of this class.
     */
    public static MenuItemsProperty getInstance() {

        if (null == singletonInstance) {
            singletonInstance = new MenuItemsProperty();
        }
        return singletonInstance;
    }

    // Inherits javadoc comment.

    public PropertyResolver createResolver() {

        return new MenuItemsPropertyResolver(MenuItemsProperty.getInstance());
    }

    // Inherits javadoc comment.

    public PropertyDOMConverter getDOMConverter() {

        return domConverter;
    }

    // Inherits javadoc comment.

    public PropertyEditor getEditor() {

        return editor;
    }

    // Inherits javadoc comment.

    public String getDesignerTooltip() {

        return DesignerLanguageResources.PropertyContent.MENU_ITEMS.getTooltip();
    }

    /**
     * The <code>MenuItemsPropertyEditor</code> provides support for editing
     * MenuItemList property.
     */
    private static class MenuItemsPropertyEditor implements CompoundPropertyEditor {

        // Inherits javadoc comment.
        public String convertValueToString(Object value, String valueIndent) {

            // A null list serialises to an empty string, not to an empty menuItemList element.
            if(value == null) {
                return "";
            } else {
                final MenuItemList list = (MenuItemList) value;
                final Document doc = XMLParser.createDocument();
                final Element menuItemsElem = doc.createElement(getTagName());
                doc.appendChild(menuItemsElem);
                // Children sit two spaces deeper than the enclosing tag. With a valueIndent of two
                // spaces, each menuitem is preceded by CRLF plus four spaces, and the closing tag
                // by CRLF plus two.
                final String childIndent = valueIndent + "  ";
                // Items are written in list order, and convertStringToValue keeps that order when
                // reading back.
                for (SwtMenuItem item : list) {
                    final Element itemElem = doc.createElement("menuitem");
                    // Save the Design time Widget Attributes
                    DeclarativeLayoutConstants.setPropertyBagWidgetAttributes(itemElem, item, childIndent);
                    // Need to check if each menu item is an EventSource
                    // if it is then we need to call saveEventsSection
                    if (item instanceof SwtEventSource) {
                        // The events section is nested inside the item element at the same child
                        // indent, and is written only for items that are event sources.
                        DeclarativeLayoutConstants.saveEventsSection(doc, itemElem, item, childIndent, true);
                    }
                    // append child text
                    menuItemsElem.appendChild(doc.createTextNode("\r\n" + childIndent));
                    // The indent text node goes before each item. That means after the last item
                    // the closing tag still needs its own CRLF and indent, which is added only
                    // when the list is non-empty. An empty list therefore gets no text children.
                    menuItemsElem.appendChild(itemElem);
                }
                // have text within tag
                if (!list.isEmpty()) {
                    // indent last tag properly
                    menuItemsElem.appendChild(doc.createTextNode("\r\n" + valueIndent));
                }
                return doc.toString();
            }
        }

        // Inherits javadoc comment.
        public Object convertStringToValue(String s) {

            // Only menuitem children of the root are read, and the root's tag name is not checked.
            // Parse errors are not caught here.
            final Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
            final Element selectableItemsElem = doc.getDocumentElement();
            final MenuItemList list = new MenuItemList();
            final List<Element> itemElems = ClientXMLUtils.getChildElementsByTagName(selectableItemsElem, "menuitem");
            for(Element itemElem : itemElems) {
                SwtMenuItem swtMenuItem = convertXMLElementToSwtMenuItem(itemElem);
                list.add(swtMenuItem);
            }
            return list;
        }

        private SwtMenuItem convertXMLElementToSwtMenuItem(Element swtMenuItemElement) {
            // Each element becomes a new SwtMenuItem. Layout properties are applied first and then
            // events, mirroring the save side, where attributes are set before the events section
            // is written.
            final SwtMenuItem swtMenuItem = new SwtMenuItem();

            DeclarativeLayoutConstants.setPropertiesFromLayout(swtMenuItem, swtMenuItemElement, null);
            // See if there's an events section and if there is,
            // call loadEventsSection to get the attached events
            if (swtMenuItem instanceof SwtEventSource) {
                DeclarativeLayoutConstants.loadEventsSection(swtMenuItem, swtMenuItemElement);
            }
            return swtMenuItem;
        }

        // Inherits javadoc comment.

        public String convertValueToString(Object value) {

            return convertValueToString(value, "");
        }

        // Inherits javadoc comment.

        public String getDisplayName() {

            return DesignerLanguageResources.PropertyContent.MENU_ITEMS.getPropertyName();
        }

        // Inherits javadoc comment.

        public String getTagName() {

            return "menuItemList"; //$NON-NLS-1$
        }

        // Inherits javadoc comment.

        public PropertyEditorWidget getWidget(Property property, SwtWidget currentValue, SwtErrorStack currentErrors) {

            return new MenuItemsPropertyEditorWidget(property, currentValue, currentErrors);
        }
    }
}
