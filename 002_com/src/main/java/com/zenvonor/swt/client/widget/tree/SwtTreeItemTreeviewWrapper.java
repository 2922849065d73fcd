/*
 * Wraps a display widget as a Composite so it can act as a node in a tree view, tied to the GWT
 * TreeItem that holds its user object. The constructor sinks the five mouse events that
 * onBrowserEvent relays to registered listeners. Drag-and-drop depends on the tree item:
 * setTreeItem and setUserObject must come before addDragDrop, which builds a drop controller for
 * this node and registers it. removeFromParent unregisters that controller, removes the tree item
 * and then detaches the widget.
 */
package com.zenvonor.swt.client.widget.tree;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.allen_sauer.gwt.dnd.client.drop.DropController;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasHTML;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.MouseListenerCollection;
import com.google.gwt.user.client.ui.SourcesMouseEvents;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.widget.HasDropController;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.dnd.SwtTreeviewTreeItemDropController;

/**
 * A Composite that is a wrapper for any widget. Currently it is used as the
 * visible tree node item. It has a reference to its parent TreeItem.
 *
 */
public class SwtTreeItemTreeviewWrapper extends Composite
        implements SwtTreeItem, SourcesMouseEvents, HasDropController {

    private final Widget displayWidget;
    private TreeItem treeItem;
    private final MouseListenerCollection mouseListeners;

    private PickupDragController dragController;
    private DropController dropController;
    private TreeItem targetBranch;

    /**
     * A String becomes a plain Label, which does not accept HTML, so setDisplayHTML has no effect
     * on such a node.
     */
    public SwtTreeItemTreeviewWrapper(String displayText) {
        this(new Label(displayText));
    }

    public SwtTreeItemTreeviewWrapper(Widget displayWidget) {
        this.displayWidget = displayWidget;
        initWidget(displayWidget);
        // The wrapper's own size is set to zero in both dimensions, with no unit given.
        setSize("0", "0");
        mouseListeners = new MouseListenerCollection();
        // Without sinking these events onBrowserEvent would not receive them, and listeners added
        // through addMouseListener would never fire.
        sinkEvents(Event.ONMOUSEDOWN
            | Event.ONMOUSEUP
            | Event.ONMOUSEMOVE
            | Event.ONMOUSEOVER
            | Event.ONMOUSEOUT);

    }

    /**
     * {@inheritDoc}
     */
    public void setUserObject(Object userObject) {
        // If no tree item is attached yet, the value is dropped and getUserObject keeps returning
        // null.
        if (getTreeItem() != null ) {
            getTreeItem().setUserObject(userObject);
        }

    }

    /**
     * {@inheritDoc}
     */
    public Object getUserObject() {
        if (getTreeItem() != null ) {
            return getTreeItem().getUserObject();
        } else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setDisplayText(String displayText) {
        if (displayWidget instanceof HasText) {
            ((HasText) displayWidget).setText(displayText);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setDisplayHTML(String displayText) {
        // Unlike the preview wrapper there is no fallback to setText, so a widget that supports
        // only text is left unchanged.
        if (displayWidget instanceof HasHTML) {
            ((HasHTML) displayWidget).setHTML(displayText);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void addDragDrop(PickupDragController dragController, String groupName) {
        if (getUserObject() == null) {
            throw new IllegalStateException("Null User Object(The wrapper does not wrap any SwtWidget)."
                    + "DragDrop cannot be set.");
        }

        // Clears a registration from an earlier call before the new controller is stored and a new
        // drop controller is built.
        removeDragDrop();

        this.dragController = dragController;

        if (dragController != null) {
            // Requires the tree item to sit in a tree whose parent is an SwtWidget, else the cast
            // fails.
            dropController = new SwtTreeviewTreeItemDropController(this,
                    (SwtWidget)getTreeItem().getTree().getParent());

            dragController.registerDropController(dropController);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void removeDragDrop() {
        if (dragController != null && dropController != null) {
            dragController.unregisterDropController(dropController);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setTreeItem(TreeItem item) {
        this.treeItem = item;
    }

    /**
     * {@inheritDoc}
     */
    public TreeItem getTreeItem() {
        return treeItem;
    }

    /**
     * {@inheritDoc}
     */
    public void addMouseListener(MouseListener listener) {
        if (listener != null) {
            mouseListeners.add(listener);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void removeMouseListener(MouseListener listener) {
        if (listener != null) {
            mouseListeners.remove(listener);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void onBrowserEvent(Event event) {
        switch (event.getTypeInt()) {
            case Event.ONMOUSEDOWN:
            case Event.ONMOUSEUP:
            case Event.ONMOUSEMOVE:
            case Event.ONMOUSEOVER:
            case Event.ONMOUSEOUT:
                if (mouseListeners != null) {
                    mouseListeners.fireMouseEvent(this, event);
                }
                break;
        }
    }

    // SwtTreeItem
    public Widget getNodeWidget() {
        return this;
    }

    public int getNodePosition() {
        // Root-level items always give 0. Otherwise the result is the index among the parent's
        // children, so a parent's first child also gives 0 and its fourth gives 3. Fails if no
        // tree item is set.
        if (getTreeItem().getParentItem() == null) {
            return 0;
        } else {
            return getTreeItem().getParentItem().getChildIndex(getTreeItem());
        }
    }

    /**
     * {@inheritDoc}
     */
    public void removeFromParent() {
        // Order matters: the drop controller is unregistered while still known, then the tree item
        // leaves the tree, then the widget itself is detached.
        removeDragDrop();
        if (getTreeItem() != null) {
            getTreeItem().remove();
        }
        super.removeFromParent();
    }

    /**
     * {@inheritDoc}
     */
    public TreeItem getTargetBranch() {
        return targetBranch;
    }

    /**
     * {@inheritDoc}
     */
    public void setTargetBranch(TreeItem targetBranch) {
        this.targetBranch = targetBranch;
    }
}
