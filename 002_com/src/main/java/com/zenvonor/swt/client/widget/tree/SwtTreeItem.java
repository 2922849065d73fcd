package com.zenvonor.swt.client.widget.tree;

import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;

/**
 * Contract for widgets used as tree nodes. Each is tied to a TreeItem, exposes the widget placed
 * in the tree, and may name a target branch for relocation.
 */
public interface SwtTreeItem {
    public void setDisplayText(String displayText);

    public void setDisplayHTML(String displayText);

    public void setUserObject(Object userObject);

    public Object getUserObject();

    public void setTreeItem(TreeItem treeItem);

    public TreeItem getTreeItem();

    public Widget getNodeWidget();

    /**
     * Gets the position of the node widget in the tree.
     */
    public int getNodePosition();

    /**
     * Set the target branch where this node should be relocated to.
     *
     * @param item The target branch TreeItem to relocate to.
     */
    public void setTargetBranch(TreeItem item);

    /**
     * Get the target branch associated with this node.
     * @return the target branch TreeItem, or null if none was set
     */
    public TreeItem getTargetBranch();
}
