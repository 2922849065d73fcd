/*
 * Adds a footer to the scrolling table and draws it into a separate footer table. refreshFooter
 * reads the table definition and creates the footer table the first time it is needed. It then
 * shows or hides the footer and walks the footer data rows across the visible columns. Each cell
 * goes from FooterTableRowView to FooterTableCellView, which hands value rendering to a
 * FooterCellRenderer and writes to the footer table's cells. Padding, spacing and the empty-table
 * widget's visibility are copied onto the footer once it exists.
 */
package com.zenvonor.swt.client.widget.table;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.widget.table.editing.AbstractCellView;
import com.zenvonor.swt.client.widget.table.editing.AbstractRowView;
import com.zenvonor.swt.client.widget.table.editing.FooterCellRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Extend the DefaultScrollTable widget to include a footer.
 *
 */
public class DefaultScrollTableWithFooter extends DefaultScrollTable {
	
	/**
	 * Cell view instance that will update the footer table elements.
	 */
	private FooterTableCellView footerCellView = new FooterTableCellView(this);
	
	/**
	 * The RowView to modify the footer table.
	 */
	private FooterTableRowView footerRowView = new FooterTableRowView(this, footerCellView);
	
	/**
	 * List of data models to represent the footer data.
	 */
	private List<RowData> footerDataModel = new ArrayList<RowData>();
	
	/**
	 * Shared by the footer cell view, whose renderRowValue turns each row value into footer cell
	 * content through this renderer.
	 */
	private FooterCellRenderer footerCellRenderer = new FooterCellRenderer();
	
    /**
     * Create a DefaultScrollTableWithFooter instance.
     */
	public DefaultScrollTableWithFooter(BaseTableModel tableModel,
										DataTable tableData,
										TableHeader tableHeader) {
		super(tableModel, tableData, tableHeader);
	}
	
	/**
	 * Builds the table with a new data table and a new header.
	 */
	public DefaultScrollTableWithFooter(BaseTableModel tableModel) {
		this(tableModel, new DataTable(), new TableHeader());
	}
	
	/**
	 * 
	 * The footer is a table, and this view will update the footer
	 * table elements.
	 *
	 */
	public class FooterTableCellView extends AbstractCellView {
		/**
		 * Every override writes to the footer table cell at the position given by getRowIndex and
		 * getCellIndex, not to the data table.
		 */
		private DefaultScrollTableWithFooter table;
		
		public FooterTableCellView(DefaultScrollTableWithFooter table) {
			super(table);
			this.table = table;
		}
		
		@Override
		public void setHorizontalAlignment( HasHorizontalAlignment.HorizontalAlignmentConstant align ){
			table.getFooterTable().getCellFormatter().setHorizontalAlignment(getRowIndex(), getCellIndex(), align);
		}
		
		@Override
		public void setHTML( String html ) {
			table.getFooterTable().setHTML(getRowIndex(), getCellIndex(), html );
		}
		
		@Override
		public void setStyleAttribute( String attr, String value ) {
			table.getFooterTable().getCellFormatter().getElement( getRowIndex(), getCellIndex() ).getStyle().setProperty( attr, value );
		}
		
		@Override
		public String getTableStyleName() {
			// Returns null when the footer table reports no style name.
			Object styleName = table.getFooterTable().getStyleName();
			if ( styleName != null ) {
				return styleName.toString(); 
			}
			return null;
		}
		
		@Override
		public String getStyleName() {
			// Checks that the row and column exist in the footer table before reading the cell
			// formatter, and returns null otherwise.
			if ( getRowIndex() < table.getFooterTable().getRowCount() && 
					getCellIndex() < table.getFooterTable().getColumnCount() ) {
				return table.getFooterTable().getCellFormatter().getStyleName(getRowIndex(), getCellIndex());
			}
			return null;
		}

		@Override
		public void setStyleName( String stylename ) {
			table.getFooterTable().getCellFormatter().setStyleName(getRowIndex(), getCellIndex(), stylename);			
		}
		
		@Override
		public void addStyleName( String stylename ) {
			table.getFooterTable().getCellFormatter().addStyleName(getRowIndex(), getCellIndex(), stylename);
		}
		
		public void removeStyleName( String stylename ) {
			table.getFooterTable().getCellFormatter().removeStyleName(getRowIndex(), getCellIndex(), stylename);
		}
		
		@Override
		public void setText( String text ) {
			table.getFooterTable().setText(getRowIndex(), getCellIndex(), text);
		}
		
		@Override
		public void setVerticalAlignment( HasVerticalAlignment.VerticalAlignmentConstant align ){
			table.getFooterTable().getCellFormatter().setVerticalAlignment( getRowIndex(), getCellIndex(), align );
		}
		
		@Override
		public void setWidget( Widget widget ) {
			table.getFooterTable().setWidget(getRowIndex(), getCellIndex(), widget);
		}
		
		@Override
		public void renderCellImpl( int rowIndex, int cellIndex, RowData rowValue, RowDataColumnDefinition columnDef ) {
			super.renderCellImpl(rowIndex, cellIndex, rowValue, columnDef);
		}
		
