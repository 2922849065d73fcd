/*
 * Base for a popup menu whose content is a FlexTable that highlights the row under the pointer.
 * The constructor runs initComponents, which builds the table, passes it to the subclass through
 * setGrid and makes the hide timer, then initEvents, and applies the style last so the table gets
 * it too. Pointer entry shows the popup and cancels any pending hide; pointer exit schedules a
 * hide after a delay, so moving between child elements does not close it. The inner table tracks
 * one highlighted row and moves its "highlighted" style as the pointer moves.
 */
package com.zenvonor.swt.client.widget.table;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.PopupPanel;

public abstract class AbstractMenuPopupPanel extends PopupPanel {

    private FlexTable grid;
    /**
     * Set by show and cleared by hide, including hides fired by the timer; isShow reports it.
     */
    private boolean bIsPopupShow = false;
    /**
     * Delay in milliseconds, passed to Timer.schedule, before a mouse-out closes the popup.
     */
    private int VISIBLE_DELAY = 500;
    private Timer hideDelay;
    private String debugID;

    /**
     * Called from the constructor through initComponents, so in a subclass it runs before that
     * subclass's own field initializers and constructor body.
     */
    protected abstract void setGrid(FlexTable PGrid);

    public AbstractMenuPopupPanel() {
        super();
        initComponents();
        initEvents();

        setStyleName("swt-Table menu-popup");
    }

    protected void initComponents() {
        grid = new SelectionFlexTable();
        grid.setCellSpacing(5);
        grid.setCellPadding(10);
        setGrid(grid);

        hideDelay = new Timer() {
            @Override
            public void run() {
                AbstractMenuPopupPanel.this.hide();
            }
        };
    }

    protected void initEvents() {
        sinkEvents(Event.MOUSEEVENTS);
    }

    public FlexTable getGrid() {
        return grid;
    }

    public void setDebugID(String debugID) {
        super.ensureDebugId(debugID);
        this.debugID = debugID;
        if (null != grid) {
            // The table gets a derived ID, so "menu" gives "menu-grid".
            grid.ensureDebugId(this.debugID + "-grid");
        }
    }

    @Override
    public void setStyleName(String style) {
        super.setStyleName(style);
        // Calls made before initComponents has created the grid style only the popup itself.
        if (null != grid) {
            grid.setStyleName(style);
            grid.addStyleName("menu-popup");
        }
    }

    public boolean isShow() {
        return bIsPopupShow;
    }

    @Override
    public void show() {
        // Cancelling first keeps a timer scheduled by an earlier mouse-out from closing the popup
        // that is being shown again.
        cancelDelayedHide();
        super.show();
        bIsPopupShow = true;
    }

    public void startDelayedHide() {
        hideDelay.schedule(VISIBLE_DELAY);
    }

    public void cancelDelayedHide() {
        hideDelay.cancel();
    }

    @Override
    public void hide() {
        bIsPopupShow = false;
        super.hide();
    }

    @Override
    public void onBrowserEvent(Event event) {
        switch (DOM.eventGetType(event)) {
            // Moving between child elements fires mouseout then mouseover; this show cancels the
            // hide that the mouseout scheduled, so the popup stays open.
            case Event.ONMOUSEOVER:
                Element elem = DOM.eventGetTarget(event);
                if (getElement().isOrHasChild(elem)) {
                    show();
                }
                break;
            case Event.ONMOUSEOUT:
                startDelayedHide();
                break;
            default:
                break;
        }
    }

    public String getDebugID() {
        return debugID;
    }

    private class SelectionFlexTable extends FlexTable {

        private Element highlightedCellElem = null;
        private Element highlightedRowElem = null;
        /**
         * -1 means no row is highlighted; otherwise it is the DOM rowIndex of highlightedRowElem.
         */
        int highlightedRowIndex = -1;

        public SelectionFlexTable() {
            super();
            sinkEvents(Event.MOUSEEVENTS);
        }

        @Override
        public void onBrowserEvent(Event event) {
            super.onBrowserEvent(event);

            switch (DOM.eventGetType(event)) {
                case Event.ONMOUSEOVER:
                    Element cellElem = getEventTargetCell(event);
                    if (cellElem != null) {
                        highlightRow(cellElem);
                    }
                    break;
                case Event.ONMOUSEOUT:
                    Element toElem = DOM.eventGetToElement(event);

                    if (highlightedRowElem != null) {
                        if ((toElem == null)
                                || (!highlightedRowElem.isOrHasChild(toElem))) {
                            // Client coordinates plus scroll give page coordinates, which match
                            // getAbsoluteLeft and getAbsoluteTop. For example, a row at left 10
                            // with width 100 keeps its highlight for a pointer at page x 50 but
                            // not at x 110, since the bounds are strict.
                            int clientX = event.getClientX() + Window.getScrollLeft();
                            int clientY = event.getClientY() + Window.getScrollTop();
                            int rowLeft = highlightedRowElem.getAbsoluteLeft();
                            int rowTop = highlightedRowElem.getAbsoluteTop();
                            int rowWidth = highlightedRowElem.getOffsetWidth();
                            int rowHeight = highlightedRowElem.getOffsetHeight();
                            int rowBottom = rowTop + rowHeight;
                            int rowRight = rowLeft + rowWidth;

                            if (clientX > rowLeft
                                    && clientX < rowRight
                                    && clientY > rowTop
                                    && clientY < rowBottom) {
                                // Pointer is still within the highlighted row's bounds
                                return;
                            }

                            // Reset the highlighted state for the row when the
                            // mouse leaves it
                            highlightRow(null);
                        }
                    }

                    break;
                default:
                    break;
            }
        }

        protected void highlightRow(Element cellElem) {
            // The same cell, including null when nothing is highlighted, needs no change.
            if (cellElem == highlightedCellElem) {
                return;
            }

            Element rowElem = null;
            if (cellElem != null) {
                // The cell's parent is its table row element.
                rowElem = DOM.getParent(cellElem);
            }

            if (highlightedCellElem != null) {
                highlightedCellElem = null;
                // Moving to another cell of the same row keeps the row's style; only a change of
                // row or a null cell clears it.
                if (rowElem != highlightedRowElem) {
                    // Reset styles on previous row element
                    if (highlightedRowIndex >= 0) {
                        grid.getRowFormatter().removeStyleName(highlightedRowIndex,
                                "highlighted");
                    }

                    highlightedRowElem = null;
                    highlightedRowIndex = -1;
                }
            }

            if (cellElem != null) {
                highlightedCellElem = cellElem;
                // Only a newly entered row reads rowIndex and adds the style, so the class is not
                // added twice.
                if (highlightedRowElem == null) {
                    highlightedRowElem = rowElem;
                    highlightedRowIndex = DOM.getElementPropertyInt(highlightedRowElem,
                            "rowIndex");
                    grid.getRowFormatter().addStyleName(highlightedRowIndex,
                            "highlighted");
                }
            }
        }
    }
}
