/*
 * Exposes the query-fields property as one shared Property whose editor turns a QueryFieldList
 * into an indented XML string and parses such a string back into a list. getInstance creates the
 * instance on first use. The constructor builds the editor first and then a
 * CompoundPropertyDOMConverter around it, so the converter and getEditor share one editor object.
 * Serialising writes one queryField element per field with its display text and optional format
 * and plugin attributes. For finder fields it also writes a finderInfo block of search columns,
 * sorting fields and advanced fields. Parsing reads the same tags and builds a
 * FinderPairPropertyValue for every field.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.AbstractTransTextPropertyEditor;
import com.zenvonor.swt.client.customization.CompoundPropertyDOMConverter;
import com.zenvonor.swt.client.customization.CompoundPropertyEditor;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.customization.QueryFieldsPropertyResolver;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.FormatPatternInfo;
import com.zenvonor.swt.client.widget.SelectableItem;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.querypanel.QueryField;
import com.zenvonor.swt.client.widget.querypanel.QueryFieldList;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.TableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QueryFieldsProperty implements Property
{
	private CompoundPropertyEditor editor = null;
	private CompoundPropertyDOMConverter domConverter = null;
	/**
	 * Holds the one instance made by getInstance; null until the first call.
	 */
	private static QueryFieldsProperty singletonInstance;
	
	/**
	 * Private, so instances come only from getInstance; the editor must exist before the
	 * converter, which is constructed around it.
	 */
	private QueryFieldsProperty()
	{
		this.editor = new QueryFieldsPropertyEditor();
		this.domConverter = new CompoundPropertyDOMConverter(this.editor);
	}
	
	public static QueryFieldsProperty getInstance()
	{
		if (null == singletonInstance)
		{
			singletonInstance = new QueryFieldsProperty();
		}
		return singletonInstance;
	}

	@Override
	public PropertyResolver createResolver()
	{
		// Each call returns a new resolver, all bound to the shared instance.
		return new QueryFieldsPropertyResolver(getInstance());
	}
	
	@Override
	public PropertyDOMConverter getDOMConverter()
	{
		return this.domConverter;
	}

	@Override
	public PropertyEditor getEditor()
	{
		return this.editor;
	}
	
	@Override
	public String getDesignerTooltip()
	{
		return DesignerLanguageResources.PropertyContent.QUERY_FIELDS.getTooltip();
	}
	
	/**
	 * Has no instance fields, only constants, so the single editor held by the property can serve
	 * every conversion.
	 */
	private static class QueryFieldsPropertyEditor implements CompoundPropertyEditor
	{
		/**
		 * Each nested level starts on a new CRLF line and adds NEWL_INDENT, two spaces, to its
		 * parent's indent.
		 */
		private static final String NEWL = "\r\n";
		private static final String NEWL_INDENT = "  ";
		
		private static final String ADVANCED_FIELDS = "advancedFields";
		
		private static final String QUERY_FIELD = "queryField";
		private static final String DATA_ATTRIB = "data";
		private static final String DATATYPE_ATTRIB = "dataType";
		private static final String DISPLAY = "display";
		private static final String DS_ID = "datasourceID";
		private static final String TRANS_TEXT = "transText";
		private static final String TEXT_ATTRIB = "text";
		private static final String TEXTID_ATTRIB = "textID";
		private static final String PLUGINID_ATTRIB = "pluginWidgetID";
		
		private static final String FINDER_INFO = "finderInfo";
		private static final String FROM_FINDER_DATASOURCE_ATTRIB = "fromDatasourceID";
		private static final String TO_FINDER_DATASOURCE_ATTRIB = "toDatasourceID";
		private static final String FINDER_BINDING_ATTRIB = "propertyBinding";
		private static final String SEARCH_FIELDS = "searchFields";
		private static final String SEARCH_ITEM = "item";
		/**
		 * Same attribute name as FINDER_BINDING_ATTRIB, but written on search and advanced items
		 * rather than on finderInfo.
		 */
		private static final String ITEM_BINDING_ATTRIB = "propertyBinding";
		private static final String ITEM_WIDTH_ATTRIB = "width";
		
		/**
		 * Written only when a field has a FormatPatternInfo; on parsing, any one of these three
		 * being present yields a FormatPatternInfo.
		 */
		private static final String TOTAL_DIGITS_ATTRIB = "totalDigits";
		private static final String FRACTION_DIGITS_ATTRIB = "fractionDigits";
		private static final String FORMAT_PATTERN_ATTRIB = "formatPattern";
		
		/**
		 * Builds a fresh DOM rooted at getTagName and adds whitespace text nodes by hand so the
		 * output is indented. valueIndent is the indent of the root tag itself. With an empty
		 * valueIndent, a queryField line starts two spaces in, its display four and its transText
		 * six.
		 */
		@Override
		public String convertValueToString(Object value, String valueIndent)
		{
			// A null value gives an empty string, not an empty queryFields element.
			if (value == null)
			{
				return "";
			}
			
			// Any value that is not a QueryFieldList fails here with ClassCastException.
			QueryFieldList list = (QueryFieldList) value;
			
			// Declared outside the loop, so after one field with a finder pair sets these, later
			// fields without a finder pair keep the earlier lists.
			List<RowDataColumnDefinition> searchList = null;
			List<String> sortinglist = null;
			Document doc = XMLParser.createDocument();
			Element queryFieldsElem = doc.createElement(getTagName());
			doc.appendChild(queryFieldsElem);
			String childIndent = valueIndent + NEWL_INDENT;
			for (QueryField item: list)
			{
				// Only the first side of the pair supplies the search columns and sorting list;
				// the second side supplies just its datasource ID below.
				FinderPairPropertyValue finderPairValue = item.getFinderPairPropertyValue();
				if(finderPairValue != null)
				{
					searchList = finderPairValue.getFirstFinderProvertyValue().getColumnDefinitionList();
					sortinglist = finderPairValue.getFirstFinderProvertyValue().getSortingFieldList();
				}
				// All five elements are created for every field, but finderInfo and searchFields
				// are attached only in the finder branch.
				Element itemElem = doc.createElement(QUERY_FIELD);
				Element dispElem = doc.createElement(DISPLAY);
				Element transElem = doc.createElement(TRANS_TEXT);
				Element finderElem = doc.createElement(FINDER_INFO);
				Element searchElem = doc.createElement(SEARCH_FIELDS);
				// The data value is stored in its toString form, and parsing reads it back as a
				// String.
				itemElem.setAttribute(DATA_ATTRIB, item.getSelectableItem().getData().toString());
				itemElem.setAttribute(DATATYPE_ATTRIB, item.getDataType().getName() );
				
				FormatPatternInfo formatInfo = item.getFormatPattern();
				if(formatInfo != null)
				{
					itemElem.setAttribute(FORMAT_PATTERN_ATTRIB, formatInfo.getPattern());
					// Both digit values are converted with toString, so both must be set whenever
					// the field has a FormatPatternInfo.
					itemElem.setAttribute(FRACTION_DIGITS_ATTRIB, formatInfo.getFractionDigits().toString());
					itemElem.setAttribute(TOTAL_DIGITS_ATTRIB, formatInfo.getTotalDigits().toString());
				}
				
				transElem.setAttribute(TEXT_ATTRIB, item.getSelectableItem().getDisplay().getText());
				transElem.setAttribute(TEXTID_ATTRIB, item.getSelectableItem().getDisplay().getTextID());
				
				// The attribute is left out when there is no plugin ID.
				if (null != item.getPluginID())
				{
					itemElem.setAttribute(PLUGINID_ATTRIB, item.getPluginID());
				}
				
				
				// Each child gets a newline-plus-indent text node before it, and each parent gets
				// a closing one after its last child, so end tags line up with start tags.
				queryFieldsElem.appendChild(doc.createTextNode(NEWL + childIndent));
				queryFieldsElem.appendChild(itemElem);
				String dispIndent = childIndent + NEWL_INDENT;
				itemElem.appendChild(doc.createTextNode(NEWL + dispIndent));
				itemElem.appendChild(dispElem);
				String transIndent = dispIndent + NEWL_INDENT;
				dispElem.appendChild(doc.createTextNode(NEWL + transIndent));
				dispElem.appendChild(transElem);
				dispElem.appendChild(doc.createTextNode(NEWL + dispIndent));
				// The finder block needs both a search column list, from this field's finder pair
				// or an earlier one, and the field's own finder flag.
				if(searchList != null && item.isFinder())
				{
                    // Datasource IDs come from the two sides of the pair; the binding comes from
                    // the field itself.
                    finderElem.setAttribute(FROM_FINDER_DATASOURCE_ATTRIB, finderPairValue.getFirstFinderProvertyValue().getDataSourceID());
                    finderElem.setAttribute(TO_FINDER_DATASOURCE_ATTRIB, finderPairValue.getSecondFinderProvertyValue().getDataSourceID());
                    finderElem.setAttribute(FINDER_BINDING_ATTRIB, item.getDataBindingProperty());
                    
                    
    				// finderIndent equals dispIndent, so finderInfo sits at the same depth as
    				// display.
    				String finderIndent = childIndent + NEWL_INDENT;
    				itemElem.appendChild(doc.createTextNode(NEWL + finderIndent));
    				itemElem.appendChild(finderElem);
    				String searchIndent = finderIndent + NEWL_INDENT;
    				finderElem.appendChild(doc.createTextNode(NEWL + searchIndent));
    				finderElem.appendChild(searchElem);
    
    				// Tracks whether any column passed the filter below; if none did, no closing
    				// whitespace is added and searchFields stays with no children.
    				boolean itemsWereWrittenOut = false;
    				String itemIndent = searchIndent + NEWL_INDENT;
    				for (int i = 0 ; i < searchList.size() ; ++i)
    				{
    					RowDataColumnDefinition searchItem = searchList.get(i);
    					String propertyBinding = searchItem.getColumnID();
    					// Columns with a null or empty ID are left out, so they are absent after
    					// parsing.
    					if (null != propertyBinding && ! propertyBinding.isEmpty())
    					{
    						Element searchItemElem = doc.createElement(SEARCH_ITEM);
    						searchItemElem.setAttribute(ITEM_BINDING_ATTRIB, propertyBinding);
    						searchItemElem.setAttribute(ITEM_WIDTH_ATTRIB, Integer.toString(searchItem.getPreferredColumnWidth()));
    						TransText transText = searchItem.getColumnText();
    						// Optional header text goes in a text wrapper around the trans-text
    						// element from the shared helper, indented two and four steps past
    						// itemIndent.
    						if ( null != transText)
    						{
    							String textIndent = itemIndent + NEWL_INDENT;
    							String transTextIndent = textIndent + NEWL_INDENT;
    							Element headerTextElem = doc.createElement("text");
    							Element transTextElem = AbstractTransTextPropertyEditor.createTransTextElement(doc, transText);
    							headerTextElem.appendChild(doc.createTextNode(NEWL + transTextIndent));
    							headerTextElem.appendChild(transTextElem);
    							headerTextElem.appendChild(doc.createTextNode(NEWL + textIndent));
    							searchItemElem.appendChild(doc.createTextNode(NEWL + textIndent));
    							searchItemElem.appendChild(headerTextElem);
    							searchItemElem.appendChild(doc.createTextNode(NEWL + itemIndent));
    						}
    						// With an empty valueIndent, searchFields starts at six spaces, each
    						// item line at ten, and the closing newline before its end tag at
    						// eight.
    						searchElem.appendChild(doc.createTextNode(NEWL + itemIndent + NEWL_INDENT));
    						searchElem.appendChild(searchItemElem);
    						itemsWereWrittenOut = true;
    					}
    				}
    				if (itemsWereWrittenOut)
    				{
    					searchElem.appendChild(doc.createTextNode(NEWL + itemIndent));
    				}
    
    				// The sorting block is indented from valueIndent, not finderIndent; TableUtils
    				// builds it from the sorting list of the pair's first side.
    				finderElem.appendChild(doc.createTextNode(NEWL + valueIndent + NEWL_INDENT));
    				// Write out the sorting field info.
    				Element sortingFieldsElem = TableUtils.convertFinderSortingListToElement(sortinglist, valueIndent);
    				finderElem.appendChild(sortingFieldsElem);
    				finderElem.appendChild(doc.createTextNode(NEWL + valueIndent));
    				// Reset so the same flag can track the advanced list.
    				itemsWereWrittenOut = false;
    				 
    				// Maps a column binding to a datasource ID; used below to tag advanced items.
    				Map<String, String> propertyDatasourceIdMap = finderPairValue.getPropertyDatasourceIdMappingFrom();
    				
    				// Write out the advanced search fields if they exist.
    				List<RowDataColumnDefinition> advancedList = finderPairValue.getAdvancedColumnDefinitionList();
    
    				// With a null list no advancedFields element is written; an empty list still
    				// writes an empty advancedFields element.
    				if (advancedList != null)
    				{
    					Element advancedSearchFieldsElem = doc.createElement(ADVANCED_FIELDS);
    					String advancedSearchFieldsIndent = valueIndent + NEWL_INDENT;
    					finderElem.appendChild(doc.createTextNode(NEWL + advancedSearchFieldsIndent));
    					finderElem.appendChild(advancedSearchFieldsElem);
    
    					String advancedChildIndent = advancedSearchFieldsIndent + NEWL_INDENT;
    					 
    					for (int i = 0; i < advancedList.size(); ++i)
    					{
    						RowDataColumnDefinition advancedItem = advancedList.get(i);
    						String propertyBinding = advancedItem.getColumnID();
    						 
    						if (null != propertyBinding && !propertyBinding.isEmpty())
    						{
    							Element advancedItemElem = doc.createElement(SEARCH_ITEM);
    							advancedItemElem.setAttribute(ITEM_BINDING_ATTRIB, propertyBinding);
    							advancedItemElem.setAttribute(ITEM_WIDTH_ATTRIB, Integer.toString(advancedItem.getPreferredColumnWidth()));
    							// Unlike search items, advanced items keep their data type, which
    							// parsing uses to rebuild them.
    							advancedItemElem.setAttribute(DATATYPE_ATTRIB, advancedItem.getDataType().getName());
    							
    							// The datasourceID attribute is written only for bindings the map
    							// holds a value for.
    							if(propertyDatasourceIdMap.get(propertyBinding) != null)
    							{
    								advancedItemElem.setAttribute(DS_ID, propertyDatasourceIdMap.get(propertyBinding));
    							}
    							
    							TransText transText = advancedItem.getColumnText();
    							if (null != transText)
    							{
    								// Header text indent here is based on childIndent, not on the
    								// advanced item's own indent.
    								String textIndent = childIndent + NEWL_INDENT;
    								String transTextIndent = textIndent + NEWL_INDENT;
    								Element headerTextElem = doc.createElement("text");
    								Element transTextElem = AbstractTransTextPropertyEditor.createTransTextElement(doc, transText);
    								headerTextElem.appendChild(doc.createTextNode(NEWL + transTextIndent));
    								headerTextElem.appendChild(transTextElem);
    								headerTextElem.appendChild(doc.createTextNode(NEWL + textIndent));
    								advancedItemElem.appendChild(doc.createTextNode(NEWL + textIndent));
    								advancedItemElem.appendChild(headerTextElem);
    								advancedItemElem.appendChild(doc.createTextNode(NEWL + advancedChildIndent));
    							}
    							advancedSearchFieldsElem.appendChild(doc.createTextNode(NEWL + advancedChildIndent));
    							advancedSearchFieldsElem.appendChild(advancedItemElem);
    							itemsWereWrittenOut = true;
    						}
    					}
    					if (itemsWereWrittenOut)
    					{
    						advancedSearchFieldsElem.appendChild(doc.createTextNode(NEWL + advancedSearchFieldsIndent));
    					}
    				}
    				// Closing whitespace before the finderInfo end tag.
    				finderElem.appendChild(doc.createTextNode(NEWL + finderIndent));
				} //ends item is a finder if block
				// Closing whitespace before the queryField end tag, written for finder and plain
				// fields alike.
				itemElem.appendChild(doc.createTextNode(NEWL + childIndent));
			}
			// With no fields the root gets no whitespace and stays empty.
			if ( ! list.isEmpty() )
			{
				queryFieldsElem.appendChild(doc.createTextNode(NEWL + valueIndent));
			}
			return doc.toString();
		}

		/**
		 * Expects the layout written above: each queryField child of the root becomes one field,
		 * added to a new list in document order. The root's tag name is not checked.
		 */
		@Override
		public Object convertStringToValue(String s)
		{
			// Parses input that has no XML declaration.
			Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
			Element selectableItemsElem = doc.getDocumentElement();
			List<RowDataColumnDefinition> advancedList = new ArrayList<RowDataColumnDefinition>();
			QueryFieldList list = new QueryFieldList();

			List<Element> itemElems = ClientXMLUtils.getChildElementsByTagName(selectableItemsElem, QUERY_FIELD);
			for (Element itemElem: itemElems)
			{
				// Created anew per field so maps and lists are never shared between fields.
				Map<String, String> propertyDatasourceIdMapFrom = new HashMap<String, String>();
				Map<String, String> propertyDatasourceIdMapTo = new HashMap<String, String>();
				List<RowDataColumnDefinition> searchList = new ArrayList<RowDataColumnDefinition>();
				advancedList = new ArrayList<RowDataColumnDefinition>();
				// Stays null for non-finder fields.
				List<String> sortingList = null;
				boolean isFinder = false;
				Element finderElem = ClientXMLUtils.getFirstChildElementByTagName(itemElem, FINDER_INFO);
				String data = itemElem.getAttribute(DATA_ATTRIB);
				String dataType = itemElem.getAttribute(DATATYPE_ATTRIB);
				// The display and transText children are read without checks, so every queryField
				// is expected to have both.
				Element dispElem = ClientXMLUtils.getFirstChildElementByTagName(itemElem, DISPLAY);
				Element transElem = ClientXMLUtils.getFirstChildElementByTagName(dispElem, TRANS_TEXT);
				String text = transElem.getAttribute(TEXT_ATTRIB);
				String textID = transElem.getAttribute(TEXTID_ATTRIB);
				String pluginID = itemElem.getAttribute(PLUGINID_ATTRIB);
				// Non-finder fields keep these empty strings, not null.
				String fromFinderDatasourceID     = "";
				String toFinderDatasourceID       = "";
				String finderDatabinding          = "";
				
				// The presence of finderInfo, not any attribute, marks the field as a finder.
				if (finderElem != null)
				{
					isFinder = true;
					fromFinderDatasourceID     = finderElem.getAttribute(FROM_FINDER_DATASOURCE_ATTRIB);
					toFinderDatasourceID       = finderElem.getAttribute(TO_FINDER_DATASOURCE_ATTRIB);
					finderDatabinding          = finderElem.getAttribute(FINDER_BINDING_ATTRIB);
					
					
					Element searchElem = ClientXMLUtils.getFirstChildElementByTagName(finderElem, SEARCH_FIELDS);
	
					List<Element> searchItemElems = ClientXMLUtils.getChildElementsByTagName(searchElem, SEARCH_ITEM);
					for (Element searchItemElem : searchItemElems)
					{
						String dataBinding = searchItemElem.getAttribute(ITEM_BINDING_ATTRIB);
						String width1 = searchItemElem.getAttribute(ITEM_WIDTH_ATTRIB);
						// Search columns are always rebuilt as CHAR because their data type is not
						// written out.
						RowDataColumnDefinition columnDef = new RowDataColumnDefinition(dataBinding, SwtDataType.CHAR, null);
						// The width attribute must hold a number here, since Integer.valueOf
						// throws NumberFormatException otherwise.
						columnDef.setPreferredColumnWidth(Integer.valueOf(width1));
						Element textElem = ClientXMLUtils.getFirstChildElementByTagName(searchItemElem, "text");
						if (null != textElem)
						{
							TransText transText = AbstractTransTextPropertyEditor.parseTransTextElement(textElem);
							columnDef.setColumnText(transText);
						}
						// Every search column maps to the pair's from and to datasource IDs
						// respectively.
						propertyDatasourceIdMapFrom.put(dataBinding, fromFinderDatasourceID);
						propertyDatasourceIdMapTo.put(dataBinding, toFinderDatasourceID);
						searchList.add(columnDef);
					}
					// TableUtils reads the sorting fields from the finderInfo element.
					sortingList = TableUtils.convertStringToSortingFieldList(finderElem);
	
					advancedList = new ArrayList<RowDataColumnDefinition>();
					Element advancedSearchElem = ClientXMLUtils.getFirstChildElementByTagName(finderElem, ADVANCED_FIELDS);
					if (advancedSearchElem != null)
					{
						List<Element> advancedItemElems = ClientXMLUtils.getChildElementsByTagName(advancedSearchElem, SEARCH_ITEM);
						for (Element advancedItemElem : advancedItemElems)
						{
							String dataBinding = advancedItemElem.getAttribute(ITEM_BINDING_ATTRIB);
							String width1 = advancedItemElem.getAttribute(ITEM_WIDTH_ATTRIB);
							String advancedDataType = advancedItemElem.getAttribute(DATATYPE_ATTRIB);
							String fieldDataSourceId = advancedItemElem.getAttribute(DS_ID);
							// A datasourceID on an advanced item replaces both mappings for that
							// binding, including one already set by a search column with the same
							// binding.
							if(fieldDataSourceId != null)
							{
								propertyDatasourceIdMapFrom.put(dataBinding, fieldDataSourceId);
								propertyDatasourceIdMapTo.put(dataBinding, fieldDataSourceId);
							}
							
							//fields without a data type attribute default to CHAR
							if(advancedDataType == null)
							{
								advancedDataType = "CHAR";
							}
							
							// fromName turns the stored name back into a type; absent names
							// default to CHAR above.
							RowDataColumnDefinition columnDef = new RowDataColumnDefinition(dataBinding, SwtDataType.fromName(advancedDataType), null);
							// Width is optional for advanced items; without it the column keeps
							// its constructed width.
							if (null != width1 && ! width1.isEmpty())
							{
								columnDef.setPreferredColumnWidth(Integer.valueOf(width1));
							}
	
							Element textElem = ClientXMLUtils.getFirstChildElementByTagName(advancedItemElem, "text");
							if (null != textElem)
							{
								TransText transText = AbstractTransTextPropertyEditor.parseTransTextElement(textElem);
								columnDef.setColumnText(transText);
							}
							advancedList.add(columnDef);
						}
					}
				}
				FormatPatternInfo formatInfo = null;
	 			String formatPattern = itemElem.getAttribute(FORMAT_PATTERN_ATTRIB);
				String fractionDigits = itemElem.getAttribute(FRACTION_DIGITS_ATTRIB);
				String totalDigits = itemElem.getAttribute(TOTAL_DIGITS_ATTRIB);
				
				// A FormatPatternInfo is built when at least one of the three attributes reads
				// non-null, and only those present are set on it.
				if (null != formatPattern ||
				    null != fractionDigits ||
				    null != totalDigits )
				{
					formatInfo = new FormatPatternInfo();
					if (null != formatPattern)
					{
						formatInfo.setPattern(formatPattern);
					}
					if (null != fractionDigits)
					{
						formatInfo.setFractionDigits(Integer.valueOf(fractionDigits));
					}
					if (null != totalDigits)
					{
						formatInfo.setTotalDigits(Integer.valueOf(totalDigits));
					}
				}
 
				// A finder pair is built for every field; a non-finder field gets empty datasource
				// IDs, empty column lists and a null sorting list.
				FinderPairPropertyValue finderPairValue = new FinderPairPropertyValue();
				finderPairValue.getFirstFinderProvertyValue().setDataSourceID(fromFinderDatasourceID);
				finderPairValue.getFirstFinderProvertyValue().setColumnDefinitionList(searchList);
				finderPairValue.getFirstFinderProvertyValue().setSortingFieldList(sortingList);
				
				//Copy the searchList to the toList.
				List<RowDataColumnDefinition> toList = new ArrayList<RowDataColumnDefinition>();
				// toList is a separate list holding the same column objects as searchList.
				toList.addAll(searchList);
				
				finderPairValue.getSecondFinderProvertyValue().setDataSourceID(toFinderDatasourceID);
				finderPairValue.getSecondFinderProvertyValue().setColumnDefinitionList(toList);
				// Both sides receive the same sorting list reference.
				finderPairValue.getSecondFinderProvertyValue().setSortingFieldList(sortingList);
				finderPairValue.setAdvancedColumnDefinitionList(advancedList);
				// Passes the from and to binding-to-datasource maps built above for this field.
				finderPairValue.setPropertyDatasourceIdMapping(propertyDatasourceIdMapFrom, propertyDatasourceIdMapTo);
				//Add selectable item.
				list.addItem(new SelectableItem(new TransText(text, textID), data), SwtDataType.fromName(dataType), isFinder, finderDatabinding, finderPairValue, formatInfo, pluginID);
			}
			return list;
		}

		@Override
		public String convertValueToString(Object value)
		{
			// Uses an empty indent, so the root tag starts at column zero.
			return convertValueToString(value, "");
		}

		@Override
		public String getDisplayName()
		{
			return DesignerLanguageResources.PropertyContent.QUERY_FIELDS.getPropertyName();
		}

		@Override
		public String getTagName()
		{
			// Root tag written by the serialiser.
			return "queryFields";
		}

		@Override
		public PropertyEditorWidget getWidget(Property property, SwtWidget dalriliaWidget, SwtErrorStack errorStack)
		{
			// Returns a new widget on each call.
			return new QueryFieldsPropertyEditorWidget(property, dalriliaWidget, errorStack);
		}
	}

}
