/*
 * Fills a cell with the localized "last" label from the filter panel resources, aligned left,
 * whatever value the row holds; row-level rendering adds nothing.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

public class FinderLastOptionCellRenderer implements CellRenderer<Object>
{
    public void renderCellValue(RowData rowValue, int columnIndex, AbstractCellView view)
    {
        view.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
        // The row data and column index are not used.
        String sValue = SystemLanguageResources.FilterPanelContent.LAST.getValue();
        view.setText(sValue);
    }
    
    @Override
    public void renderRowValue(RowData rowValue, RowDataColumnDefinition columnDef, AbstractCellView view)
    {
    }

   }
