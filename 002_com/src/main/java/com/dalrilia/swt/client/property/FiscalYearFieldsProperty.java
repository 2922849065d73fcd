/*
 * Supplies one shared property whose value is a fiscal year binding object, stored as XML and
 * edited through a popup in the property sheet. The nested editor writes each of the eight binding
 * strings as a propertyBinding attribute on its own child element under a fiscalYearFields root.
 * It reads the same layout back, and any child that is absent becomes an empty string. The
 * compound DOM converter wraps that same editor instance, so converting and editing use one tag
 * layout. The property sheet widget comes from the editor's getWidget.
 */
package com.dalrilia.swt.client.property;

import com.dalrilia.swt.client.widget.fiscalyear.FiscalYearFieldsPropertyBinding;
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
import com.zenvonor.swt.client.widget.SwtWidget;

/**
 * Represents the property that describes the properties of the fiscal year fields associated with the Widget object.
 */
public final class FiscalYearFieldsProperty implements Property {
    /**
     * Created once in the private constructor; this single instance backs both the DOM converter
     * and getEditor, so both use the same tag names.
     */
    private CompoundPropertyEditor editor = null;
    private CompoundPropertyDOMConverter domConverter = null;

    private FiscalYearFieldsProperty() {
        this.editor = new FiscalYearFieldsPropertyEditor();
        // Must run after the editor is assigned, because the converter is handed that exact editor
        // instance.
        domConverter = new CompoundPropertyDOMConverter(editor);
    }

    private static FiscalYearFieldsProperty singletonInstance;

    /**
     * Creates the shared instance on the first call, with no synchronization; later calls return
     * the same object, so its editor and converter are shared by every caller.
     */
    public static FiscalYearFieldsProperty getInstance() {
        if (null == singletonInstance) {
            singletonInstance = new FiscalYearFieldsProperty();
        }
        return singletonInstance;
    }

    public PropertyResolver createResolver() {
        // Passes the shared instance rather than this; the two are the same object, because the
        // private constructor leaves getInstance as the only way to obtain one.
        return new TailPropertyResolver(getInstance());
    }

    public PropertyDOMConverter getDOMConverter() {
        return this.domConverter;
    }

    public PropertyEditor getEditor() {
        return this.editor;
    }

    public String getDesignerTooltip() {
        return DesignerLanguageResources.DalriliaPropertyContent.FISCAL_YEAR.getTooltip();
    }

    private static class FiscalYearFieldsPropertyEditor implements CompoundPropertyEditor {
        /**
         * The one attribute name used on every child element, both when writing and when reading;
         * the element name, not the attribute, says which binding it holds.
         */
        private static final String PROPERTY_BINDING_ATTRIB = "propertyBinding";

