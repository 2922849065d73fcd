/*
 * Declares the tree view that TreeHelper works on: an indexed widget container that also exposes
 * its root TreeItems. It adds a tree-view versus preview mode flag, a caption-keyed map of
 * SwtWidgets, and drag-and-drop registration for SwtTreeItem wrappers.
 */
package com.zenvonor.swt.client.widget.tree;

import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.IndexedPanel;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.widget.SwtWidget;

import java.util.Map;

public interface TreeViewWidget extends HasWidgets, IndexedPanel {

	public Map<String, SwtWidget> getSwtWidgets();

	public boolean isTreeView();

	public TreeItem insert(TreeItem treeItem, Widget child, int index, String caption, boolean replacing);

	public void updateCaption(Map<String, SwtWidget> previewWidgets);

	public void reloadBranch(TreeItem branchTreeItem);

	public TreeItem addItem(Widget widget);

	public TreeItem getItem(int index);

	public void addItem(TreeItem treeItem);

	public void addTreeItemWidgetDragDrop(SwtTreeItem swtTreeItem, String widgetName);

	public void makeTreeItemWidgetDraggable(SwtTreeItem swtTreeItem);
}
