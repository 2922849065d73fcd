package com.zenvonor.swt.client.widget.table;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ImageBundle;
import com.google.gwt.widgetideas.client.ResizableWidget;
import com.google.gwt.widgetideas.client.ResizableWidgetCollection;
import com.zenvonor.swt.client.log.ClientLogManager;

/**
 * ScrollTable provides an HTML table inside a scrollable area. The header and
 * footer of the table will remain in view and only the body will scroll,
 * similar to a DataGrid.
 * 
 */
public abstract class AbstractSwtScrollTable extends AbstractScrollTable implements ResizableWidget
{

    /**
     * The default style name.
     */
    public static final String DEFAULT_STYLE_NAME = "gwt-ScrollTable";

    private ScrollTableImages images;

    /**
     * An interface that defines all of the images used by the scroll table.
     * 
     */
    public interface ScrollTableImages extends ImageBundle
    {
        // an up arrow used to indicate the sorted column is ascending
        AbstractImagePrototype scrollTableAscending();

        // a down arrow used to indicate the sorted column is descending
        AbstractImagePrototype scrollTableDescending();
    }

    // handles several events ...
    private static class MouseResizeWorker
    {
        private Element curCell = null;

        private int curCellIndex = 0;

        private int mouseXCurrent = 0;

        private int mouseXLast = 0;

        private int mouseXStart = 0;

        /**
         * Started when a drag begins and cancelled when it ends. run() only re-arms itself every
         * 100 ms, so column widths are applied on release, not while the timer runs.
         */
        private Timer resizeTimer = new Timer()
        {
            @Override
            public void run()
            {
                schedule(100);
            }
        };

        private boolean resizing = false;

        private AbstractSwtScrollTable table = null;

        public Element getCurrentCell()
        {
            return curCell;
        }

        public boolean isResizing()
        {
            return resizing;
        }

        /**
         * Records only the pointer position while dragging. The width change is applied once, on
         * release, by the private resizeColumn().
         */
        public void resizeColumn(MouseMoveEvent event)
        {

            mouseXCurrent = event.getClientX();
        }

        /**
         * Picks the header cell whose right edge is under the pointer as the resize target and
         * gives it the resize cursor. Returns true only when the target changes to a usable cell
         * or to none. Returns false when there is no header table, the target is unchanged, or the
         * cell index is negative.
         */
        public boolean setCurrentCell(Event event)
        {
            Element cell = null;
            if (table.getHeaderTable() == null)
                return false;
            cell = table.getHeaderTable().getEventTargetCell(event);

            // Cells spanning more than one column are never offered for resizing.
            if (cell != null && cell.getPropertyInt("colSpan") > 1)
                cell = null;

            if (null != cell)
            {
                int index = getCellIndex(cell);
                if (!table.isColumnResizeable(index))
                    cell = null;
            }

            int clientX = event.getClientX();
            if (cell != null)
            {
                // Right edge in client coordinates, so it can be compared with clientX. The grab
                // zone runs from 3 px left of the edge to 1 px right of it. For example, left 200,
                // width 120 and no page scroll give an edge at 320, so x from 317 to 321 hits.
                int absRight = cell.getAbsoluteLeft() - Window.getScrollLeft() + cell.getOffsetWidth();
                if (clientX < (absRight - 3) || clientX > (absRight + 1))
                {
                    cell = null;
                }
            }

            if (cell != curCell)
            {

                // Clear the cursor on the old target first so only one cell shows the resize
                // cursor.
                if (curCell != null)
                {
                    curCell.getStyle().setProperty("cursor", "");
                }
                curCell = cell;

                if (curCell != null)
                {
                    curCellIndex = getCellIndex(curCell);
                    // A negative cellIndex leaves no target and reports no change.
                    if (curCellIndex < 0)
                    {
                        curCell = null;
                        return false;
                    }
                    curCell.getStyle().setProperty("cursor", "e-resize");
                }

                return true;
            }
            return false;
        }

        public void setScrollTable(AbstractSwtScrollTable table)
        {
            this.table = table;
        }

