/*
 * Converts a table's list of RowDataColumnDefinition objects to and from XML with a
 * "columnHeaders" root and one "item" element per column. It exposes that conversion through a
 * singleton Property. Writing puts binding, ID, data type, width, boolean flags only when true,
 * and the format-pattern parts on attributes, with the translatable header in a nested "text"
 * element. CRLF-plus-indent text nodes are added for layout. Reading walks the item elements back
 * into definitions and fills gaps with defaults. The same editor instance drives the
 * CompoundPropertyDOMConverter, and resolution uses ColumnDefinitionsPropertyResolver.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.AbstractTransTextPropertyEditor;
import com.zenvonor.swt.client.customization.ColumnDefinitionsPropertyResolver;
import com.zenvonor.swt.client.customization.CompoundPropertyDOMConverter;
import com.zenvonor.swt.client.customization.CompoundPropertyEditor;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.FormatPatternInfo;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

import java.util.ArrayList;
import java.util.List;

public final class ColumnDefinitionsProperty implements Property {

	private static class ColumnDefinitionsPropertyEditor implements CompoundPropertyEditor {

		/**
		 * These names are shared by both conversion directions, so renaming one stops stored XML
		 * from being read back.
		 */
		private static final String ITEM_ELEM = "item";
		private static final String TEXT_ELEM = "text";
		private static final String PROPERTYBINDING_ATTRIB = "propertyBinding";
		private static final String COLUMNID_ATTRIB = "columnID";
		private static final String DATATYPE_ATTRIB = "dataType";
		private static final String READONLY_ATTRIB = "readOnly";
		private static final String VISIBLE_ATTRIB = "visible";
		private static final String WIDTH_ATTRIB = "width";
		private static final String LINK_ATTRIB = "hyperLink";
		private static final String SORTING_ATTRIB = "sorting";
		private static final String PATTERN_ATTRIB = "formatPattern";
		private static final String FRACTIONDIGITS_ATTRIB = "fractionDigits";
		private static final String TOTALDIGITS_ATTRIB = "totalDigits";
		private static final String MAXLENGTH_ATTRIB = "maxLength";

		@Override
		public String convertValueToString(Object value, String valueIndent) {
			// The value must be a List of RowDataColumnDefinition, or the cast fails when an
			// element is read.
			List<RowDataColumnDefinition> list = (List<RowDataColumnDefinition>) value;

			Document doc = XMLParser.createDocument();
			Element ColumnDefinitionsElem = doc.createElement(getTagName());
			doc.appendChild(ColumnDefinitionsElem);
			// Each nesting level adds two spaces: with valueIndent "", items sit at "  ", their
			// text element at "    " and the trans-text element at "      ".
			String childIndent = valueIndent + "  ";
			for (int i = 0; i < list.size(); ++i) {
				RowDataColumnDefinition item = list.get(i);

				// row action and record number columns are not persisted
				if (item.getColumnID().equalsIgnoreCase("RowAction")
						|| item.getColumnID().equalsIgnoreCase("RecordNumber")) {
					// The IDs match without regard to case, so "rowaction" is skipped too, and
					// nothing is written for such a column.
					continue;
				}

				Element itemElem = doc.createElement(ITEM_ELEM);

				String propertyBinding = item.getPropertyBinding();
				// Absent values get no attribute; the reader treats a missing or empty attribute
				// alike.
				if (null != propertyBinding) {
					itemElem.setAttribute(PROPERTYBINDING_ATTRIB, propertyBinding);
				}

				String columnID = item.getColumnID();
				if (null != columnID) {
					itemElem.setAttribute(COLUMNID_ATTRIB, columnID);
				}

				TransText transText = item.getColumnText();
				if (null != transText) {
					String textIndent = childIndent + "  ";
					String transTextIndent = textIndent + "  ";
					Element headerTextElem = doc.createElement(TEXT_ELEM);
					Element transTextElem = AbstractTransTextPropertyEditor.createTransTextElement(doc, transText);
					// The text element receives newline-and-indent nodes before and after its
					// trans-text child, then is wrapped the same way inside the item, so the
					// header nests one level deeper than the item.
					headerTextElem.appendChild(doc.createTextNode("\r\n" + transTextIndent));
					headerTextElem.appendChild(transTextElem);
					headerTextElem.appendChild(doc.createTextNode("\r\n" + textIndent));
					itemElem.appendChild(doc.createTextNode("\r\n" + textIndent));
					itemElem.appendChild(headerTextElem);
					itemElem.appendChild(doc.createTextNode("\r\n" + childIndent));
				}

				// The data type is stored by name, and the reader restores it with
				// SwtDataType.fromName.
				String dataType = item.getDataType().getName();
				if (null != dataType) {
					itemElem.setAttribute(DATATYPE_ATTRIB, dataType);
				}

				// Width is always written, even 0, and on reading a width of 0 also hides the
				// column.
				itemElem.setAttribute(WIDTH_ATTRIB, Integer.toString(item.getPreferredColumnWidth()));

				// Each boolean flag is written only when true; on reading, an absent flag leaves
				// the definition's own default in place.
				if (item.isReadOnly()) {
					itemElem.setAttribute(READONLY_ATTRIB, Boolean.toString(item.isReadOnly()));
				}
				
				if (item.isColumnVisible()) {
					itemElem.setAttribute(VISIBLE_ATTRIB, Boolean.toString(item.isColumnVisible()));
				}
				
				if (item.hasHyperLink()) {
					itemElem.setAttribute(LINK_ATTRIB, Boolean.toString(item.hasHyperLink()));
				}
				
				if (item.isColumnSortable()) {
					itemElem.setAttribute(SORTING_ATTRIB, Boolean.toString(item.isColumnSortable()));
				}
				
				// Each format part is written only when set, so a pattern object with all parts
				// null leaves no attributes.
				FormatPatternInfo formatPattern = item.getFormatPattern();
				if (null != formatPattern) {
					String pattern = formatPattern.getPattern();
					if (null != pattern) {
						itemElem.setAttribute(PATTERN_ATTRIB, pattern);
					}
					
					Integer fractionDigits = formatPattern.getFractionDigits();
					if (null != fractionDigits) {
						itemElem.setAttribute(FRACTIONDIGITS_ATTRIB, fractionDigits.toString());
					}
					
					Integer totalDigits = formatPattern.getTotalDigits();
					if (null != totalDigits) {
						itemElem.setAttribute(TOTALDIGITS_ATTRIB, totalDigits.toString());
					}
					
					Integer maxLength = formatPattern.getMaxLength();
					if (null != maxLength) {
						itemElem.setAttribute(MAXLENGTH_ATTRIB, maxLength.toString());
					}
				}
				
				// A newline and indent precede every written item, so each item starts on its own
				// line.
				ColumnDefinitionsElem.appendChild(doc.createTextNode("\r\n" + childIndent));
				ColumnDefinitionsElem.appendChild(itemElem);
			}
			// This checks the list size, not the number of items written, so a list holding only
			// skipped columns still gets the closing newline.
			if (list.size() > 0) {
				ColumnDefinitionsElem.appendChild(doc.createTextNode("\r\n" + valueIndent));
			}

			return doc.toString();
		}

		@Override
		public Object convertStringToValue(String xmlString) {
			// The root element's name is not compared with getTagName; only its "item" children
			// are read.
			Document doc = ClientXMLUtils.parseHeaderlessXMLString(xmlString);

			Element selectableItemsElem = doc.getDocumentElement();

			List<RowDataColumnDefinition> list = new ArrayList<RowDataColumnDefinition>();
			List<Element> itemElems = ClientXMLUtils.getChildElementsByTagName(selectableItemsElem, ITEM_ELEM);
			for (Element itemElem: itemElems) {
				String dataBinding = itemElem.getAttribute(PROPERTYBINDING_ATTRIB);
				String columnID = itemElem.getAttribute(COLUMNID_ATTRIB);
				// An item is dropped only when both binding and ID are missing or empty; for
				// example, an item with only columnID="Name" is kept with a null or empty binding.
				if(null == dataBinding || dataBinding.isEmpty()){
					if(null == columnID || columnID.isEmpty()){
						continue;
					}
				}
				List<Element> headerElems = ClientXMLUtils.getChildElementsByTagName(itemElem, TEXT_ELEM);

				String datatype = itemElem.getAttribute(DATATYPE_ATTRIB);
				
				RowDataColumnDefinition columnDef;
				
				// Without a dataType attribute the column falls back to SwtDataType.OBJECT.
				if (null != datatype && !datatype.isEmpty()) {
					columnDef = new RowDataColumnDefinition(dataBinding, columnID,
							SwtDataType.fromName(datatype), null);
				} else {
					columnDef = new RowDataColumnDefinition(dataBinding, columnID,
							SwtDataType.OBJECT, null);
				}
				
				// Only the first "text" child is parsed into the header; any others are ignored.
				if(null != headerElems && !headerElems.isEmpty()){
					TransText transText = AbstractTransTextPropertyEditor.parseTransTextElement(headerElems.get(0));
					columnDef.setColumnText(transText);
				}
				
				String width = itemElem.getAttribute(WIDTH_ATTRIB);
				if (null != width && !width.isEmpty())
					{
						// A non-numeric width throws NumberFormatException here. A width of 0
						// hides the column, but a later visible="true" on the same item turns it
						// visible again, because that attribute is applied after this.
						columnDef.setPreferredColumnWidth(Integer.valueOf(width));
						if(Integer.valueOf(width) == 0)columnDef.setColumnVisible(false);
					}
				
				String readonly = itemElem.getAttribute(READONLY_ATTRIB);
				if (null != readonly && !readonly.isEmpty())
					columnDef.setReadOnly(Boolean.valueOf(readonly));
				
				String visible = itemElem.getAttribute(VISIBLE_ATTRIB);
				if (null != visible && !visible.isEmpty())
					columnDef.setColumnVisible(Boolean.valueOf(visible));
				
				String hyperLink = itemElem.getAttribute(LINK_ATTRIB);
				if (null != hyperLink && !hyperLink.isEmpty())
					columnDef.setHyperLink(Boolean.valueOf(hyperLink));
				
				String sorting = itemElem.getAttribute(SORTING_ATTRIB);
				if (null != sorting && !sorting.isEmpty())
					columnDef.setColumnSortable(Boolean.valueOf(sorting));
				
				String pattern = itemElem.getAttribute(PATTERN_ATTRIB);
				String fractionDigits = itemElem.getAttribute(FRACTIONDIGITS_ATTRIB);
				String totalDigits = itemElem.getAttribute(TOTALDIGITS_ATTRIB);
				String maxLength = itemElem.getAttribute(MAXLENGTH_ATTRIB);
				// A FormatPatternInfo is created when any of the four attributes is non-null, even
				// if empty. An empty pattern string is still set, while empty digit or length
				// values are skipped.
				if (null != pattern || null != fractionDigits || null != totalDigits || null != maxLength) {
					FormatPatternInfo formatInfo = new FormatPatternInfo();
					
					if (null != pattern) {
						formatInfo.setPattern(pattern);
					}
					
					if (null != fractionDigits && !fractionDigits.isEmpty()) {
						formatInfo.setFractionDigits(Integer.valueOf(fractionDigits));
					}
					
					if (null != totalDigits && !totalDigits.isEmpty()) {
						formatInfo.setTotalDigits(Integer.valueOf(totalDigits));
					}
					
					if (null != maxLength && !maxLength.isEmpty()) {
						formatInfo.setMaxLength(Integer.valueOf(maxLength));
					}
					
					columnDef.setFormatPattern(formatInfo);
				}
				
				// Definitions keep the order of the item elements in the XML.
				list.add(columnDef);
			}

			return list;
		}

		@Override
		public String convertValueToString(Object value) {
			// Same conversion with no base indent, so items start at two spaces.
			return convertValueToString(value, "");
		}

		@Override
		public String getDisplayName() {
			return DesignerLanguageResources.PropertyContent.COLUMNS.getPropertyName();
		}

		@Override
		public String getTagName() {
			// Used as the root element name when writing.
			return "columnHeaders";
		}

		@Override
		public PropertyEditorWidget getWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
			return new ColumnDefinitionsPropertyEditorWidget(property, swtWidget, errorStack);
		}
	};

	private final CompoundPropertyEditor editor = new ColumnDefinitionsPropertyEditor();
	/**
	 * Field initializers run in declaration order, so the editor exists before the converter is
	 * built from it.
	 */
	private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(editor);
	private ColumnDefinitionsProperty() {
		super();
	}
	private static ColumnDefinitionsProperty singletonInstance;
	/**
	 * Created on the first call; every later call returns that same instance.
	 */
	public static ColumnDefinitionsProperty getInstance() {
		if(null == singletonInstance) {
			singletonInstance = new ColumnDefinitionsProperty();
		}
		return singletonInstance;
	}
	@Override
	public PropertyResolver createResolver() {
		// Each call makes a new column-definitions resolver bound to the singleton.
		return new ColumnDefinitionsPropertyResolver(getInstance());
	}
	@Override
	public PropertyDOMConverter getDOMConverter() {
		return domConverter;
	}
	@Override
	public PropertyEditor getEditor() {
		return editor;
	}

	@Override
	public String getDesignerTooltip() {
		return DesignerLanguageResources.PropertyContent.COLUMNS.getTooltip();
	}
}
