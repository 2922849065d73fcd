/*
 * Static helpers for table widgets: they turn an entity into a RowData with one CellData per bound
 * column, trim trailing whitespace, format numeric cell values, create unpadded td elements, and
 * read or write the list of sorting property bindings as a sortingFields XML element. The helpers
 * keep no state between calls; only the constants are shared, and the width and prefetch constants
 * are public and not final.
 */
package com.zenvonor.swt.client.widget.table;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.format.SwtNumberFormat;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.FormatPatternInfo;

import java.util.ArrayList;
import java.util.List;

public final class TableUtils
{
    public static final String ROW_ACTION_PROPERTY = "RowAction";
    
    public static final String RECORD_NUMBER_PROPERTY = "RecordNumber";
    
    
    public static int ROW_INDICATOR_WIDTH = 26;
    public static int RECORD_NUMBER_WIDTH = 60;
    public static int MINIMUM_COLUMN_WIDTH = 30;
    public static int MINIMUM_PREFETCH_ROW = 5;
    public final static String RECORD_NUMBER_CAPTION = "Line Number";
    private static final String SORTING_FIELDS = "sortingFields";
    private static final String ITEM_ELEM = "item";
    private static final String PROPERTYBINDING_ATTRIB = "propertyBinding";


    /**
     * The row is keyed by the entity's key and starts in NORMAL status. Columns whose definition
     * or property binding is null get no cell, so a row can hold fewer cells than there are
     * columns. String values are trimmed on the right before they are stored, and other values are
     * stored as returned.
     */
    public static RowData convertEntityData2RowData(
                RowDataTableDefinition tableDefinition, int rowPosition,
                EntityData item) {
        Object key = item.getKey();

        RowData row = new RowData(key, RowStatus.NORMAL, rowPosition);
        List<RowDataColumnDefinition> colDefs = tableDefinition.getRowDataColumnDefinitions();
        int numColumns = colDefs.size();
        
        for (int col=0; col<numColumns;col++)
        {
            RowDataColumnDefinition colDef = colDefs.get(col);

            if ((null == colDef) || (null == colDef.getPropertyBinding()))
            {
                continue;
            }

            Object property
                = item.getProperty(colDef.getPropertyBinding());

            if (property instanceof String)
            {
                property = trimRight((String) property);
            }

            CellData cellData = new CellData(colDef.getDataType(), colDef.getColumnID(),
                                    property);

            row.setCellData(cellData.getID(), cellData);
        }
        return row;
    }

    public static String trimRight(String value )
    {   
            // Drops trailing characters whose code is at or below a space, which covers tabs, line
            // breaks and other control characters; "ab \t" becomes "ab" and "   " becomes an empty
            // string. When nothing is trimmed, the same string instance is returned.
            int len = value.length();
            int st = 0;
    
            char[] val = value.toCharArray();
            while ((st < len) && (val[len - 1] <= ' '))
            {
                --len;
            }

        return ((len < value.length())) ? value.substring(0, len) : value;
    }
    
    public static String getFormattedDoubleString(
    			RowDataColumnDefinition columnDef, CellData data,
    			Object oValue)
    { 
        // A missing cell or value formats as an empty string instead of failing.
        if ( data == null)
        {
            return "";
        }
        if ( null == oValue )
        {   
            return "";
        }
        
        SwtNumberFormat numberFormat = new SwtNumberFormat(data.getDataType());

        // Only DECIMAL and REAL look at a pattern. The cell's own pattern wins and the column's is
        // the fallback, and its fraction digits are applied only when they are set. Other types
        // use the formatter's defaults for their data type.
        if ( data.getDataType() == SwtDataType.DECIMAL || data.getDataType() == SwtDataType.REAL)
        {
            FormatPatternInfo formatPattern = data.getFormatPattern();
            if ( formatPattern == null && columnDef != null)
            {
                formatPattern = columnDef.getFormatPattern();
            }
            if (null != formatPattern)
            {
                Integer fractionDigits = formatPattern.getFractionDigits();
                
                if (null != fractionDigits)
                {
                        numberFormat.setFractionDigits(fractionDigits);
                }
            }

        }
        return numberFormat.format(oValue);
    }


    /**
     * create a td element in parent
     * @param parent
     * @return created td element
     */
    public static Element createTD(Element parent)
    {
        // Padding, margin and border are set inline to 0px so the cell adds no space around its
        // content.
        Element elem= DOM.createTD();
        elem.getStyle().setPropertyPx("padding", 0);
        elem.getStyle().setPropertyPx("margin", 0);
        elem.getStyle().setPropertyPx("border", 0);
        DOM.appendChild(parent, elem);
        return elem;
    }
    
    /**
     * Returns the propertyBinding of each item under the first sortingFields child, in document
     * order. An absent sortingFields gives an empty list, and items whose attribute comes back
     * null are skipped.
     */
    public static List<String> convertStringToSortingFieldList(
            com.google.gwt.xml.client.Element finderElem)
    {
        List<String> sortingList = new ArrayList<String>();
        //Check if <sortingFields> exists
        com.google.gwt.xml.client.Element sortingElem
            = ClientXMLUtils.getFirstChildElementByTagName(
                        finderElem, SORTING_FIELDS);
        if (sortingElem != null)
        {
            List<com.google.gwt.xml.client.Element> sortingElems
            = ClientXMLUtils.getChildElementsByTagName(sortingElem, ITEM_ELEM);
            for (com.google.gwt.xml.client.Element itemElem : sortingElems)
            {
                String dataBinding = itemElem.getAttribute(PROPERTYBINDING_ATTRIB);
                if (dataBinding != null)
                {
                    sortingList.add(dataBinding);
                }
            }
        }
        return sortingList;
    }
    
    public static com.google.gwt.xml.client.Element
        convertFinderSortingListToElement(
            List<String> sortinglist, String valueIndent)
    {   
        // The element is created in a new XML document and returned without being appended to it.
        Document doc=XMLParser.createDocument();
        com.google.gwt.xml.client.Element sortingFieldsElem;
        
        sortingFieldsElem = doc.createElement(SORTING_FIELDS);
        
        // Items sit four spaces deeper than valueIndent and the closing tag two spaces deeper.
        // With an empty valueIndent and ["a"], the content is CRLF, four spaces, the item element,
        // then CRLF and two spaces.
        String sortingFieldsIndent = valueIndent + "  ";
        String childSortingIndent = null;
        boolean itemsWereWrittenOut = false;

        childSortingIndent = sortingFieldsIndent + "  ";

        for (int i = 0; i < sortinglist.size(); i++)
        {   
            
            String propertyBinding = sortinglist.get(i);

            // Null or empty bindings are skipped and leave no whitespace behind.
            if (null == propertyBinding || true == propertyBinding.isEmpty())
            {
                continue;
            }
            com.google.gwt.xml.client.Element itemElemSorting = doc
                            .createElement(ITEM_ELEM);
            itemElemSorting.setAttribute(PROPERTYBINDING_ATTRIB,
                            propertyBinding);
            sortingFieldsElem.appendChild(doc.createTextNode("\r\n"
                            + childSortingIndent));
            sortingFieldsElem.appendChild(itemElemSorting);
            itemsWereWrittenOut = true;

        }
        // The trailing newline is written only after at least one item, so an empty or all-blank
        // list yields an empty sortingFields element.
        if (itemsWereWrittenOut)
        {
            sortingFieldsElem.appendChild(doc.createTextNode("\r\n"
                    + sortingFieldsIndent));
        }
        return sortingFieldsElem;

    }
    
}