        /**
         * Does nothing unless hovering has already chosen a target cell.
         */
        public void startResizing(Event event)
        {
            if (curCell != null)
            {
                resizing = true;
                mouseXStart = event.getClientX();
                ClientLogManager.info("AbstractSwtScrollTable: startResizing  mouseXStart="
                        + Integer.toString(mouseXStart));
                // Last and current start equal to the start, so a click without movement changes
                // no width.
                mouseXLast = mouseXStart;
                mouseXCurrent = mouseXStart;

                // hard capture of header handles events when cursor is no longer over widget
                DOM.setCapture(getScrollTable().getHeaderTable().getElement());
                resizeTimer.schedule(20);
            }
        }

        /**
         * curCell is cleared before the widths are applied, but curCellIndex keeps the column.
         * Capture is released and the timer cancelled before the final width is applied.
         */
        public void stopResizing(Event event)
        {
            if (curCell != null && resizing)
            {
                curCell.getStyle().setProperty("cursor", "");
                curCell = null;
                resizing = false;
                DOM.releaseCapture(getScrollTable().getHeaderTable().getElement());
                resizeTimer.cancel();
                resizeColumn();
            }
        }

        protected AbstractSwtScrollTable getScrollTable()
        {
            return table;
        }

        private int getCellIndex(Element cell)
        {
            return DOM.getElementPropertyInt(cell, "cellIndex");
        }

        private void resizeColumn()
        {
            if (mouseXLast != mouseXCurrent)
            {

                mouseXLast = mouseXCurrent;
                // Delta is measured from the drag start, not from the previous move. A start at
                // 300 and a release at 340 give +40.
                int totalDelta = mouseXCurrent - mouseXStart;

                ClientLogManager.info("AbstractSwtScrollTable: resizeColumn totalDelta=" + Integer.toString(totalDelta));
                table.applyNewColumnWidths(curCellIndex, totalDelta, true);
            }
        }

    }

    protected abstract void hideColumnMenuPopupPanel();

    /**
     * One worker per table, bound to this table in the constructor.
     */
    private MouseResizeWorker resizeWorker = (MouseResizeWorker) GWT.create(MouseResizeWorker.class);

    private Image sortedColumnIndicator = new Image();

    private Element sortedColumnWrapper = null;

    /**
     * Creates an empty scrolling table.
     * 
     */
    public AbstractSwtScrollTable(BaseTableModel tableModel, DataTable dataTable)
    {
        this(tableModel, dataTable, new TableHeader(), (ScrollTableImages) GWT.create(ScrollTableImages.class));
    }

    /**
     * Creates an empty scrolling table with the specified header and data
     * tables.
     * 
     * @param headerTable the table to use for the headers
     * @param dataTable the table to use for the data
     */
    public AbstractSwtScrollTable(BaseTableModel tableModel, DataTable dataTable, TableHeader headerTable)
    {
        this(tableModel, dataTable, headerTable, (ScrollTableImages) GWT.create(ScrollTableImages.class));
    }

    /**
     * Creates an empty scrolling table with the specified images and the
     * specified header and data tables.
     * 
     * @param headerTable the table to use for the headers
     * @param dataTable the table to use for the data
     * @param images the images displayed by the table
     */

    public AbstractSwtScrollTable(BaseTableModel tableModel, DataTable dataTable, TableHeader headerTable,
            ScrollTableImages images)
    {
        super(tableModel, dataTable, headerTable);
        this.images = images;
        resizeWorker.setScrollTable(this);

        // One wrapper, a non-breaking space followed by the indicator image, is moved between
        // header cells as a unit.
        sortedColumnWrapper = DOM.createSpan();

        DOM.setInnerHTML(sortedColumnWrapper, "&nbsp;");
        DOM.appendChild(sortedColumnWrapper, sortedColumnIndicator.getElement());

        DOM.setEventListener(headerTable.getElement(), this);
        DOM.sinkEvents(headerTable.getElement(), 109);

        // Registers with the shared ResizableWidgetCollection so this table is told when its size
        // changes.
        ResizableWidgetCollection.get().add(this);
        initEvents();
    }

