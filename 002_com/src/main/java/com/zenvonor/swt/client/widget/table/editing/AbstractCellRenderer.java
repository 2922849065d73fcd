/*
 * Renders one table cell as text. It reads the column's CellData for the row and, unless a
 * formatted string is already cached, builds one from the data type and caches it back. It then
 * writes the string, escaped, into an ellipsis div on the cell view. Helpers format strings with a
 * pattern, integers with SwtNumberFormat, dates with DateTimeFormat or a default format, and
 * booleans as localized yes or no; decimals are formatted by TableUtils. Cell and hyperlink style
 * names are added to the view.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.dom.client.DivElement;
import com.google.gwt.dom.client.Document;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.format.StringFormat;
import com.zenvonor.swt.client.format.SwtNumberFormat;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.util.DateFormat;
import com.zenvonor.swt.client.widget.DateValidator;
import com.zenvonor.swt.client.widget.FormatPatternInfo;
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.TableUtils;

import java.util.Date;

public class AbstractCellRenderer implements CellRenderer<Object>
{
	/** html cleaner for display cell */
	private DivElement htmlCleaner = Document.get().createDivElement();
	/** DateValidator for formating date */
    private DateValidator dateFormatter = new DateValidator(DateFormat.getDateFormat());

	public void renderRowValue(RowData rowValue, RowDataColumnDefinition columnDef, AbstractCellView cv)
	{
		Object oValue = null;
		String sFormattedValue = null;
		boolean bSetValue = false;
		
		CellData cellData = columnDef.getCellData(rowValue);
		if( null != cellData )
		{
			sFormattedValue = cellData.getFormattedValue();
			// A cached formatted value is used as is; only a missing one is computed here and
			// stored on the CellData.
			if( sFormattedValue == null )
		    {    
			    oValue = cellData.getValue();
				// A null value is neither formatted nor cached, so the cell text is cleared below.
				if (oValue != null)
				{
				    if (cellData.getDataType() == SwtDataType.CHAR)
					{
				        sFormattedValue = getFormattedStringValue(columnDef, cellData);
					}
					else if (cellData.getDataType() == SwtDataType.DECIMAL || cellData.getDataType() == SwtDataType.REAL)
					{
                        sFormattedValue = TableUtils.getFormattedDoubleString(columnDef, cellData, oValue);
					}
					else if (cellData.getDataType() == SwtDataType.INT || cellData.getDataType() == SwtDataType.LONG)
                    {
                        sFormattedValue = getFormatedIntegerValue(columnDef, cellData);
                    }
					else if (cellData.getDataType() == SwtDataType.DATE)
					{
					    sFormattedValue = getFormatedDateValue(columnDef, cellData);
					}
                    else if (cellData.getDataType() == SwtDataType.TIME)
                    {
                        sFormattedValue = oValue.toString();
                    }
                    else if (cellData.getDataType() == SwtDataType.BOOL )
                    {
                        sFormattedValue = getFormatedBooleanValue(columnDef, cellData);
                    }
					else
					{
		                sFormattedValue = oValue.toString();
					}
	                // Non-empty results are passed through TableUtils.trimRight before being
	                // cached.
	                if( null != sFormattedValue && sFormattedValue.length() >0 )
	                {
	                    sFormattedValue =  TableUtils.trimRight(sFormattedValue);
	                }
	                cellData.setFormattedValue(sFormattedValue);
				}
		    }
			// The cell's style name is applied even when there is no text to show.
			String cellStyle = cellData.getStyleName();
			if (null != cellStyle && !cellStyle.isEmpty())
			{
				cv.setStyleName(cellStyle);
			}
		}
		// An empty string is treated like null: the text is cleared and no hyperlink style is
		// added.
		if (null != sFormattedValue && sFormattedValue.length() >0)
		{
    		htmlCleaner.setInnerText(sFormattedValue);
    		String buffer = "<div class=\"ellipsis\">";
    		buffer += htmlCleaner.getInnerHTML();
    		buffer += "</div>";
    		cv.setHTML(buffer);
    		bSetValue = true;
    		
    		setHyperLinkAttr(rowValue, columnDef, cv);
		}
		if( !bSetValue )
		{
		    cv.setText(null);
		}
	}

	protected String getFormattedStringValue(RowDataColumnDefinition columnDef, CellData data)
	{
	    Object oValue = data.getValue();
	    // TransText values are unwrapped to their text before formatting.
	    if (oValue instanceof TransText)
	    {
	    	oValue = ((TransText)oValue).getText();
	    }
	    // Only CHAR and TIME values go through the string pattern; the cell's own pattern takes
	    // precedence over the column's.
	    if (oValue != null && (data.getDataType() == SwtDataType.CHAR
	            || data.getDataType() == SwtDataType.TIME))
	    {
	        String sValue = oValue.toString();
	        FormatPatternInfo formatPattern = data.getFormatPattern();
	        if ( formatPattern == null && columnDef != null )
	        {
	            formatPattern = columnDef.getFormatPattern();
	        }
	        if (formatPattern != null)
	        {
	            String pattern = formatPattern.getPattern();
	            // The pattern is applied to the right-trimmed value, and only when both pattern
	            // and value are non-empty.
	            if 	( null != pattern && !pattern.isEmpty() && null != sValue && !sValue.isEmpty() )
    			{
                    sValue = TableUtils.trimRight(sValue);

                    StringFormat fmt = StringFormat.getFormat(pattern);
                    String sFormated = fmt.format(sValue);
    			    sValue = sFormated;		                
    			}
	        }
	        return sValue;
	    }
	    if (oValue == null)
	    {
	        return "";
	    }
	    else
	        return oValue.toString();
	}
	
	protected String getFormatedIntegerValue(RowDataColumnDefinition columnDef, CellData data)
	{
        if (data == null)
        {
            return "";
        }

		Object oValue = data.getValue();
		if (null == oValue)
		{
			return "";
		}
		
        // The formatter is chosen by the cell's data type, so INT and LONG can format differently.
        SwtNumberFormat numberFormat = new SwtNumberFormat(data.getDataType());
        return numberFormat.format(oValue);
	}
	
    protected String getFormatedDateValue(RowDataColumnDefinition columnDef, CellData data)
    {
        if (data == null)
        {
            return "";
        }
        
        Object oValue = data.getValue();
        if (null == oValue)
        {
            return "";
        }
        if (data.getDataType() == SwtDataType.DATE)
        {
            String sValue = oValue.toString();
            FormatPatternInfo formatPattern = data.getFormatPattern();
            if ( formatPattern == null && columnDef != null )
            {
                formatPattern = columnDef.getFormatPattern();
            }
            String pattern = formatPattern != null ? formatPattern.getPattern() : null;
            DateTimeFormat dateFormat;
            // A non-empty pattern from the cell or column wins; otherwise the validator's default
            // formatter is used.
            if ( null != pattern && !pattern.isEmpty() )
            {
                dateFormat = DateTimeFormat.getFormat(pattern);
            }
            else
            {
                dateFormat = dateFormatter.getFormatter();
            }
            // Only Date values are actually formatted; a String is returned unchanged and any
            // other type falls back to toString.
            if ( null != sValue && !sValue.isEmpty() )
            {
                if (oValue instanceof Date)
                {
                    Date date = (Date)oValue;
                    sValue = dateFormat.format(date);
                }
                else if (oValue instanceof String)
                {
                    sValue = (String) oValue;
                }
                else
                {
                    sValue = oValue.toString();
                }
            }
            return sValue;
        }
        else
            return oValue.toString();
    }
	
	protected void setHyperLinkAttr(RowData rowValue, RowDataColumnDefinition columnDef, AbstractCellView cv)
	{
		RowDataColumnDefinition def = columnDef;
		// columnDef must be non-null here; the hyperLink style is only added, never removed, by
		// this method.
		if( def.hasHyperLink() )
		{
			 cv.addStyleName("hyperLink");
		}
	}
    
    protected String getFormatedBooleanValue(RowDataColumnDefinition columnDef, CellData data)
    {
        String result = "";
        if (data == null)
        {
            return "";
        }
        Object cellValue = data.getValue();
        // A value that is not a Boolean gives "", which renderRowValue then shows as an empty
        // cell.
        if ( cellValue instanceof Boolean )
        {
            Boolean value = (Boolean) cellValue;
            if ( value )
            {
                result = SystemLanguageResources.ButtonContent.YES.getValue();
            }
            else 
            {
                result = SystemLanguageResources.ButtonContent.NO.getValue();
            }
        }
        return result;
    }
}
