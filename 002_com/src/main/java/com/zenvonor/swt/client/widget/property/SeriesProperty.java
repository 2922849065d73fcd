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
import com.zenvonor.swt.client.customization.SeriesPropertyResolver;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.DataPoint;
import com.zenvonor.swt.client.widget.DataPointList;
import com.zenvonor.swt.client.widget.Series;
import com.zenvonor.swt.client.widget.SeriesList;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.chart.MarkerType;

import java.util.List;

/**
 * Represents the data-bindable list of chart series.
 * 
 */
public final class SeriesProperty implements Property {
	/**
	 * Both are created once per singleton, and the DOM converter wraps this same editor.
	 */
	private CompoundPropertyEditor editor = null;
	private CompoundPropertyDOMConverter domConverter = null;
	// Singelton
	private static SeriesProperty singletonInstance = null;

	/**
	 * Private constructor.
	 */
	private SeriesProperty() {
		editor = new SeriesPropertyEditor();
		domConverter = new CompoundPropertyDOMConverter(editor);
	}

	/**
	 * The instance is created lazily on the first call, and every later call returns it.
	 */
	public static SeriesProperty getInstance() {
		// Instantiate if needed, then return
		if (null == singletonInstance) {
			singletonInstance = new SeriesProperty();
		}
		return singletonInstance;
	}

	@Override
	public PropertyResolver createResolver() {
		// Each call returns a new resolver, always bound to the singleton.
		return new SeriesPropertyResolver(SeriesProperty.getInstance());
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
		return DesignerLanguageResources.PropertyContent.SERIES_LIST.getTooltip();
	}

	/**
	 * This class is private because there is no need for classes outside this
	 * class to use it.
	 */
	private static class SeriesPropertyEditor implements CompoundPropertyEditor {
		// Element name constant(s)
		private final static String SERIES_ELEM = "series";
		/**
		 * These names define the stored XML format and are shared by the writer and the reader
		 * below, so renaming one changes both directions.
		 */
		private final static String SERIES_ID_ATTRIB = "id";
		private final static String SERIES_DATASOURCE_ID_ATTRIB = "datasourceID";
		private final static String SERIES_TOOLTIPTITLE_ELEM = "tooltipTitle";
		private final static String SERIES_STROKE_COLOR_ATTRIB = "strokeColor";
		private final static String SERIES_MARKER_TYPE_ATTRIB = "markerType";
		private final static String SERIES_DATAPOINTS = "dataPoints";
		private final static String DATAPOINT_ELEM = "dataPoint";
		private final static String TEXT_ELEM = "text";
		private final static String TOOLTIPTEXT_ELEM = "tooltipText";
		private final static String PROPERTYBINDING_ATTRIB = "propertyBinding";
		private final static String LABELBINDING_ATTRIB = "labelPropertyBinding";
		private final static String TOOLTIPLABELBINDING_ATTRIB = "ttLabelPropertyBinding";

		/**
		 * Constructor.
		 */
		public SeriesPropertyEditor() {
		}

