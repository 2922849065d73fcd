/*
 * Renders a table's header row and shows a dropdown indicator on the header cell under the mouse,
 * but only when that column can be sorted or has menu actions, and keeps the indicator on the
 * column whose menu popup is open. Three fields share this state: indicatorCellIndex is the
 * hovered cell carrying the style, popupIndicatorCellIndex is the cell whose popup is showing, and
 * isColumnMenuIconClicked stops mouse-out from clearing the style. setColumnPopupMenu and
 * setColumnDefinitions must be called before the mouse moves over the header, because the
 * mouse-move handler reads the popup on every move and the definitions on any move over a cell.
 * Column widths are set through the col elements kept by FixedColumnFormatter.
 */
package com.zenvonor.swt.client.widget.table;

import com.google.gwt.dom.client.Document;
import com.google.gwt.event.dom.client.HasAllMouseHandlers;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.dom.client.MouseWheelEvent;
import com.google.gwt.event.dom.client.MouseWheelHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.widget.table.event.ColumnActionEvent;
import com.zenvonor.swt.client.widget.table.event.ColumnActionHandler;
import com.zenvonor.swt.client.widget.table.event.HasColumnActionHandlers;

import java.util.List;

public class TableHeader extends FlexTable implements HasColumnActionHandlers,HasAllMouseHandlers
{
    
    /**
     * Data for Column Definitions
     */
    List<RowDataColumnDefinition> columnDefs;
    /**
     * Column index of the cell currently showing the hover indicator, or -1 when none;
     * addDropdownStyle sets it and whichever caller removes the style resets it.
     */
    private int indicatorCellIndex = -1;
    /**
     * Column of the cell whose menu popup is open, or -1; it is taken over from indicatorCellIndex
     * when the popup is first seen showing, and the popup's close handler clears it.
     */
    private int popupIndicatorCellIndex = -1;
    /**
     * Set from outside through setColumnMenuIconState; while true, mouse-out leaves the indicator
     * in place, and the popup's close handler sets it back to false.
     */
    private boolean isColumnMenuIconClicked = false;
    ////////// UI Components //////////////
    private ColumnMenuPopupPanel columnMenuPopupPanel;
    /**
     * The fixed formatter installed here is what resizeColumns later casts getColumnFormatter()
     * to, so replacing it with another formatter would make that cast fail.
     */
    public TableHeader()
    {
        //初始化组件
        initComponents();
        //初始化事件处理函数
        initEventHandlers();
        //设置固定大小的列格式化器
        setColumnFormatter(new FixedColumnFormatter());
    }
    @Override
    public HandlerRegistration addColumnActionHandler(ColumnActionHandler handler)
    {
        return this.addHandler(handler, ColumnActionEvent.getType());
    }
    
    /**
     * 初始化组件
     */
    private void initComponents()
    { 
        setBorderWidth(0);
    }
    
    /**
     * 初始化事件处理函数
     */
    private void initEventHandlers()
    {
        addMouseOutHandler(new MouseOutHandler(){

            @Override
            public void onMouseOut(MouseOutEvent event)
            {
                //Maybe the "mouse out" is caused  the sorting dropdown panel popup window
                //I should not cancel the show style indicator because popup window is 
                //still show off
                if (indicatorCellIndex >= 0 && false == isColumnMenuIconClicked)
                {
                    removeDropdownStyle(indicatorCellIndex);
                    indicatorCellIndex = -1;
                }
            }
            
        });
        
        addMouseMoveHandler(new MouseMoveHandler()
        {
            @Override
            public void onMouseMove(MouseMoveEvent event)
            {
                
                // The first move seen after the popup opened hands the hovered column over to the
                // popup slot, so later moves treat that column as the popup's and do not strip its
                // style.
                if (columnMenuPopupPanel.isShowing() && popupIndicatorCellIndex == -1)
                {
                    popupIndicatorCellIndex = indicatorCellIndex;
                    indicatorCellIndex = -1;
                }
                
                // A null result means the pointer is over the table but not inside a cell; in that
                // case only the hover style is cleared.
                Element cellElem = getEventTargetCell((Event) event.getNativeEvent());
                
                if (null == cellElem)
                {
                    if (indicatorCellIndex >= 0 )
                    {
                        removeDropdownStyle(indicatorCellIndex);
                        indicatorCellIndex = -1;
                    }
                    
                    return;
                }
                
                int idx = getColumnIndex(cellElem);
                
                //hide current dropdown panel when move to another column
                if ( idx == indicatorCellIndex || idx == popupIndicatorCellIndex)
                {
                    return;
                }
                
                //hide if popup window not show his column
                if (popupIndicatorCellIndex != idx)
                {
                    columnMenuPopupPanel.hide();
                }
                //hide previous style indicator
                if ( indicatorCellIndex >= 0)
                {
                    removeDropdownStyle(indicatorCellIndex);
                    indicatorCellIndex = -1;
                }
                
                // Cells beyond the definition list, or a null entry in it, get no indicator; the
                // previous indicator has already been cleared above, so such cells end up with
                // none.
                if (idx < 0 || idx >= columnDefs.size())
                {
                    return;
                }
                
                RowDataColumnDefinition columnDef = columnDefs.get(idx);
                
                if (null == columnDef)
                {
                    return;
                }
                
                //no style when move to not sortable column
                if ( columnDef.isColumnSortable() 
                        || columnDef.hasUserDefinedMenuAction())
                {
                    addDropdownStyle(idx);
                }
            }
        });
    }
    
