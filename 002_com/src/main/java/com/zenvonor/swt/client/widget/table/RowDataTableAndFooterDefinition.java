/*
 * Extends the row-data table definition with footer settings kept as typed table properties. Each
 * constructor forwards to the matching superclass constructor and then stores the footer row
 * count. Getters read a property by its TYPE key, and setters replace it with a new property
 * object instead of changing the old one.
 */
package com.zenvonor.swt.client.widget.table;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.widget.table.property.TableFooterVisibleProperty;
import com.zenvonor.swt.client.widget.table.property.TableNumFooterRowsProperty;

public class RowDataTableAndFooterDefinition extends RowDataTableDefinition {
	public RowDataTableAndFooterDefinition(int iNumRows,SwtErrorStack errorStack) {
		super(errorStack);
		
		// Set after super(...) so that this row count replaces any footer-row property set by the
		// superclass constructor.
		setTableProperty(TableNumFooterRowsProperty.TYPE, new TableNumFooterRowsProperty(iNumRows));
	}
	
	public RowDataTableAndFooterDefinition(boolean rowIndicator, int iNumRows,SwtErrorStack errorStack) {
		super (rowIndicator,errorStack);
		
		setTableProperty(TableNumFooterRowsProperty.TYPE, new TableNumFooterRowsProperty(iNumRows));
	}
	
    public RowDataTableAndFooterDefinition(String debugID, boolean rowIndicator, int iNumRows,SwtErrorStack errorStack) {
        super (debugID, rowIndicator,errorStack);
        
        setTableProperty(TableNumFooterRowsProperty.TYPE, new TableNumFooterRowsProperty(iNumRows));
    }
	
	@Override
	public boolean getFooterVisible() {
		return getTableProperty(TableFooterVisibleProperty.TYPE).isVisible();
	}
	
	@Override
	public void setFooterVisible(boolean visible) {
		// Stores a new property object; an earlier TableFooterVisibleProperty is replaced, not
		// changed.
		this.setTableProperty(TableFooterVisibleProperty.TYPE, new TableFooterVisibleProperty(visible));
	}

	public int getTableNumFooterRows() {
		return getTableProperty(TableNumFooterRowsProperty.TYPE).getNumFooterRows();
	}
	
	public void setTableNumFooterRows(int numRows) {
		// Replaces the row count given at construction.
		this.setTableProperty(TableNumFooterRowsProperty.TYPE, new TableNumFooterRowsProperty(numRows));
	}
}
