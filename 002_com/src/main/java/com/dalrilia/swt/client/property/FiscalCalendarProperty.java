/*
 * A singleton compound property whose value is a FiscalCalendarPropertyBinding (a data source id
 * plus the year and periods field bindings). Its editor turns the binding into XML and back, the
 * DOM converter wraps that same editor, and getWidget supplies the popup editing widget. The XML
 * is a fiscalCalendar element with a datasourceID attribute and yearField and periodsField
 * children, each carrying a propertyName attribute.
 */
package com.dalrilia.swt.client.property;

import com.dalrilia.swt.client.widget.fiscalyear.FiscalCalendarPropertyBinding;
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

public final class FiscalCalendarProperty implements Property {

	private final CompoundPropertyEditor editor;

	private final CompoundPropertyDOMConverter domConverter;

	private static FiscalCalendarProperty singletonInstance;

	private FiscalCalendarProperty() {
		editor = new FiscalCalendarPropertyEditor();
		domConverter = new CompoundPropertyDOMConverter(editor);
	}

	public static FiscalCalendarProperty getInstance() {
		if (null == singletonInstance) {
			singletonInstance = new FiscalCalendarProperty();
		}
		return singletonInstance;
	}

	/**
	 * The resolver is given the singleton rather than this, though both are the same once
	 * getInstance has run.
	 */
	public PropertyResolver createResolver() {
		return new TailPropertyResolver(FiscalCalendarProperty.getInstance());
	}

	public PropertyDOMConverter getDOMConverter() {
		return domConverter;
	}

	public PropertyEditor getEditor() {
		return editor;
	}

	public String getDesignerTooltip() {
		return DesignerLanguageResources.DalriliaPropertyContent.FISCAL_CALENDAR.getTooltip();
	}

	private static class FiscalCalendarPropertyEditor implements CompoundPropertyEditor {

		private static final String DS_ID = "datasourceID";

		private static final String PROPERTY_NAME_ATTRIB = "propertyName";

		public FiscalCalendarPropertyEditor() {
		}

		/**
		 * A null value gives an empty string, and a value of another type fails the cast. With
		 * valueIndent of two spaces, each child starts on a new line indented four spaces and the
		 * closing tag sits on a line indented two.
		 */
		public String convertValueToString(Object value, String valueIndent) {
			if (value == null) {
				return "";
			}
			FiscalCalendarPropertyBinding data = (FiscalCalendarPropertyBinding) value;

			Document doc = XMLParser.createDocument();
			Element fiscalPropertyElem = doc.createElement(getTagName());
			fiscalPropertyElem.setAttribute(DS_ID, data.getDataSourceID());
			doc.appendChild(fiscalPropertyElem);

			Element yearElem = doc.createElement("yearField");
			Element periodElem = doc.createElement("periodsField");

			if (data != null) {
				yearElem.setAttribute(PROPERTY_NAME_ATTRIB, data.getYearBinding());
				periodElem.setAttribute(PROPERTY_NAME_ATTRIB, data.getPeriodsBinding());

				String fieldIndent = valueIndent + "  ";
				fiscalPropertyElem.appendChild(doc.createTextNode("\r\n" + fieldIndent));
				fiscalPropertyElem.appendChild(yearElem);
				fiscalPropertyElem.appendChild(doc.createTextNode("\r\n" + fieldIndent));
				fiscalPropertyElem.appendChild(periodElem);
			}
			fiscalPropertyElem.appendChild(doc.createTextNode("\r\n" + valueIndent));
			return doc.toString();
		}

		/**
		 * A missing yearField or period child leaves that binding as an empty string instead of
		 * null.
		 */
		public Object convertStringToValue(String xmlString) {
			Document doc = ClientXMLUtils.parseHeaderlessXMLString(xmlString);

			Element selectableItemsElem = doc.getDocumentElement();
			String dsID = selectableItemsElem.getAttribute(DS_ID);

			Element yearElem = ClientXMLUtils
					.getFirstChildElementByTagName(selectableItemsElem, "yearField");

			// convertValueToString writes "periodsField"; "periodField" is still accepted
			Element periodElem = ClientXMLUtils
					.getFirstChildElementByTagName(selectableItemsElem,
							"periodsField");
			if (null == periodElem) {
				periodElem = ClientXMLUtils
						.getFirstChildElementByTagName(selectableItemsElem,
								"periodField");
			}

			String yearPropertyBinding = "";
			String periodPropertyBinding = "";

			if (null != yearElem) {
				yearPropertyBinding = yearElem.getAttribute(PROPERTY_NAME_ATTRIB);
			}

			if (null != periodElem) {
				periodPropertyBinding = periodElem.getAttribute(PROPERTY_NAME_ATTRIB);
			}

			FiscalCalendarPropertyBinding data = new FiscalCalendarPropertyBinding(yearPropertyBinding,
					periodPropertyBinding);

			data.setDataSourceID(dsID);
			return data;
		}

		/**
		 * Top-level form with no base indent.
		 */
		public String convertValueToString(Object value) {
			return convertValueToString(value, "");
		}

		public String getDisplayName() {
			return DesignerLanguageResources.DalriliaPropertyContent.FISCAL_CALENDAR.getPropertyName();
		}

		public String getTagName() {
			return "fiscalCalendar";
		}

		/**
		 * Each call builds a new widget with its own popup form.
		 */
		public PropertyEditorWidget getWidget(
				Property property,
				SwtWidget swtWidget,
				SwtErrorStack errorStack) {
			return new FiscalCalendarPropertyEditorWidget(property, swtWidget,
					errorStack);
		}
	}
}