		/**
		 * Sends value rendering to the outer table's footerCellRenderer, so every footer cell is
		 * drawn by that renderer.
		 */
		@Override
		protected void renderRowValue( RowData rowValue, RowDataColumnDefinition columnDef ) {
			footerCellRenderer.renderRowValue( rowValue, columnDef, this );
		}
	}
	
	protected class FooterTableRowView extends AbstractRowView {
		private DefaultScrollTableWithFooter table;
		
		public FooterTableRowView( DefaultScrollTableWithFooter table, FooterTableCellView cellView ) {
			super( cellView );
			this.table = table;
		}
		
		@Override
		public void setStyleAttribute( String attr, String value ) {
			// Row-level styling goes through the footer table's row formatter at the current row
			// index.
			table.getFooterTable().getRowFormatter().getElement( getRowIndex() ).getStyle().setProperty(attr, value);
		}
		 
		@Override
		public void setStyleName( String stylename ) {
			table.getFooterTable().getRowFormatter().setStyleName(getRowIndex(), stylename);
		}
		
		public void addStyleName( String stylename ) {
			table.getFooterTable().getRowFormatter().addStyleName(getRowIndex(), stylename);
		}
		
		/**
		 * Looks up the column definition by ID in the table definition and renders the cell
		 * through the outer footerCellView.
		 */
		public void renderCells( int rowIndex, int cellIndex, String columnID, RowData rowValue ) {
			footerCellView.renderCellImpl(rowIndex, cellIndex, rowValue, 
					getTableDefinition().getColumnDefinition(columnID));
		}
	}
	
	/**
	 * Process the table definition. If the footer is enabled or not.
	 */
	public void refreshFooter() {
		ClientLogManager.info("----DefaultScrollTableWithFooter::refreshFooter()", null);
		
		RowDataTableDefinition tableDef = getTableDefinition();
		
		// The definition says hidden and the footer is not showing, so there is nothing to change
		// and the height reset is skipped.
		if( !tableDef.getFooterVisible() && !getFooterVisible()) {
			return;
		}
		// The definition says hidden but the footer is showing, so it is hidden and the table
		// height is recomputed.
		if( !tableDef.getFooterVisible()) {
			setFooterVisible( false );
			resetTableHeight();
			return;
		}

		if( getFooterTable() == null ) {
			// The footer table is created only once, and its style combines the table's own style
			// with "footerTable", for example "grid footerTable" when getStyleName returns "grid".
			setFooterTable( new TableFooter(getTableDefinition()) );
			getFooterTable().setStyleName(getStyleName()+" footerTable" );
		}
		
		setFooterVisible( true );
		getFooterTable().recreateFooter();
		
		resetTableHeight();

		if (null != footerRowView) {
			List<RowDataColumnDefinition> defs = getTableDefinition().getVisibleColumnDefinitions();
			int numColumns = defs.size();

			// footerDataModel is indexed directly by footer row, so it must hold at least
			// getFooterRowCount() entries. If the definition says 2 rows and the list holds 1,
			// get(1) throws. Null rows are skipped. col is a position among visible columns only,
			// so hidden columns get no footer cell.
			for (int row=0; row < tableDef.getFooterRowCount(); row++) {
				RowData rowValue = footerDataModel.get(row);
				for ( int col=0; col<numColumns; col++ ) {
					if(null != rowValue) {						
						RowDataColumnDefinition rcol = defs.get(col);
						footerRowView.renderCells( row, col, rcol.getColumnID(), rowValue );
					}
				}
			}
		}
	}
	
	/**
	 * Simple function to set the list of rows that will be used 
	 * to represent the footer data.
	 * 
	 * @param dataList
	 */
	public void setFooterDataModel( List<RowData> dataList) {
		// Keeps the caller's list reference without copying it, so later edits to that list show
		// up at the next refreshFooter. A null list makes refreshFooter fail whenever the footer
		// row count is above zero.
		footerDataModel = dataList;
	}

	/**
	 * Simple function to set the footer as visible or not.
	 * 
	 * @param visible
	 */
	public void setFooterVisible( boolean visible ) {
		// Does nothing before refreshFooter has created the footer table.
		if( getFooterTable() != null ) {
			getFooterTable().setVisible( visible );
		}
	}
	
	/**
	 * gets whether the footer is visible or not.
	 */
	public boolean getFooterVisible() {
		if(getFooterTable() != null) {
			return getFooterTable().isVisible();
		}
		// Reports false until the footer table exists.
		return false;
	}
	
	@Override
	public void setCellPadding(int padding) {
		super.setCellPadding(padding);
		
		if( getFooterTable() != null ) {
			// Gives the footer the same padding as the main table once it exists.
			getFooterTable().setCellPadding(padding);
		}
	}
	
	@Override
	public void setCellSpacing(int spacing) {
		super.setCellSpacing(spacing);
		
		if( getFooterTable() != null ) {
			getFooterTable().setCellSpacing(spacing);
		}
	}
	
	@Override
    public void setEmptyTableWidgetVisible( boolean visible ) {
        super.setEmptyTableWidgetVisible( visible );
        
        if( getFooterTable() != null ) {
        	// Shows the footer only when the empty-table widget is hidden, and this can override
        	// the visibility that refreshFooter set.
        	getFooterTable().setVisible( !visible );
        }
    }
}
