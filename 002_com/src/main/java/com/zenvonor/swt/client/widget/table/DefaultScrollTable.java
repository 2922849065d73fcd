/*
 * Presents a paged, scrollable row-data table model through a data grid and a header grid, and
 * turns clicks, row selection, editor key actions and popup menus into cell editing, row insert,
 * delete, undo and column sorting. Model events re-render only the affected rows or cells, and
 * model indexes become grid rows by subtracting the start model index of the current page. Editing
 * state is shared through inCellEdit, currentEditModelIndex and currentEditCellColumnID. Most
 * flows run in a fixed order, each step chained through callbacks: finish the open editor, save
 * the row through updateRow, then move the data source with moveToKey, moveToIndex or
 * dsMoveToInsert. currentNewRow tracks the blank insert row that is open, so it can be dropped
 * when the user leaves it untouched.
 */
package com.zenvonor.swt.client.widget.table;

import com.dalrilia.swt.client.sdata.DalriliaDataSourceProxy;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.datasource.DataSourceProxy;
import com.zenvonor.swt.client.widget.FormatPatternInfo;
import com.zenvonor.swt.client.widget.MessageDialogEvent;
import com.zenvonor.swt.client.widget.MessageDialogListener;
import com.zenvonor.swt.client.widget.SwtMessageDialog;
import com.zenvonor.swt.client.widget.table.editing.AbstractCellView;
import com.zenvonor.swt.client.widget.table.editing.AbstractRowView;
import com.zenvonor.swt.client.widget.table.editing.CommentsCellPopupEditor;
import com.zenvonor.swt.client.widget.table.editing.HeaderCellRenderer;
import com.zenvonor.swt.client.widget.table.editing.RowActionCellRenderer;
import com.zenvonor.swt.client.widget.table.editing.RowRenderer;
import com.zenvonor.swt.client.widget.table.editing.TableCellEditor;
import com.zenvonor.swt.client.widget.table.event.BeforeCellEditingEvent;
import com.zenvonor.swt.client.widget.table.event.BeforeCellEditingHandler;
import com.zenvonor.swt.client.widget.table.event.BeforeColumnMenuOpenedEvent;
import com.zenvonor.swt.client.widget.table.event.BeforeColumnMenuOpenedHandler;
import com.zenvonor.swt.client.widget.table.event.CellAttributeChangeEvent;
import com.zenvonor.swt.client.widget.table.event.CellAttributeChangeHandler;
import com.zenvonor.swt.client.widget.table.event.CellHighlightEvent;
import com.zenvonor.swt.client.widget.table.event.CellHighlightHandler;
import com.zenvonor.swt.client.widget.table.event.CellUnhighlightEvent;
import com.zenvonor.swt.client.widget.table.event.CellUnhighlightHandler;
import com.zenvonor.swt.client.widget.table.event.CellValueChangeEvent;
import com.zenvonor.swt.client.widget.table.event.CellValueChangeHandler;
import com.zenvonor.swt.client.widget.table.event.ColumnActionEvent;
import com.zenvonor.swt.client.widget.table.event.ColumnActionHandler;
import com.zenvonor.swt.client.widget.table.event.ColumnHeaderClickEvent;
import com.zenvonor.swt.client.widget.table.event.ColumnHeaderClickHandler;
import com.zenvonor.swt.client.widget.table.event.ColumnSortingEvent;
import com.zenvonor.swt.client.widget.table.event.HasBeforeCellEditingHandlers;
import com.zenvonor.swt.client.widget.table.event.HasBeforeColumnMenuOpenedHandlers;
import com.zenvonor.swt.client.widget.table.event.HasColumnHeaderClickHandlers;
import com.zenvonor.swt.client.widget.table.event.RowActionEvent;
import com.zenvonor.swt.client.widget.table.event.RowActionHandler;
import com.zenvonor.swt.client.widget.table.event.RowInsertionEvent;
import com.zenvonor.swt.client.widget.table.event.RowInsertionHandler;
import com.zenvonor.swt.client.widget.table.event.RowRemovalEvent;
import com.zenvonor.swt.client.widget.table.event.RowRemovalHandler;
import com.zenvonor.swt.client.widget.table.event.RowSelectionEvent;
import com.zenvonor.swt.client.widget.table.event.RowSelectionHandler;
import com.zenvonor.swt.client.widget.table.event.RowStatusChangeEvent;
import com.zenvonor.swt.client.widget.table.event.RowStatusChangeHandler;
import com.zenvonor.swt.client.widget.table.event.RowValueChangeEvent;
import com.zenvonor.swt.client.widget.table.event.RowValueChangeHandler;
import com.zenvonor.swt.client.widget.table.event.SpinnerStartEvent;
import com.zenvonor.swt.client.widget.table.event.SpinnerStopEvent;
import com.zenvonor.swt.client.widget.table.event.TableAction;
import com.zenvonor.swt.client.widget.table.event.TableDefinitionChangeEvent;
import com.zenvonor.swt.client.widget.table.event.TableDefinitionChangeHandler;
import com.zenvonor.swt.client.widget.table.event.TableDefinitionChangeReason;

import java.util.Iterator;
import java.util.List;

/**
 * Adds editing, row actions and column menus to AbstractSwtScrollTable. ColumnHeaderClick,
 * BeforeColumnMenuOpened and BeforeCellEditing events are fired to handlers registered through
 * addHandler.
 */
public class DefaultScrollTable extends AbstractSwtScrollTable implements HasRowDataTableDefinition ,HasBeforeColumnMenuOpenedHandlers,HasColumnHeaderClickHandlers,HasBeforeCellEditingHandlers{

	/**
	 * True while a cell editor is open. doEdit sets it only when the BeforeCellEditingEvent is not
	 * cancelled, and removeCellEditingFlag clears it together with the column ID. Row selection,
	 * row-action clicks and saveCurrentRow check it to decide whether the editor must be completed
	 * first.
	 */
	private boolean inCellEdit = false;
	/**
	 * Model row index last passed to doEdit. It is set before the read-only check, so it can name
	 * a row with no open editor. isTableValueChanged treats a negative value as nothing to save,
	 * and doSelectRow resets it to -1 once the row has been written.
	 */
	private int currentEditModelIndex = -1;
	/**
	 * Column ID, not visible index, of the cell being edited. Every later lookup of the editor
	 * goes through getColumnDefinition or getVisibleColumnDefinitionIndex with this ID.
	 */
	private String currentEditCellColumnID = null;
	
	/**
	 * Views that render model rows into the data grid. dataRowView hands single cells to
	 * dataCellView, which checks each write against the grid's current row and column counts.
	 */
	private DataTableCellView dataCellView;
	private DataTableRowView dataRowView;
	/**
	 * Built lazily by the first showRowStatusPanel call and null until then, which is why
	 * getRowActionPopupPanel callers and doDataCellClicked test for null.
	 */
	private RowActionPopupPanel rowActionPopupPanel;
	
	/**
	 * Built on demand by getColumnMenuPopupPanel; the constructor's first call creates it.
	 */
	private ColumnMenuPopupPanel columnMenuPanel;
	
	/**
	 * Header counterparts of the data views, always rendering into header row 0.
	 */
	private HeaderTableCellView headerCellView;
	private HeaderTableRowView headerRowView;
	
	
	/**
	 * Registrations kept so clearHandles can detach the table from the model, the definition and
	 * the data grid. Each one stays null when its source was null at the time initEvents ran.
	 */
	private HandlerRegistration rowValueChangehandler;
	private HandlerRegistration rowSelectionhandler;
	private HandlerRegistration cellValueChangehandler;
	private HandlerRegistration cellAttributeChangehandler;
	private HandlerRegistration rowInsertionhandler;
	private HandlerRegistration rowRemovalhandler;
	private HandlerRegistration rowStatusChangehandler;
	private HandlerRegistration tableDefinitionChangehandler;
	
	
	/**
	 * Registrations for the row-action hover styling in column 0.
	 */
	private HandlerRegistration dataCellUnhighlighthandler;
	private HandlerRegistration dataCellHighlighthandler;
	/**
	 * initEvents removes any earlier registration before adding a new one, so calling it again
	 * never leaves two click handlers on the grid.
	 */
	private HandlerRegistration dataTableclickHandler = null;
	
	/**
	 * Model index of the blank insert row the data source was last moved into, or -1. doSelectRow
	 * removes that row when the user moves elsewhere without typing, and a READONLY definition
	 * change resets it.
	 */
	private int currentNewRow = -1;
	/**
	 * True while a Tab action is saving and moving to the next cell. saveCurrentRow skips its save
	 * branch while this is set, and every tab callback clears it on success and on failure.
	 */
	private boolean inCellTabbingAction = false;
	
	/**
	 * One renderer shared by all instances for the status cell in column 0 when the row-action
	 * column is enabled.
	 */
	private static final RowActionCellRenderer DEFAULT_ROW_INDICATOR_RENDER = new RowActionCellRenderer();
	/**
	 * Key of the last selected record. A key is stored instead of an index so the highlight can be
	 * found again after inserts, removals or scrolling move the record to another grid row.
	 */
	private Object currentRecordKey = null;
	/**
	 * Builds a table with a fresh data grid and header grid.
	 */
	public DefaultScrollTable(BaseTableModel tableModel) {
		this(tableModel,new DataTable(),new TableHeader());
	}
	
	public DefaultScrollTable(BaseTableModel tableModel,
			DataTable dataTable, TableHeader headerTable) {
		super(tableModel, dataTable, headerTable);

		// The column menu is attached to the header before the views exist, and this call is what
		// creates it.
		headerTable.setColumnPopupMenu(getColumnMenuPopupPanel());
		
		ClientLogManager.info("DefaultScrollTable::constructor begin");
		
		// Cell views are created before the row views that wrap them, and both before initEvents,
		// because the model handlers render through dataRowView.
		dataCellView = new DataTableCellView(this);
		dataRowView = new DataTableRowView(this,dataCellView);
		
		headerCellView = new HeaderTableCellView(this);
		headerRowView = new HeaderTableRowView(this,headerCellView);
		ClientLogManager.info("DefaultScrollTable::constructor before setTableModel");
		
		ClientLogManager.info("DefaultScrollTable::constructor before initEvents");
		// Listener registration relies on the model, definition and grids the superclass
		// constructor has already set.
		initEvents();
		ClientLogManager.info("DefaultScrollTable::constructor end");
	}
	
	
	/**
	 * Callback passed to doSelectRow when a row was selected through a click on a specific cell.
	 * After the data source reaches the row, it moves the selected style from the deselected row
	 * to the new one, then replays the click through doDataCellClicked so the clicked cell can
	 * open for editing. rowIndex and deselectedRow are grid rows, not model indexes.
	 */
	private class CellSelectionCallback implements IRowDataCallback{

		private int rowIndex;
		private int cellIndex;
		private Integer deselectedRow;
		
		public CellSelectionCallback(int rowIndex, int cellIndex,Integer deselectedRow){
			this.rowIndex = rowIndex;
			this.cellIndex = cellIndex;
			this.deselectedRow = deselectedRow;
		}
		
		/**
		 * Has no chained callback and no column, so it returns itself and null.
		 */
		@Override
		public IRowDataCallback getCallback() {
			return this;
		}

		@Override
		public RowDataColumnDefinition getColumnDefinition() {
			return null;
		}

		@Override
		public Integer getRowIndex() {
			return rowIndex;
		}

		/**
		 * A failed move leaves the highlight and the editor untouched.
		 */
		@Override
		public void onFailure() {
			
		}