		/**
		 * Converts the passed in value. The valid type of the value is defined for each
		 * implementing class. In the case of this editor, the valid type is the
		 * SeriesList.
		 * 
		 * @param value       The value to convert to XML. May be null - if null an
		 *                    empty string is returned.
		 * @param valueIndent The indent string that is base indentation for the tags
		 *                    onward.
		 * @return An indented XML element that represents the passed in value.
		 */
		@Override
		public String convertValueToString(Object value, String valueIndent) {
			// A null value gives an empty string. An empty list still gives a bare seriesList root
			// element.
			if (value == null) {
				return "";
			}
			SeriesList list = (SeriesList) value;
			Document doc = XMLParser.createDocument();
			Element seriesListElem = doc.createElement(getTagName());
			doc.appendChild(seriesListElem);
			// Indent for series element.
			String seriesIndent = valueIndent + "  ";
			// Every nesting level adds two spaces after a CRLF text node. With a base indent of ""
			// a series sits at 2 spaces, dataPoints at 4, dataPoint at 6, text at 8 and its
			// translatable text at 10.
			for (Series seriesItem : list) {
				// Series element.
				Element seriesItemElem = doc.createElement(SERIES_ELEM);
				// tooltipTitle element;
				Element tooltipTitleElem = doc.createElement(SERIES_TOOLTIPTITLE_ELEM);
				// dataPoints element;
				Element dataPointsElem = doc.createElement(SERIES_DATAPOINTS);
				// Set attributes for series element.
				seriesItemElem.setAttribute(SERIES_ID_ATTRIB, seriesItem.getSeriesID().toString());
				// The id and datasourceID attributes are always written, so both getters must
				// return non-null values.
				seriesItemElem.setAttribute(SERIES_DATASOURCE_ID_ATTRIB,
						seriesItem.getSeriesDatasourceID().toString());

				String seriesStrokeColor = seriesItem.getSeriesStrokeColor();
				// Stroke colour and marker type are optional and are written only when set.
				if (seriesStrokeColor != null) {
					seriesItemElem.setAttribute(SERIES_STROKE_COLOR_ATTRIB, seriesItem.getSeriesStrokeColor().toString());
				}
				MarkerType seriesMarkerType = seriesItem.getSeriesMarkerType();
				if (seriesMarkerType != null) {
					seriesItemElem.setAttribute(SERIES_MARKER_TYPE_ATTRIB, seriesItem.getSeriesMarkerType().getName());
				}
				// The tooltip title is optional. When present it sits at 4 spaces with its content
				// at 6, before dataPoints.
				TransText tooltipTitle = seriesItem.getSeriesTooltipTitle();
				if (null != tooltipTitle) {
					// Set the indent for tooltipTitle.
					String textIndent = seriesIndent + "  ";
					// Indent for the items inside tooltipTitle element.
					String tooltipTitleIndent = textIndent + "  ";
					Element transTextElem = AbstractTransTextPropertyEditor.createTransTextElement(doc, tooltipTitle);
					// Append indent and transTextElement to tooltipTitle.
					tooltipTitleElem.appendChild(doc.createTextNode("\r\n" + tooltipTitleIndent));
					tooltipTitleElem.appendChild(transTextElem);
					// Append newline
					tooltipTitleElem.appendChild(doc.createTextNode("\r\n" + textIndent));
					// Append indent
					seriesItemElem.appendChild(doc.createTextNode("\r\n" + textIndent));
					// Append tooltipTitleElem to series element.
					seriesItemElem.appendChild(tooltipTitleElem);
				}
				String dataPointsIndent = seriesIndent + "  ";
				seriesItemElem.appendChild(doc.createTextNode("\r\n" + dataPointsIndent));
				seriesItemElem.appendChild(dataPointsElem);
				// Append the dataPoints elements
				DataPointList dataPoints = seriesItem.getDataPointList();
				for (DataPoint dataPoint : dataPoints) {
					// Set indent for dataPoint element
					String dataPointIndent = dataPointsIndent + "  ";
					Element dataPointElem = doc.createElement(DATAPOINT_ELEM);
					String propertyBinding = dataPoint.getPropertyBinding();
					if (null != propertyBinding) {
						dataPointElem.setAttribute(PROPERTYBINDING_ATTRIB, propertyBinding);
					}
					String labelBinding = dataPoint.getLabelBinding();
					if (null != labelBinding) {
						dataPointElem.setAttribute(LABELBINDING_ATTRIB, labelBinding);
					}
					String tooltipLabelBinding = dataPoint.getTooltipLabelBinding();
					if (null != tooltipLabelBinding) {
						dataPointElem.setAttribute(TOOLTIPLABELBINDING_ATTRIB, tooltipLabelBinding);
					}
					TransText label = dataPoint.getLabel();
					if (null != label) {
						// Indent for this level
						String textIndent = dataPointIndent + "  ";
						// Indent for the item level
						String labelTextIndent = textIndent + "  ";
						Element labelTextElem = doc.createElement(TEXT_ELEM);
						Element transTextElem = AbstractTransTextPropertyEditor.createTransTextElement(doc, label);
						// Append the newline, indent and translatable text element
						labelTextElem.appendChild(doc.createTextNode("\r\n" + labelTextIndent));
						labelTextElem.appendChild(transTextElem);
						// Ending newline
						labelTextElem.appendChild(doc.createTextNode("\r\n" + textIndent));
						// Add newline before the labelElem
						dataPointElem.appendChild(doc.createTextNode("\r\n" + textIndent));
						// Add the labelElem to the dataPoint element
						dataPointElem.appendChild(labelTextElem);
					}
					TransText tooltipLabel = dataPoint.getTooltipLabel();
					if (null != tooltipLabel) {
						// Indent for this level
						String textIndent = dataPointIndent + "  ";
						// Indent for the item level
						String labelTextIndent = textIndent + "  ";
						Element labelTextElem = doc.createElement(TOOLTIPTEXT_ELEM);
						Element transTextElem = AbstractTransTextPropertyEditor.createTransTextElement(doc,
								tooltipLabel);
						// Append the newline, indent and translatable text element
						labelTextElem.appendChild(doc.createTextNode("\r\n" + labelTextIndent));
						labelTextElem.appendChild(transTextElem);
						// Ending newline
						labelTextElem.appendChild(doc.createTextNode("\r\n" + textIndent));
						// Add newline before the labelElem
						dataPointElem.appendChild(doc.createTextNode("\r\n" + textIndent));
						// Add the labelElem to the dataPoint element.
						dataPointElem.appendChild(labelTextElem);
						// Add indent for datapoint element
						dataPointElem.appendChild(doc.createTextNode("\r\n" + dataPointIndent));
					}
					dataPointsElem.appendChild(doc.createTextNode("\r\n" + dataPointIndent));
					dataPointsElem.appendChild(dataPointElem);
					dataPointsElem.appendChild(doc.createTextNode("\r\n" + dataPointsIndent));
				}
				seriesItemElem.appendChild(doc.createTextNode("\r\n" + seriesIndent));
				seriesListElem.appendChild(doc.createTextNode("\r\n" + seriesIndent));
				seriesListElem.appendChild(seriesItemElem);
			}
			// finally add tag ending indent
			if (!list.isEmpty()) {
				seriesListElem.appendChild(doc.createTextNode("\r\n" + valueIndent));
			}
			return doc.toString();
		}

