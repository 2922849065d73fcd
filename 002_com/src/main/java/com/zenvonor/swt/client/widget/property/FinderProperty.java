/*
 * Describes the finder property of a widget through one lazily created shared instance whose
 * nested editor turns a FinderPropertyValue into a "finder" XML element and back. Writing puts the
 * data source ID on the root, then a searchFields block, a sorting block built by TableUtils, and
 * an advancedFields block whose items also carry a data type and, when mapped, their own data
 * source ID. Reading walks the same layout and rebuilds the value, including a map from each
 * property binding to its data source ID. Whitespace text nodes are inserted while writing so the
 * output nests under the caller's indent.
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
import com.zenvonor.swt.client.customization.TailPropertyResolver;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.TableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FinderProperty implements Property
{
    /**
     * Declared before domConverter because field initializers run in order and the converter is
     * built from this editor.
     */
    private final CompoundPropertyEditor editor = new FinderPropertyEditor();

    private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter( editor );
    
    /**
     * Set on the first getInstance call; the private constructor is only reached from there.
     */
    private static FinderProperty singletonInstance;

    /**
     * Singleton enforcement.
     */
    private FinderProperty()
    {
        // nothing.
    }
    
    public static FinderProperty getInstance()
    {
        if(null == singletonInstance)
        {
            singletonInstance = new FinderProperty();
        }
        return singletonInstance;
    }

    @Override
    public PropertyResolver createResolver()
    {
        // Since getInstance is the only path that constructs this class, it returns the same
        // object as this.
        return new TailPropertyResolver( getInstance() );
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
        return DesignerLanguageResources.PropertyContent.FINDER.getTooltip();
    }

    /**
     * The constants name the elements and attributes of the XML layout; DS_ID is used both on the
     * root and on individual advanced items.
     */
    private static class FinderPropertyEditor implements CompoundPropertyEditor
    {
        private static final String SEARCH_FIELDS = "searchFields";
        
        private static final String ADVANCED_FIELDS = "advancedFields";
        
        private static final String DS_ID = "datasourceID";
        
        private static final String ITEM_ELEM = "item";

        private static final String TEXT_ELEM = "text";

        private static final String PROPERTYBINDING_ATTRIB = "propertyBinding";

        private static final String WIDTH_ATTRIB = "width";
        
        private static final String TYPE_ATTRIB = "dataType";
        
        @Override
        public String convertValueToString( Object value, String valueIndent )
        {
        	// The value must be a FinderPropertyValue, or the cast throws ClassCastException. Its
        	// column list must be non-null, because list.size() is called on it without a check.
        	FinderPropertyValue finderValue = (FinderPropertyValue)value;
            
            List<RowDataColumnDefinition> list = finderValue.getColumnDefinitionList();
            
            List<String> sortinglist = finderValue.getSortingFieldList();
            
            List<RowDataColumnDefinition> advancedList = finderValue.getAdvancedColumnDefinitionList();
            // A missing advanced list is treated as empty, so the advancedFields element is still
            // written, just with no items.
            if(advancedList == null){
            	advancedList = new ArrayList<RowDataColumnDefinition>();
            }
            Document doc = XMLParser.createDocument();
            
            Element finderElem = doc.createElement(getTagName());
            doc.appendChild(finderElem);
            finderElem.setAttribute(DS_ID, finderValue.getDataSourceID());
            
            Element searchFieldsElem = doc.createElement(SEARCH_FIELDS);
            // Each nesting level adds two spaces. With valueIndent "", searchFields sits at 2
            // spaces, items at 4, text at 6 and the translated text at 8.
            String searchFieldsIndent = valueIndent + "  ";
            // A newline plus indent text node placed before a child puts that child on its own
            // line at the right depth.
            finderElem.appendChild(doc.createTextNode( "\r\n" + searchFieldsIndent ));
            finderElem.appendChild(searchFieldsElem);
            
            boolean itemsWereWrittenOut = false;
            String childIndent = searchFieldsIndent + "  ";
             
            for (int i = 0; i < list.size(); i++) 
            {
            	RowDataColumnDefinition item = list.get(i);
            	String propertyBinding = item.getColumnID();
                // Columns with a null or empty binding are dropped, so they do not survive a round
                // trip through the string form.
                if ( (null != propertyBinding) && (!propertyBinding.isEmpty()))
                {
                    Element itemElem = doc.createElement(ITEM_ELEM);
                    itemElem.setAttribute(PROPERTYBINDING_ATTRIB, propertyBinding);
					// The width is always written, as the int from getPreferredColumnWidth.
					itemElem.setAttribute(WIDTH_ATTRIB, Integer.toString(item.getPreferredColumnWidth()));
					
                    TransText transText = item.getColumnText();
                    if (null != transText) 
                    {
                        String textIndent = childIndent + "  ";
                        String transTextIndent = textIndent + "  ";
                        Element headerTextElem = doc.createElement(TEXT_ELEM);
                        Element transTextElem = AbstractTransTextPropertyEditor.createTransTextElement( doc, transText );
                        headerTextElem.appendChild(doc.createTextNode( "\r\n" + transTextIndent ));
                        headerTextElem.appendChild(transTextElem);
                        headerTextElem.appendChild(doc.createTextNode( "\r\n" + textIndent ));
                        // The text element is framed by newlines so the closing item tag lines up
                        // at childIndent.
                        itemElem.appendChild(doc.createTextNode( "\r\n" + textIndent ));
                        itemElem.appendChild(headerTextElem);
                        itemElem.appendChild(doc.createTextNode( "\r\n" + childIndent ));
                    }
                    
                    searchFieldsElem.appendChild(doc.createTextNode( "\r\n" + childIndent ));
                    searchFieldsElem.appendChild(itemElem);
                    itemsWereWrittenOut = true;
                }
            }
            
            // The newline before the closing tag is added only when there are items, so an empty
            // block gets no whitespace text inside it.
            if ( itemsWereWrittenOut )
            {
                searchFieldsElem.appendChild(doc.createTextNode( "\r\n" + searchFieldsIndent ));
            }
            // These two nodes end the searchFields line, emit a line holding only valueIndent, and
            // then indent the sorting element by two more spaces.
            finderElem.appendChild(doc.createTextNode( "\r\n" + valueIndent ));
            finderElem.appendChild(doc.createTextNode( "\r\n" + valueIndent + "  "));
            Element sortingFieldsElem = TableUtils.convertFinderSortingListToElement(sortinglist,valueIndent);
            finderElem.appendChild(sortingFieldsElem);
            finderElem.appendChild(doc.createTextNode( "\r\n" + valueIndent ));
            Element advancedSearchFieldsElem = doc.createElement(ADVANCED_FIELDS);
            String advancedSearchFieldsIndent = valueIndent + "  ";
            finderElem.appendChild(doc.createTextNode( "\r\n" + advancedSearchFieldsIndent ));
            finderElem.appendChild(advancedSearchFieldsElem);
            itemsWereWrittenOut = false;
            String advancedChildIndent = advancedSearchFieldsIndent + "  ";
            
            // Used only to add a per-item DS_ID; the map must be non-null whenever there are
            // advanced items with bindings.
            Map<String, String> propertyDatasourceIdMap = finderValue.getPropertyDatasourceIdMapping();
            for (int i = 0; i < advancedList.size(); i++) 
            {
            	RowDataColumnDefinition item = advancedList.get(i);
            	String propertyBinding = item.getColumnID();
                if ( (null != propertyBinding) && (!propertyBinding.isEmpty()))
                {
                    Element itemElem = doc.createElement(ITEM_ELEM);
                    itemElem.setAttribute(PROPERTYBINDING_ATTRIB, propertyBinding);
					itemElem.setAttribute(WIDTH_ATTRIB, Integer.toString(item.getPreferredColumnWidth()));
					// The data type is written only for advanced items, so getDataType must be
					// non-null for each of them.
					itemElem.setAttribute(TYPE_ATTRIB, item.getDataType().getName());
					// Items with no entry in the map get no DS_ID attribute, and reading then
					// leaves their mapping unset.
					if (propertyDatasourceIdMap.get(propertyBinding) != null){
    					itemElem.setAttribute(DS_ID, propertyDatasourceIdMap.get(propertyBinding));
    				}
					
                    TransText transText = item.getColumnText();
                    if (null != transText) 
                    {
                        // Reuses childIndent from the search block. It equals advancedChildIndent
                        // because both are valueIndent plus four spaces.
                        String textIndent = childIndent + "  ";
                        String transTextIndent = textIndent + "  ";
                        Element headerTextElem = doc.createElement(TEXT_ELEM);
                        Element transTextElem = AbstractTransTextPropertyEditor.createTransTextElement( doc, transText );
                        headerTextElem.appendChild(doc.createTextNode( "\r\n" + transTextIndent ));
                        headerTextElem.appendChild(transTextElem);
                        headerTextElem.appendChild(doc.createTextNode( "\r\n" + textIndent ));
                        itemElem.appendChild(doc.createTextNode( "\r\n" + textIndent ));
                        itemElem.appendChild(headerTextElem);
                        itemElem.appendChild(doc.createTextNode( "\r\n" + childIndent ));
                    }
                    advancedSearchFieldsElem.appendChild(doc.createTextNode( "\r\n" + advancedChildIndent ));
                    advancedSearchFieldsElem.appendChild(itemElem);
                    itemsWereWrittenOut = true;
                }
            }
            
            if ( itemsWereWrittenOut )
            {
            	advancedSearchFieldsElem.appendChild(doc.createTextNode( "\r\n" + advancedSearchFieldsIndent ));
            }
            
            finderElem.appendChild(doc.createTextNode( "\r\n" + valueIndent ));
            // Serializes the whole document, root element included, as the property string.
            return doc.toString();
        }

        @Override
        public Object convertStringToValue( String s )
        {
            Document doc = ClientXMLUtils.parseHeaderlessXMLString( s );
            Element finderElem = doc.getDocumentElement();
            
            // This root ID becomes the default data source for every search field below.
            String finderDSId = finderElem.getAttribute(DS_ID);
            
            Element selectableItemsElem = ClientXMLUtils.getFirstChildElementByTagName(finderElem, SEARCH_FIELDS);
            
            List<RowDataColumnDefinition> list = new ArrayList<RowDataColumnDefinition>();
        	List<Element> itemElems = ClientXMLUtils.getChildElementsByTagName( selectableItemsElem, ITEM_ELEM );
        	Map<String, String> propertyDatasourceIdMap = new HashMap<String, String>();
            for (Element itemElem : itemElems) 
            {
            	String dataBinding = itemElem.getAttribute(PROPERTYBINDING_ATTRIB);
            	String width = itemElem.getAttribute(WIDTH_ATTRIB);
            	// Search items written above carry no dataType. When the attribute reads as null,
            	// the type falls back to CHAR.
            	String dataType = itemElem.getAttribute(TYPE_ATTRIB);
            	if(dataType == null){
            		dataType = "CHAR";
            	}
            	
            	RowDataColumnDefinition columnDef = new RowDataColumnDefinition(dataBinding, SwtDataType.fromName(dataType), null);
				
            	// A missing or empty width keeps the column's default; a non-numeric width makes
            	// Integer.valueOf throw NumberFormatException.
            	if (null != width && !width.isEmpty()) {
    				columnDef.setPreferredColumnWidth(Integer.valueOf(width));
    			}
            	
                Element textElem = ClientXMLUtils.getFirstChildElementByTagName( itemElem, TEXT_ELEM );
				
                if (null != textElem) 
                {
                    TransText transText = AbstractTransTextPropertyEditor.parseTransTextElement( textElem );
                    columnDef.setColumnText(transText);
                }
                // Every search field maps to the root data source ID, and a repeated binding
                // simply rewrites the same entry.
                propertyDatasourceIdMap.put(dataBinding, finderDSId);
                list.add(columnDef);
            }
            List<String> sortingList = TableUtils.convertStringToSortingFieldList(finderElem);
            List<RowDataColumnDefinition> advancedList = new ArrayList<RowDataColumnDefinition>();
            Element advancedSearchFieldsElem = ClientXMLUtils.getFirstChildElementByTagName(finderElem, ADVANCED_FIELDS);
            // the advanced fields element may be absent
            if(advancedSearchFieldsElem != null){
	            // When the element is absent, advancedList stays empty and the map keeps only the
	            // search field entries.
	            List<Element> advancedItemElems = ClientXMLUtils.getChildElementsByTagName( advancedSearchFieldsElem, ITEM_ELEM );
	            for (Element itemElem : advancedItemElems) 
	            {
	            	String dataBinding = itemElem.getAttribute(PROPERTYBINDING_ATTRIB);
	            	String width = itemElem.getAttribute(WIDTH_ATTRIB);
	            	String dataType = itemElem.getAttribute(TYPE_ATTRIB);
	            	String fieldDataSourceId = itemElem.getAttribute(DS_ID);
	            	// This loop runs after the search loop, so an item's own ID overrides the root
	            	// ID for the same binding. For example, binding "name" under a root ID "A" and
	            	// an advanced DS_ID "B" ends as "B".
	            	if(fieldDataSourceId != null){
	            		propertyDatasourceIdMap.put(dataBinding, fieldDataSourceId);
	            	}
	            	if(dataType == null){
	            		dataType = "CHAR";
	            	}
	            	
	            	RowDataColumnDefinition columnDef = new RowDataColumnDefinition(dataBinding, SwtDataType.fromName(dataType), null);
					
	            	if (null != width && !width.isEmpty()) {
	    				columnDef.setPreferredColumnWidth(Integer.valueOf(width));
	    			}
	            	
	                Element textElem = ClientXMLUtils.getFirstChildElementByTagName( itemElem, TEXT_ELEM );
					
	                if (null != textElem) 
	                {
	                    TransText transText = AbstractTransTextPropertyEditor.parseTransTextElement( textElem );
	                    columnDef.setColumnText(transText);
	                }
	                advancedList.add(columnDef);
	            }
            }
            
            // Reads the same root attribute as finderDSId.
            String dsID = finderElem.getAttribute(DS_ID);
            
            // Assembles the result from the parsed parts; the root tag name itself is never
            // checked against getTagName.
            FinderPropertyValue value = new FinderPropertyValue();
            value.setDataSourceID(dsID);
            value.setColumnDefinitionList(list);
            value.setAdvancedColumnDefinitionList(advancedList);
            value.setPropertyDatasourceIdMapping(propertyDatasourceIdMap);
            value.setSortingFieldList(sortingList);
            
            return value;
        }

        @Override
        public String convertValueToString( Object value )
        {
            // With an empty indent, the root starts at column zero and every level below it is
            // indented by two spaces from there.
            return convertValueToString( value, "" );
        }

        @Override
        public String getDisplayName()
        {
            return DesignerLanguageResources.PropertyContent.FINDER.getPropertyName();
        }

        @Override
        public String getTagName()
        {
            // Used as the root element name when writing.
            return "finder";
        }

        @Override
        public PropertyEditorWidget getWidget( Property property, SwtWidget swtWidget, SwtErrorStack errorStack )
        {
            // A new widget is built on each call, bound to the given property, widget and error
            // stack.
            return new FinderPropertyEditorWidget( property, swtWidget, errorStack );
        }
    }
}
