/*
 * Decides where a treeview drop lands and vetoes drops that would corrupt the tree. getDropBranch
 * picks the receiving item from the wrapper's user object. onPreviewDrop runs the base index
 * check, then rejects moving a branch into its own subtree, then applies the receiving item's
 * RestrictDNDChildWidget limits, and finally records the branch on the wrapper. It reads the
 * inherited dropBranch, which onEnter and onMove set, so those calls must come before the preview.
 */
package com.zenvonor.swt.client.widget.dnd;

import com.allen_sauer.gwt.dnd.client.DragContext;
import com.allen_sauer.gwt.dnd.client.VetoDragException;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.widget.ContainsDeclarativeLayout;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.SwtWidgetCreator;
import com.zenvonor.swt.client.widget.tree.SwtTreeItemTreeviewWrapper;

/**
 * A SwtTreeviewTreeItemDropController enables tree item as DropTarget. Whenever the draggable widget enters
 * dropArea SwtTreeItemDropController will invoke it.SwtTreeItemDropController is used to insert draggable
 * in between of drop target parent.
 */
public class SwtTreeviewTreeItemDropController extends SwtTreeItemDropController {

	private final SwtTreeItemTreeviewWrapper dropTarget;

	/**
	 * Create a SwtTreeviewTreeItemDropController to handle treeview(SwtTreeItemTreeviewWrapper) as a drop target.
	 * Method createWidget will be called on drop for every drop targets.
	 * 
	 * @param dropTarget
	 *            the configured drop target
	 */
	public SwtTreeviewTreeItemDropController(SwtTreeItemTreeviewWrapper dropTarget, SwtWidget swtWidget) {
		super(dropTarget, swtWidget);
		this.dropTarget = dropTarget;
	}

	@Override
	public void onPreviewDrop(DragContext context) throws VetoDragException {
		// The base call vetoes a negative dropIndex, so the checks below assume a valid position.
		super.onPreviewDrop(context);

		boolean isAllowToDropChildWidget = true;
		Widget draggable = context.draggable;
		if (draggable instanceof SwtTreeItemTreeviewWrapper) {
			SwtTreeItemTreeviewWrapper treeViewWrapper = (SwtTreeItemTreeviewWrapper) draggable;
			// Returns null unless the dragged node is a non-declarative container; with null, the
			// ancestry check is skipped.
			TreeItem draggableChild = getDraggableBranchInTreeview(treeViewWrapper);
			TreeItem dropParent = dropBranch;
			if (dropParent != null && draggableChild != null) {
				// Dropping a branch into itself or one of its descendants would make it its own
				// ancestor, so it is vetoed.
				if (checkDraggedChildIsDropBranchAncestor(dropParent, draggableChild)) {
					throw new VetoDragException();
				}
			}
		}
		TreeItem parentTreeItem = dropBranch;

		Widget previewParentWidget = (Widget) parentTreeItem.getUserObject();

		// The limits come from the widget behind the receiving item, not from the dragged widget.
		restrictChildAdditionInTreeview(isAllowToDropChildWidget, draggable, previewParentWidget, parentTreeItem);

		// The target branch is stored only after every veto check has passed.
		dropTarget.setTargetBranch(dropBranch);

	}

	@Override
	protected TreeItem getDropBranch() {

		// A container that is not a declarative layout takes drops as children of its own item.
		// Leaves and declarative layouts pass them to their parent item, so drops land beside
		// them.
		if (dropTarget.getUserObject() instanceof HasWidgets) {

			if (dropTarget.getUserObject() instanceof ContainsDeclarativeLayout) {

				return dropTarget.getTreeItem().getParentItem();
			} else {

				return dropTarget.getTreeItem();
			}

		} else {
			return dropTarget.getTreeItem().getParentItem();
		}
	}

	private TreeItem getDraggableBranchInTreeview(SwtTreeItemTreeviewWrapper treeViewWrapper) {

		if (treeViewWrapper.getUserObject() instanceof HasWidgets) {

			if (treeViewWrapper.getUserObject() instanceof ContainsDeclarativeLayout) {

				return null;
			} else {

				return treeViewWrapper.getTreeItem();
			}

		} else {
			return null;
		}
	}

	/**
	 * Example: the parent disallows drops and has two child items, and the draggable is not among
	 * them. The flag stays true, 2 > 1, and the drop is vetoed. If the draggable already is one of
	 * the children, the flag turns false and the drop is allowed.
	 */
	private void restrictChildAdditionInTreeview(boolean checkAllowDNDWidgetToDrop, Widget draggable,
			Widget previewParentWidget, TreeItem parentTreeItem) throws VetoDragException {
		if (previewParentWidget instanceof RestrictDNDChildWidget) {

			if ((previewParentWidget instanceof HasWidgets)) {

				int childItemCount = parentTreeItem.getChildCount();
				for (int index = 0; index < childItemCount; index++) {
					TreeItem w = parentTreeItem.getChild(index);
					if (draggable.equals(w.getWidget())) {
						checkAllowDNDWidgetToDrop = false;
						break;
					}
				}
				if ((checkAllowDNDWidgetToDrop)
						&& ((draggable instanceof SwtWidgetCreator) || (childItemCount > 1))
						&& !(((RestrictDNDChildWidget) previewParentWidget).isAllowDNDWidgetToDrop())) {
					throw new VetoDragException();
				}
			} else {

				// With no child items counted, only a new widget from a SwtWidgetCreator can be
				// vetoed here.
				int childItemCount = 0;
				if ((checkAllowDNDWidgetToDrop)
						&& ((draggable instanceof SwtWidgetCreator) || (childItemCount > 1))
						&& !(((RestrictDNDChildWidget) previewParentWidget).isAllowDNDWidgetToDrop())) {
					throw new VetoDragException();
				}
			}

		}
	}

	/**
	 * 
	 * @param parentBranch
	 *            is the drop branch.
	 * @param childBranch
	 *            is the dragged branch.
	 * 
	 * @return true if childBranch is parentBranch or one of its ancestors.
	 */
	private boolean checkDraggedChildIsDropBranchAncestor(TreeItem parentBranch, TreeItem childBranch) {

		assert parentBranch != null;
		assert childBranch != null;

		if (childBranch == parentBranch) {

			return true;
		} else if (childBranch.getParentItem() == parentBranch.getParentItem()) {

			return false;
		} else {

			if (childBranch == parentBranch.getParentItem()) {

				return true;
			} else {
				if (parentBranch.getParentItem() == null) {
					return false;
				} else {
					// Climbs one level per call and stops with false at a root item.
					return checkDraggedChildIsDropBranchAncestor(parentBranch.getParentItem(), childBranch);
				}
			}
		}
	}

}