		/**
		 * Converts an XML string to the real value it represents. This is the inverse
		 * of the convertValueToString(Object).
		 * 
		 * @param s The XML string that represents the passed in value.
		 * @return The value the passed in XML represents.
		 */
		@Override
		public Object convertStringToValue(String s) {
			// The string must be headerless XML. Only direct series children of the root are read,
			// and the root tag name is not checked.
			Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
			// The root element is the series list element. Parse the
			// children to get the series.
			Element selectableItemsElem = doc.getDocumentElement();
			SeriesList list = new SeriesList();
			List<Element> itemElems = ClientXMLUtils.getChildElementsByTagName(selectableItemsElem, SERIES_ELEM);
			for (Element itemElem : itemElems) {
				String seriesID = itemElem.getAttribute(SERIES_ID_ATTRIB);
				String seriesDataSourceID = itemElem.getAttribute(SERIES_DATASOURCE_ID_ATTRIB);
				String seriesStrokeColor = itemElem.getAttribute(SERIES_STROKE_COLOR_ATTRIB);
				String seriesMarkerType = itemElem.getAttribute(SERIES_MARKER_TYPE_ATTRIB);
				// Only the first dataPoints and the first tooltipTitle child of a series are used,
				// and any others are ignored.
				List<Element> dataPointsElem = ClientXMLUtils.getChildElementsByTagName(itemElem, SERIES_DATAPOINTS);
				List<Element> tooltipTitleElem = ClientXMLUtils.getChildElementsByTagName(itemElem,
						SERIES_TOOLTIPTITLE_ELEM);
				TransText tooltipTitle = null;
				if (null != tooltipTitleElem && !tooltipTitleElem.isEmpty()) {
					tooltipTitle = AbstractTransTextPropertyEditor.parseTransTextElement(tooltipTitleElem.get(0));
				}
				DataPointList dataPointList = new DataPointList();

				// A series without a dataPoints element gets an empty point list.
				if (!dataPointsElem.isEmpty()) {
					List<Element> dataPointListElems = ClientXMLUtils
							.getChildElementsByTagName(dataPointsElem.get(0), DATAPOINT_ELEM);
					for (Element dataPointItemElem : dataPointListElems) {
						TransText labelText = null;
						List<Element> labelTextElems = ClientXMLUtils.getChildElementsByTagName(dataPointItemElem,
								TEXT_ELEM);
						// Only the first text and the first tooltipText child of a point are used.
						if (null != labelTextElems && !labelTextElems.isEmpty()) {
							labelText = AbstractTransTextPropertyEditor.parseTransTextElement(labelTextElems.get(0));
						}
						TransText tooltipLabelText = null;
						List<Element> tooltipLabelTextElems = ClientXMLUtils.getChildElementsByTagName(dataPointItemElem,
								TOOLTIPTEXT_ELEM);
						if (null != tooltipLabelTextElems && !tooltipLabelTextElems.isEmpty()) {
							tooltipLabelText = AbstractTransTextPropertyEditor
									.parseTransTextElement(tooltipLabelTextElems.get(0));
						}
						// attributes
						String propertyBinding = dataPointItemElem.getAttribute(PROPERTYBINDING_ATTRIB);
						String labelBinding = dataPointItemElem.getAttribute(LABELBINDING_ATTRIB);
						String tooltipLabelBinding = dataPointItemElem.getAttribute(TOOLTIPLABELBINDING_ATTRIB);
						// Arguments go in the order label, tooltip label, label binding, tooltip
						// label binding, property binding, which differs from the order the
						// attributes are read in.
						dataPointList.addItem(labelText, tooltipLabelText, labelBinding, tooltipLabelBinding,
								propertyBinding);
					}
				}
				MarkerType markerType = null;
				// A missing or empty marker name gives no marker. The stroke colour is passed on
				// as read, with no such check.
				if (seriesMarkerType != null && !seriesMarkerType.isEmpty()) {
					markerType = MarkerType.fromName(seriesMarkerType);
				}
				list.addItem(seriesID, seriesDataSourceID, tooltipTitle, seriesStrokeColor, markerType, dataPointList);
			}
			return list;
		}

		@Override
		public String convertValueToString(Object value) {
			// A base indent of "" places series elements at two spaces.
			return convertValueToString(value, "");
		}

		/**
		 * Get the human-readable name for this editor, suitable for display in
		 * properties viewer.
		 */
		@Override
		public String getDisplayName() {
			return DesignerLanguageResources.PropertyContent.SERIES_LIST.getPropertyName();
		}

		/**
		 * Get the tag name for this editor.
		 */
		@Override
		public String getTagName() {
			// Root element written by convertValueToString.
			return "seriesList";
		}

		/**
		 * Get a property editor widget for this editor.
		 */
		@Override
		public PropertyEditorWidget getWidget(Property property, SwtWidget dalriliaWidget, SwtErrorStack errorStack) {
			// A new editor widget is created on every call.
			return new SeriesPropertyEditorWidget(property, dalriliaWidget, errorStack);
		}
	}
}