    /**
     * A true value pins the indicator against mouse-out until the popup closes.
     */
    public void setColumnMenuIconState(boolean clicked)
    {
        isColumnMenuIconClicked = clicked;
    }
    /**
     * Clears both indices without removing any style already applied to cells.
     */
    public void resetTableHeaderIndicators() {
        indicatorCellIndex = -1;
        popupIndicatorCellIndex = -1;
    }
    public void setDebugID(String debugID)
    {
        super.ensureDebugId(debugID);
    }
    
    /**
     * 设置列定义
     * @param columnDefs 列定义
     */
    public void setColumnDefinitions(List<RowDataColumnDefinition> columnDefs)
    {
        // The list is stored as given and read on mouse moves, by recreateHeader and by
        // setColumnWidth; recreateHeader needs it to be non-null.
        this.columnDefs = columnDefs;
    }
    
    /**
     * 重新设置列数
     * @param newColumnCount 新的列数
     */
    public void resizeColumns(int newColumnCount) {
    	// 清除所以行
        int rowCount = getRowCount();
        for (int i=0;i<rowCount;i++){
            removeRow(i);
        }
        
        // A new row 0 is inserted so the cell adjustments below have a row to work on.
        insertRow(0);
        
        // 清除或增加列
        int existingColumnCount = getColumnCount();
        if (existingColumnCount > newColumnCount) {
            // 如果当前列数比新的列数多，需要移除多余的列
            for (int i = existingColumnCount; i > newColumnCount; --i) {
                removeCell(0, i);
            }
        } else if (existingColumnCount < newColumnCount) {
            // 如果当前列数比新的列数少，需要增加缺少的列
            for (int i = existingColumnCount; i < newColumnCount; ++i) {
                insertCell(0, i);
            }
        }
        
        // 重新设置列的格式化器
        ((FixedColumnFormatter)getColumnFormatter()).resizeColumnGroup(newColumnCount);
    }
    
    /**
     * Rebuilds row 0 with one empty cell per column definition; for example, four definitions give
     * cells 0 to 3.
     */
    public void recreateHeader()
    {
        ClientLogManager.info("TableHeader::recreateHeader", null);
        // 清除所以行
        int rowCount = getRowCount();
        for (int i=0;i<rowCount;i++){
            removeRow(i);
        }
        
        insertRow(0);
        int numColumns = columnDefs.size();
        for (int i=0; i<numColumns;i++){       
            insertCell(0, i);
        }
    }

    /**
     * 获取列数
     * @return 列数
     */
    public int getColumnCount()
    {
        // Counts the cells of row 0, the only row this header inserts, and returns 0 when no row
        // exists yet.
        if (getRowCount() > 0)
        {
            return getCellCount(0);
        }

        return 0;
    }
   
    /**
     * Overridden to widen access from protected to public; the mouse-move handler uses it to find
     * the hovered cell.
     */
    @Override
    public Element getEventTargetCell(Event event)
    {
        return super.getEventTargetCell(event);
    }
    
    /**
     * get column index from a table cell tdelement
     * @param td table cell element
     * @return column index (zero based)
     */
    public int getColumnIndex(Element td)
    {
        // The column index is the td's position among its row's children; for the third td in the
        // row the result is 2. This matches the column only while no cell spans several columns.
        Element tr = DOM.getParent(td);
        return DOM.getChildIndex(tr, td);
    }
    
    /**
     * 设置列宽
     * @param column 列索引
     * @param width 列宽
     */
    public void setColumnWidth(int column, int width)
    {
        // A negative index is an error, but an index past the existing cells, or a header with no
        // row, is silently ignored.
        if (column < 0)
        {
            throw new IndexOutOfBoundsException("Cannot access a column with a "
                            + "negative index: " + column);
        } else if ((getRowCount() < 1) || (column >= getColumnCount()))
        {
            return;
        }

        // The width goes to the col element in pixels, so 120 becomes "120px". It is then copied
        // into the matching column definition when one exists, so the definition holds the last
        // width set.
        getColumnFormatter().setWidth(column, width + "px");
        if (null == columnDefs)
        {
            ClientLogManager.info("TableHeader::setColumnWidth,null == columnDefs", null);
            return;
        }

        RowDataColumnDefinition colDef = null;

        if (column < columnDefs.size())
        {
            colDef = columnDefs.get(column);
        }

        if (null == colDef)
        {
            ClientLogManager.info("TableHeader::setColumnWidth,null == colDef", null);
            return;
        }

        colDef.setColumnWidth(width);
    }

