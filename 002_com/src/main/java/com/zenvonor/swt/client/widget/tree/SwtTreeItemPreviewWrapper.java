/*
 * Wraps a display widget in a focus panel so it can serve as a node in a preview tree, linked to
 * the GWT TreeItem that hosts it. The TreeItem holds the real state: the user object is read from
 * and written to it, and drag-and-drop needs it to sit in a tree whose parent is an SwtWidget.
 * Callers must therefore call setTreeItem, then setUserObject, before addDragDrop. Mouse events
 * reaching onBrowserEvent are relayed to registered listeners, and removal tears down the drop
 * registration, the tree item and the widget, in that order.
 */
package com.zenvonor.swt.client.widget.tree;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.allen_sauer.gwt.dnd.client.drop.DropController;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.HasHTML;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.MouseListenerCollection;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.widget.HasDropController;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.dnd.SwtPreviewTreeItemDropController;

public class SwtTreeItemPreviewWrapper extends FocusPanel
    implements SwtTreeItem, HasDropController {

    private final Widget displayWidget;
    /**
     * Hosting tree item; it is null until setTreeItem is called, and while it is null the user
     * object cannot be stored.
     */
    private TreeItem treeItem;
    private final MouseListenerCollection mouseListeners;

    private PickupDragController dragController;
    private DropController dropController;
    private TreeItem targetBranch;

    /**
     * A String becomes a plain Label, which supports text but not HTML, so setDisplayHTML on such
     * a node shows the markup as literal text.
     */
    public SwtTreeItemPreviewWrapper(String displayText) {
        this(new Label(displayText));

    }

    public SwtTreeItemPreviewWrapper(Widget displayWidget) {
        this.displayWidget = displayWidget;
        setWidget(displayWidget);

        mouseListeners = new MouseListenerCollection();	}

    /**
     * {@inheritDoc}
     */
    public void setUserObject(Object userObject) {
        // With no tree item the value is silently discarded, so a later getUserObject returns
        // null.
        if (getTreeItem() != null) {
            getTreeItem().setUserObject(userObject);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Object getUserObject() {
        if (getTreeItem() != null) {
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
        if (displayWidget instanceof HasHTML) {
            ((HasHTML) displayWidget).setHTML(displayText);
        } else if (displayWidget instanceof HasText) {
            ((HasText) displayWidget).setText(displayText);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void addDragDrop(PickupDragController dragController, String groupName) {
        // A null user object also covers the case where no tree item is set, since getUserObject
        // then returns null.
        if (getUserObject() == null) {
            throw new IllegalStateException("Null User Object(The wrapper does not wrap any SwtWidget)."
                    + "DragDrop cannot be set.");
        }

        // Unregisters any drop controller from an earlier call, so repeated calls do not leave a
        // stale registration.
        removeDragDrop();

        this.dragController = dragController;

        if (dragController != null) {
            // Needs the tree item to be inside a tree whose parent widget is an SwtWidget;
            // otherwise the cast fails.
            dropController = new SwtPreviewTreeItemDropController(this,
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
                mouseListeners.fireMouseEvent(this, event);
                break;
        }
    }

    public Widget getNodeWidget() {
        return this;
    }

    public int getNodePosition() {
        // Top-level items report 0 whatever their order; a child reports its index under its
        // parent, so the third child yields 2. Fails if no tree item is set.
        if (getTreeItem().getParentItem() == null) {
            return 0;
        } else {
            return getTreeItem().getParentItem().getChildIndex(getTreeItem());
        }
    }

    @Override
    public void removeFromParent() {
        removeDragDrop();
        if (getTreeItem() != null) {
            getTreeItem().remove();
        }
        super.removeFromParent();
    }

    /**
     * {@inheritDoc}
     */
    public boolean remove(Widget w) {
        // Removing a child also detaches this wrapper and its tree item; the returned value
        // reflects only the child removal.
        boolean childAndParentRemoved = super.remove(w);
        removeDragDrop();
        removeFromParent();
        return childAndParentRemoved;
    }

    public TreeItem getTargetBranch() {
        return targetBranch;
    }

    public void setTargetBranch(TreeItem targetBranch) {
        this.targetBranch = targetBranch;
    }
}