    private void initEvents()
    {
        // Mouse down handler to start resizing
        if (getHeaderTable() != null)
        {
            getHeaderTable().addMouseDownHandler(new MouseDownHandler()
            {
                public void onMouseDown(MouseDownEvent event)
                {
                    ClientLogManager.info("AbstractSwtScrollTable::onMouseDown", null);
                    // Only the left button can start a drag.
                    if (DOM.eventGetButton((Event) event.getNativeEvent()) != Event.BUTTON_LEFT)
                    {
                        return;
                    }
                    // Acts only when hovering has set a target. It suppresses the default action
                    // and bubbling, and closes the column menu before the drag starts.
                    if (resizeWorker.getCurrentCell() != null)
                    {
                        DOM.eventPreventDefault((Event) event.getNativeEvent());
                        DOM.eventCancelBubble((Event) event.getNativeEvent(), true);
                        hideColumnMenuPopupPanel();
                        resizeWorker.startResizing((Event) event.getNativeEvent());
                    }
                }

            });
        }

        // handle mouse moves while resizing
        if (getHeaderTable() != null)
        {
            getHeaderTable().addMouseMoveHandler(new MouseMoveHandler()
            {
                public void onMouseMove(MouseMoveEvent event)
                {
                    // While dragging, moves only update the pointer position. Otherwise they
                    // update the hover target and its cursor.
                    if (resizeWorker.isResizing())
                    {
                        resizeWorker.resizeColumn(event);
                    }
                    else
                    {
                        resizeWorker.setCurrentCell((Event) event.getNativeEvent());
                    }

                }
            });
        }

        // handle mouse up to whatch for the end of resizing

        if (getHeaderTable() != null)
        {
            getHeaderTable().addMouseUpHandler(new MouseUpHandler()
            {

                public void onMouseUp(MouseUpEvent event)
                {
                    // Releases of other buttons do not end a drag.
                    if (DOM.eventGetButton((Event) event.getNativeEvent()) != Event.BUTTON_LEFT)
                    {
                        return;
                    }
                    if (resizeWorker.isResizing())
                    {
                        resizeWorker.stopResizing((Event) event.getNativeEvent());
                    }
                }
            });
        }

    }

    /**
     * Set the cell padding in pixels around the contents of all cells in all
     * tables.
     * 
     * @param padding the padding in pixels
     */
    public void setCellPadding(int padding)
    {
        // Tables that are absent are skipped.
        if (getHeaderTable() != null)
            getHeaderTable().setCellPadding(padding);
        if (getDataTable() != null)
            getDataTable().setCellPadding(padding);
        if (getFooterTable() != null)
            getFooterTable().setCellPadding(padding);
    }

    /**
     * Set the cell spacing in pixels around the contents of all cells in all
     * tables.
     * 
     * @param spacing the spacing in pixels
     */
    public void setCellSpacing(int spacing)
    {
        if (getHeaderTable() != null)
            getHeaderTable().setCellSpacing(spacing);
        if (getDataTable() != null)
            getDataTable().setCellSpacing(spacing);
        if (getFooterTable() != null)
            getFooterTable().setCellSpacing(spacing);
    }

    /**
     * A null cell removes the indicator from whichever cell holds it. Otherwise the single wrapper
     * is moved into tdElem and shows the arrow for the given direction.
     */
    protected void applySortedColumnIndicator(Element tdElem, boolean ascending)
    {
        if (tdElem == null)
        {
            Element parent = DOM.getParent(sortedColumnWrapper);
            if (parent != null)
            {
                parent.removeChild(sortedColumnWrapper);
            }
            return;
        }
        tdElem.appendChild(sortedColumnWrapper);
        if (ascending)
        {
            images.scrollTableAscending().applyTo(sortedColumnIndicator);
        }
        else
        {
            images.scrollTableDescending().applyTo(sortedColumnIndicator);
        }
    }

}
