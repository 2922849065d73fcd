package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.ui.Label;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.DefaultScrollTable;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.TableUtils;

/**
 * Render a comments value in a table - fill the given view with the a string representation.
 */
public class CommentsCellPopupRenderer extends AbstractCellRenderer{

	/**
	 * Shown for a blank value; stays null if the resource lookup fails in the default constructor.
	 */
	private String emptyText;
	
	/**
	 * default ctor
	 */
	public CommentsCellPopupRenderer()
	{
	    try
	    {
	        emptyText = SystemLanguageResources.TableContent.POPUP_EDITOR_DEFAULT_CAPTION.getValue();
	    }
	    catch (Exception e)
	    {
	        // leave emptyText unset if the resource is unavailable
	    }
	}
	
	/**
	 * ctor
	 * 
	 * @param text - the text to display in a cell with no data
	 */
	public CommentsCellPopupRenderer(String text)
	{
	    emptyText = text;
	}
	
	@Override
	public void renderRowValue(RowData rowValue, RowDataColumnDefinition columnDef, AbstractCellView view)
	{
	    // look for the value or formattedValue and save the formatted value on first use
	    Object oValue = null;
	    String sFormattedValue = null;
	    CellData cellData = columnDef.getCellData(rowValue);

	    if(cellData != null)
        {
	      // A stored formatted value is used as is. Otherwise the raw value is formatted once and
	      // the result cached on the cell data, so later renders skip this work.
	      sFormattedValue = cellData.getFormattedValue();
	      if(sFormattedValue == null)
	      {
	        oValue = cellData.getValue();
	        if(oValue != null){
	          sFormattedValue = oValue.toString();
	          
	          if (sFormattedValue == null || sFormattedValue.trim().isEmpty())
	          {
	              sFormattedValue = emptyText != null ? emptyText : "";
	          }
	          
	          // Line breaks become spaces and trailing space is dropped, e.g. "a\r\nb " becomes "a
	          // b".
	          sFormattedValue = sFormattedValue.replace("\r", " ");        // show the text in the cell as one line
	          sFormattedValue = sFormattedValue.replace("\n", " ");        // show the text in the cell as one line
	          sFormattedValue = TableUtils.trimRight(sFormattedValue);
	          
	          cellData.setFormattedValue(sFormattedValue);
	        }
	     }
	        String cellStyle = cellData.getStyleName();
	        if(null !=  cellStyle && !cellStyle.isEmpty()){
	          view.setStyleName(cellStyle);
	        }
	   }
	    
	      // Data table cells get an ellipsis label and the hyperLink style, while other views get
	      // a plain label. When there is no cell data the label text is null.
	      if (view instanceof DefaultScrollTable.DataTableCellView){      
            Label commentsCellText = new Label();
            
            commentsCellText.setStyleName("ellipsis");
            commentsCellText.setText(sFormattedValue);
          
           ((DefaultScrollTable.DataTableCellView) view).setWidget(commentsCellText);
           view.addStyleName("hyperLink");
          } else {
          Label w = new Label();
          w.setText(sFormattedValue);
  
          view.setWidget(w);
        }
	  
	}
}