        /**
         * Builds a new XML document with a fiscalYearFields root and returns its text; valueIndent
         * is the indentation of the root's closing tag, and children are indented two spaces
         * further.
         */
        public String convertValueToString(Object value, String valueIndent) {
            // handle nulls
            if (value == null) {
                // A null value gives an empty string, not an empty root element.
                return "";
            }

            // The cast throws ClassCastException if the value is any other type.
            FiscalYearFieldsPropertyBinding data = (FiscalYearFieldsPropertyBinding) value;
            Document doc = XMLParser.createDocument();
            Element fiscalPropertyElem = doc.createElement(getTagName());
            doc.appendChild(fiscalPropertyElem);
            // create the child tags
            Element yearElem = doc.createElement(ITEM_YEAR);
            Element periodElem = doc.createElement(ITEM_PERIOD);
            Element selectElem = doc.createElement(ITEM_SELECT);
            Element rangeElem = doc.createElement(ITEM_RANGE);
            Element fromQuarterElem = doc.createElement(ITEM_FROMQTR);
            Element toQuarterElem = doc.createElement(ITEM_TOQTR);
            Element fromPeriodElem = doc.createElement(ITEM_FROMPERD);
            Element toPeriodElem = doc.createElement(ITEM_TOPERD);

            if (data != null) {
                // add attributes to the tags
            	yearElem.setAttribute(PROPERTY_BINDING_ATTRIB, data.getYearBinding());
            	periodElem.setAttribute(PROPERTY_BINDING_ATTRIB, data.getPeriodBinding());
            	selectElem.setAttribute(PROPERTY_BINDING_ATTRIB, data.getSelectBinding());
            	rangeElem.setAttribute(PROPERTY_BINDING_ATTRIB, data.getRangeBinding());
            	fromQuarterElem.setAttribute(PROPERTY_BINDING_ATTRIB, data.getFromQuarterBinding());
            	toQuarterElem.setAttribute(PROPERTY_BINDING_ATTRIB, data.getToQuarterBinding());
            	fromPeriodElem.setAttribute(PROPERTY_BINDING_ATTRIB, data.getFromPeriodBinding());
            	toPeriodElem.setAttribute(PROPERTY_BINDING_ATTRIB, data.getToPeriodBinding());

                // Example: a valueIndent of four spaces gives a fieldIndent of six, so each child
                // starts on a new line after CRLF plus six spaces.
                String fieldIndent = valueIndent + "  ";
                // add the tags to the parent tag
                fiscalPropertyElem.appendChild(doc.createTextNode(newLine + fieldIndent));
                fiscalPropertyElem.appendChild(yearElem);
                fiscalPropertyElem.appendChild(doc.createTextNode(newLine + fieldIndent));
                fiscalPropertyElem.appendChild(periodElem);
                fiscalPropertyElem.appendChild(doc.createTextNode(newLine + fieldIndent));
                fiscalPropertyElem.appendChild(selectElem);
                fiscalPropertyElem.appendChild(doc.createTextNode(newLine + fieldIndent));
                fiscalPropertyElem.appendChild(rangeElem);
                fiscalPropertyElem.appendChild(doc.createTextNode(newLine + fieldIndent));
                fiscalPropertyElem.appendChild(fromQuarterElem);
                fiscalPropertyElem.appendChild(doc.createTextNode(newLine + fieldIndent));
                fiscalPropertyElem.appendChild(toQuarterElem);
                fiscalPropertyElem.appendChild(doc.createTextNode(newLine + fieldIndent));
                fiscalPropertyElem.appendChild(fromPeriodElem);
                fiscalPropertyElem.appendChild(doc.createTextNode(newLine + fieldIndent));
                fiscalPropertyElem.appendChild(toPeriodElem);
            }
            // close the fiscalYearFields tag at the proper indentation
            fiscalPropertyElem.appendChild(doc.createTextNode(newLine + valueIndent));
            // The document's string form is the stored value text.
            return doc.toString();
        }