		@Override
		public void onSuccess() {
			
			ClientLogManager.info("DefaultScrollTable::onRowSelection row="+getRowIndex(),null);
			
		
					// Grid row plus page start gives the model row; for example, grid row 2 on a
					// page starting at model 40 reads model row 42.
					RowData dataNew = getTableModel().getRow(getRowIndex() + DefaultScrollTable.this.getStartTableModelIndex());
					if (dataNew != null) {
						
						// deselectedRow comes from the RowSelectionEvent and may be null when no
						// row was selected before.
						if (deselectedRow != null) {
							RowData dataOld = getTableModel().getRow(deselectedRow + DefaultScrollTable.this.getStartTableModelIndex());
							ClientLogManager.info("DefaultScrollTable::onRowSelection unhighlighting OLD row............",null);
							highlightRow(dataOld.getKey(), false);
						}
						
						// Remembering the key lets resetSelectedRowStyle restore this highlight
						// after later re-renders.
						currentRecordKey = dataNew.getKey();
						ClientLogManager.info("DefaultScrollTable::onRowSelection currentSelectedRow="+ getTableModel().getIndexByKey(dataNew.getKey()),null);
						highlightRow(dataNew.getKey(), true);						
					}
					// Runs even when dataNew is null, so the click is still forwarded for that
					// grid cell.
					doDataCellClicked(rowIndex,cellIndex);
		
		}

	}
	
	
	/**
	 * The dataTableclickHandler is not removed here.
	 */
	public void clearHandles(){
		// Each registration is checked for null because initEvents skips the model and definition
		// listeners when their source is missing.
		if (null != rowValueChangehandler)
			rowValueChangehandler.removeHandler();
		if (null != rowSelectionhandler)
			rowSelectionhandler.removeHandler();
		if (null != cellValueChangehandler)
			cellValueChangehandler.removeHandler();
		if (null != cellAttributeChangehandler)
			cellAttributeChangehandler.removeHandler();
		if (null != rowInsertionhandler)
			rowInsertionhandler.removeHandler();
		if (null != rowRemovalhandler)
			rowRemovalhandler.removeHandler();
		if (null != rowStatusChangehandler)
			rowStatusChangehandler.removeHandler();
		if (null != tableDefinitionChangehandler)
			tableDefinitionChangehandler.removeHandler();
		if (null != dataCellHighlighthandler)
			dataCellHighlighthandler.removeHandler();
		if (null != dataCellUnhighlighthandler)
			dataCellUnhighlighthandler.removeHandler();
		
	}
	/**
	 * Registers listeners on the table model, the table definition and the data grid. Model and
	 * definition listeners are skipped when their source is null, while the highlight, unhighlight
	 * and click listeners assume the data grid exists.
	 */
	private void initEvents(){
		
		if (getTableModel() !=null) {
			rowValueChangehandler = getTableModel().addRowValueChangeHandler(new RowValueChangeHandler() {
				@Override
				public void onRowValueChange(RowValueChangeEvent event) {
						ClientLogManager.info("DefaultScrollTable::onRowValueChange,  index="+ Integer.toString(event.getRowIndex()),null);

				// The event carries a model index; refreshRow subtracts the page start itself.
				DefaultScrollTable.this.refreshRow(event.getRowIndex());	
				}});
		} 
		
	
		if (getTableModel() !=null) {			
			cellValueChangehandler = getTableModel().addCellValueChangeHandler(new CellValueChangeHandler() {
				@Override
				public void onCellValueChange(CellValueChangeEvent event) {
				
					ClientLogManager.info("DefaultScrollTable::onCellValueChange, start id= "+ event.getColumnID() + " index="+Integer.toString(event.getRowIndex()),null);
					// Redraws only the changed cell; in an editable table a trailing blank row may
					// then be appended.
					DefaultScrollTable.this.refreshCellByModelIndex( event.getRowIndex(),event.getColumnID());
					
					if(!DefaultScrollTable.this.getTableModel().getTableDefinition().getReadOnly()){
						ClientLogManager.info("DefaultScrollTable::onCellValueChange, getRowCount= " + DefaultScrollTable.this.getTableModel().getRowCount()
								+" getStartModelRowIndex=" + DefaultScrollTable.this.getStartTableModelIndex(),null);
								
							ClientLogManager.info("DefaultScrollTable::onCellValueChange, getTableModel().getRow(event.getRowIndex())= " + DefaultScrollTable.this.getTableModel().getRow(event.getRowIndex()).getStatus());
							// Skipped while the model reports a data source action in progress.
							// Otherwise doAppendNewRow adds a row only when this is the last row
							// and it is a dirty new row.
							if(!DefaultScrollTable.this.getTableModel().inDSAction())
								DefaultScrollTable.this.doAppendNewRow(event.getRowIndex(),false);
					}					
					
					ClientLogManager.info("DefaultScrollTable::onCellValueChange, end");
				}});
		}
		if (getTableDefinition() !=null) {	
			tableDefinitionChangehandler = getTableDefinition().addTableDefinitionChangeHandler(new TableDefinitionChangeHandler() {
				
				@Override
				public void onTableDefinitionChange(TableDefinitionChangeEvent event) {
					// Switching to read-only forgets the tracked insert row, so doSelectRow will
					// not try to delete it later.
					if (event.getReason() == TableDefinitionChangeReason.READONLY) {
						currentNewRow = -1;
					}
					
				}
			});
		}
		
		if (getTableModel() !=null) {	
			cellAttributeChangehandler = getTableModel().addCellAttributeChangeHandler(new CellAttributeChangeHandler() {
				@Override
				public void onCellAttributeChange(CellAttributeChangeEvent event) {
					// An attribute change needs only the one cell re-rendered, looked up by model
					// index and column ID.
					DefaultScrollTable.this.refreshCellByModelIndex(event.getRowIndex(),event.getColumnID());
					
				}
			});
		}
		
		
		if (getDataTable() !=null) {
			rowSelectionhandler = getDataTable().addRowSelectionHandler(new RowSelectionHandler() {
				public void onRowSelection(RowSelectionEvent event) {
					// Both values are grid rows; the deselected row may be null.
					final Integer rowNew = event.getSelectedRow();
					final Integer rowOld = event.getDeselectedRow();
					Integer cellIndex = null;
					
					
					if (event.getSource() instanceof DataTable) {
						DataTable dataTable = (DataTable)event.getSource();
						// The cell index is read from the DataTable that fired the event. A null
						// or negative index means no cell click is replayed after the move, so the
						// callback is left null.
						cellIndex = dataTable.getHighlightedCellIndex();
					}
					CellSelectionCallback cellSelectionCallback = (cellIndex != null && cellIndex >=0) ? new CellSelectionCallback(rowNew,cellIndex,event.getDeselectedRow()) : null;
					ClientLogManager.info("DefaultScrollTable::onRowSelection row="+rowNew +" deselectedRow="+ rowOld,null);
					// An open editor is completed before the row moves, so its value is written
					// first. On failure the old row is selected again and, unless the failure was
					// already handled, the cell is reloaded from the data source and its editor
					// reopened.
					if (inCellEdit) {
						doCompleteCellEditing( new CellDataCallback() {
							@Override
							public void onSuccess() {
								doSelectRow(rowNew,cellSelectionCallback);
							}

							@Override
							public void onSuccess(boolean handled) {
								doSelectRow(rowNew,cellSelectionCallback);
							}

							@Override
							public void onFailure() {
								ClientLogManager.info("DefaultScrollTable::onRowSelection doCompleteCellEditing::OnFailure currentEditModelIndex=" + currentEditModelIndex,null);
								// Model index minus page start converts the edited row back to its
								// grid row.
								getDataTable().selectRow(currentEditModelIndex - DefaultScrollTable.this.getStartTableModelIndex(), false);	
								RowDataColumnDefinition colDef = getTableDefinition().getColumnDefinition(currentEditCellColumnID);
								onCellEditingFailed(currentEditModelIndex,colDef);
							}

							@Override
							public void onFailure(boolean handled) {
								ClientLogManager.info("DefaultScrollTable::onRowSelection doCompleteCellEditing::OnFailure handled=" + handled+", currentEditModelIndex="+currentEditModelIndex,null);
								if(!handled){
									getDataTable().selectRow(currentEditModelIndex - DefaultScrollTable.this.getStartTableModelIndex(), false);
									RowDataColumnDefinition colDef = getTableDefinition().getColumnDefinition(currentEditCellColumnID);
									onCellEditingFailed(currentEditModelIndex,colDef);
								}
								else{
									getDataTable().selectRow(currentEditModelIndex - DefaultScrollTable.this.getStartTableModelIndex(), false);	
								}
							}
						});
					}
					else {
						doSelectRow(rowNew,cellSelectionCallback);
					}
				}
			});
		}
		
		if (getTableModel() !=null) {	
			rowInsertionhandler = getTableModel().addRowInsertionHandler(new RowInsertionHandler() {
				@Override
				public void onRowInsertion(RowInsertionEvent event) {
					// Insertions made during a data source action are not rendered here.
					if (getTableModel().inDSAction())
						return;
					ClientLogManager.info("DefaultScrollTable::onRowInsertion row="+event.getRowIndex(),null);
		
					int rowInDataTable = event.getRowIndex() - DefaultScrollTable.this.getStartTableModelIndex();
					// Only rows inside the visible page are drawn: the grid grows to at most one
					// page, the inserted row is rendered, and line numbers are redrawn from the
					// next row down because every later row's number has shifted by one.
					if (DefaultScrollTable.this.inCurrentPage(event.getRowIndex()) == 0){
						
						// The smaller of the two sizes caps the grid; for example, a page size of
						// 10 with a configured page size of 8 gives 8 rows.
						DefaultScrollTable.this.getDataTable().resizeRows(Math.min(DefaultScrollTable.this.getPageSize(), getTableDefinition().getTablePageSize()));
						DefaultScrollTable.this.renderTableRows(rowInDataTable, event.getRowIndex(), 1);
						
						DefaultScrollTable.this.renderLineNumbers(rowInDataTable + 1);
					}
				}
				});
		}
		
		if (getTableModel() !=null) {	
			rowStatusChangehandler = getTableModel().addRowStatusChangeHandler(new RowStatusChangeHandler() {
				@Override
				public void onRowStatusChange(RowStatusChangeEvent event) {
					// Styling applies only with a row-action column and only to a visible row,
					// start <= index < start + pageSize; for example, start 20 and size 10 cover
					// model rows 20 to 29, which are grid rows 0 to 9.
					if (getTableModel().getTableDefinition().getHasRowActionColumn()
							&& getStartTableModelIndex() <= event.getRowIndex() &&
							getStartTableModelIndex() + getPageSize() > event.getRowIndex()) {
						// Both uncommitted statuses share one style; any other status removes it.
						if (event.getRowStatus() == RowStatus.UNCOMMITED_NEW_DATA || event.getRowStatus() == RowStatus.UNCOMMITED_DATA)
							getDataTable().getRowFormatter().addStyleName(event.getRowIndex() - getStartTableModelIndex(), "uncommited_row");
						else 
							getDataTable().getRowFormatter().removeStyleName(event.getRowIndex() - getStartTableModelIndex(),  "uncommited_row");
					}
				}
				});
		}
	
		
		if (getTableModel() !=null) {				
			rowRemovalhandler = getTableModel().addRowRemovalHandler(new RowRemovalHandler() {
				@Override
				public void onRowRemoval(RowRemovalEvent event) {
					// This grid position can fall outside the page; it is used only after
					// inCurrentPage confirms the row is visible.
					int rowInDataTable = event.getRowIndex() - DefaultScrollTable.this.getStartTableModelIndex();
					ClientLogManager.info("DefaultScrollTable::onRowRemoval row="+rowInDataTable,null);
					if (DefaultScrollTable.this.inCurrentPage(event.getRowIndex()) == 0){
						// Resets the striping of the removed position, then re-renders from it
						// downward so the later rows move up into place.
						DefaultScrollTable.this.getDataTable().resetRowStyle(rowInDataTable,rowInDataTable);
						DefaultScrollTable.this.renderTableRows(DefaultScrollTable.this.getStartTableModelIndex() + rowInDataTable, null);
						// When the removed row was the last one, its index now equals the row
						// count; for example, removing index 4 of 5 leaves 4 rows. A NEW status
						// event for that index makes the status handler above drop the uncommitted
						// style from that grid row.
						if (event.getRowIndex() == DefaultScrollTable.this.getTableModel().getRowCount()) {
							DefaultScrollTable.this.getTableModel().fireEvent(new RowStatusChangeEvent(event.getRowIndex(),RowStatus.NEW));
						}
						
					}
				}
				});
		}
		
		// Hovering column 0 with a row-action column adds a hover style. The row index is compared
		// with the grid's row count, so events for rows beyond the grid are ignored.
		dataCellHighlighthandler = getDataTable().addCellHighlightHandler(new CellHighlightHandler() {
			@Override
			public void onCellHighlight(CellHighlightEvent event) {
				if (event.getValue().getCellIndex() == 0 && DefaultScrollTable.this.getTableModel().getTableDefinition().getHasRowActionColumn() 
						&& event.getValue().getRowIndex() < DefaultScrollTable.this.getDataTable().getRowCount()){
					DefaultScrollTable.this.getDataTable().getCellFormatter().addStyleName(event.getValue().getRowIndex(), 0, "row_status-mouseover");
					
				}
			}
			});

		// Removes both the pressed style added by doClickRowActionCell and the hover style.
		dataCellUnhighlighthandler = getDataTable().addCellUnhighlightHandler(new CellUnhighlightHandler() {
			@Override
			public void onCellUnhighlight(CellUnhighlightEvent event) {
				if (event.getValue().getCellIndex() == 0 && DefaultScrollTable.this.getTableModel().getTableDefinition().getHasRowActionColumn()
						&& event.getValue().getRowIndex() < DefaultScrollTable.this.getDataTable().getRowCount()){
					DefaultScrollTable.this.getDataTable().getCellFormatter().removeStyleName(event.getValue().getRowIndex(), 0, "row_status-mousedown");
					DefaultScrollTable.this.getDataTable().getCellFormatter().removeStyleName(event.getValue().getRowIndex(), 0, "row_status-mouseover");
				}
			}
			});
		
		if (null != dataTableclickHandler)
			dataTableclickHandler.removeHandler();
		
		dataTableclickHandler = getDataTable().addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event){
				// getCellForEvent gives null for clicks that are not on a cell; those clicks are
				// ignored.
				HTMLTable.Cell cell = getDataTable().getCellForEvent(event);
				if (cell == null)
					return;
				int row = cell.getRowIndex();
				int col = cell.getCellIndex();
				
				// Selection changes come through the RowSelectionHandler; this listener only
				// routes the click to editing or to the row-action cell.
				doDataCellClicked(row,col);
					
				}
		});
	}
	
	/**
	 * Null or empty names are ignored and the current style stays. Otherwise the header grid gets
	 * the same name followed by headerTable; for example, swt-Table becomes swt-Table headerTable.
	 */
	public void setStyleName(String name) {
		if ((null == name) || (name.isEmpty()))
		{
		return;
		}
		super.setStyleName(name);
		ClientLogManager.info("DefaultScrollTable::setStyleName="+name,null);
		if (null != getHeaderTable())
			getHeaderTable().setStyleName(name + " headerTable");
	}
	
	/**
	 * Created once, styled swt-Table, and wired to MyColumnActionHandler, which carries out the
	 * built-in sort actions.
	 */
	public ColumnMenuPopupPanel getColumnMenuPopupPanel() {
		if (null == columnMenuPanel) {
			columnMenuPanel = new ColumnMenuPopupPanel();
			columnMenuPanel.setStyleName("swt-Table");
			columnMenuPanel.addColumnActionHandler(new MyColumnActionHandler());
			columnMenuPanel.setDebugID(this.getDebugID());
		}
		return columnMenuPanel ;
		
	}
	
	/**
	 * Returns null until a row-action cell has been clicked once.
	 */
	public RowActionPopupPanel getRowActionPopupPanel() {
		return rowActionPopupPanel;
	}
	
	
	/**
	 * Saves the row being left when the table is editable. A null index or a read-only table
	 * reports success at once, so the caller can go on.
	 */
	protected void doRowUnselection(Integer modexIndex, IRowDataCallback callback) {
		if(modexIndex != null){
			ClientLogManager.info("DefaultScrollTable::doRowUnselection modexIndex=" + modexIndex);
			if(!(getTableModel().getTableDefinition().getReadOnly())){
				doUpdateDataRow(modexIndex, callback);
			}else{
				if(callback != null)
					callback.onSuccess();
			}
		}else{
			if(callback != null)
				callback.onSuccess();
		}
	}
	


	/**
	 * Answers whether leaving the current row needs a save. It returns false for read-only tables
	 * and when no row has been edited, and true when the edited row is dirty or an editor is still
	 * open.
	 */
	@Override
	public boolean isTableValueChanged() {
		if(getTableDefinition().getReadOnly()){
			ClientLogManager.info("DefaultScrollTable::isTableValueChanged, getTableDefinition().getReadOnly() is true",null);
			return false;
		}
		if(currentEditModelIndex < 0){
			ClientLogManager.info("DefaultScrollTable::isTableValueChanged, currentEditModelIndex < 0",null);
			return false;
		}

		// getRow may return null; then only the open-editor check decides.
		RowData rowData = getTableModel().getRow(currentEditModelIndex);
		if(rowData !=null && rowData.isDirty()){
			ClientLogManager.info("DefaultScrollTable::isTableValueChanged rowData.isDirty, return true ");
			return true;
		}
		if(inCellEdit){
			ClientLogManager.info("DefaultScrollTable::isTableValueChanged inCellEdit, return true ");
		return true;
		}
		ClientLogManager.info("DefaultScrollTable::isTableValueChanged inCellEdit, return false ");
		return false;
	}
	
	public boolean getInCellTabbing(){
		ClientLogManager.info("DefaultScrollTable::getInCellTabbing, inCellTabbingAction=" + inCellTabbingAction,null);
		return inCellTabbingAction;
	}
	
	public void setInCellTabbing(boolean inCellTabbing){
		ClientLogManager.info("DefaultScrollTable:: setInCellTabbing=" + inCellTabbing,null);
		inCellTabbingAction = inCellTabbing;
	}
	
	/**
	 * Writes a row back through doInsertUpdate. With an editor open, the column definition is read
	 * first, because removeCellEditingFlag clears the ID the lookup needs; the editor is then
	 * completed, and the save runs whether completion succeeds or fails.
	 */
	private void doUpdateDataRow(int modelRowIndex,final IRowDataCallback callback){
		ClientLogManager.info("DefaultScrollTable:: doUpdateDataRow row="+modelRowIndex +", inCellEdit=" + inCellEdit,null);

		if (!inCellEdit) {
			doInsertUpdate(modelRowIndex,callback);
		}
		else {
			RowDataColumnDefinition colDef = getTableModel().getTableDefinition().getColumnDefinition(currentEditCellColumnID);
			removeCellEditingFlag();
			// Without a column definition there is no editor to complete, so the row is saved
			// directly.
			if(colDef == null){
				ClientLogManager.info("DefaultScrollTable::doUpdateDataRow, colDef == null",null);
				doInsertUpdate(modelRowIndex,callback);
				return;
			}
			TableCellEditor<Object> cellEditor = colDef.getCellEditor();
			cellEditor.doComplete(new RowDataCallback(modelRowIndex,null,callback){
				@Override
				public void onSuccess() {
					ClientLogManager.info("DefaultScrollTable:: cellEditor.doComplete ",null);
					doInsertUpdate(modelRowIndex,callback);
				}
				@Override
				public void onFailure() {
					ClientLogManager.info("DefaultScrollTable:: cellEditor.onFailure ",null);
					doInsertUpdate(modelRowIndex,callback);
				}});
		}

	}

	
	/**
	 * Moves the data source to grid row rowIndex of the current page. If the edited row has
	 * unsaved changes and another row was chosen, the edited row is saved first, and only the
	 * success path moves on. Without changes it manages the blank insert row: a new-row target
	 * enters insert mode, and leaving an untouched insert row removes it.
	 */
	private void doSelectRow(Integer rowIndex, IRowDataCallback callback){
			
		// Grid row plus page start; for example, grid row 3 with start 10 is model row 13.
		int moveToModelIndex = rowIndex + getStartTableModelIndex();
		
		if(isTableValueChanged()){
			// Compares grid positions, taking the edited model index minus the page start as its
			// grid row.
			if(rowIndex != currentEditModelIndex - this.getStartTableModelIndex()){
				doUpdateDataRow(currentEditModelIndex,new RowDataCallback(moveToModelIndex,null){
					@Override
					public void onSuccess() {
						
						// getRowIndex returns the target model index given to this callback. The
						// edited row is saved at this point, so currentEditModelIndex returns to
						// -1.
						Integer rowNew = getRowIndex()-getStartTableModelIndex();
						ClientLogManager.info("DefaultScrollTable::doSelectRow, onSuccess rowNew=" + rowNew);
						currentEditModelIndex  = -1;
						if(rowNew != null)
							doMoveTo(getRowIndex(),true,callback);
					}
						
				});
			}
			else{
				doMoveTo(moveToModelIndex,true,callback);
			}
		}
		else {
			// Choosing the insert row that is already open goes straight to the move and skips the
			// cleanup below.
			if (currentNewRow == moveToModelIndex) {
				doMoveTo(moveToModelIndex,true,callback);
				return;
			}
			ClientLogManager.info("DefaultScrollTable::doSelectRow, currentNewRow="+currentNewRow,null);
			
			// Read before any deletion, which can shift later indexes.
			boolean newRowClicked = getTableModel().getRow(moveToModelIndex).isNewRow();
			
			// A tracked row that has since been saved is no longer a new row, so it is forgotten
			// rather than deleted.
			if (currentNewRow >= 0 && !getTableModel().getRow(currentNewRow).isNewRow()) 
				currentNewRow = -1;
			
			// Leaving an open insert row removes it, unless it is the model's trailing empty row,
			// and a target below it shifts up by one. For example, with the insert row at 5 and a
			// click on model row 8, row 5 is removed and the target becomes 7.
			if (moveToModelIndex != currentNewRow && currentNewRow >= 0 ) {
				
				if (!getTableModel().isLastEmptyRow(currentNewRow)) {
					
					if (currentNewRow < moveToModelIndex)
						moveToModelIndex -= 1;
					
					doDeleteNewRow(currentNewRow);
					
				}
				
				// Selects the target again by its possibly shifted grid position after the removal
				// re-rendered the page.
				getDataTable().selectRow(moveToModelIndex - getStartTableModelIndex(),false);
			}
			
			
			// A new-row target uses the forced variant, so it enters insert mode even when the
			// model already is in insert mode.
			if (!newRowClicked)
				doMoveTo(moveToModelIndex,true,callback);
			else {
				doMoveToNewRow(moveToModelIndex,callback,true);
			}

			
		}
	}
	
	
	
	/**
	 * Drops an unsaved new row from the model cache and redraws. A visible row is re-rendered from
	 * its position; a row above the page moves the page start up by one so the visible rows stay
	 * the same; a row below the page needs no redraw. Only indexes above 0 are removed.
	 */
	private void doDeleteNewRow(int modelRowIndex){
		if(modelRowIndex > 0){
			
			getTableModel().removeRowFromCache(modelRowIndex);
			int inCurrentPageLocation = inCurrentPage(modelRowIndex);
			currentNewRow = -1;
			if (inCurrentPageLocation == 0) {
				// Selection is cleared because the rows below the removed one change position.
				getDataTable().deselectAllRows();
				
				renderCurrentPage(modelRowIndex);
			}
			else if (inCurrentPageLocation < 0) {
				setStartTableModelIndex(this.getStartTableModelIndex() - 1);
				renderCurrentPage(this.getStartTableModelIndex());
			}
		}
	}
	
	/**
	 * Opens a blank row at modelIndex for the row-action Insert. If that index holds a new row
	 * just below the page, the page scrolls by one and its last row is selected. Otherwise a grid
	 * row is inserted, scrolling the page when the position is past the last visible row, and the
	 * model inserts a row; the grid insert is undone if that fails.
	 */
	private void doInsertRow(int modelIndex){
		ClientLogManager.info("DefaultScrollTable:: doInsertRow INSERT_ROW");
		// Grid position of the new row; it can be at or beyond the page size when inserting below
		// the last visible row.
		int openRowIndex = modelIndex - getStartTableModelIndex();

		final RowData row = getTableModel().getRow(modelIndex);
		int tablePageSize = getTableDefinition().getTablePageSize();
		if(row == null){
			ClientLogManager.info("DefaultScrollTable:: doInsertRow, row == null do nothing");
			return;
		}

		if(row.isNewRow()){
			if(inCurrentPage(modelIndex) == 1){
				getDataTable().setRowStyleName(openRowIndex-1, false);
				final int insertModelIndex = modelIndex;
			
				renderTableRows(getStartTableModelIndex()+1,new RowDataCallback(modelIndex,null){
					@Override
					public void onSuccess() {
						getDataTable().selectRow(tablePageSize-1, true);
						if(!row.isDirty())
						doMoveTo(insertModelIndex,false,null);
					}});
			}
		}
		else{
			
			
			ClientLogManager.info("DefaultScrollTable:: doInsertRow, tablePageSize = "+tablePageSize);
			// Past the page end the page scrolls so the row lands on the last grid row: the start
			// advances by 1 + openRowIndex - tablePageSize. For example, with a page size of 10
			// and openRowIndex 10, the start moves by 1 and the row opens at grid row 9.
			if(openRowIndex >= tablePageSize){
				getDataTable().removeRows(0, openRowIndex - tablePageSize);
				setStartTableModelIndex(getStartTableModelIndex()+1+openRowIndex - tablePageSize);
				openRowIndex = tablePageSize - 1;
			}
			final int rowIndex = openRowIndex;
			final int insertModelIndex = modelIndex;
		
			ClientLogManager.info("DefaultScrollTable:: doInsertRow new Row rowIndex = " + rowIndex +", new modelIndex = " + modelIndex+ ", getStartModelRowIndex()=" + getStartTableModelIndex());
			ClientLogManager.info("DefaultScrollTable:: doInsertRow, getDataTable().getRowCount() = " + getDataTable().getRowCount());
			
			// Sizes the grid to one row more than the current page, capped at the configured page
			// size, around insertRow, so the count stays at that cap after the insert.
			getDataTable().resizeRows(Math.min(tablePageSize, getPageSize()+1));
			getDataTable().insertRow(rowIndex);
			getDataTable().resizeRows(Math.min(tablePageSize, getPageSize()+1));
			ClientLogManager.info("DefaultScrollTable:: doInsertRow, getDataTable().getRowCount() = " + getDataTable().getRowCount());
			
			
			// Striping is reset from the inserted row to the page end because every row below it
			// shifted.
			getDataTable().resetRowStyle(rowIndex,getPageSize()-1);
			getTableModel().insertRow(modelIndex, new RowDataCallback(modelIndex,null,null){
				@Override
				public void onSuccess() {
					// Records the inserted row as the open insert row, so doSelectRow can discard
					// it if the user leaves without typing.
					DefaultScrollTable.this.currentNewRow = insertModelIndex; 
					// Line numbers below the new row are redrawn only when such rows exist on the
					// page.
					if(rowIndex+1 < tablePageSize)
						renderLineNumbers(rowIndex+1);
					getDataTable().selectRow(rowIndex, true);	
					positionScroll(false);
				}
				@Override
				public void onFailure() {
				
					// The placeholder grid row is removed again. When that leaves the grid shorter
					// than a page while the model holds at least a page, the bottom row is filled
					// from the model.
					getDataTable().removeRow(rowIndex);
					if(getPageSize() < tablePageSize && getTableModel().getRowCount() >= tablePageSize){
						getDataTable().resizeRows(getPageSize());
						// re-render the last row of the page
						renderTableRows(getPageSize()-1,getStartTableModelIndex()+getPageSize(),1);
					}
				}});	
		}
	}
	/**
	 * True when the page starts at an even model index, since start + 1 is then odd; for example,
	 * start 0 gives true and start 3 gives false. adjustBackground receives it after rendering.
	 */
	private boolean isResetStyleStartOdd(){
		return (this.getStartTableModelIndex()+1) % 2 !=0;
	}
	
	/**
	 * Redraws record numbers from grid row startRow to the grid's end, with grid row startRow
	 * paired with model row start + startRow. For example, a 10-row grid, start 30 and startRow 4
	 * give 6 rows beginning at model 34.
	 */
	private void renderLineNumbers(int startRow){
		dataCellView.renderLineNumbers(startRow,
				getTableModel().getRowIerator(getStartTableModelIndex() + startRow,getDataTable().getRowCount()- startRow));
		
	}
	
	/**
	 * Deletes a model row after some checks. Missing rows and the trailing empty row are ignored,
	 * and an untouched new row that is the model's only row stays. Unsaved new rows are removed at
	 * once; saved rows ask for confirmation, are removed by a deferred command, and the page is
	 * then redrawn from that index.
	 */
	private void doDeleteRow(int modelRowIndex){
		RowData row = getTableModel().getRow(modelRowIndex);
		if(row == null)
			return;
		if (getTableModel().isLastEmptyRow(modelRowIndex))
			return;
		if (row.isNewRow() && !row.isDirty() && getTableModel().getRowCount() == 1) {
			ClientLogManager.info("DefaultScrollTable::doDeleteRow DELETE_ROW, first empty row, do nothing");
			return;
		}
		
		if(row.isNewRow()){
			doDeleteNewRow(modelRowIndex);
		}
		else{
			ClientLogManager.info("DefaultScrollTable::doDeleteRow DELETE_ROW " +
					"row.isNewRow()=" + row.isNewRow()+
					" row.isDirty()" + row.isDirty() +
					" count=" + getTableModel().getRowCount());
			
			// The dialog takes an array of listeners; the single DeleteConfirmHandler acts only on
			// YES.
			MessageDialogListener[] listeners = new MessageDialogListener[1];
			listeners[0] = new DeleteConfirmHandler(modelRowIndex, new RowDataCallback() {

				@Override
				public void onSuccess() {
					renderCurrentPage(modelRowIndex);
				}
				
			});

			SwtMessageDialog.showMessageDialog(SystemLanguageResources.TableContent.DELETE_CONFIRMATION.getValue(), 
					SwtMessageDialog.ResponseButtonSetType.YES_NO, SwtMessageDialog.MessageType.CONFIRM, "", listeners);
		}
		
	}
	
	/**
	 * Discards unsaved edits on a dirty row. A saved row makes the data source move to it, is
	 * marked clean, reloaded from the data source and redrawn without the uncommitted style. A new
	 * row has its insert state reset, is reloaded, reindexed and redrawn.
	 */
	private void doUndoEditingRow(int modelRowIndex){
		final RowData row = getTableModel().getRow(modelRowIndex);
		if(row == null)
			return;
		if(!row.isDirty()){
			ClientLogManager.info("DefaultScrollTable:: doUndoEditingRow not dirty, return");
			return;
		}
		ClientLogManager.info("DefaultScrollTable:: doUndoEditingRow modelRowIndex=" + modelRowIndex);
		
		if(!row.isNewRow()){
			doMoveToExistingRow(modelRowIndex, new RowDataCallback(){
				@Override
				public void onSuccess() {
					getTableModel().getRow(modelRowIndex).setDirty(false);
					if (getTableModel() instanceof RowDataTableModel)
						((RowDataTableModel)getTableModel()).refreshRowFromDataSource(modelRowIndex);
					getDataTable().getRowFormatter().removeStyleName(modelRowIndex - getStartTableModelIndex(),  "uncommited_row");
					DefaultScrollTable.this.refreshRow(modelRowIndex);
					
				}});
		}
		else{
			((RowDataTableModel)getTableModel()).resetMoveToInsert(modelRowIndex, new RowDataCallback(){

				@Override
				public void onSuccess() {
					if (getTableModel() instanceof RowDataTableModel)
						((RowDataTableModel)getTableModel()).refreshRowFromDataSource(modelRowIndex);
					
					getTableModel().getRow(modelRowIndex).setDirty(false);
					getTableModel().getRow(modelRowIndex).setIndex(modelRowIndex);
					getDataTable().getRowFormatter().removeStyleName(modelRowIndex - getStartTableModelIndex(),  "uncommited_row");
					DefaultScrollTable.this.refreshRow(modelRowIndex);
					
					// A trailing empty row below the undone row, of the kind doAppendNewRow adds
					// after a dirty last new row, is removed, and the undone row gets its selected
					// style back.
					if(!getTableModel().isLastEmptyRow(modelRowIndex) && getTableModel().isLastEmptyRow(modelRowIndex + 1)){
						doDeleteNewRow(modelRowIndex + 1);
						
						getDataTable().setRowSelectedStyle(new RowIndex(modelRowIndex,modelRowIndex - getStartTableModelIndex() ), true);
					}
					
				}});
			
		}
		
		
	}

	

	/**
	 * Classifies a model index against the page from start up to start plus the configured page
	 * size: 0 inside, -1 above, 1 below. For example, with start 20 and a page size of 10, index
	 * 29 gives 0 and 30 gives 1.
	 */
	private int inCurrentPage(int rowIndex) {
		ClientLogManager.info("AbstractScrollTable:: inCurrentPage rowIndex=" + rowIndex + ",pageSize=" + getTableDefinition().getTablePageSize()
				+",start=" + getStartTableModelIndex(),null);
		if(rowIndex >=getStartTableModelIndex() && rowIndex < getStartTableModelIndex()+ getTableDefinition().getTablePageSize())
			return 0;
		else if (rowIndex < getStartTableModelIndex())
			return -1;
		else
			return 1;
	}
	
	/**
	 * Saves one model row through updateRow, passing the row's own data back. A missing row fails
	 * the callback at once. On success a trailing blank row may be appended before the caller's
	 * callback runs, so callers already see the grown table.
	 */
	private void doInsertUpdate(int modelRowIndex,final IRowDataCallback callback){
		ClientLogManager.info("DefaultScrollTable:: doInsertUpdate ",null);

		final RowData rowData = getTableModel().getRow(modelRowIndex);
		if (null == rowData){
			ClientLogManager.info("DefaultScrollTable:: doInsertUpdate null == rowData, return",null);
			if(callback!= null)
				callback.onFailure();
			return;
		}
		


		getTableModel().updateRow(modelRowIndex, rowData, new RowDataCallback(modelRowIndex,null,callback){

			@Override
			public void onSuccess() {
				ClientLogManager.info("DefaultScrollTable:: doInsertUpdate OnSuccess",null);
					// getRowIndex here is the saved model index.
					doAppendNewRow(getRowIndex(),false);
				if(getCallback() != null)
					getCallback().onSuccess();
				
			}

			@Override
			public void onFailure() {
				ClientLogManager.info("DefaultScrollTable:: doInsertUpdate onFailure",null);
				if(getCallback() != null)
					getCallback().onFailure();
				
			}});
	}
	
	/**
	 * Keeps a blank row after the data. When row is the last model row and is a dirty new row, a
	 * fresh new row is added to the cache; it is drawn in place if visible, otherwise the page is
	 * re-rendered from one row further down. For example, with 12 rows and row 11 dirty and new,
	 * row 12 is added.
	 */
	private void doAppendNewRow(int row, boolean force){
		if(row == getTableModel().getRowCount() -1 && getTableModel().getRow(row).isDirty()){
			if(getTableModel().getRow(row).isNewRow()){
				ClientLogManager.info("DefaultScrollTable:: doAppendNewRow row=" + row,null);
				getTableModel().addToCache(getTableModel().getNewRow(),false);
				final int appendedTableRowIndex = getTableModel().getRowCount() -1;
				if(inCurrentPage(appendedTableRowIndex) ==0){
					final int startRow = appendedTableRowIndex - getStartTableModelIndex();

					// The grid is resized to the page before the appended row is drawn at its grid
					// position.
					getDataTable().resizeRows(getPageSize());
					renderTableRows(startRow,appendedTableRowIndex,1);
				}			
				else{// needs scroll down
					ClientLogManager.info("DefaultScrollTable:: doAppendNewRow scrolldown",null);
					renderTableRows(getStartTableModelIndex()+1,null);

				}
			}
		}
	}
	

	/**
	 * Shows the Insert, Delete and Undo popup under column 0 of grid row row. Panel and handler
	 * are built once; later calls only reposition and show it, so the handler takes its row from
	 * the event rather than from the row captured at creation.
	 */
	private void showRowStatusPanel(final int row){

		
		if(null == rowActionPopupPanel){
			rowActionPopupPanel = new RowActionPopupPanel(row);
			rowActionPopupPanel.setStyleName("swt-Table");
			rowActionPopupPanel.addRowActionHandler(new RowActionHandler() {

				@Override
				public void onRowAction(RowActionEvent event) {
					if(event.getActType() == TableAction.INSERT_ROW){

						// The save target is the event row minus one plus the page start, and
						// doInsertRow receives that index plus one. For example, event row 3 and
						// start 20 save model 22 and open a new row at 23.
						final int modelIndex = event.getRowIndex() -1  + DefaultScrollTable.this.getStartTableModelIndex();
						// In insert mode another row is opened only after a dirty new row has been
						// saved; a clean insert row, or an index below 0, does nothing.
						if (getTableModel().inInsertMode()){
							if (modelIndex >= 0) {
								RowData rowData = getTableModel().getRow(modelIndex);
								if (rowData.isNewRow() && rowData.isDirty()) {
									doInsertUpdate(modelIndex,new RowDataCallback(modelIndex,null,null){
										@Override
										public void onSuccess() {
											doInsertRow(getRowIndex()+ 1);
										}});
								}
							}
						}
						else {
							doInsertUpdate(modelIndex,new RowDataCallback(modelIndex,null,null){
								@Override
								public void onSuccess() {
									doInsertRow(getRowIndex()+ 1);
								}});
						}
					}	
					else if(event.getActType() == TableAction.DELETE_ROW)
					{
						// Delete and Undo convert the event's grid row to a model index by adding
						// the page start.
						doDeleteRow(event.getRowIndex() + DefaultScrollTable.this.getStartTableModelIndex());
					}
				
					else if(event.getActType() == TableAction.UNDO_ROW){
						doUndoEditingRow(event.getRowIndex()+DefaultScrollTable.this.getStartTableModelIndex());
					}
				}});
			
		}

		// The popup is placed at the cell's left edge, just below its bottom.
		Element cell = getDataTable().getCellFormatter().getElement(row, 0);
		rowActionPopupPanel.setPopupPosition(cell.getAbsoluteLeft(),cell.getAbsoluteTop() + cell.getOffsetHeight() );
		rowActionPopupPanel.show(row);
		
		

		
	}
	
	/**
	 * Opens the column menu under the header widget unless it is already showing. It is shown
	 * before being positioned because offset widths are only known once the panel is attached.
	 * When the menu would run past the table's right edge it is right-aligned with the widget; for
	 * example, right edge 800, widget left 700 and menu width 150 give 100 <= 150, so it is placed
	 * at 700 + widget width - 150.
	 */
	private void showColumnSettingPopupPanel(Widget widget,RowDataColumnDefinition def){
		

		if(!getColumnMenuPopupPanel().isShowing()){
			
			getColumnMenuPopupPanel().setColumnDefinition(def);
			
			getColumnMenuPopupPanel().show();
			
			int menuWidth = getColumnMenuPopupPanel().getOffsetWidth();
			int scrollTableWidth = getElement().getAbsoluteLeft() + getElement().getOffsetWidth() ;
			if(scrollTableWidth - widget.getAbsoluteLeft() <= menuWidth){
				getColumnMenuPopupPanel().setPopupPosition(widget.getAbsoluteLeft() + widget.getOffsetWidth() - menuWidth ,widget.getAbsoluteTop() + widget.getOffsetHeight() );
			}
			else{
				getColumnMenuPopupPanel().setPopupPosition(widget.getAbsoluteLeft(),widget.getAbsoluteTop() + widget.getOffsetHeight() );
			}
		}
	}
	/**
	 * Decides what a click on grid cell (row, cell) does. It is ignored during a data source
	 * action, on the trailing empty row when a new row already exists on the page, in read-only
	 * tables except for CommentsCellPopupEditor columns, and on a row other than the selected one.
	 * The RowAction column goes to the row popup, and any other editable cell opens its editor.
	 */
	private void doDataCellClicked(int row, int cell){

		if(getTableModel().inDSAction()){
			ClientLogManager.info("DefaultScrollTable::doDataCellClicked,  return dsAction=" + getTableModel().inDSAction(),null);
			return;
		}
			
		// cell is a visible column index, so a row-action column is looked up like any other
		// column.
		RowDataColumnDefinition def = getTableModel().getTableDefinition().getVisibleColumnDefinitions().get(cell);
		if (def == null) {
			ClientLogManager.info("DefaultScrollTable::doDataCellClicked, colDef == null, return",null);
			return;
		}
		ClientLogManager.info("DefaultScrollTable:::doDataCellClicked, row= "+row + "def.getColumnID()=" + def.getColumnID(),null);
		
		if(def.getColumnID().equals("RowAction"))
			{
				doClickRowActionCell(row);
			return;
			}
		
		if(null !=rowActionPopupPanel && rowActionPopupPanel.isShow()){
			rowActionPopupPanel.hide();
		}
		
		int modelRowIndex = row + getStartTableModelIndex();
		// modelRowIndex > 0 keeps the log line's getRow(modelRowIndex - 1) on a valid index.
		if (getTableModel().isLastEmptyRow(modelRowIndex) && modelRowIndex > 0) {
			ClientLogManager.info("DefaultScrollTable::doDataCellClicked, status = " + getTableModel().getRow(modelRowIndex - 1).getStatus(),null);
			if (getTableModel().hasNewRow(getStartTableModelIndex(), modelRowIndex)) {
				ClientLogManager.info("DefaultScrollTable::doDataCellClicked, click last empty row, in insert mode, ignore ",null);
				return;
			}
		}
			

		RowDataColumnDefinition colDef = 
				getTableDefinition()
				.getVisibleColumnDefinitions().get(cell);
		
		if (getTableModel().getTableDefinition().getReadOnly()
				&& !(colDef.getCellEditor() instanceof CommentsCellPopupEditor)) {
			ClientLogManager.info("DefaultScrollTable::doCellClicked, getTableModel() is readonly",null);
			return;
		}

	
		// With a selected row, only a click on that same grid row can edit. A click on another row
		// is replayed by CellSelectionCallback once the selection has moved.
		Integer selectedRow = getSelectedRow();
		if(selectedRow != null){
			ClientLogManager.info("DefaultScrollTable::doCellClicked, selectedRow="+selectedRow
					+"row="+row+", modelRowIndex="+modelRowIndex,null);
			if (selectedRow < 0) {
				ClientLogManager.info("DefaultScrollTable::doCellClicked, row not selected="
						+selectedRow
						+"row="+row+", modelRowIndex="+modelRowIndex,null);
				return;
			}
			if(row != selectedRow){
				ClientLogManager.info("DefaultScrollTable::doCellClicked, currenct roe not selected="
						+selectedRow
						+"row="+row+", modelRowIndex="+modelRowIndex,null);
				return;
			}
		}
		
		if (!getTableModel().isCellReadOnly(modelRowIndex, def)) {
				// true makes doEdit also open the editor's popup.
				doEditCell(modelRowIndex,cell,true);
		}
	}
	
	/**
	 * Swaps the hover style for the pressed style, then shows the row popup. On the already
	 * selected row it opens at once. On another row it completes any open editor, saves the
	 * clicked row, and shows the popup only after that save succeeds.
	 */
	private void doClickRowActionCell(int row){
		int modelRowIndex = row + DefaultScrollTable.this.getStartTableModelIndex();
		ClientLogManager.info("DefaultScrollTable::doClickRowActionCell,  row=" + row);
		getDataTable().getCellFormatter().removeStyleName(row, 0, "row_status-mouseover");
		getDataTable().getCellFormatter().addStyleName(row, 0, "row_status-mousedown");
		
		if(getDataTable().getSelectedRow() != null && row == getDataTable().getSelectedRow()){
			showRowStatusPanel(row);
			return;
		}

		RowData rowData = getTableModel().getRow(modelRowIndex);
		if(null == rowData)
			return;
		if (inCellEdit) {
			// The definition is read before removeCellEditingFlag clears the column ID the lookup
			// uses.
			RowDataColumnDefinition colDef = getTableDefinition().getColumnDefinition(currentEditCellColumnID);
			TableCellEditor<Object> cellEditor = colDef.getCellEditor();
			removeCellEditingFlag();
			
			// The clicked row is saved whether completion succeeds or fails.
			cellEditor.doComplete(new RowDataCallback(modelRowIndex,null,null){
				@Override
				public void onSuccess() {
					doInsertUpdate(modelRowIndex,new RowDataCallback(modelRowIndex,null,null){
						@Override
						public void onSuccess() {
							showRowStatusPanel(row);
						}});
				}

				@Override
				public void onFailure() {
					doInsertUpdate(modelRowIndex,new RowDataCallback(modelRowIndex,null,null){
						@Override
						public void onSuccess() {
							showRowStatusPanel(row);
						}});
				}});
		}
		else{
			doInsertUpdate(modelRowIndex,new RowDataCallback(modelRowIndex,null,null){
				@Override
				public void onSuccess() {
				
					showRowStatusPanel(row);
				}});
		}
	}

	/**
	 * Asks the open editor to finish and reports through callback; with no editor open it succeeds
	 * at once. It does not clear the flags itself; the CellTableCallback paths the editor calls
	 * into do that.
	 */
	public void doCompleteCellEditing(ICellDataCallback callback){
		if (inCellEdit) {
			RowDataColumnDefinition colDef = getTableDefinition().getColumnDefinition(currentEditCellColumnID);
			TableCellEditor<Object> cellEditor = colDef.getCellEditor();
			cellEditor.doComplete(callback);
		}
		else if(callback != null)
			callback.onSuccess();
	}

	/**
	 * Leaves currentEditModelIndex set, so isTableValueChanged can still look at the row for
	 * unsaved changes after the editor closes.
	 */
	private void removeCellEditingFlag(){
		ClientLogManager.info("DefaultScrollTable::removeCellEditingFlag=");
		inCellEdit = false;
		currentEditCellColumnID = null;
	}
	

	
	
	/**
	 * Receives header label and dropdown clicks from a column's HeaderCellRenderer; every header
	 * render creates a new instance.
	 */
	private class myHeaderCallBack implements HeaderCellRenderer.HeaderCallBack{

		@Override
		public void onClickHeaderLabel(RowDataColumnDefinition def, ColumnSortingCallback callback) {
			ClientLogManager.info("DefaultScrollTable::myHeaderCallback:onClickHeaderLabel ",null);

			// Listeners hear about the click first, then an open column menu is closed.
			fireEvent(new ColumnHeaderClickEvent(def));
			if(getColumnMenuPopupPanel() != null)
				getColumnMenuPopupPanel().hide();
		
		
			
			// Sorting flips the direction: a column that is ascending is sorted descending, and
			// any other state, including a null flag, sorts ascending. Nothing is sorted unless
			// the model is a SortableTableModel.
			if(def.hasUserDefinedMenuAction()||def.isColumnSortable()){
				ClientLogManager.info("DefaultScrollTable::myHeaderCallback:onClickHeaderLabel ",null);

				if(null != def.isAscending() &&  def.isAscending()) {
					
					if(null != getTableModel() &&  getTableModel() instanceof SortableTableModel ){
						ColumnSortingEvent sortingEvent = new ColumnSortingEvent(def,false,null);
						((SortableTableModel)getTableModel()).columnSorting(def, false, new MyColumnSortingCallback(sortingEvent));
					}
						
				}
				else {
					if(null != getTableModel() &&  getTableModel() instanceof SortableTableModel ){
						ColumnSortingEvent sortingEvent = new ColumnSortingEvent(def,true,null);
						((SortableTableModel)getTableModel()).columnSorting(def, true,new MyColumnSortingCallback(sortingEvent));	
					}
					
				}
			}

		}

	

		/**
		 * Marks the menu icon active and lets BeforeColumnMenuOpened handlers run before the menu
		 * takes the definition.
		 */
		@Override
		public void onClickHeaderDropDown(Widget widget, RowDataColumnDefinition def) {
			ClientLogManager.info("DefaultScrollTable::onClickHeaderDropDown ",null);
			 getHeaderTable().setColumnMenuIconState(true);
			
			fireEvent(new BeforeColumnMenuOpenedEvent(def));
			
			
			showColumnSettingPopupPanel(widget,def);
		}
		
	}
	
	/**
	 * On completion of a sort, sets the column's ascending or descending indicator from the
	 * definition's isAscending as the model left it and redraws that header cell. On failure it
	 * only redraws the cell.
	 */
	private class MyColumnSortingCallback extends RowDataCallback{
		private ColumnSortingEvent event;
		
		public MyColumnSortingCallback(ColumnSortingEvent event){
			this.event = event;
		}
		@Override
		public void onSuccess() {
			ClientLogManager.info("DefaultScrollTable::myColumnSortingCallback::onSuccess ",null);
			if (event.getColumnDefinition().isAscending())
				event.getColumnDefinition().setColumnAscendingIndicator();
			else
				event.getColumnDefinition().setColumnDescendingIndicator();
			// The header cell is found by column ID when the sort completes.
			int idx = getTableDefinition().getVisibleColumnDefinitionIndex(event.getColumnDefinition().getColumnID());
			refreshHeaderCell(idx);
		}

		@Override
		public void onFailure() {
			int idx = getTableDefinition().getVisibleColumnDefinitionIndex(event.getColumnDefinition().getColumnID());
			refreshHeaderCell(idx);
		}
		
	}
	
	
	

	/**
	 * Handles column menu choices. User-defined menu actions return without doing anything here;
	 * SortAscending and SortDescending go to the model's columnSorting with
	 * MyColumnSortingCallback.
	 */
	private class MyColumnActionHandler implements ColumnActionHandler
	{
		@Override
		public void onColumnAction(ColumnActionEvent event) {
			RowDataColumnDefinition colDef = event.getColumnDefinition();
			if(colDef == null)
				return;
			TableAction action = event.getAction();
			ColumnMenuAction menuAction= colDef.getColumnMenuAction(event.getAction());
			
			if(menuAction.isUserDefinedAction()){
				return;
			}
			
			if(TableAction.SortAscending == action){
				ClientLogManager.info("DefaultScrollTable:MyColumnActionHandler, TableAction.SortAscending ",null);

						
						ColumnSortingEvent sortingEvent = new ColumnSortingEvent(colDef,true,null);
						((SortableTableModel)getTableModel()).columnSorting(colDef, true, new MyColumnSortingCallback(sortingEvent));
				
					

			}else if(TableAction.SortDescending == action){
				ClientLogManager.info("DefaultScrollTable:MyColumnActionHandler, TableAction.SortDescending ",null);
		
						ColumnSortingEvent sortingEvent = new ColumnSortingEvent(colDef,false,null);
						((SortableTableModel)getTableModel()).columnSorting(colDef, false, new MyColumnSortingCallback(sortingEvent));
		
			}
			
		}
	
	}

	/**
	 * Writes cell content and styles into the data grid at the view's current row and cell index.
	 * Every write and style read is skipped when that position lies outside the grid's current
	 * rows or columns.
	 */
	public class DataTableCellView extends AbstractCellView {

		private DefaultScrollTable table;
		
		public DataTableCellView(DefaultScrollTable table) {
			super(table);
			this.table = table;

		}
		
		
		public void setHorizontalAlignment(HasHorizontalAlignment.HorizontalAlignmentConstant align) {
			if (getRowIndex() < table.getDataTable().getRowCount() &&
					getCellIndex() < table.getDataTable().getColumnCount())
				table.getDataTable().getCellFormatter().setHorizontalAlignment(getRowIndex(), getCellIndex(), align);
		}

		public void setHTML(String html) {
			if (getRowIndex() < table.getDataTable().getRowCount() &&
					getCellIndex() < table.getDataTable().getColumnCount())
				table.getDataTable().setHTML(getRowIndex(), getCellIndex(), html);
		}

		public void setStyleAttribute(String attr, String value) {
			if (getRowIndex() < table.getDataTable().getRowCount() &&
					getCellIndex() < table.getDataTable().getColumnCount())
				table.getDataTable().getCellFormatter().getElement(getRowIndex(), getCellIndex()).getStyle().setProperty(attr, value);
		}
		
		@Override
		public String getTableStyleName() {
			// The grid's style name may be null; then null is returned.
			Object styleName = table.getDataTable().getStyleName();
			if(null != styleName)
				return styleName.toString();
			return null;
		}
		
		@Override
		public void setStyleName(String stylename) {
			if (getRowIndex() < table.getDataTable().getRowCount() &&
					getCellIndex() < table.getDataTable().getColumnCount())
				table.getDataTable().getCellFormatter().setStyleName(getRowIndex(), getCellIndex(), stylename);
		}

		public String getStyleName() {
			if (getRowIndex() < table.getDataTable().getRowCount() &&
					getCellIndex() < table.getDataTable().getColumnCount())
				return table.getDataTable().getCellFormatter().getStyleName(getRowIndex(), getCellIndex());
			else
				return null;
		}
		
		@Override
		public void addStyleName(String stylename) {
			if (getRowIndex() < table.getDataTable().getRowCount() &&
					getCellIndex() < table.getDataTable().getColumnCount())
				table.getDataTable().getCellFormatter().addStyleName(getRowIndex(), getCellIndex(), stylename);
		}

		public void removeStyleName(String styleName) {
			if (getRowIndex() < table.getDataTable().getRowCount() &&
					getCellIndex() < table.getDataTable().getColumnCount())
				table.getDataTable().getCellFormatter().removeStyleName(getRowIndex(), getCellIndex(), styleName);
		}
		
		public void setText(String text) {
			if (getRowIndex() < table.getDataTable().getRowCount() &&
					getCellIndex() < table.getDataTable().getColumnCount())
				table.getDataTable().setText(getRowIndex(), getCellIndex(), text);
		}
		
		public void setVerticalAlignment(HasVerticalAlignment.VerticalAlignmentConstant align) {
			if (getRowIndex() < table.getDataTable().getRowCount() &&
					getCellIndex() < table.getDataTable().getColumnCount())
				table.getDataTable().getCellFormatter().setVerticalAlignment(getRowIndex(), getCellIndex(), align);
		}

		public void setWidget(Widget widget) {
			if (getRowIndex() < table.getDataTable().getRowCount() &&
					getCellIndex() < table.getDataTable().getColumnCount())
				table.getDataTable().setWidget(getRowIndex(), getCellIndex(), widget);
		}
		
		
		@Override
		public void renderCellImpl(int rowIndex, int cellIndex,RowData rowValue,RowDataColumnDefinition columnDef) {
			super.renderCellImpl(rowIndex, cellIndex, rowValue, columnDef);	
		}
		
		/**
		 * Renders only the record-number column for consecutive grid rows from startRowIndex, one
		 * per model row in the iterator. Its grid column is its position among all column
		 * definitions, plus one when the row-action column holds column 0; for example, position 0
		 * with a row-action column lands in grid column 1.
		 */
		protected void renderLineNumbers(int startRowIndex, Iterator<RowData> rowValues) {
		
			RowDataColumnDefinition lineNumberColDef = getTableDefinition().getRecordNumberColumn();
			if (lineNumberColDef == null)
				return;
			int cellIndex = getTableDefinition().getRowDataColumnDefinitions().indexOf(lineNumberColDef);
			if(getTableDefinition().getHasRowActionColumn())
				cellIndex++;
			int curRow = startRowIndex;
			while (rowValues.hasNext()) {
				
				renderCellImpl(curRow, cellIndex, rowValues.next(), lineNumberColDef );
				curRow++;
			}
		}
		
		/**
		 * Column 0 of a table with a row-action column shows the row status through the shared
		 * DEFAULT_ROW_INDICATOR_RENDER; other cells use their column's renderer. A null row draws
		 * nothing.
		 */
		@Override
		protected void renderRowValue(RowData rowValue, RowDataColumnDefinition columnDef) {

			if (null != rowValue) {
				if (getCellIndex() == 0 && getTableDefinition().getHasRowActionColumn())
					DEFAULT_ROW_INDICATOR_RENDER.renderStatus(rowValue, getRowIndex(), getTableModel(),dataCellView);
				else
					columnDef.getCellRenderer().renderRowValue(rowValue, columnDef, this);
			}	
		}
		
	
	}
	
	/**
	 * Row-level styling on the data grid and per-cell rendering by column ID. Row writes are not
	 * bounds-checked, so callers must pass a row the grid has.
	 */
	protected class DataTableRowView extends AbstractRowView {

		private DefaultScrollTable table;

		public DataTableRowView(DefaultScrollTable table, DataTableCellView cellView) {
			super(cellView);
			this.table = table;
		}

		@Override
		public void setStyleAttribute(String attr, String value) {
			table.getDataTable().getRowFormatter().getElement(getRowIndex()).getStyle().setProperty(attr, value);
		}

		@Override
		public void setStyleName(String stylename) {
			table.getDataTable().getRowFormatter().setStyleName(getRowIndex(), stylename);
		}
		

		public void addStyleName(String styleName) {
			table.getDataTable().getRowFormatter().addStyleName(getRowIndex(), styleName);
		}
		
		/**
		 * cellIndex is the visible position; the definition comes from the column ID, not from
		 * cellIndex.
		 */
		public void renderCells(int rowIndex, int cellIndex, String columnID,RowData rowValue) {
			dataCellView.renderCellImpl(rowIndex, cellIndex, rowValue, getTableDefinition().getColumnDefinition(columnID));

		}
		
		/**
		 * The row's own style name, when set, is added before the regular rendering.
		 */
		@Override
		protected void renderRowValue(RowData rowValue,RowRenderer rowRenderer) {
			if(rowValue.getStyleName()!=null)
				table.getDataTable().getRowFormatter().addStyleName(getRowIndex(), rowValue.getStyleName());
			super.renderRowValue(rowValue, rowRenderer);
		}
		
	}
	/**
	 * Row view for the header grid, whose only row is row 0.
	 */
	protected class HeaderTableRowView extends AbstractRowView {
		private DefaultScrollTable table;
		public HeaderTableRowView(DefaultScrollTable table, HeaderTableCellView cellView) {
			super(cellView);
			this.table = table;
		}
		@Override
		public void setStyleAttribute(String attr, String value) {
			table.getHeaderTable().getRowFormatter().getElement(getRowIndex()).getStyle().setProperty(attr, value);
		}
		@Override
		public void setStyleName(String stylename) {
			table.getHeaderTable().getRowFormatter().setStyleName(getRowIndex(), stylename);
		}
		
		/**
		 * Here the definition comes from the visible index, unlike the data row view.
		 */
		public void renderCells(int rowIndex, int cellIndex, String columnID,RowData rowValue) {
			headerCellView.renderCellImpl(rowIndex, cellIndex, rowValue, getTableModel().getTableDefinition().getVisibleColumnDefinitions().get(cellIndex));
		}
		/**
		 * Resets the header indicators through resetTableHeaderIndicators, then draws each visible
		 * column into header row 0 in order.
		 */
		public void renderHeader(RowData rowValue) {
			ClientLogManager.info("DefaultScrollTable::renderHeader",null);
			table.getHeaderTable().resetTableHeaderIndicators();
			List<RowDataColumnDefinition> defs = getTableModel().getTableDefinition().getVisibleColumnDefinitions();
			int numColumns = defs.size();
			for (int col = 0; col < numColumns; col++){
				headerCellView.renderCellImpl(0, col, rowValue, defs.get(col));
			}
			
		}
		
		
	}
	
	


	/**
	 * Writes into the header grid without bounds checks, except getStyleName, which checks the row
	 * count and that row's cell count. addStyleName does nothing for header cells.
	 */
	public class HeaderTableCellView extends AbstractCellView
	{

		private DefaultScrollTable table;

		public HeaderTableCellView(DefaultScrollTable table) {
			super(table);
			this.table = table;
		}

		public void setHorizontalAlignment(HasHorizontalAlignment.HorizontalAlignmentConstant align) {
			table.getHeaderTable().getCellFormatter().setHorizontalAlignment(getRowIndex(), getCellIndex(), align);
		}

		public void setHTML(String html) {
			
			table.getHeaderTable().setHTML(getRowIndex(), getCellIndex(), html);
		}

		public void setStyleAttribute(String attr, String value) {
			getElement().getStyle().setProperty(attr, value);
			
		}
		public Element getElement() {
			return table.getHeaderTable().getCellFormatter().getElement(getRowIndex(), getCellIndex());
		}
		
		@Override
		public String getTableStyleName() {
			Object styleName = table.getHeaderTable().getStyleName();
			if(null != styleName)
				return styleName.toString();
			return null;
		}
		
		@Override
		public String getStyleName() {
			if (getRowIndex() < table.getHeaderTable().getRowCount() &&
					getCellIndex() < table.getHeaderTable().getCellCount(getRowIndex()))
				return table.getHeaderTable().getCellFormatter().getStyleName(getRowIndex(), getCellIndex());
			else
				return null;
		}		

		public void setStyleName(String stylename) {
			table.getHeaderTable().getCellFormatter().setStyleName(getRowIndex(), getCellIndex(), stylename);
		}
		
		@Override
		public void addStyleName(String stylename) {

		}
		
		public void setText(String text) {
			table.getHeaderTable().setText(getRowIndex(), getCellIndex(), text);		}
		public String getDebugID() {
			return table.getDebugID();
		}

		public void setVerticalAlignment(HasVerticalAlignment.VerticalAlignmentConstant align) {
			table.getHeaderTable().getCellFormatter().setVerticalAlignment(
					getRowIndex(), getCellIndex(), align);
		}

		public void setWidget(Widget widget) {
			table.getHeaderTable().setWidget(getRowIndex(), getCellIndex(), widget);
		}

		
		/**
		 * Header cells draw through the column's header renderer, with a new myHeaderCallBack to
		 * receive label and dropdown clicks.
		 */
		@Override
		protected void renderRowValue(RowData rowValue, RowDataColumnDefinition columnDef) {			
			columnDef.getHeaderCellRenderer().renderHeaderValue(columnDef, headerCellView, new myHeaderCallBack());
		}

		
		
	}
	
	

	

	/**
	 * Moves editing forward to the next editable visible column of the same row. When one exists,
	 * the grid scrolls to it, the row is selected if it is not already, and editCell opens it.
	 * When getNextColumn returns idx unchanged, the callback succeeds without moving.
	 */
	private void editNext(int modelIndex, int idx, IRowDataCallback callback){
		int nextCol = getNextColumn(modelIndex,idx,true);
		ClientLogManager.info("DefaultScrollTable:: editNext " + modelIndex + ", next="+nextCol);
		if(idx != nextCol){
			int dataRow = modelIndex - this.getStartTableModelIndex();
			scroll2Cell(dataRow,nextCol);
			Integer currentSelectedRow = getDataTable().getSelectedRow();
			// The Integer is tested for null before the comparison with an int, which unboxes it.
			if(currentSelectedRow == null || currentSelectedRow != dataRow){
				ClientLogManager.info("DefaultScrollTable::editNext dataRow=" + dataRow);
				getDataTable().setRowStyleName(dataRow, true);
				getDataTable().selectRow(dataRow, false);
			}
			editCell(modelIndex, nextCol,callback);
		}
		else if(callback!= null)
			callback.onSuccess();
	}


	
	/**
	 * Mirror of editNext going backward; getNextColumn also skips the RecordNumber and RowAction
	 * columns in this direction.
	 */
	private void editPrev(int modelIndex, int col, IRowDataCallback callback){
		int nextCol = getNextColumn(modelIndex,col,false);
		if(col != nextCol){
			int dataRow = modelIndex - this.getStartTableModelIndex();
			scroll2Cell(dataRow,nextCol);
			Integer currentSelectedRow = getDataTable().getSelectedRow();
			if(currentSelectedRow == null || currentSelectedRow != dataRow){
				ClientLogManager.info("DefaultScrollTable::editPrev dataRow=" + dataRow);
				getDataTable().setRowStyleName(dataRow, true);
				getDataTable().selectRow(dataRow, false);
			}				
			editCell(modelIndex, nextCol,callback);
		}
		else if(callback!= null)
			callback.onSuccess();
	}
	
	/**
	 * Receives the result of an editor that doEdit opened for colDef: cancel, completion with a
	 * value, and key actions such as Tab and Escape. It writes changed values to the model, clears
	 * the editing flags, redraws the cell and, for Tab, saves and moves to the next editable cell
	 * or row.
	 */
	private class CellTableCallback implements TableCellEditor.TableCallback<Object>{

		private RowDataColumnDefinition colDef;
		
		public CellTableCallback(RowDataColumnDefinition colDef){
			this.colDef = colDef;
		}
		@Override
		public void onCancel(TableCellEditor.TableCellEditInfo cellEditInfo) {
			DefaultScrollTable.this.removeCellEditingFlag();	
		}

		@Override
		public void onComplete(TableCellEditor.TableCellEditInfo cellEditInfo, Object cellValue) {
			// The short forms treat the value as dirty and pass no callback.
			onComplete(cellEditInfo, cellValue, true, null);
		}

		@Override
		public void onComplete(TableCellEditor.TableCellEditInfo cellEditInfo,
				Object cellValue, boolean bDirty) {
			onComplete(cellEditInfo, cellValue, bDirty, null);
		}

		@Override
		public void onComplete(TableCellEditor.TableCellEditInfo cellEditInfo,
				Object cellValue, boolean bDirty, final IRowDataCallback callback) {
			ClientLogManager.info("DefaultScrollTable::CellTableCallback::onComplete begin, row="+cellEditInfo.getRowIndex() + " cel="+ cellEditInfo.getCellIndex());

		
			final int modelRowIndex = cellEditInfo.getModelndex();

		
			ClientLogManager.info("DefaultScrollTable::CellTableCallback::onComplete bDirty=" + bDirty);
			// A clean editor just closes: flags are cleared and the cell is redrawn from the
			// model.
			if(!bDirty){
				DefaultScrollTable.this.removeCellEditingFlag();
				DefaultScrollTable.this.refreshCellByModelIndex(modelRowIndex, colDef.getColumnID());
				if(callback!= null)
					callback.onSuccess();
				return;
			}
			
			
			final Object value = DefaultScrollTable.this.getTableModel().getCellValue(modelRowIndex, colDef.getColumnID());
			
			
			// Equal values need no write: both null, or equals returns true, as when 5 is edited
			// back to 5. During a set-property action the flags and the cell are left as they are.
			if((value == null && cellValue == null) || (cellValue !=null && cellValue.equals(value))){
				if(!getTableModel().inSetPropertyValueAction()){
					DefaultScrollTable.this.removeCellEditingFlag();
					
					DefaultScrollTable.this.refreshCellByModelIndex(modelRowIndex, colDef.getColumnID());
				}
				
				if(callback!= null)
					callback.onSuccess();
				return;
			}
			else{
				
				ClientLogManager.info("DefaultScrollTable::CellTableCallback::onComplete setCellValue  cellValue=" + cellValue);
				// A changed value goes to the model. ICellDataCallback callers get the handled
				// variants with true, because this callback already refreshes or reopens the cell
				// itself.
				getTableModel().setCellValue(modelRowIndex, colDef, cellValue, true, new RowDataCallback(modelRowIndex,colDef,callback){

					@Override
					public void onFailure() { 
						ClientLogManager.info("DefaultScrollTable::CellTableCallback::OnComplet, setValue:OnFailure",null);					
						// The flags are not cleared on failure, so onCellEditingFailed can reopen
						// the editor at the row and column still recorded.
						DefaultScrollTable.this.onCellEditingFailed(getRowIndex(), getColumnDefinition());
						
						if (callback != null)
							if (callback instanceof ICellDataCallback) {
									ClientLogManager.info("DefaultScrollTable::CellTableCallback::onComplete setCellValue  callback instanceof ICellDataCallback");		
									((ICellDataCallback) callback).onFailure(true);
							}
							else {
								ClientLogManager.info("DefaultScrollTable::CellTableCallback::onComplete setCellValue  callback not instanceof ICellDataCallback");	
								callback.onFailure();
							}
					}
					
					@Override
					public void onSuccess() {
						ClientLogManager.info("DefaultScrollTable::CellTableCallback::setValue:onSuccess",null);
						
						// Redraws with the stored value before the flags are cleared.
						DefaultScrollTable.this.refreshCellByModelIndex(modelRowIndex, getColumnDefinition().getColumnID());
						DefaultScrollTable.this.removeCellEditingFlag();
						if (callback != null)
							if (callback instanceof ICellDataCallback)
							{
								ClientLogManager.info("DefaultScrollTable::CellTableCallback::onComplete setCellValue  callback instanceof ICellDataCallback");
								((ICellDataCallback) callback).onSuccess(true);
							}
							else {
								ClientLogManager.info("DefaultScrollTable::CellTableCallback::onComplete setCellValue  callback not instanceof ICellDataCallback");	
								callback.onSuccess();
							}
						}
				});
			}
			

		}
		
		/**
		 * Tab from the last editable cell: saves the row, then moves editing to the first editable
		 * cell of the next row, scrolling the page down one first when the row is on the last grid
		 * line. A missing or untouched new row fails at once. A spinner runs during the save and
		 * is stopped on every success and failure path.
		 */
		private void tab2NextRow(final int modelRowIndex, final IRowDataCallback callback){
			ClientLogManager.info("DefaultScrollTable::tab2NextRow");
			final RowData rowData = getTableModel().getRow(modelRowIndex);
			if(rowData == null || (rowData.isNewRow() && !rowData.isDirty())){
				ClientLogManager.info("DefaultScrollTable::tab2NextRow isNewRow, isNotDirty");
				if(callback != null){
					callback.onFailure();
					}
				return;
			}
			getTableModel().fireEvent(new SpinnerStartEvent());
			doInsertUpdate(modelRowIndex, new RowDataCallback(modelRowIndex,null,callback){
				@Override
				public void onFailure() {
					getTableModel().fireEvent(new SpinnerStopEvent());
					if(callback != null)
						callback.onFailure();
				}
				@Override
				public void onSuccess() {
					
					int dataRowIndex = modelRowIndex - DefaultScrollTable.this.getStartTableModelIndex();
					// The next row is visible when dataRowIndex + 1 is below the page size; for
					// example, with a page size of 10, a row at grid 8 moves to 9 directly, while
					// a row at grid 9 scrolls first.
					if(dataRowIndex+1 < getTableDefinition().getTablePageSize())
						doMoveToandEdit(modelRowIndex,callback);
					else 
						renderTableRows(getStartTableModelIndex()+1,new RowDataCallback(getRowIndex(),null,null){
							@Override
							public void onFailure() {
								getTableModel().fireEvent(new SpinnerStopEvent());
								if(callback != null)
									callback.onFailure();
							}
							@Override
							public void onSuccess() {
								doMoveToandEdit(modelRowIndex,callback);
							}
						});
							
				}
			});
		}
		
		/**
		 * Moves the data source to the next model row, moves the grid selection from dataRowIndex
		 * to the row below, stops the spinner and starts editing at the first editable column
		 * after column 0.
		 */
		private void doMoveToandEdit(final int modelRowIndex,final IRowDataCallback callback){
			final int dataRowIndex = modelRowIndex - DefaultScrollTable.this.getStartTableModelIndex();
			doMoveTo(modelRowIndex+1, true, new RowDataCallback(modelRowIndex+1,null,null){
				@Override
				public void onFailure() {
					getTableModel().fireEvent(new SpinnerStopEvent());
					if(callback != null)
						callback.onFailure();
				}
				@Override
				public void onSuccess() {
					getDataTable().setRowStyleName(dataRowIndex, false);
					scroll2Cell(dataRowIndex+1,0);
					getDataTable().selectRow(dataRowIndex+1, false);
					getTableModel().fireEvent(new SpinnerStopEvent());
					editNext(modelRowIndex+1,0,callback);
				}
			});
		}
		
		
		/**
		 * After the last editable cell it saves and goes to the next row whether or not Shift is
		 * held; otherwise Shift moves back and plain Tab moves forward within the row.
		 */
		private void tab2Next(int modelRowIndex, int currentCol, boolean bShift, IRowDataCallback callback){
			ClientLogManager.info("DefaultScrollTable.CellCallback::tab2Next row=" + modelRowIndex + " currentCol=" + currentCol);
	
			if(getTableModel().isLastEditableCell(modelRowIndex, currentCol)){
				tab2NextRow(modelRowIndex, callback);
			}
			else{
				if(!bShift)
					editNext(modelRowIndex,currentCol,callback);
				else
					editPrev(modelRowIndex, currentCol,callback);
			}
		}
		
		/**
		 * Handles keys pressed in an open editor. Tab with bDirty null marks the cell data dirty
		 * and moves on; Tab with bDirty false just moves on; Tab with bDirty true writes the value
		 * first and moves only after the write succeeds, reopening the same cell on failure. Any
		 * other key writes the value and reopens the same cell, and Escape clears the flags first.
		 */
		@Override
		public void onKeyAction(TableCellEditor.TableCellEditInfo cellEditInfo,
				final Object cellValue, int keyCode,final boolean bShift,final Boolean bDirty) {
			final int currentCol = cellEditInfo.getCellIndex();
			final int modelRowIndex = cellEditInfo.getModelndex();
			if (keyCode == KeyCodes.KEY_TAB) {
				ClientLogManager.info("DefaultScrollTable.CellTableCallback::onKeyAction keyCode="+ keyCode + " ,bDirty=" + bDirty);
				// null is tested first because !bDirty would unbox the Boolean and throw on null.
				if (bDirty == null) {
					DefaultScrollTable.this.removeCellEditingFlag();
					RowDataColumnDefinition def = getTableDefinition().getVisibleColumnDefinition(cellEditInfo.getCellIndex());
					if(def != null){
						// Both the row and its cell data are checked for null before the cell is
						// marked dirty.
						if(getTableModel().getRow(modelRowIndex) != null &&
								getTableModel().getRow(modelRowIndex).getCellData(def.getColumnID()) != null)
							DefaultScrollTable.this.getTableModel().getRow(modelRowIndex).getCellData(def.getColumnID()).setDirty(true);
						DefaultScrollTable.this.refreshCellByModelIndex(modelRowIndex, def.getColumnID());
						// Set while moving, so saveCurrentRow skips its save branch; both outcomes
						// of tab2Next clear it.
						DefaultScrollTable.this.setInCellTabbing(true);
						tab2Next(modelRowIndex, currentCol, bShift,new RowDataCallback(){

							@Override
							public void onFailure() {
								DefaultScrollTable.this.setInCellTabbing(false);
							}

							@Override
							public void onSuccess() {
								DefaultScrollTable.this.setInCellTabbing(false);
							}});
						
					}
				}else if(!bDirty){
					DefaultScrollTable.this.removeCellEditingFlag();

					RowDataColumnDefinition def = getTableDefinition().getVisibleColumnDefinition(cellEditInfo.getCellIndex());
					if(def != null){
						DefaultScrollTable.this.refreshCellByModelIndex(modelRowIndex, def.getColumnID());
						DefaultScrollTable.this.setInCellTabbing(true);
						tab2Next(modelRowIndex, currentCol, bShift, new RowDataCallback(){

							@Override
							public void onFailure() {
								DefaultScrollTable.this.setInCellTabbing(false);						
							}

							@Override
							public void onSuccess() {
								DefaultScrollTable.this.setInCellTabbing(false);
							}});
					}
				}
				else{
					DefaultScrollTable.this.setInCellTabbing(true);
					// colDef here is the edited column captured by this callback.
					getTableModel().setCellValue(modelRowIndex,colDef,cellValue,true,new RowDataCallback(modelRowIndex,colDef){

						@Override
						public void onSuccess() { 
								DefaultScrollTable.this.removeCellEditingFlag();
								DefaultScrollTable.this.refreshCellByModelIndex(modelRowIndex, getColumnDefinition().getColumnID());
								ClientLogManager.info("DefaultScrollTable::onKeyAction KeyCodes.KEY_TAB, onSucess ",null);
								tab2Next(modelRowIndex, currentCol, bShift, new RowDataCallback(){

									@Override
									public void onFailure() {
										DefaultScrollTable.this.setInCellTabbing(false);	
									}

									@Override
									public void onSuccess() {
										DefaultScrollTable.this.setInCellTabbing(false);		
									}});

						}

						@Override
						public void onFailure() {
							ClientLogManager.info("DefaultScrollTable::onKeyAction setCellValue faild");
							// The property is reloaded from the data source before the same cell
							// is opened again without its popup.
							if (getTableModel() instanceof RowDataTableModel)
								((RowDataTableModel)getTableModel()).refreshPropertyFromDataSource(modelRowIndex, getColumnDefinition());

							DefaultScrollTable.this.doEdit(modelRowIndex, currentCol, false);
							DefaultScrollTable.this.setInCellTabbing(false);
						}

					});

				}
				} else { 
					// Escape clears the flags before the value is written; every non-Tab key then
					// reopens the cell.
					if (keyCode == KeyCodes.KEY_ESCAPE)
						DefaultScrollTable.this.removeCellEditingFlag();
					getTableModel().setCellValue(modelRowIndex,colDef,cellValue,true,new RowDataCallback(modelRowIndex,colDef){

						@Override
						public void onSuccess() {
							
							DefaultScrollTable.this.refreshCellByModelIndex(modelRowIndex, getColumnDefinition().getColumnID());
							// false reopens the editor without opening its popup.
							DefaultScrollTable.this.doEditCell(getRowIndex(), currentCol, false);
						}

						@Override
						public void onFailure() {
						
							if (getTableModel() instanceof RowDataTableModel)
								((RowDataTableModel)getTableModel()).refreshPropertyFromDataSource(modelRowIndex, getColumnDefinition());
							DefaultScrollTable.this.refreshCellByModelIndex(modelRowIndex, getColumnDefinition().getColumnID());
							DefaultScrollTable.this.doEditCell(getRowIndex(), currentCol, false);
						}

					});
				}
			}

	}
	
	
