/*
 * Holds a table's column list, which it inherits, together with typed table properties kept in a
 * TablePropertyManager, and tells registered handlers about some of the changes through
 * TableDefinitionChangeEvents. The read-only flag controls a "RowAction" column that sits at index
 * 0. setHasRecordNumberColumn places a "RecordNumber" column directly after the RowAction column,
 * or first when there is none. The property getters pass straight through to the manager.
 * renderRows gives the visible columns and the row renderer to a view. Events are sent only after
 * the constructor has created the handler manager.
 */
package com.zenvonor.swt.client.widget.table;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.widget.table.editing.AbstractRowView;
import com.zenvonor.swt.client.widget.table.editing.DefaultRowRenderer;
import com.zenvonor.swt.client.widget.table.editing.RowRenderer;
import com.zenvonor.swt.client.widget.table.event.HasTableDefinitionChangeHandlers;
import com.zenvonor.swt.client.widget.table.event.TableDefinitionChangeEvent;
import com.zenvonor.swt.client.widget.table.event.TableDefinitionChangeHandler;
import com.zenvonor.swt.client.widget.table.event.TableDefinitionChangeReason;
import com.zenvonor.swt.client.widget.table.property.TableAutoLoadProperty;
import com.zenvonor.swt.client.widget.table.property.TableConfigurableProperty;
import com.zenvonor.swt.client.widget.table.property.TableFooterVisibleProperty;
import com.zenvonor.swt.client.widget.table.property.TableHasFixedTableWidthProperty;
import com.zenvonor.swt.client.widget.table.property.TableHeaderVisibleProperty;
import com.zenvonor.swt.client.widget.table.property.TableHeightProperty;
import com.zenvonor.swt.client.widget.table.property.TableNumFooterRowsProperty;
import com.zenvonor.swt.client.widget.table.property.TablePageSizeProperty;
import com.zenvonor.swt.client.widget.table.property.TableProperty;
import com.zenvonor.swt.client.widget.table.property.TablePropertyManager;
import com.zenvonor.swt.client.widget.table.property.TableReadOnlyProperty;
import com.zenvonor.swt.client.widget.table.property.TableShowRecordNumberProperty;
import com.zenvonor.swt.client.widget.table.property.TableShowRowActionProperty;
import com.zenvonor.swt.client.widget.table.property.TableSortableProperty;
import com.zenvonor.swt.client.widget.table.property.TableWidthProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 *         The table definition is table specific configuration that captures
 *         all the needed information to render the table.
 */