        /**
         * Parses text in the layout written above; each binding comes from the first child element
         * with the matching name. A missing child leaves that binding as an empty string, so
         * partial XML still yields a full object.
         */
        public Object convertStringToValue(String xmlString) {
            Document doc = ClientXMLUtils.parseHeaderlessXMLString(xmlString);
            // The root element's name is not checked against getTagName, so any root is accepted.
            Element selectableItemsElem = doc.getDocumentElement();
            Element yearElem = ClientXMLUtils.getFirstChildElementByTagName(selectableItemsElem, ITEM_YEAR);
            Element periodElem = ClientXMLUtils.getFirstChildElementByTagName(selectableItemsElem, ITEM_PERIOD);
            Element selectElem = ClientXMLUtils.getFirstChildElementByTagName(selectableItemsElem, ITEM_SELECT);
            Element rangeElem = ClientXMLUtils.getFirstChildElementByTagName(selectableItemsElem, ITEM_RANGE);
            Element fromQuarterElem = ClientXMLUtils.getFirstChildElementByTagName(selectableItemsElem, ITEM_FROMQTR);
            Element toQuarterElem = ClientXMLUtils.getFirstChildElementByTagName(selectableItemsElem, ITEM_TOQTR);
            Element fromPeriodElem = ClientXMLUtils.getFirstChildElementByTagName(selectableItemsElem, ITEM_FROMPERD);
            Element toPeriodElem = ClientXMLUtils.getFirstChildElementByTagName(selectableItemsElem, ITEM_TOPERD);

            String  yearPropertyBinding = "";
            String  periodPropertyBinding = "";
            String  selectPropertyBinding = "";
            String  rangePropertyBinding = "";
            String  fromQuarterPropertyBinding = "";
            String  toQuarterPropertyBinding = "";
            String  fromPeriodPropertyBinding = "";
            String  toPeriodPropertyBinding = "";

            if (null != yearElem) {
            	yearPropertyBinding = yearElem.getAttribute(PROPERTY_BINDING_ATTRIB);
            }

            if (null != periodElem) {
            	periodPropertyBinding = periodElem.getAttribute(PROPERTY_BINDING_ATTRIB);
            }

            if (null != selectElem) {
            	selectPropertyBinding = selectElem.getAttribute(PROPERTY_BINDING_ATTRIB);
            }

            if (null != rangeElem) {
            	rangePropertyBinding = rangeElem.getAttribute(PROPERTY_BINDING_ATTRIB);
            }

            if (null != fromQuarterElem) {
            	fromQuarterPropertyBinding = fromQuarterElem.getAttribute(PROPERTY_BINDING_ATTRIB);
            }

            if (null != toQuarterElem) {
            	toQuarterPropertyBinding = toQuarterElem.getAttribute(PROPERTY_BINDING_ATTRIB);
            }

            if (null != fromPeriodElem) {
            	fromPeriodPropertyBinding = fromPeriodElem.getAttribute(PROPERTY_BINDING_ATTRIB);
            }

            if (null != toPeriodElem) {
            	toPeriodPropertyBinding = toPeriodElem.getAttribute(PROPERTY_BINDING_ATTRIB);
            }
            
            // Constructor arguments are positional and must stay in this order: year, period,
            // select, range, fromQuarter, toQuarter, fromPeriod, toPeriod.
            FiscalYearFieldsPropertyBinding data = new FiscalYearFieldsPropertyBinding(
            		yearPropertyBinding, periodPropertyBinding, selectPropertyBinding,
            		rangePropertyBinding, fromQuarterPropertyBinding, toQuarterPropertyBinding,
            		fromPeriodPropertyBinding, toPeriodPropertyBinding); 
            return data;
        }

        /**
         * Serializes with an empty indent: the closing root tag sits at column zero, and children
         * are indented two spaces.
         */
        public String convertValueToString(Object value) {
            return convertValueToString(value, "");
        }

        public String getDisplayName() {
            return DesignerLanguageResources.DalriliaPropertyContent.FISCAL_YEAR.getPropertyName();
        }

        /**
         * Root element name used when writing; reading ignores it.
         */
        public String getTagName() {
            return "fiscalYearFields";
        }

        /**
         * Each call builds a fresh widget, so popup state and the loaded flag belong to that
         * widget instance alone.
         */
        public PropertyEditorWidget getWidget(Property property, SwtWidget dalriliaWidget, SwtErrorStack errorStack) {
            return new FiscalYearFieldsPropertyEditorWidget(property, dalriliaWidget, errorStack);
        }

        /**
         * Line separator used inside the whitespace text nodes between child elements.
         */
        private static final String newLine = "\r\n";

        /**
         * Child element names used for both writing and reading. Lookups use the exact name, so
         * renaming one stops that binding from being read in XML stored earlier.
         */
        private static final String ITEM_YEAR = "yearField";
        private static final String ITEM_PERIOD = "periodField";
        private static final String ITEM_SELECT = "selectField";
        private static final String ITEM_RANGE = "rangeField";
        private static final String ITEM_FROMQTR = "fromQuarterField";
        private static final String ITEM_TOQTR = "toQuarterField";
        private static final String ITEM_FROMPERD = "fromPeriodField";
        private static final String ITEM_TOPERD = "toPeriodField";

    } // FiscalYearFieldsPropertyEditor
}