/**
 * Acts only on YES; any other answer leaves the row. The removal is queued with DeferredCommand,
 * so it runs after the current event handling has finished.
 */
private class DeleteConfirmHandler implements MessageDialogListener {
		
		private int rowIndex;
		private IRowDataCallback callback;
		
		
		public DeleteConfirmHandler(int rowIndex,IRowDataCallback callback){
			this.rowIndex = rowIndex;
			this.callback = callback;
		}

		@Override
		public void onRespond(MessageDialogEvent evt) {
			if (SwtMessageDialog.ResponseButtonType.YES == evt.getResponse())
			{

				DeferredCommand.addCommand(new MyRemoveRowCommand(rowIndex,callback));

			}
		}
	}
	
	/**
	 * Clears the grid selection before the model removes the row; the callback then redraws the
	 * page from the removed index.
	 */
	private class MyRemoveRowCommand implements Command {
	
		private int rowIndex;
		private IRowDataCallback callback;
		
		MyRemoveRowCommand(int rowIndex,IRowDataCallback callback) {
			this.rowIndex = rowIndex;
			this.callback = callback;
		}
		
		@Override
		public void execute() {
			
				getDataTable().deselectAllRows();
				getTableModel().removeRow(rowIndex,callback);
			
		}
	}

	
	@Override
	public HandlerRegistration addColumnHeaderClickHandler(
			ColumnHeaderClickHandler handler) {
		// doEdit is not the source here; myHeaderCallBack fires this event on a header label
		// click.
		return addHandler(handler, ColumnHeaderClickEvent.getType());
	}
	@Override
	public HandlerRegistration addBeforeColumnMenuOpenedHandler(
			BeforeColumnMenuOpenedHandler handler) {
		// Fired by myHeaderCallBack before the column menu is shown.
		return addHandler(handler,BeforeColumnMenuOpenedEvent.getType());
	}

	@Override
	public HandlerRegistration addBeforeCellEditingHandler(
			BeforeCellEditingHandler handler) {
		// Handlers can cancel editing, supply another editor or set read-only on the event before
		// doEdit reads it.
		return addHandler(handler,BeforeCellEditingEvent.getType());
	}
	@Override
	protected void hideColumnMenuPopupPanel(){
		// Hides the lazily created column menu, creating it if needed.
		getColumnMenuPopupPanel().hide();
	}

	
	void maybeFillWidth() {
	}
	
	@Override
	public void onResize(int width, int height) {
		
	}
	
	/**
	 * Uses the key stored with the last selected row to find it again.
	 */
	private void resetSelectedRowStyle() {
		if (null == currentRecordKey)
			return;
		
		ClientLogManager.info("@@@@@@@@@@@@@@@@DefaultScrollTable::resetSelectedRow" +
				" currentSelectedRow="+getTableModel().getIndexByKey(currentRecordKey),null);
		
		// Called after each render, so the highlight follows the record rather than a fixed grid
		// position.
		highlightRow(currentRecordKey, true);
	}
	
	/**
	 * Sets or clears the selected style for the record with key, only when its model index lies
	 * inside the current page. For example, with start 40 and a page size of 10, model index 52 is
	 * ignored.
	 */
	private void highlightRow(Object key, boolean selected) {
		if (key == null)
			return;
		
		int pageSize  = getTableModel().getTableDefinition().getTablePageSize();
		int modelIndex = getTableModel().getIndexByKey(key);
		ClientLogManager.info("DefaultScrollTable::highlightRow pageSize="+ pageSize +"; modelIndex="+modelIndex,null);
		if (modelIndex < getStartTableModelIndex() || modelIndex >= getStartTableModelIndex() + pageSize)
			return; 
		
		int idx = modelIndex - getStartTableModelIndex();
		ClientLogManager.info("DefaultScrollTable::highlightRow highlightRow="+idx,null);
		// RowIndex carries both the model index and the grid row.
		final RowIndex row = new RowIndex(modelIndex,idx);
		getDataTable().setRowSelectedStyle(row, selected);
	}
	
	/**
	 * Recovers after the model rejects an edited value: reloads that property from the data
	 * source, redraws the cell and reopens an editor without its popup. The reload runs before the
	 * null checks.
	 */
	private void onCellEditingFailed(Integer tableRowIndex, RowDataColumnDefinition colDef){
		ClientLogManager.info("DefaultScrollTable::onCellEditingFailed ",null);
		if (getTableModel() instanceof RowDataTableModel)
			((RowDataTableModel)getTableModel()).refreshPropertyFromDataSource(tableRowIndex, colDef);
		if(tableRowIndex == null){
			ClientLogManager.info("DefaultScrollTable::onCellEditingFailed  tableRowIndex == null",null);
			return;
		}

		if(colDef == null){
			ClientLogManager.info("DefaultScrollTable::onCellEditingFailed colDef == null",null);
			return;
		}
		refreshCellByModelIndex(tableRowIndex,colDef.getColumnID());
		
		// The editor reopens at currentEditModelIndex and currentEditCellColumnID, not at the
		// arguments; when that column is not visible the lookup gives null and nothing reopens.
		Integer columnIndex = getTableDefinition().getVisibleColumnDefinitionIndex(currentEditCellColumnID);
		Integer rowIndex = currentEditModelIndex;

		
		if(rowIndex != null && columnIndex != null){
			doEdit(rowIndex,columnIndex,false);
		}

	}

	
	/**
	 * Column 0 cannot be resized when it is the row-action column; every other column can.
	 */
	protected boolean isResizeable(int idx)
	{
		if (getTableModel().getTableDefinition().getHasRowActionColumn() && idx == 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Only a RowDataTableModel takes a data source; other models ignore the call.
	 */
	public void setDataSource(DataSource ds) {
		if (getTableModel() != null && getTableModel() instanceof RowDataTableModel)
			((RowDataTableModel)getTableModel()).setDataSource(ds);
	}
	
	
	/**
	 * Queues the edit with DeferredCommand so it runs after the current event. The callback
	 * succeeds before the read-only checks, so tabbing callers finish even when the target cell
	 * cannot be edited.
	 */
	protected void editCell(final int modelIndex,final int column, final IRowDataCallback callback){
		DeferredCommand.addCommand(new Command() {
			public void execute() {
			
				
				if(callback != null)
					callback.onSuccess();

				
				if(getTableModel().getTableDefinition().getReadOnly()){
					ClientLogManager.info("DefaultScrollTable::editCell, getTableModel() is readonly",null);
					return;
				}
				
				RowDataColumnDefinition colDef = getTableDefinition().getVisibleColumnDefinitions().get(column);
			
				if(getTableModel().isCellReadOnly(modelIndex, colDef)){
					ClientLogManager.info("DefaultScrollTable::editCell, getTableModel().cell is readonly",null);
					return;
				}
				
			
				DefaultScrollTable.this.doEditCell(modelIndex,column,false);
			}
		});
		
	}
	
	/**
	 * Completion callback for the previously open editor: whichever way completion ends, the flags
	 * are cleared and the requested cell opens.
	 */
	private class doEditwithPrevColDef extends RowDataCallback {
		private Boolean clickAction;
		private int modelIndex;
		private int column;
		
		doEditwithPrevColDef(int modelIndex,final int column,final Boolean clickAction) {
			this.modelIndex = modelIndex;
			this.column = column;
			this.clickAction = clickAction;
		}
		
		@Override
		public void onSuccess() {
			DefaultScrollTable.this.removeCellEditingFlag();
			DefaultScrollTable.this.doEdit(modelIndex,column,clickAction);
		}

		@Override
		public void onFailure() {
			DefaultScrollTable.this.removeCellEditingFlag();
			DefaultScrollTable.this.doEdit(modelIndex,column,clickAction);
		}
	}
	
	/**
	 * Opens the editor at model row modelIndex and visible column column, completing any editor
	 * open elsewhere first. Rows with NULL status are skipped, and in insert mode only NEW or
	 * UNCOMMITED_NEW_DATA rows can be edited. Clicking the cell already being edited does nothing.
	 * Any exception is caught and only logged.
	 */
	protected void doEditCell(final int modelIndex,final int column, final Boolean clickAction){
		try {
			ClientLogManager.info("DefaultScrollTable::doEditCell, modelIndex="+modelIndex+", column="+column);
			RowDataColumnDefinition colDef = getTableModel().getTableDefinition().getVisibleColumnDefinitions().get(column);
			RowData rowData = getTableModel().getRow(modelIndex);
			if (rowData == null || rowData.getStatus() == RowStatus.NULL) {
				ClientLogManager.info("DefaultScrollTable::editCell::cellEditor, RowStatus.NULL");
				return;
			}
		
			if (getTableModel().inInsertMode() &&
					rowData.getStatus() != RowStatus.NEW && rowData.getStatus() != RowStatus.UNCOMMITED_NEW_DATA) {
				ClientLogManager.info("DefaultScrollTable::editCell, in Inserting rowData.getStatus()="+rowData.getStatus());
				return;
			}
			
			ClientLogManager.info("DefaultScrollTable::doEditdCell row="+modelIndex+" cel="+column+", inCellEdit="+inCellEdit);


			// With no editor open, or no recorded column, the flags are reset and the cell opens
			// directly.
			if(!inCellEdit || currentEditCellColumnID == null)
			{
				removeCellEditingFlag();
				doEdit(modelIndex,column,clickAction);
				return ;
			}

			if(modelIndex == currentEditModelIndex && 
					colDef.getColumnID().equals(currentEditCellColumnID)){
				ClientLogManager.info("row == currentEditCellRow && currentEditCellCol == column");
				return;
			}

			// The previous editor is found through its column ID; a column that is no longer
			// visible is dropped without being completed.
			Integer idx = getTableDefinition().getVisibleColumnDefinitionIndex(currentEditCellColumnID);

			if(idx == null){
				removeCellEditingFlag();
				doEdit(modelIndex,column,clickAction);
			}
			else{
				RowDataColumnDefinition prevColDef = getTableDefinition().getVisibleColumnDefinition(idx);
				if(prevColDef == null){
					removeCellEditingFlag();
					doEdit(modelIndex,column,clickAction);

				}else{
					TableCellEditor prevCellEditor = prevColDef.getCellEditor();
					prevCellEditor.doComplete(new doEditwithPrevColDef(modelIndex,column,clickAction));
				}
			}
		}
		catch (Exception e) {
			ClientLogManager.info("DefaultSCrollTablee::doEditCell catch ...");
		}

	}
	
	/**
	 * Records the row, returns for read-only cells, records the column, then fires
	 * BeforeCellEditingEvent. Unless a handler cancels, it sets inCellEdit, takes the format
	 * pattern from the cell data or else the column, and opens the handler's editor or the
	 * column's own, using the handler's read-only value if set, else the table's read-only flag.
	 */
	private void doEdit(int modelIndex,final int column, final Boolean clickAction){
		currentEditModelIndex = modelIndex;
		RowDataColumnDefinition colDef = getTableDefinition().getVisibleColumnDefinitions().get(column);
		TableCellEditor<Object> cellEditor = colDef.getCellEditor();
		boolean isTableReadOnly = getTableModel().getTableDefinition().getReadOnly();
		if(getTableModel().isCellReadOnly(modelIndex, colDef)){
			ClientLogManager.info("DefaultScrollTable::doEdit  cell is readOnly");
			return;
		}
		
		currentEditCellColumnID = colDef.getColumnID();


		
		ClientLogManager.info("DefaultScrollTable::doEdit currentEditCellColumnID="+currentEditCellColumnID);
		
		RowData rowValue = getTableModel().getRow(modelIndex);

		BeforeCellEditingEvent beforeEditingEvent = new BeforeCellEditingEvent(modelIndex,colDef);
		fireEvent(beforeEditingEvent);
		if (!beforeEditingEvent.getCancelEditing()) {
			inCellEdit = true;
		
			FormatPatternInfo formatPattern = null;
			CellData cellData = colDef.getCellData(rowValue);
			if(null!=cellData)
				formatPattern = cellData.getFormatPattern();
				
			if(formatPattern == null)
				formatPattern = colDef.getFormatPattern();
			// The edit info gets both the grid row and the model index; for example, model 45 on a
			// page starting at 40 is grid row 5.
			TableCellEditor.TableCellEditInfo editInfo = new TableCellEditor.TableCellEditInfo(getDataTable(),modelIndex - getStartTableModelIndex(),column, modelIndex, formatPattern, colDef.getDataType());
			TableCellEditor<Object> cellEditor2 = beforeEditingEvent.getCellEditor() == null ? cellEditor : beforeEditingEvent.getCellEditor(); 
			if (cellEditor2 == null) {
				ClientLogManager.info("DefaultScrollTable::editCell::cellEditor2 == null");
				return;
			}
			
			cellEditor2.editCell( beforeEditingEvent.getReadOnly() == null ? isTableReadOnly : beforeEditingEvent.getReadOnly(),editInfo,colDef.getCellValue(rowValue), rowValue, new CellTableCallback(colDef));
						
			// clickAction is unboxed here, so it must not be null; every call in this class passes
			// true or false.
			if(clickAction)
				cellEditor2.doOpenEditor();
		}
		else
			ClientLogManager.info("DefaultScrollTable::doEdit getCancelEditing= true");
	
	}
	
	/**
	 * Searches the visible columns after col (forward) or before it (backward) for one that is
	 * editable for modelIndex, returning col when none is found. Backward also skips RecordNumber
	 * and RowAction. For example, with only columns 2 and 4 editable, forward from 2 gives 4 and
	 * backward from 2 gives 2.
	 */
	private int getNextColumn(int modelIndex, int col, boolean bForeward){
		if(bForeward){
			for(int i=col + 1; i < getTableModel().getTableDefinition().getVisibleColumnDefinitions().size(); i++){
				RowDataColumnDefinition colDef = getTableModel().getTableDefinition().getVisibleColumnDefinition(i);
				if(colDef!=null &&
						!getTableModel().isCellReadOnly(modelIndex, colDef))
					return i;
			}
		}
		else{
			for(int i = col - 1 ; i >=0; i--){
				RowDataColumnDefinition colDef = getTableModel().getTableDefinition().getVisibleColumnDefinition(i);
				if(colDef!=null && 
						!colDef.getColumnID().equals("RecordNumber") &&
						!colDef.getColumnID().equals("RowAction") &&
						!getTableModel().isCellReadOnly(modelIndex, colDef))
					return i;
			}
		}
		return col;
	}

	/**
	 * Redraws the page after the model row at modelRowIndex was removed: removes its grid row,
	 * restores the row count, renumbers and restripes from there, then fills the bottom.
	 */
	private void renderCurrentPage(int modelRowIndex) {


		int tablePageSize = getTableDefinition().getTablePageSize();
			
		ClientLogManager.info("DefaultScrollTable::renderCurrentPage ="+modelRowIndex,null);
		// Grid position of the removed row; for example, model 47 with start 40 is grid row 7.
		int startRow = modelRowIndex - getStartTableModelIndex() ;

		getDataTable().removeRow(startRow);
		getDataTable().resizeRows(getPageSize());
	
		renderLineNumbers(startRow);

		getDataTable().resetRowStyle(startRow, getPageSize()-1);
	
		// When no more data needs loading, the model has at least a page and the index is still
		// inside the data, only the last grid row is rendered. Otherwise the whole page is
		// re-rendered from the start, and the start moves up one if the page now reaches past the
		// end of the data.
		if(!needMoreData(this.getStartTableModelIndex()) && getTableModel().getRowCount() >= tablePageSize &&
				modelRowIndex < getTableModel().getRowCount())
		{
			
			getDataTable().resizeRows(getPageSize());
			renderTableRows(getPageSize()-1,getStartTableModelIndex()+getPageSize()-1,1);
			
		}
		else {
			renderTableRows(0,getStartTableModelIndex(),0,AbstractScrollTable.ScrollDirection.NoScroll,null);
			if(getStartTableModelIndex() + tablePageSize > getTableModel().getRowCount() && 
					getStartTableModelIndex() > 0)
				renderTableRows(getStartTableModelIndex() - 1,null);
		}
		
	}
	
	/**
	 * Renders rows into the grid and sizes the vertical scroller. firstRow 0 re-renders a whole
	 * page, with the start set to 0 when the model has less than a page, moved back so the page
	 * ends at the last row, or otherwise set to tableIndex. For example, a page of 10, 25 rows and
	 * tableIndex 20 give start 15.
	 */
	protected void renderRows(int firstRow,int tableIndex,int count){
		ClientLogManager.info("DefaultScrollTable::renderRows  firstRow="+firstRow+",tableIndex="+tableIndex,null);
		int pageSize = getTableDefinition().getTablePageSize();
		ClientLogManager.info("DefaultScrollTable::renderRows  pageSize="+pageSize,null);
		if(firstRow == 0){
			if(getTableModel().getRowCount() < pageSize){				
				setStartTableModelIndex(0);
				pageSize = getTableModel().getRowCount();
			}
			else if(tableIndex + pageSize > getTableModel().getRowCount()) {
				setStartTableModelIndex(getTableModel().getRowCount() - pageSize);
				
			}
			else
				setStartTableModelIndex(tableIndex);
			ClientLogManager.info("DefaultScrollTable::renderRows  pageSize="+pageSize,null);
			ClientLogManager.info("DefaultScrollTable::renderRows  getStartTableModelIndex()="+getStartTableModelIndex(),null);
			getTableModel().getTableDefinition().renderRows(0,getTableModel().getRowIerator(getStartTableModelIndex(), pageSize),dataRowView);
		}
		else if (firstRow == getTableDefinition().getTablePageSize() - 1 && getTableModel().getRowCount() - tableIndex == 2){
			
			setStartTableModelIndex(getStartTableModelIndex() + 1);
			getTableModel().getTableDefinition().renderRows(0,getTableModel().getRowIerator(getStartTableModelIndex(), pageSize),dataRowView);
			
		}
		else{
			// Draws rows from tableIndex down to the page end or the data end, whichever comes
			// first; for example, firstRow 6, page 10 and 2 remaining rows draw 2 rows.
			int remainRows = getTableModel().getRowCount() - tableIndex;
			if(firstRow + remainRows >= pageSize)
				getTableModel().getTableDefinition().renderRows(firstRow, getTableModel().getRowIerator(tableIndex, pageSize-firstRow),dataRowView);
			else
				getTableModel().getTableDefinition().renderRows(firstRow, getTableModel().getRowIerator(tableIndex, remainRows),dataRowView);
		}
		
	int rowHeight = getDataRowHeight();
	// Each row takes its height plus one, so 50 rows of 20 give 1050, and a start of 10 sets the
	// scroll top to 210, keeping the scroller in step with the page start.
	int scrollHeight = getTableModel().getRowCount() * rowHeight + getTableModel().getRowCount() * 1;//have to plus border width

	ClientLogManager.info("DefaultScrollTable::renderRows, scrollHeight="+scrollHeight,null);
	getVScrollContentPanel().getStyle().setProperty("height", scrollHeight + "px");
	int verticalScrollTop = this.getStartTableModelIndex() * ((rowHeight + 1));
	getVerticalSliderPanel().setScrollTop(verticalScrollTop);
	scrollTables(true);
	resetSelectedRowStyle();
	
	}
	

	/**
	 * Renders count model rows from tableIndex into grid rows from startRow, then syncs the scroll
	 * position, re-highlights the remembered record and re-applies the background for the current
	 * start.
	 */
	protected void renderTableRows(int startRow,int tableIndex,int count) {
		ClientLogManager.info("DefaultScrollTable::renderTableRows  startRow="+startRow+", tableIndex = "+tableIndex,null);

		getTableModel().getTableDefinition().renderRows(startRow, getTableModel().getRowIerator(tableIndex,count),dataRowView);
		positionScroll(false);
		resetSelectedRowStyle();
		super.adjustBackground(isResetStyleStartOdd());
	}
	

	
	/**
	 * Does nothing while a delayed refresh is pending, or when the model has no header row.
	 */
	public void refreshHeader() {
		if (getDelayedRefreshTable())
		{
			ClientLogManager.info("DefaultScrollTable::refreshHeader() delayed",null);
			return;
		}
		
		ClientLogManager.info("DefaultScrollTable::refreshHeader()",null);
		if (null != headerRowView) {
			RowData rowValue = getTableModel().getHeaderRow();
			if (null != rowValue)
				headerRowView.renderHeader(rowValue);
		}
	}

	/**
	 * The RowAction column always draws into header cell 0; any other column draws into cellIndex.
	 */
	public void refreshHeaderCell(int cellIndex) {
		RowDataColumnDefinition def = 
				getTableDefinition().getVisibleColumnDefinition(cellIndex);
		if (null != headerRowView && null != def) {
			RowData rowValue = getTableModel().getHeaderRow();
			if (null != rowValue) {
				ClientLogManager.info("DefaultScrollTable::refreshHeaderCell idx="+cellIndex,null);
				if(def.getColumnID().equals("RowAction"))
					headerCellView.renderCellImpl(0, 0, rowValue, def);
				else
					headerCellView.renderCellImpl(0,cellIndex,rowValue,def);
			}
		}
	}

	/**
	 * Finds the visible index by column ID; a null ID or a hidden column returns without drawing.
	 */
	public void refreshHeaderCell(RowDataColumnDefinition def) {

		if (null != headerRowView && null != def) {
			ClientLogManager.info("DefaultScrollTable::refreshHeaderCell def.getColumnID()="+def.getColumnID(),null);
			if (def.getColumnID() == null)
				return;
			Integer cellIndex = getTableDefinition().getVisibleColumnDefinitionIndex(def.getColumnID());
			if (cellIndex == null)
				return;
			RowData rowValue = getTableModel().getHeaderRow();
			if (null != rowValue) {
				ClientLogManager.info("DefaultScrollTable::refreshHeaderCell idx="+cellIndex,null);
				if(def.getColumnID().equals("RowAction"))
					headerCellView.renderCellImpl(0, 0, rowValue, def);
				else
					headerCellView.renderCellImpl(0,cellIndex,rowValue,def);
			}
		}
	}

	/**
	 * Redraws one visible cell. An index at or after the page start is taken as a model index and
	 * turned into a grid row; a smaller index is taken as a grid row and the model row read is
	 * that index plus the start. For example, with start 30, 35 draws grid row 5 from model 35,
	 * while 3 draws grid row 3 from model 33.
	 */
	public void refreshCellByModelIndex(int modelRowIndex,String columnID){
		ClientLogManager.info("DefaultScrollTable::refreshByModelIndex,  modelRowIndex="+modelRowIndex +"columnID="+columnID);
		Integer visibleColumnIndex = getTableModel().getTableDefinition().getVisibleColumnDefinitionIndex(columnID);
		if (visibleColumnIndex == null || visibleColumnIndex <0)
			return;
		
		int renderRowIndex = modelRowIndex;
		int rowIndex = modelRowIndex + getStartTableModelIndex(); 
		if (modelRowIndex >= getStartTableModelIndex())
		{
			renderRowIndex = modelRowIndex - getStartTableModelIndex();
			rowIndex = modelRowIndex;
		}
		RowData rowValue = getTableModel().getRow(rowIndex);
		if (rowValue != null) {
			ClientLogManager.info("DefaultScrollTable::renderCells,   rowIndex="+renderRowIndex +"columnID="+columnID);
			dataRowView.renderCells(renderRowIndex,visibleColumnIndex,columnID,rowValue);
		}
	}
	
	/**
	 * Always treats modelRowIndex as a model index. When bCloseEditor is set and the open editor
	 * sits on exactly this cell, the editor is completed before the cell is drawn.
	 */
	public void refreshCellByModelIndex(int modelRowIndex,String columnID,boolean bCloseEditor){
		ClientLogManager.info("DefaultScrollTable::refreshByModelIndex,  modelRowIndex="+modelRowIndex +"columnID="+columnID);
		Integer visibleColumnIndex = getTableModel().getTableDefinition().getVisibleColumnDefinitionIndex(columnID);
		if (visibleColumnIndex == null || visibleColumnIndex <0)
			return;
		
		int rowIndex = modelRowIndex - getStartTableModelIndex(); 
		RowData rowValue = getTableModel().getRow(modelRowIndex);
		if (rowValue != null) {
			ClientLogManager.info("DefaultScrollTable::renderCells,   rowIndex="+rowIndex +"columnID="+columnID);
			if(bCloseEditor && inCellEdit && currentEditCellColumnID != null 
					&& modelRowIndex == currentEditModelIndex && columnID.equals(currentEditCellColumnID)){
				RowDataColumnDefinition colDef = getTableModel().getTableDefinition().getVisibleColumnDefinitions().get(visibleColumnIndex);
				if (colDef != null && colDef.getCellEditor() != null)
					colDef.getCellEditor().doComplete();
			}
				dataRowView.renderCells(rowIndex,visibleColumnIndex,columnID,rowValue);
		}
	}
	
	/**
	 * rowIndex is a grid row; the model row read is rowIndex plus the page start.
	 */
	public void refreshCell(int rowIndex,String columnID){
		Integer visibleColumnIndex = getTableModel().getTableDefinition().getVisibleColumnDefinitionIndex(columnID);
		
		if (visibleColumnIndex == null || visibleColumnIndex <0)
			return;
		int modelRowIndex = rowIndex + getStartTableModelIndex();
		RowData rowValue = getTableModel().getRow(modelRowIndex);
		if (rowValue != null) {
			dataRowView.renderCells(rowIndex,visibleColumnIndex,columnID,rowValue);
		}
	}
	
	@Override
	protected Boolean hasHorizontalScrollBar(){
		// A horizontal bar is assumed when the visible columns together are wider than the header
		// area.
		boolean b = getTotalVisibleColumnWidth() > getAvailableHeaderWidth();
		ClientLogManager.info("DefaultScrollTable::hasHorizontalScrollBar "+b,null);
		return b;
	}

	/**
	 * Derives the page size from the table height and stores it in the definition. For example,
	 * height 300, header 21 and border 4 leave 275; with row height 20 that gives 275 / 21 = 13
	 * rows, or (275 - 17) / 21 = 12 with a horizontal bar. Results below 3 become 3.
	 */
	@Override
	public int resetPageSize() {
		
		int tableHeight = getTableDefinition().getTableHeight();
		ClientLogManager.info("DefaultScrollTable::resetPageSize, height="+tableHeight);
		int borderWidth = 1;
		int headerHeight = 0;
		int rowHeight = getDataRowHeight();
		
		if(getHeaderTable() != null){
			ClientLogManager.info("DefaultScrollTable::resetPageSize, getHeaderTable() != null");
			headerHeight = 21;
		}
		
		int availableDataWrapperHeight = tableHeight - headerHeight - borderWidth * 4;
		ClientLogManager.info("DefaultScrollTable::resetPageSize(), availableDataWrapperHeight=" + availableDataWrapperHeight);
		ClientLogManager.info("DefaultScrollTable::rowHeight="+rowHeight);
		int pageSize;
	
		if(hasHorizontalScrollBar())
			pageSize = ((availableDataWrapperHeight - 17)/(rowHeight + 1 )) ;
		else
			pageSize = (availableDataWrapperHeight/(rowHeight + 1 )) ;	
		
		if(pageSize < 3)
			pageSize = 3;
		ClientLogManager.info("AbstractScrollTable::resetPageSize(), pageSize="+pageSize,null);
		
		getTableDefinition().setTablePageSize(pageSize);
		return pageSize;
	}


	

	
	/**
	 * Redraws one column for grid rows startRow to endRow inclusive, reading model row idx +
	 * start; a row that getRow returns null for is passed on as null.
	 */
	public void refreshCells(String columnID,int startRow, int endRow){
		
		Integer visibleColumnIndex = getTableModel().getTableDefinition().getVisibleColumnDefinitionIndex(columnID);
		if (visibleColumnIndex == null)
			return;
		for(int idx = startRow; idx <= endRow; idx ++){
			RowData rowValue = getTableModel().getRow(idx+getStartTableModelIndex());
			dataRowView.renderCells(idx,visibleColumnIndex,columnID,rowValue);
		}
	}

	
	/**
	 * rowIndex is a model index. After the row is redrawn, its selected style is applied again
	 * when it is the selected grid row.
	 */
	public void refreshRow(int rowIndex){
		
		ClientLogManager.info("DefaultScrollTable::refreshRow, rowIndex " + rowIndex);
		getTableDefinition().renderRows(rowIndex - getStartTableModelIndex(),getTableModel().getRowIerator(rowIndex,1),dataRowView);
		if (null != getDataTable() && null != getDataTable().getSelectedRow()) {
			if (rowIndex - getStartTableModelIndex() == getDataTable().getSelectedRow()) {
				RowData data = getTableModel().getRow(rowIndex);
				highlightRow(data.getKey(), true);
			}
		}
	}
	
	/**
	 * index is a grid row of the current page.
	 */
	public void selectRow(Integer index, IRowDataCallback callback) {
		doSelectRow(index, callback);
	}

	
	/**
	 * Moves the data source to the row at modelIndex. A missing row, or a new row while in insert
	 * mode, succeeds without moving. Other new rows go through doMoveToNewRow. Saved rows move
	 * when not in insert mode, and in insert mode only when forceMoveTo is true.
	 */
	private void doMoveTo(int modelIndex, boolean forceMoveTo, final IRowDataCallback callback){		
		ClientLogManager.info("DefaultScrollTable::doMoveTo modelIndex="+modelIndex,null);

		final RowData data = getTableModel().getRow(modelIndex);
		if(data == null){
			if(callback!= null)
				callback.onSuccess();
			return;
		}
		ClientLogManager.info("DefaultScrollTable::doMoveTo data.isNewRow()="+data.isNewRow()
				+", inInsertMode()="+getTableModel().inInsertMode(),null);
		if(data.isNewRow() && getTableModel().inInsertMode()){
			ClientLogManager.info("DefaultScrollTable::doMoveTo data.isNewRow() && getTableModel().inInsertMode()",null);
			if(callback!= null)
				callback.onSuccess();
			return;
		}
	
		if(data.isNewRow()){
			doMoveToNewRow(modelIndex, callback);	
		}
		else if(!getTableModel().inInsertMode())
			doMoveToExistingRow(modelIndex, callback);
		else{
			if (forceMoveTo) {
				if(!data.isNewRow())
					doMoveToExistingRow(modelIndex, callback);
				else
					doMoveToNewRow(modelIndex, callback);
			}
			else {
				ClientLogManager.info("DefaultScrollTable::doMoveTo  else",null);
				if(callback!= null)
					callback.onSuccess();
			}
		}
		
	}
	
	/**
	 * Positions the data source on a saved row and clears currentNewRow. A DataSourceProxy that is
	 * not an DalriliaDataSourceProxy, or a row without a key, moves by position modelIndex + 1, so
	 * model 0 is position 1. A read-only table with a keyed row succeeds without moving.
	 */
	private void doMoveToExistingRow(final int modelIndex,final IRowDataCallback callback) {
		final RowDataTableModel model = (RowDataTableModel)getTableModel();
		final RowData data = getTableModel().getRow(modelIndex);
		ClientLogManager.info("DefaultScrollTable::  doMoveToExistingRow");
		currentNewRow = -1;
		if(model.getDataSource() instanceof DataSourceProxy && !(model.getDataSource() instanceof DalriliaDataSourceProxy)){
			
			model.moveToIndex(modelIndex+1,callback);
		}
		else if(null != data.getKey()){
			if(model.getTableDefinition().getReadOnly()){
				if(callback!= null)
					callback.onSuccess();
			}
			else
				model.moveToKey(data.getKey(),callback);
		}
		else
			model.moveToIndex(modelIndex+1,callback);

	}
	
	/**
	 * Unforced form: in insert mode this succeeds without moving.
	 */
	private void doMoveToNewRow(int modelIndex, final IRowDataCallback callback) {
		doMoveToNewRow(modelIndex, callback, false);
	}
	
	/**
	 * Puts the data source into insert mode for the new row at modelIndex; in insert mode it does
	 * nothing unless forced. When the row before it is not the data source's current entity, the
	 * data source first moves to that row's key and then this method runs again unforced. On
	 * success currentNewRow is set and the row is redrawn. Models that are not a RowDataTableModel
	 * simply succeed.
	 */
	private void doMoveToNewRow(final int modelIndex, final IRowDataCallback callback, boolean force) {
		if(getTableModel().inInsertMode() && !force){
			if(callback!= null)
				callback.onSuccess();
			return;
		}
		ClientLogManager.info("DefaultScrollTable::doMoveTo data.isNewRow() && !getTableModel().inInsertMode()",null);
		boolean instantMoveToInsert = true;
		if(getTableModel() instanceof RowDataTableModel){
			if(modelIndex > 0){
				final RowData data = ((RowDataTableModel)getTableModel()).getRow(modelIndex -1);
				if(data!= null){
					ClientLogManager.info("DefaultScrollTable::doMoveToNewRow key = " + data.getKey(),null);
					if(!((RowDataTableModel)getTableModel()).isCurrentEntity(data.getKey())){
						instantMoveToInsert = false;
						((RowDataTableModel)getTableModel()).moveToKey(data.getKey(), new IRowDataCallback(){
							@Override
							public void onSuccess() {
								// The repeated call is unforced, so if the model has entered
								// insert mode meanwhile it only succeeds.
								doMoveToNewRow(modelIndex,callback); // call moveToInsert again
							}

							@Override
							public void onFailure() {
								if(callback != null)
									callback.onFailure();						
							}

							@Override
							public Integer getRowIndex() {
								return null;
							}

							@Override
							public RowDataColumnDefinition getColumnDefinition() {
								return null;
							}

							@Override
							public IRowDataCallback getCallback() {
								return callback;
							}});
						
					}
				}
			}
			if(instantMoveToInsert){
				((RowDataTableModel)getTableModel()).dsMoveToInsert(modelIndex,new RowDataCallback(modelIndex,null,callback){
					@Override
					public void onFailure() {
						if(getCallback()!= null)
							getCallback().onFailure();
					}

					@Override
					public void onSuccess() {
						DefaultScrollTable.this.currentNewRow = getRowIndex();
						refreshRow(getRowIndex());
						if(getCallback()!= null)
							getCallback().onSuccess();
					}});							
			}
		}
		else
			if(callback!= null)
				callback.onSuccess();
	}

	/**
	 * footerOnly hands a non-null definition to the model only; otherwise the full
	 * setTableDefinition runs.
	 */
	public void setTableDefinition(RowDataTableDefinition tableDefinition,boolean footerOnly){
		if (footerOnly) {
			if (null != tableDefinition)
				getTableModel().setTableDefinition(tableDefinition);
		}
		else {
			setTableDefinition(tableDefinition);
		}
	}
	
	
	/**
	 * Changes the width of visible column startIndex by delta, never going below its minimum; for
	 * example, width 100, delta -70 and minimum 40 give 40. Non-resizable columns, and a zero
	 * delta without forced, do nothing. After resizing it redraws the header cell and fires a
	 * COLUMN_RESIZE definition change.
	 */
	@Override
	public void applyNewColumnWidths(int startIndex, int delta, boolean forced) {
		ClientLogManager.info("DefaultScrollTable::applyNewColumnWidths, startIndex ="+Integer.toString(startIndex));

		RowDataColumnDefinition def = getTableModel().getTableDefinition().getVisibleColumnDefinitions().get(startIndex);
		ClientLogManager.info("DefaultScrollTable::applyNewColumnWidths, id ="+def.getColumnID());
		if (def.isColumnResizeable() && (forced || delta !=0) )
		{
			int newWidth = def.getColumnWidth() + delta;
			ClientLogManager.info("DefaultScrollTable::applyNewColumnWidths, newWidth ="+Integer.toString(newWidth));
			int minimum = def.getMinimumColumnWidth();
			if(newWidth > minimum) {
				resetColumnWidth(startIndex, newWidth);
			}
			else
				resetColumnWidth(startIndex,minimum);
			
			refreshHeaderCell(startIndex);
			
			getTableModel().getTableDefinition().fireEvent(new TableDefinitionChangeEvent(def,TableDefinitionChangeReason.COLUMN_RESIZE));
			
		}
	}
	/**
	 * Fails at end of data; otherwise re-renders from one row further down.
	 */
	public void scrollToNext(IRowDataCallback  callback){
		ClientLogManager.info("DefaultScrollTable:: scrollToNext");
		if(getTableModel().isEOF()){
			if(callback!= null)
				callback.onFailure();
			return;
		}
		renderTableRows(getStartTableModelIndex() + 1, callback);
	}

	/**
	 * Completes any open editor, then takes one of three paths. Unchanged in insert mode: a
	 * selected row above grid row 0 moves the selection up one, otherwise the cache is cleared and
	 * data reloaded. Changed and not tabbing: the model saves the row. Anything else succeeds at
	 * once. Handled success counts as plain success, and both failure variants fail the callback.
	 */
	@Override
	protected void saveCurrentRow(final ICellDataCallback callback) {
		ClientLogManager.info("DefaultScrollTable:: saveCurrentRow",null);
		doCompleteCellEditing(new CellDataCallback() {
			@Override
			public void onSuccess() {
				ClientLogManager.info("DefaultScrollTable:::saveCurrentRow, doCompleteCellEditing::onSuccess ",null);
				if(!DefaultScrollTable.this.isTableValueChanged() && ((RowDataTableModel)DefaultScrollTable.this.getTableModel()).inInsertMode()){
					final Integer idx = DefaultScrollTable.this.getSelectedRow();
					ClientLogManager.info("DefaultScrollTable:::saveCurrentRow, selectedRow=" + idx,null);
					if(idx != null && idx > 0){
						DefaultScrollTable.this.getDataTable().deselectAllRows();
						// selectRow runs the full doSelectRow flow for the row above, then grid
						// row idx - 1 is selected again once it succeeds.
						DefaultScrollTable.this.selectRow(idx - 1, new RowDataCallback(){
							@Override
							public void onSuccess() {
								DefaultScrollTable.this.getDataTable().selectRow(idx - 1, false);
								if(callback != null)
									callback.onSuccess();
							}

							@Override
							public void onFailure() {
								if(callback != null)
									callback.onFailure();
							}});
					}
					else{
						DefaultScrollTable.this.getTableModel().clearCache();
						if(DefaultScrollTable.this.getDataTable() != null)
							DefaultScrollTable.this.getDataTable().deselectAllRows();
						DefaultScrollTable.this.loadData();
						if(callback != null)
							callback.onSuccess();
					}
				}
				else if(!DefaultScrollTable.this.getInCellTabbing() && DefaultScrollTable.this.isTableValueChanged()
						&& DefaultScrollTable.this.getTableModel() instanceof RowDataTableModel){
					ClientLogManager.info("DefaultScrollTable:::saveCurrentRow, case 2 ",null);
					((RowDataTableModel)DefaultScrollTable.this.getTableModel()).saveRowData(callback);
				}
				else{
					ClientLogManager.info("DefaultScrollTable:::saveCurrentRow, case 3 ",null);
					if(callback != null)
						callback.onSuccess();
				}
			}

			@Override
			public void onSuccess(boolean handled) {
				ClientLogManager.info("DefaultScrollTable:::saveCurrentRow, doCompleteCellEditing::onSuccess(handled) ",null);
				onSuccess();
			}

			@Override
			public void onFailure() {
				ClientLogManager.info("DefaultScrollTable:::saveCurrentRow, doCompleteCellEditing::onFailure ",null);
				if(callback != null)
					callback.onFailure();
			}

			@Override
			public void onFailure(boolean handled) {
				ClientLogManager.info("SwtTable:saveCurrentRow, doCompleteCellEditing::onFailure ",null);
				if(callback != null)
					callback.onFailure();
			}
		});
	}

}