    public void setColumnPopupMenu(ColumnMenuPopupPanel popupPanel) {
        // Only the first panel passed in is kept and wired up; later calls are ignored, which also
        // avoids adding a second close handler.
        if (columnMenuPopupPanel == null) {
            columnMenuPopupPanel = popupPanel;
            columnMenuPopupPanel.addCloseHandler(new CloseHandler<PopupPanel>() {
                // Closing the popup ends the pinned state: the popup column loses its indicator,
                // and both the popup index and the clicked flag are reset.
                public void onClose(CloseEvent<PopupPanel> arg0) {
                    removeDropdownStyle(popupIndicatorCellIndex);
                    popupIndicatorCellIndex = -1;
                    isColumnMenuIconClicked = false;
                }
            });
        }
    }
    
    /*
     * Add dropdown style into specified cell header
     */
    private void addDropdownStyle(int index) {
        // The cell's widget is expected to be a HorizontalPanel whose second child is the dropdown
        // marker. Other widgets are left unstyled, but an in-range index is still recorded.
        if ( index < 0 || index >= getColumnCount()) {
            return;
        }

        
        
        Widget panel = getWidget(0, index);

        if (panel instanceof HorizontalPanel
                && ((HorizontalPanel)panel).getWidgetCount() > 1) {
            ((HorizontalPanel)panel).getWidget(1).addStyleName("sortingDropdown-show");
        }
        indicatorCellIndex = index;
    }
    
    /*
     * Remove dropdow style into specified cell header
     */
    private void removeDropdownStyle(int index) {
        // Only the style is removed, and callers reset the index they passed. Out-of-range indices
        // such as -1 are ignored.
        if ( index < 0 || index >= getColumnCount()) {
            return;
        }

        Widget panel = getWidget(0, index);

        if (panel instanceof HorizontalPanel
                && ((HorizontalPanel)panel).getWidgetCount() > 1) {
            ((HorizontalPanel)panel).getWidget(1).removeStyleName("sortingDropdown-show");
        }
        
    }
    
    @Override
    public HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler)
    {
        // addDomHandler also sinks the matching browser event on the table element, which is what
        // makes the mouse handlers in initEventHandlers fire.
        return addDomHandler(handler, MouseMoveEvent.getType());
    }
    @Override
    public HandlerRegistration addMouseOutHandler(MouseOutHandler handler)
    {
        return addDomHandler(handler, MouseOutEvent.getType());
    }
    @Override
    public HandlerRegistration addMouseOverHandler(MouseOverHandler handler)
    {
        return addDomHandler(handler, MouseOverEvent.getType());
    }
    @Override
    public HandlerRegistration addMouseUpHandler(MouseUpHandler handler)
    {
        return addDomHandler(handler, MouseUpEvent.getType());
    }
    @Override
    public HandlerRegistration addMouseWheelHandler(MouseWheelHandler handler)
    {
        return addDomHandler(handler, MouseWheelEvent.getType());
    }
    @Override
    public HandlerRegistration addMouseDownHandler(MouseDownHandler handler)
    {
        return addDomHandler(handler, MouseDownEvent.getType());
    }
    /**
     * An inner class so it can reach the protected columnGroup of HTMLTable.ColumnFormatter and
     * grow or shrink it to match the header.
     */
    public class FixedColumnFormatter extends HTMLTable.ColumnFormatter
    {   
        public FixedColumnFormatter() {
            super();
        }
    	public void resizeColumnGroup(int columns) {
    	    // At least one col element is kept, so a request for 0 columns leaves one. With 3
    	    // existing and 5 requested, two are appended; with 5 existing and 2 requested, the
    	    // last three are removed.
    	    int newColumnsCount = Math.max(columns, 1);
    	    int existingColumnsCount = columnGroup.getChildNodes().getLength();
    	    if (existingColumnsCount < newColumnsCount) {
        		for (int i = existingColumnsCount; i < newColumnsCount; ++i) {
        			columnGroup.appendChild(Document.get().createColElement());
        		}
    	    } else if (existingColumnsCount > newColumnsCount) {
        		for (int i = existingColumnsCount; i > newColumnsCount; --i) {
        			columnGroup.removeChild(columnGroup.getLastChild());
        		}    	        
    	    }
        }
    }
    
}
