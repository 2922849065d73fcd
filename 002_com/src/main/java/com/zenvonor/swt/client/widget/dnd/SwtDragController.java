/*
 * Extends gwt-dnd's pickup drag controller so that drags use a proxy, form rules can veto a drop,
 * and scrollable drop targets scroll while the proxy moves. It mirrors the registered drop
 * controllers and the latest proxy in its own fields so that the scroll helpers can reach them.
 * dragMove passes each move to a scrollable controller, and dragEnd tells that controller to stop
 * before the superclass finishes. previewDragEnd runs continueToDrop before the superclass
 * preview. The save and restore overrides record each selected widget's parent, table cell,
 * absolute position or index, and margin, then put the widget back from that record.
 */
package com.zenvonor.swt.client.widget.dnd;

import com.allen_sauer.gwt.dnd.client.DragContext;
import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.allen_sauer.gwt.dnd.client.SavedWidgetInfo;
import com.allen_sauer.gwt.dnd.client.VetoDragException;
import com.allen_sauer.gwt.dnd.client.drop.DropController;
import com.allen_sauer.gwt.dnd.client.util.WidgetLocation;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.InsertPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.widget.AbstractSwtPortletWidget;
import com.zenvonor.swt.client.widget.HasSwtWidgetCreator;
import com.zenvonor.swt.client.widget.SwtTree;
import com.zenvonor.swt.client.widget.SwtWidgetCreator;
import com.zenvonor.swt.client.widget.ValidateDropTarget;
import com.zenvonor.swt.client.widget.ValidateDropTargetInTreeView;
import com.zenvonor.swt.client.widget.tree.SwtTreeItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class allows the widget to be dragged. It handles scrolling of scrollable drop targets while
 * the widget is moved. It also has the feature for handling table widget.
 * 
 */
public class SwtDragController extends PickupDragController {
    /**
     * gwt-dnd 3.3.4 keeps its drop controller list, saved widget info and drag proxy private, so
     * this class keeps its own copies of them.
     */
    private ArrayList<DropController> dropControllerList;
    /**
     * Keyed by selected widget; the restore methods expect an entry for every widget in
     * context.selectedWidgets.
     */
    private final HashMap<Widget, SavedWidgetInfo> savedWidgetInfoMap = new HashMap<Widget, SavedWidgetInfo>();
    /**
     * Null until newDragProxy first runs; after that it holds the most recent proxy.
     */
    private Widget dragProxy;

    /**
     * Create a new instance for this drag controller.
     * 
     * @param boundaryPanel the boundaryPanel.
     * @param allowDroppingOnBoundaryPanel indicate whether to allow the boundary panel to be
     *            dropped to a drop target or not.
     */
    public SwtDragController(AbsolutePanel boundaryPanel, boolean allowDroppingOnBoundaryPanel) {
        super(boundaryPanel, allowDroppingOnBoundaryPanel);
        // Proxy behavior makes the superclass call newDragProxy, which fills dragProxy for the
        // scroll handlers.
        setBehaviorDragProxy(true);
    }

    @Override
    public void registerDropController(DropController dropController) {
        // The superclass keeps its own list; the mirror below must see every registration for the
        // scroll lookup to find it.
        super.registerDropController(dropController);
        // The super constructor registers the boundary drop controller before this class's
        // fields are set up, so the list is created on first use.
        if (dropControllerList == null) {
            dropControllerList = new ArrayList<DropController>();
        }
        dropControllerList.add(dropController);
    }

    @Override
    public void unregisterDropController(DropController dropController) {
        super.unregisterDropController(dropController);
        // The list already exists here, because the superclass constructor registered the boundary
        // controller through the override above.
        dropControllerList.remove(dropController);
    }

    @Override
    public void unregisterDropControllers() {
        super.unregisterDropControllers();
        dropControllerList.clear();
    }

    private ArrayList<DropController> getDropControllerList() {
        return dropControllerList;
    }

    @Override
    protected Widget newDragProxy(DragContext context) {
        // Kept so that dragMove and the scroll handler receive the proxy the user is actually
        // moving.
        dragProxy = super.newDragProxy(context);
        return dragProxy;
    }

