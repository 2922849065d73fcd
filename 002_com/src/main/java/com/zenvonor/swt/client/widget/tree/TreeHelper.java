/*
 * Inserts widgets into a GWT tree view at a given position and keeps tree items in step with the
 * preview containers they mirror. insert checks the index against the current child count and
 * wraps the widget in an SwtTreeItem. It then detaches the children from that index on, adds the
 * new item, and re-adds the detached ones after it. In tree-view mode it then passes the widget to
 * the parent item's HasWidgets user object and refreshes captions from the map the TreeViewWidget
 * supplies. reloadBranch reorders a branch's children to match its container's widget list.
 */
package com.zenvonor.swt.client.widget.tree;

import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.widget.SpecialHasWidgetsForTreeView;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.dnd.TreePositioner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TreeHelper {

	/**
	 * Supplies the item counts, root items, tree-view mode flag, caption map and drag-and-drop
	 * hooks used by the operations here.
	 */
	final TreeViewWidget treeViewWidget;

	public TreeHelper(final TreeViewWidget tree) {
		this.treeViewWidget = tree;
	}

	/**
	 * Returns null and changes nothing when atIndex is outside 0..count. Count is the root widget
	 * count for a null parent, or the parent's child count. Example: with 3 children, index 3
	 * appends and index 4 returns null. A true isPreviewToTreeView skips pushing the widget into
	 * the parent's container.
	 */
	public TreeItem insert(final TreeItem parentItem, final Widget widget, final int atIndex, final String treeItemLabel,
			final boolean isPreviewToTreeView) {
		int oldItemCount;
		if (parentItem == null) {
			oldItemCount = treeViewWidget.getWidgetCount();
		} else {
			oldItemCount = parentItem.getChildCount();
		}

		if (atIndex < 0 || atIndex > oldItemCount) {
			return null;
		} else {
			final TreeItem treeItem = insertInTreeItem(parentItem, widget, atIndex, treeItemLabel);

			updateActualPreviewHasWidgets((SwtTreeItem) treeItem.getWidget(), atIndex, isPreviewToTreeView);

			final Map<String, SwtWidget> previewWidgets = treeViewWidget.getSwtWidgets();
			if (previewWidgets != null) {
				// Captions are not refreshed after inserting a TreePositioner item.
				if (!((SwtTreeItem) treeItem.getWidget() instanceof TreePositioner)) {
					updateTreeItemCaption(previewWidgets);
				}
			}

			return treeItem;
		}
	}

	/*
	 * Takes 'previewWidgets' and finds the TreeItem whose userObject is the previewWidget and then sets the treeitems
	 * display text to the key associated with the previewWidget
	 */
	public void updateTreeItemCaption(final Map<String, SwtWidget> widgets) {

		// Outside tree-view mode captions stay as they are.
		if (!treeViewWidget.isTreeView()) {
			return;
		}

		for (final Map.Entry<String, SwtWidget> entry : widgets.entrySet()) {
			setTreeItemCaption(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Only a SpecialHasWidgetsForTreeView user object with a non-null widget list triggers a
	 * reorder. Only SimplePanel entries in that list are matched, by their inner widget against
	 * each child item's user object.
	 */
	public void reloadBranch(final TreeItem branch) {
		final int childItemCount = branch.getChildCount();

		final List<TreeItem> treeItemsOrderedAsInPreview = new ArrayList<TreeItem>();

		List<Widget> widgetList = null;
		if (branch.getUserObject() instanceof SpecialHasWidgetsForTreeView) {
			widgetList = ((SpecialHasWidgetsForTreeView) branch.getUserObject()).getWidgets();
		}

		if (null == widgetList)
			return;

		orderTreeItemsAsWidgetsInPreview(branch, childItemCount, treeItemsOrderedAsInPreview, widgetList);

		// If the order of tree items cant be found then why go ahead and remove this branch
		final int treeItemCount = treeItemsOrderedAsInPreview.size();
		// Example: with 3 children but only 2 matched, clearing would lose the third item, so the
		// branch is kept as is.
		if (treeItemCount != childItemCount) {
			return;
		}

		// removeItems detaches all children, and the loop appends them back so each index follows
		// the preview order.
		branch.removeItems();

		// Now put the tree items back by preview order
		for (int treeItemIndex = 0; treeItemIndex < treeItemCount; treeItemIndex++) {
			branch.addItem(treeItemsOrderedAsInPreview.get(treeItemIndex));
		}
	}

	/**
	 * Scans the tree view's widgets in order, and only the first SwtTreeItem whose user object
	 * equals swtWidget gets the caption.
	 */
	private void setTreeItemCaption(final String caption, final SwtWidget swtWidget) {

		for (final Widget widget : treeViewWidget) {
			if (widget instanceof SwtTreeItem) {
				if (((SwtTreeItem) widget).getUserObject().equals(swtWidget)) {
					((SwtTreeItem) widget).setDisplayText(caption);
					break;
				}

			}
		}
	}

	/**
	 * Falls back to the raw widget as the wrapper's user object when the wrapper has none yet.
	 * TreePositioner widgets return before drag-and-drop is wired up.
	 */
	private TreeItem insertInTreeItem(final TreeItem parentItem, final Widget widget, final int atIndex,
			final String treeItemLabel) {
		final SwtTreeItem wrapper = getWrapperWidget(widget, treeItemLabel);

		final TreeItem treeItem = splitAndInsertChildOfBranch(parentItem, atIndex, wrapper.getNodeWidget());

		// setUserObject for the 'leaf' widget -- finally
		if (wrapper.getUserObject() == null) {
			wrapper.setUserObject(widget);
		}

		if (widget instanceof TreePositioner) {
			return treeItem;
		}

		// setup DND for the TreeItem
		setupDND(wrapper);

		return treeItem;
	}

	/**
	 * The drop target is registered with an empty widget name.
	 */
	private void setupDND(final SwtTreeItem wrapper) {
		treeViewWidget.makeTreeItemWidgetDraggable(wrapper);
		treeViewWidget.addTreeItemWidgetDragDrop(wrapper, "");
	}

	/**
	 * GWT TreeItem only appends, so inserting at an index removes every child from that index on,
	 * appends the new item, then appends the removed ones again. Example: children A,B,C with
	 * index 1 become A,new,B,C. A null widget returns null without touching the tree.
	 */
	private TreeItem splitAndInsertChildOfBranch(final TreeItem branch, final int index, final Widget widget) {
		if (widget == null) {
			return null;
		}

		final List<TreeItem> orphanTreeItems = new ArrayList<TreeItem>();
		splitTreeItems(branch, index, orphanTreeItems);
		final TreeItem insertedTreeItem = insertTreeItem(branch, index, widget);
		insertOrphanTreeItems(branch, orphanTreeItems, insertedTreeItem, index);

		return insertedTreeItem;
	}

	private void insertOrphanTreeItems(final TreeItem branch, final List<TreeItem> orphanTreeItems,
			final TreeItem insertedTreeItem, final int index) {
		final int orphanCount = orphanTreeItems.size();

		for (int i = 0; i < orphanCount; i++) {
			// Skips an orphan that is the inserted item itself, so it is not appended twice.
			if (insertedTreeItem.getWidget() != orphanTreeItems.get(i).getWidget()) {
				if (branch != null) {
					branch.addItem(orphanTreeItems.get(i));
				} else {
					treeViewWidget.addItem(orphanTreeItems.get(i));
				}
			}
		}

		// force parent state
		if (insertedTreeItem.getParentItem() != null) {
			// Expands the parent so the new child is visible.
			insertedTreeItem.getParentItem().setState(true);
		}
	}

	/**
	 * Re-attaches the TreeItem an SwtTreeItem already owns, or otherwise wraps the widget in a
	 * fresh TreeItem. The wrapper is then pointed back at its TreeItem, which getTreeItem lookups
	 * in updateActualPreviewHasWidgets rely on.
	 */
	private TreeItem insertTreeItem(TreeItem branch, int index, Widget widget) {
		TreeItem insertedTreeItem = null;
		if (widget instanceof SwtTreeItem) {
			insertedTreeItem = ((SwtTreeItem) widget).getTreeItem();

			if (insertedTreeItem != null) {
				addTreeItem(branch, insertedTreeItem);
			}
		}

		if (insertedTreeItem == null) {
			insertedTreeItem = addTreeItemWidget(branch, widget);
		}

		assert (insertedTreeItem != null);

		final Widget wrapper = insertedTreeItem.getWidget();
		if (wrapper instanceof SwtTreeItem) {
			((SwtTreeItem) wrapper).setTreeItem(insertedTreeItem);
		}
		return insertedTreeItem;
	}

	private TreeItem addTreeItemWidget(TreeItem branch, Widget widget) {
		// A GWT widget can have only one parent, so it is detached before being set on the new
		// item.
		widget.removeFromParent();
		final TreeItem attachedTreeItem = new TreeItem();
		if (branch != null) {
			branch.addItem(attachedTreeItem);
		} else {
			treeViewWidget.addItem(attachedTreeItem);
		}

		attachedTreeItem.setWidget(widget);
		return attachedTreeItem;
	}

	private void addTreeItem(TreeItem branch, TreeItem insertedTreeItem) {
		if (branch != null) {
			branch.addItem(insertedTreeItem);
		} else {
			treeViewWidget.addItem(insertedTreeItem);
		}
	}

	private void splitTreeItems(final TreeItem branch, final int index, final List<TreeItem> orphanTreeItems) {
		// The count is taken before the loop because the removals shrink the child list.
		int rootTreeItemChildren = branch == null ? treeViewWidget.getWidgetCount() : branch.getChildCount();
		final int lastChildIndex = rootTreeItemChildren - 1;
		for (int childIndex = index; childIndex <= lastChildIndex; childIndex++) {
			// Always reads position index, because each remove shifts the next child down into it.
			// Items whose user object is a TreePositioner are removed but not kept, so they drop
			// out of the tree.
			final TreeItem item = branch == null ? treeViewWidget.getItem(index) : branch.getChild(index);
			if (item.getUserObject() == null || !(item.getUserObject() instanceof TreePositioner)) {
				orphanTreeItems.add(item);
			}
			item.remove();
		}
	}

	/**
	 * An SwtTreeItem serves as its own wrapper. Preview mode and TreePositioner widgets get a
	 * preview wrapper around the widget. Tree-view mode gets a wrapper built from the label only,
	 * whose user object insertInTreeItem then sets to the widget.
	 */
	private SwtTreeItem getWrapperWidget(final Widget widget, final String treeItemLabel) {
		if (widget instanceof SwtTreeItem) {
			return (SwtTreeItem) widget;
		}

		if (!treeViewWidget.isTreeView() || widget instanceof TreePositioner) {
			return new SwtTreeItemPreviewWrapper(widget);
		} else {
			return new SwtTreeItemTreeviewWrapper(treeItemLabel);
		}

	}

	/**
	 * Mirrors the insert into the real container only when it did not come from the preview, the
	 * view is in tree-view mode, and the wrapper is non-null. Root items, which have no parent
	 * item, are not attached anywhere.
	 */
	private void updateActualPreviewHasWidgets(final SwtTreeItem wrapper, final int atIndex,
			final boolean isPreviewToTreeView) {
		if (isPreviewToTreeView) {
			return;
		}

		if (!treeViewWidget.isTreeView()) {
			return;
		}

		if (wrapper == null) {
			return;
		}

		if (wrapper.getTreeItem().getParentItem() != null) {
			final HasWidgets actualHasWidget = (HasWidgets) wrapper.getTreeItem().getParentItem().getUserObject();
			attachToActualPreviewHasWidgets(wrapper, atIndex, actualHasWidget);
		}
	}

	private void attachToActualPreviewHasWidgets(final SwtTreeItem wrapper, final int atIndex,
			final HasWidgets actualHasWidget) {
		Widget childWidget;
		if (wrapper instanceof SwtTreeItem) {
			childWidget = (Widget) wrapper.getUserObject();
		} else {
			childWidget = null;
		}

		// TreePositioner widgets never reach the container. A SpecialHasWidgetsForTreeView places
		// the widget at atIndex itself, and the parent branch is then reordered to match it; a
		// plain HasWidgets just appends.
		if (!(childWidget instanceof TreePositioner)) {
			if (actualHasWidget instanceof SpecialHasWidgetsForTreeView) {
				((SpecialHasWidgetsForTreeView) actualHasWidget).handleWidgetDroppedInTreeView(childWidget, atIndex);
				treeViewWidget.reloadBranch(wrapper.getTreeItem().getParentItem());
			} else {
				actualHasWidget.add(childWidget);
			}
		}
	}

	/**
	 * Fills treeItemsOrderedAsInPreview in widgetList order. Widgets with no matching child are
	 * skipped, which leaves the list shorter than childItemCount.
	 */
	private void orderTreeItemsAsWidgetsInPreview(final TreeItem branch, final int childItemCount,
			final List<TreeItem> treeItemsOrderedAsInPreview, final List<Widget> widgetList) {

		final int widgetCount = widgetList.size();
		for (int childIndex = 0; childIndex < widgetCount; childIndex++) {
			final Widget child = widgetList.get(childIndex);

			if (child instanceof SimplePanel) {
				final Widget childWidget = ((SimplePanel) child).getWidget();

				if (null == childWidget)
					continue;

				for (int index = 0; index < childItemCount; index++) {
					final TreeItem treeItem = branch.getChild(index);
					final Widget treeItemUserObject = (Widget) treeItem.getUserObject();

					if (childWidget.equals(treeItemUserObject)) {
						treeItemsOrderedAsInPreview.add(treeItem);
						break;
					}
				}
			}
		}
	}
}