public class RowDataTableDefinition extends RowDataColumnDefinitionList
        implements
        HasTableDefinitionChangeHandlers {
    
    /**
     * Stays null until the last statement of the constructor, and fireEvent drops events while it
     * is null, so changes made during construction reach no handler.
     */
    private HandlerManager handlerManager;
    
    
    /**
     * The property manager; handles all table properties.
     */
    private TablePropertyManager properties = new TablePropertyManager();
    
    /**
     * Serves only as the field's initial value, because every constructor replaces it with a
     * RowDataRowRenderer.
     */
    private final static RowRenderer DEFAULT_ROW_RENDERER = new DefaultRowRenderer();
    
    private RowRenderer rowRenderer = DEFAULT_ROW_RENDERER;
    
    /**
     * Kept so that copy() can build the new definition with the same error stack.
     */
    private final SwtErrorStack errorStack;
    
    /**
     * Create the table definition with a row action column.
     */
    public RowDataTableDefinition(SwtErrorStack errorStack) {
        // Passes rowIndicator true, so the table starts editable and has a row action column.
        this(true, errorStack);
    }
    
    /**
     * rowIndicator is the inverse of the read-only flag: true gives an editable table with a
     * RowAction column at index 0.
     */
    public RowDataTableDefinition(
            boolean rowIndicator, SwtErrorStack errorStack) {
        super(errorStack);
        this.errorStack = errorStack;
        // This runs before handlerManager exists, so the READONLY event it fires is dropped. It
        // still inserts the RowAction column, or removes it if present.
        setReadOnly(!rowIndicator);
        rowRenderer = new RowDataRowRenderer();
        // The same instance is passed to the inherited setRowRenderer, so renderRows here and the
        // inherited code use one renderer.
        setRowRenderer(rowRenderer);
        // Only from this point on does fireEvent reach handlers.
        handlerManager = new HandlerManager(this);
    }
    
    public RowDataTableDefinition(String debugID,
            boolean rowIndicator,  SwtErrorStack errorStack) {
        this(rowIndicator, errorStack);
         // The debug ID is set only after the whole definition has been built.
         setDebugID( debugID );        
     }     
    

    
    
    /**
     * Creates a copy of the instance holding the same column definitions.
     * Subclasses should override this method so that their columns are
     * copied as well.
     */
    @Override
    public RowDataTableDefinition copy() {        
        // Built with the same read-only setting, so the copy adds its own row action column when
        // editable, and gets a new property manager. Table properties other than those set by the
        // constructor are not carried over. The other columns, including any RecordNumber column,
        // are added in source order.
        RowDataTableDefinition newDef = new RowDataTableDefinition(!getReadOnly(), errorStack);
        for (int i = 0; i < getColumnDefinitionCount(); i++) {
            RowDataColumnDefinition def = getColumnDefinition(i);
            // Skipped because the copy's constructor has already added its own RowAction column
            // when it is editable, and copying this one as well would give two.
            if( def.getColumnID().equals("RowAction") ) continue;
            newDef.addColumnDefinition(def);
        }
        return newDef;
    }
    
    /**
     * Sets whether or not the grid is read-only. A read-only grid has no row
     * action column.
     * 
     * @param readOnly
     *            <code>true</code> if the grid should be read only;
     *            <code>false</code> if edit mode should be enabled.
     */
    public void setReadOnly(Boolean readOnly) {
        // The flag is stored first. The row action column then follows its inverse, so getReadOnly
        // and getHasRowActionColumn stay opposites.
        setTableProperty(
                TableReadOnlyProperty.TYPE, new TableReadOnlyProperty(
                        readOnly));        
        setHasRowActionColumn( !readOnly );
        fireEvent(new TableDefinitionChangeEvent(this,
                TableDefinitionChangeReason.READONLY));
    }
    
    /**
     * Indicates whether or not the grid should display the record number
     * column
     * 
     * @return <code>true</code> if the record number column should be
     *         displayed, <code>false</code> if not
     */
    public boolean getShowRecordNumber() {
        // Reads the stored flag, which setHasRecordNumberColumn keeps in step with the column.
        return getTableProperty(
                TableShowRecordNumberProperty.TYPE).isShowRecordNumber();
    }
    
    public RowDataColumnDefinition getRecordNumberColumn() {
        // Returns null when the column is absent, which is what setHasRecordNumberColumn and its
        // callers check for.
        return getColumnDefinition("RecordNumber");
    }
    
    /**
     * Specifies whether or not the grid should display the record number
     * 
     * @param showRecordNumber
     *            <code>true</code> to add the record number column,
     *            <code>false</code> to remove it
     */
    public void setHasRecordNumberColumn(Boolean showRecordNumber) {
        
        // The flag is stored before any column work, even when the column already exists and
        // nothing else changes.
        setTableProperty(
                TableShowRecordNumberProperty.TYPE,
                new TableShowRecordNumberProperty(showRecordNumber));
        ClientLogManager.info("RowDataTableDefinition::setHasRecordNumberColumn showRecordNumber=" + showRecordNumber); 
        
        if (showRecordNumber) {            
            if (getColumnDefinitionCount() > 0) {
                RowDataColumnDefinition columnDef = getColumnDefinition("RecordNumber");
                // Guards against duplicates, so calling this again with true adds nothing.
                if( columnDef == null ){
                    RowDataColumnDefinition def = createRecordNumberColumn();
                    // the record number column follows the row action column
                    if( getHasRowActionColumn() ){
                        // For example, [RowAction, Name] becomes [RowAction, RecordNumber, Name].
                        addColumnDefinition(1, def);
                    }else{
                        addColumnDefinition(0, def);
                    }
                }
                
            } else {
                // An empty list also means there is no row action column, so index 0 is correct
                // here.
                RowDataColumnDefinition def = createRecordNumberColumn();
                addColumnDefinition(0, def);
            }
        } else {
            RowDataColumnDefinition columnDef = getColumnDefinition("RecordNumber");
            if( null != columnDef ){
                // The overridden removeColumnDefinition fires its own COLUMN_REARRANGE, so
                // handlers get two events for a removal.
                removeColumnDefinition(columnDef);
            }
        } 
        // This fires on every call, even when no column was added or removed.
        fireEvent(new TableDefinitionChangeEvent(this,
                TableDefinitionChangeReason.COLUMN_REARRANGE));
    }
    
    /**
     * Indicates whether or not the grid has a row action column
     * 
     * @return <code>true</code> if the row action column should be
     *         displayed, <code>false</code> if not
     */
    public boolean getHasRowActionColumn() {
        return getTableProperty(
                TableShowRowActionProperty.TYPE).isShowRowActionColumn();
    }
    
    /**
     * Specifies whether or not the grid should have a row action column
     * 
     * @param isShowRowActionColumn
     *            <code>true</code> to add the row action column as first
     *            column, <code>false</code> to remove it
     */
    private void setHasRowActionColumn(Boolean isShowRowActionColumn) {
        // This method is private and is reached only through setReadOnly, so the property and the
        // column always follow the read-only flag.
        setTableProperty(
                TableShowRowActionProperty.TYPE, new TableShowRowActionProperty(
                        isShowRowActionColumn ));
        ClientLogManager.info("RowDataTableDefinition::setHasRowActionColumn isShowRowActionColumn=" + isShowRowActionColumn); 
        // Both branches insert at index 0, so the row action column is always first. The count
        // check only decides whether a lookup is needed first.
        if (isShowRowActionColumn) {
            if (getColumnDefinitionCount() > 0) {
                RowDataColumnDefinition columnDef = getColumnDefinition("RowAction");
                if( columnDef == null ){
                    RowDataColumnDefinition def = createRowActionColumn();
                    addColumnDefinition(0, def);
                }                
            } else {
                RowDataColumnDefinition def = createRowActionColumn();
                addColumnDefinition(0, def);
            }
        } else {
            RowDataColumnDefinition columnDef = getColumnDefinition("RowAction");
            if( null != columnDef ){
                // The removal goes through the override, which fires COLUMN_REARRANGE.
                removeColumnDefinition(columnDef);
            }
        }
    }
    
    /**
     * Sets the visibility of the given column
     */
    public void setColumnVisible(RowDataColumnDefinition colDef,
            boolean visible) {
        colDef.setColumnVisible(visible);
        // The event source is the column definition, not the table, so handlers that read the
        // source get the column.
        fireEvent(new TableDefinitionChangeEvent(colDef,
                TableDefinitionChangeReason.COLUMN_VISIBLE));
    }
    
    /**
     * Replaces every column except RowAction and RecordNumber, which stay at the front. The new
     * columns are appended after them in list order. For example, [RowAction, RecordNumber, A, B]
     * with the list [C] becomes [RowAction, RecordNumber, C].
     */
    public void setRowDataColumnDefinitions(List<RowDataColumnDefinition> cDefList) {
        // keep the row action and record number columns, replace all others
        for (int i = getColumnDefinitionCount()-1; i >= 0; i--) {
            RowDataColumnDefinition def = getColumnDefinition(i);
            if( def == null ) continue;
            if( def.getColumnID().equals("RowAction")||def.getColumnID().equals("RecordNumber") ) continue;
            removeColumnDefinition(def);            
        }
        for ( int i = 0; i < cDefList.size(); i++ ){
            RowDataColumnDefinition def = cDefList.get(i);            
            addColumnDefinition(def);
        } 
    }
    
    /**
     * Returns every column except RowAction, hidden ones and RecordNumber included, in the table's
     * order, as a new list.
     */
    public List<RowDataColumnDefinition> getRowDataColumnDefinitions(){
        List<RowDataColumnDefinition> columns = new ArrayList<RowDataColumnDefinition>();
        for (int i = 0; i < getColumnDefinitionCount(); i++) {
            RowDataColumnDefinition def = getColumnDefinition(i);
            if( !def.getColumnID().toString().equals("RowAction") ){
                columns.add(def);                
            }
        }
        return columns;
    }
    
    public boolean getReadOnly() {
        return getTableProperty(TableReadOnlyProperty.TYPE).isReadOnly();
    }
    
    /**
     * The setters for sortable, auto-load, page size, height, header, footer, fixed width and
     * footer rows fire no event, so handlers will not notice these changes.
     */
    public void setTableSortable(Boolean sortable) {
        setTableProperty(
                TableSortableProperty.TYPE,
                new TableSortableProperty(sortable));
    }
    
    public boolean getTableSortable() {
        return getTableProperty(
                TableSortableProperty.TYPE).allowSorting();
    }
    
    public void setTableAutoLoad(Boolean autoload) {
        setTableProperty(
                TableAutoLoadProperty.TYPE,
                new TableAutoLoadProperty(autoload));
    }
    
    public boolean getTableAutoLoad() {
        return getTableProperty(
                TableAutoLoadProperty.TYPE).isAutoLoad();
    }
    
    /**
     * This is also called by setTableHeight, which overwrites any page size set earlier.
     */
    public void setTablePageSize(int pageSize) {
         ClientLogManager.info("RowDataTableDefinition::setTablePageSize =" + pageSize, null); 
        setTableProperty(
                TablePageSizeProperty.TYPE,
                new TablePageSizeProperty(pageSize));
    }
    
    public int getTablePageSize() {
        return getTableProperty(
                TablePageSizeProperty.TYPE).getPageSize();
    }
    
    public void setTableHeight(int height) {
        setTableProperty(
                TableHeightProperty.TYPE, new TableHeightProperty(height));
        // Integer division derives the page size from the height. A height of 400 gives
        // (400-23)/19 = 377/19 = 19 rows. Heights from 5 to 41 give 0, and heights of 4 or less
        // give a negative size.
        int pageSize = (height - 23)/19;
        ClientLogManager.info("RowDataTableDefinition::setTableHeight=" + height + "pageSize=" + pageSize , null); 
        setTablePageSize(pageSize);
    }
    
    public int getTableHeight() {
        return getTableProperty(TableHeightProperty.TYPE).getHeight();
    }
    
    public void setTableWidth(int width) {
        ClientLogManager.info("RowDataTableDefinition::setTableWidth tableWidth=" + width + "getTableWidth()=" + getTableWidth(), null); 
        // An unchanged width is a no-op, so TABLE_WIDTH fires only on a real change.
        if (width != getTableWidth()){
            setTableProperty(
                    TableWidthProperty.TYPE, new TableWidthProperty(width));
            fireEvent(new TableDefinitionChangeEvent(this,
                    TableDefinitionChangeReason.TABLE_WIDTH));
        }
    }
    
    public int getTableWidth() {
        return getTableProperty(TableWidthProperty.TYPE).getWidth();
    }
        
    /**
     * The parameter shadows the properties field. The field is still reached because
     * setTableProperty is used to store the value.
     */
    public void setTableConfigurable(Boolean properties) {
        setTableProperty(TableConfigurableProperty.TYPE,
                new TableConfigurableProperty(properties));
        // Unlike the width setter, this fires every time, even when the value is the same.
        fireEvent(new TableDefinitionChangeEvent(this,
                TableDefinitionChangeReason.TABLE_CONFIGUABLE));
    }

    public boolean getHeaderVisible() {
        return getTableProperty(TableHeaderVisibleProperty.TYPE).isVisible() ;
    }

    public void setHeaderVisible(boolean visible) {
        setTableProperty(TableHeaderVisibleProperty.TYPE,
                new TableHeaderVisibleProperty(visible));
    }
    
    public boolean getTableHasFixedTableWidth() {
        return getTableProperty(
                TableHasFixedTableWidthProperty.TYPE)
                .hasFixedTableWidth();
    }

    public void setTableHasFixedTableWidth(boolean hasFixedTableWidth) {
        setTableProperty(TableHasFixedTableWidthProperty.TYPE,
                new TableHasFixedTableWidthProperty(
                        hasFixedTableWidth));
    }
    
    public boolean getTableConfigurable() {
        return getTableProperty(TableConfigurableProperty.TYPE)
                .isConfiguable();
    }

    public boolean getFooterVisible() {
        return getTableProperty(TableFooterVisibleProperty.TYPE).isVisible();
    }
    
    public void setFooterVisible(boolean visible) {
        setTableProperty(TableFooterVisibleProperty.TYPE,
                new TableFooterVisibleProperty(visible));
    }
    
    public int getFooterRowCount() {
        return getTableProperty(TableNumFooterRowsProperty.TYPE).getNumFooterRows();
    }
    
    public void setFooterRowCount(int numRows) {
        setTableProperty(
                TableNumFooterRowsProperty.TYPE, new TableNumFooterRowsProperty(numRows));
    }
    
    /**
     * Inserts a column definition at the position of the column with the
     * given identifier. If no such column exists, the definition is appended.
     * 
     * @param columnID
     *            the identifier of the column at whose position to insert
     * @param columnDef
     *            the column to insert
     */
    public void addColumnDefinition(String columnID,
            RowDataColumnDefinition columnDef) {
        
        // The count is read only once. This holds because an insertion is followed by an immediate
        // return.
        int numColumns = getColumnDefinitionCount();
        for (int i = 0; i < numColumns; i++) {
            RowDataColumnDefinition colDef = getColumnDefinition(i);
            if (colDef.getColumnID().equals(columnID)) {
                // The new column takes the matched column's index, which pushes the match one
                // place right. For example, [RowAction, A, B] with "A" gives [RowAction, new, A,
                // B].
                addColumnDefinition(i, columnDef);
                fireEvent(new TableDefinitionChangeEvent(this,
                        TableDefinitionChangeReason.COLUMN_REARRANGE));
                return ;
            }
        }
        
        // No match, which includes an empty table, so the column is appended at the end.
        addColumnDefinition(columnDef);
        fireEvent(new TableDefinitionChangeEvent(this,
                TableDefinitionChangeReason.COLUMN_REARRANGE));
    }

    /**
     * Every removal made through this class, including the row action and record number toggles,
     * goes through here and fires COLUMN_REARRANGE after the column is gone.
     */
    @Override
    public void removeColumnDefinition(RowDataColumnDefinition columnDef) {
        super.removeColumnDefinition(columnDef);
        fireEvent(new TableDefinitionChangeEvent(this,
                TableDefinitionChangeReason.COLUMN_REARRANGE));
    }    
    
    public void renderRows(int startRowIndex, Iterator<RowData> rowValues, AbstractRowView view){
        // Only visible columns are passed on, so hidden ones produce no cells. startRowIndex goes
        // to the view unchanged.
        List<RowDataColumnDefinition> viewableColumns =  getVisibleColumnDefinitions();
        view.renderRowsImpl(startRowIndex, rowValues, rowRenderer, viewableColumns);
    }
    
    /**
     * The type token is the key, so a new value replaces the earlier one of the same type.
     */
    public <P extends TableProperty> void setTableProperty(TableProperty.Type<P> type, P property) {
        properties.setTableProperty(type, property);
    }

    public <P extends TableProperty> P getTableProperty(TableProperty.Type<P> property) {
        return properties.getTableProperty(property);
    }

    @Override
    public HandlerRegistration addTableDefinitionChangeHandler(
            TableDefinitionChangeHandler handler) {
        return addHandler(handler, TableDefinitionChangeEvent.getType());
    }

    /**
     * The null check drops events fired before the constructor creates handlerManager.
     */
    public void fireEvent(GwtEvent<?> event) {
        if (handlerManager != null) {
            handlerManager.fireEvent(event);
        }
    }

    /**
     * The registration comes from the handler manager, so registering before construction has
     * finished would not work.
     */
    protected final <H extends EventHandler> HandlerRegistration addHandler(
            H handler, GwtEvent.Type<H> type) {
        return handlerManager.addHandler(type, handler);
    }
}