    private Widget getDragProxy() {
        return dragProxy;
    }

    // The saving and restoring below runs only when drag proxy behavior is turned off.
    @Override
    protected void saveSelectedWidgetsLocationAndStyle() {
        // Cleared first so that entries from an earlier drag do not linger.
        savedWidgetInfoMap.clear();
        for (Widget widget : context.selectedWidgets) {
            savedWidgetInfoMap.put(widget, saveWidget(widget));
        }
    }

    @Override
    protected void restoreSelectedWidgetsLocation() {
        for (Widget widget : context.selectedWidgets) {
            restoreWidgetLocation(widget, savedWidgetInfoMap.get(widget));
        }
    }

    @Override
    protected void restoreSelectedWidgetsStyle() {
        for (Widget widget : context.selectedWidgets) {
            // Puts back the margin read in createSwtSavedWidgetInfo before saveWidget set it to
            // 0px.
            widget.getElement().getStyle().setProperty("margin", savedWidgetInfoMap.get(widget).initialDraggableMargin);
        }
    }

    private void restoreWidgetLocation(final Widget widget, SavedWidgetInfo savedWidgetInfo) {
        // Table parents get the widget back in the row and column found by saveWidget; the cast
        // holds because every record here comes from createSwtSavedWidgetInfo. Parents that are
        // widget creators get nothing back.
        if (savedWidgetInfo.initialDraggableParent instanceof HTMLTable) {
            HTMLTable table = (HTMLTable) savedWidgetInfo.initialDraggableParent;
            SwtSavedWidgetInfo swtSavedWidgetInfo = (SwtSavedWidgetInfo) savedWidgetInfo;
            table.setWidget(swtSavedWidgetInfo.getRow(), swtSavedWidgetInfo.getColumn(), widget);
        } else if (!(savedWidgetInfo.initialDraggableParent instanceof SwtWidgetCreator)) {
            // Any other parent gets the widget back the way gwt-dnd restores it.
            Widget parent = savedWidgetInfo.initialDraggableParent;
            // Any parent that is not an absolute panel or an insert panel is cast to SimplePanel.
            if (parent instanceof AbsolutePanel) {
                ((AbsolutePanel) parent).add(widget, savedWidgetInfo.initialDraggableParentLocation.getLeft(),
                        savedWidgetInfo.initialDraggableParentLocation.getTop());
            } else if (parent instanceof InsertPanel) {
                ((InsertPanel) parent).insert(widget, savedWidgetInfo.initialDraggableIndex);
            } else {
                ((SimplePanel) parent).setWidget(widget);
            }
        }
    }

    private SavedWidgetInfo saveWidget(Widget draggable) {
        // The table is searched cell by cell, and the first cell holding this widget wins. A
        // widget in row 2, column 1 is saved as (2, 1); if no cell holds it, (0, 0) is used.
        if (draggable.getParent() instanceof HTMLTable) {
            HTMLTable table = (HTMLTable) draggable.getParent();
            for (int row = 0; row < table.getRowCount(); row++) {
                for (int col = 0; col < table.getCellCount(row); col++) {
                    if (table.getWidget(row, col) != null && table.getWidget(row, col).equals(draggable)) {
                        return createSwtSavedWidgetInfo(table, draggable, row, col);
                    }
                }
            }
            return createSwtSavedWidgetInfo(table, draggable, 0, 0);
        } else {
            if (draggable.getParent() instanceof SwtWidgetCreator) {
                // A creator parent is saved without the draggable, so no margin, location or index
                // is recorded.
                return createSwtSavedWidgetInfo(draggable.getParent(), null, 0, 0);
            }
        }

        // Any other parent is saved the way gwt-dnd saves it.
        SavedWidgetInfo savedWidgetInfo = createSwtSavedWidgetInfo(draggable.getParent(), draggable, 0, 0);
        // Absolute panels record the position relative to the parent; insert panels record the
        // child index.
        if (draggable.getParent() instanceof AbsolutePanel) {
            savedWidgetInfo.initialDraggableParentLocation = new WidgetLocation(draggable, draggable.getParent());
        } else if (draggable.getParent() instanceof InsertPanel) {
            savedWidgetInfo.initialDraggableIndex = ((InsertPanel) draggable.getParent()).getWidgetIndex(draggable);
        }
        // Only this path zeroes the margin; the table and creator paths return before reaching it.
        draggable.getElement().getStyle().setProperty("margin", "0px");
        return savedWidgetInfo;
    }

    @Override
    public void previewDragEnd() throws VetoDragException {
        // At preview time no final drop controller or veto may have been recorded yet.
        assert context.finalDropController == null;
        assert context.vetoException == null;

        // A rule failure vetoes the drop before the superclass preview runs.
        if (!continueToDrop(context)) {
            throw new VetoDragException();
        }

        super.previewDragEnd();
    }

    @Override
    public void dragEnd() {
        // Scrolling stops before the superclass finishes the drag, so it acts on this drag's drop
        // controller.
        finishRepeatedScrolling();
        super.dragEnd();
    }

    @Override
    public void dragMove() {
        // The superclass handles the move first, and scrolling then follows the drop controller
        // set for this move.
        super.dragMove();
        handleScrollableDropTargetDropController();
    }

    /**
     * Applies the form rules to the current drop controller's target and the dragged widget; false
     * vetoes the drop.
     */
    private boolean continueToDrop(DragContext context) {
        DropController dropController = context.dropController;
        Widget draggable = context.draggable;
        Widget dropTarget = dropController.getDropTarget();

        // For a tree target the rules see the tree's inner container, and a dragged tree or tree
        // item is reduced to its inner container or user object.
        if (dropTarget instanceof SwtTree) {
            dropTarget = (Widget) ((SwtTree) dropTarget).getActualHasWidgets();
            if (draggable instanceof SwtTree) {
                draggable = (Widget) ((SwtTree) draggable).getActualHasWidgets();
            } else if (draggable instanceof SwtTreeItem) {
                draggable = (Widget) ((SwtTreeItem) draggable).getUserObject();
            }
        }
        // For a tree item target the rules see the user object of its target branch.
        if (dropTarget instanceof SwtTreeItem) {
            dropTarget = (Widget) ((SwtTreeItem) dropTarget).getTargetBranch().getUserObject();
            if (draggable instanceof SwtTreeItem) {
                draggable = (Widget) ((SwtTreeItem) draggable).getUserObject();
            }
        }

        if (draggable instanceof SwtWidgetCreator) {
            // The checks run against the creator returned here, not against the dragged widget;
            // the cast expects every creator to also be a HasSwtWidgetCreator.
            SwtWidgetCreator widgetCreator = ((HasSwtWidgetCreator) draggable).getWidgetCreator();

            // A target that validates accepts only creators that approve it; a creator that does
            // not implement RequiresValidDropTarget is rejected.
            if (dropTarget instanceof ValidateDropTarget) {
                if (!(widgetCreator instanceof RequiresValidDropTarget)) {
                    return false;
                } else {
                    if (!((RequiresValidDropTarget) widgetCreator).validDropTarget(dropTarget)) {
                        return false;
                    }
                }
            }

            // A creator that validates may also reject any other target. On a validating target it
            // is asked twice, with the same answer.
            if (widgetCreator instanceof RequiresValidDropTarget) {
                if (!((RequiresValidDropTarget) widgetCreator).validDropTarget(dropTarget)) {
                    return false;
                }
            }
        } else {
            // Plain widgets never drop on validating targets or from tree views. On an absolute
            // panel they need HasWidgets, so a label is vetoed while a container is allowed.
            if (draggable instanceof ValidateDropTargetInTreeView) {
                return false;
            }

            if (dropTarget instanceof ValidateDropTarget) {
                return false;
            }

            if (dropTarget instanceof AbsolutePanel) {
                if (!(draggable instanceof HasWidgets)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Records the table row and column of a dragged widget; parents that are not tables store (0,
     * 0).
     */
    private class SwtSavedWidgetInfo extends SavedWidgetInfo {
        private final int row;
        private final int col;

        public SwtSavedWidgetInfo(int row, int col) {
            this.row = row;
            this.col = col;
        }

        public int getColumn() {
            return col;
        }

        public int getRow() {
            return row;
        }
    }

    /**
     * The margin is read only when a draggable is given, so creator parents have no saved margin.
     */
    private SwtSavedWidgetInfo createSwtSavedWidgetInfo(Widget parent, Widget draggable, int row,
            int col) {
        SwtSavedWidgetInfo savedWidgetInfo = new SwtSavedWidgetInfo(row, col);
        savedWidgetInfo.initialDraggableParent = parent;

        if (draggable != null) {
            savedWidgetInfo.initialDraggableMargin = DOM.getStyleAttribute(draggable.getElement(),
                    "margin");
        }

        return savedWidgetInfo;
    }

    @Override
    public void makeDraggable(Widget draggable) {
        super.makeDraggable(draggable);
        // Portlet widgets are also told they are draggable; makeNotDraggable reverses this.
        if (draggable instanceof AbstractSwtPortletWidget) {
            ((AbstractSwtPortletWidget) draggable).setDraggable(true);
        }
    }

    @Override
    public void makeDraggable(Widget draggable, Widget dragHandle) {
        super.makeDraggable(draggable, dragHandle);
        if (draggable instanceof AbstractSwtPortletWidget) {
            ((AbstractSwtPortletWidget) draggable).setDraggable(true);
        }
    }

    @Override
    public void makeNotDraggable(Widget draggable) {
        super.makeNotDraggable(draggable);
        if (draggable instanceof AbstractSwtPortletWidget) {
            ((AbstractSwtPortletWidget) draggable).setDraggable(false);
        }
    }

    /**
     * Finds a registered scrollable controller that shares the form ID of the current drop
     * controller. It returns null when the current controller has no form ID.
     */
    private ScrollableDropTargetDropController getScrollableDropTargetDropController() {
        ArrayList<DropController> dropControllerList = getDropControllerList();
        String contextFormID = context.dropController instanceof SwtDropController ? ((SwtDropController) context.dropController)
                .getFormID() : null;

        if (contextFormID == null) {
            return null;
        }

        for (DropController dropController : dropControllerList) {
            // Targets whose absolute left or top is not above 0 are skipped; among the rest, the
            // first scrollable match in registration order is used.
            if (dropController.getDropTarget().getAbsoluteLeft() > 0
                    && dropController.getDropTarget().getAbsoluteTop() > 0
                    && dropController instanceof ScrollableDropTargetDropController) {
                String scrollableFormID = dropController instanceof SwtDropController ? ((SwtDropController) dropController)
                        .getFormID() : null;
                // A scrollable controller that is not an SwtDropController has a null form ID and
                // never matches.
                if (scrollableFormID != null && scrollableFormID.equals(contextFormID)) {
                    return (ScrollableDropTargetDropController) dropController;
                }
            }
        }

        return null;
    }

    private void handleScrollableDropTargetDropController() {
        // When the controller under the pointer is scrollable it scrolls itself; otherwise the one
        // found by form ID does.
        if (context.dropController instanceof ScrollableDropTargetDropController) {
            ((ScrollableDropTargetDropController) context.dropController)
                    .handleDragProxyMovementWithScroll(context, getDragProxy());
        } else {
            ScrollableDropTargetDropController scrollableDropTargetDropController = getScrollableDropTargetDropController();
            if (scrollableDropTargetDropController != null) {
                scrollableDropTargetDropController.handleDragProxyMovementWithScroll(context,
                        getDragProxy());
            }
        }
    }

    private void finishRepeatedScrolling() {
        // The same two-step choice as in handleScrollableDropTargetDropController ensures the
        // controller that scrolled is the one told to stop.
        if (context.dropController instanceof ScrollableDropTargetDropController) {
            ((ScrollableDropTargetDropController) context.dropController).handleDragEnd();
        } else {
            ScrollableDropTargetDropController scrollableDropTargetDropController = getScrollableDropTargetDropController();
            if (scrollableDropTargetDropController != null) {
                scrollableDropTargetDropController.handleDragEnd();
            }
        }
    }
}
