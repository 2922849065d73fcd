package com.zenvonor.swt.client.widget.dnd;

import com.allen_sauer.gwt.dnd.client.DragContext;
import com.allen_sauer.gwt.dnd.client.VetoDragException;
import com.allen_sauer.gwt.dnd.client.drop.AbstractDropController;
import com.allen_sauer.gwt.dnd.client.util.DOMUtil;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.widget.SwtTree;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.SwtWidgetCreator;
import com.zenvonor.swt.client.widget.WidgetKey;
import com.zenvonor.swt.client.widget.WidgetKeyListener;
import com.zenvonor.swt.client.widget.tree.SwtTreeItem;

/**
 * A SwtTreeItemDropController enables tree item as DropTarget. Whenever the draggable widget enters
 * dropArea SwtTreeItemDropController will invoke it.SwtTreeItemDropController is used to insert draggable
 * in between of drop target parent.
 */
public abstract class SwtTreeItemDropController extends AbstractDropController implements WidgetKeyListener,
		SwtDropController {

	private static final Label DUMMY_LABEL_IE_QUIRKS_MODE_OFFSET_HEIGHT = new Label("x");
	private static final String CSS_DRAGDROP_POSITIONER = "dragdrop-positioner";
	/**
	 * Fraction of the node height, at both top and bottom, that counts as dropping beside the node
	 * rather than into the drop branch.
	 */
	private static final double HEIGHT_PARTITION = 0.30;
	private int dropIndex;
	private final SwtTreeItem dropTargetProvider;
	private Widget positioner;
	private TreeItem positionerTreeItem;
	private SwtErrorStack errorStack;
	private String formID;
	protected TreeItem dropBranch;

	/**
	 * Create a SwtTreeItemDropController to handle a specific tree branch item(TreeItem) as a drop target.
	 * Method createWidget will be called on drop for every drop targets.
	 * 
	 * @param dropTargetProvider
	 *            the configured drop target
	 * @param swtWidget
	 *            the widget providing the form ID and error stack
	 */
	public SwtTreeItemDropController(SwtTreeItem dropTargetProvider, SwtWidget swtWidget) {
		super(dropTargetProvider.getNodeWidget());
		if (null == swtWidget) {
			throw new IllegalArgumentException("You must specify a value for the swtWidget parameter.");
		}

		this.dropTargetProvider = dropTargetProvider;
		// State is reset before the form ID and error stack are read from swtWidget.
		init();
		this.formID = swtWidget.getWidgetKey().getFormID();
		this.errorStack = swtWidget.getErrorStack();
		swtWidget.addWidgetKeyListener(this);

	}

	// @see
	// com.zenvonor.swt.client.widget.WidgetKeyListener#onAfterWidgetKeyChanged(com.zenvonor.swt.client
	// .widget
	// .SwtWidget
	// , com
	// .sage.swt.client
	// .widget.WidgetKey, com.zenvonor.swt.client.widget.WidgetKey)
	@Override
	public void onAfterWidgetKeyChanged(SwtWidget sender, WidgetKey oldWidgetKey, WidgetKey newWidgetKey) {
		formID = newWidgetKey.getFormID();
	}

	// @see
	// com.zenvonor.swt.client.widget.WidgetKeyListener#onBeforeWidgetKeyChanged
	// (com.zenvonor.swt.client.widget.SwtWidget, com.zenvonor
	// .swt.client.widget.WidgetKey, com.zenvonor.swt.client.widget.WidgetKey)
	@Override
	public boolean onBeforeWidgetKeyChanged(SwtWidget sender, WidgetKey oldWidgetKey, WidgetKey newWidgetKey) {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.allen_sauer.gwt.dnd.client.drop.AbstractDropController#onDrop(com.allen_sauer
	 * .gwt.dnd.client.DragContext)
	 */
	@Override
	public void onDrop(DragContext context) {
		assert dropIndex != -1 : "Should not happen after onPreviewDrop did not veto";

		// The placeholder and its row are removed first so they do not take a slot among the
		// dropped widgets.
		if (positioner != null) {
			positioner.removeFromParent();
		}

		if (positionerTreeItem != null) {
			positionerTreeItem.remove();
		}

		for (Widget widget : context.selectedWidgets) {

			// The node's own widget is skipped, so it is never dropped onto itself.
			if (widget == dropTargetProvider.getUserObject()) {

				continue;
			}

			// Without a drop branch nothing more is inserted and super.onDrop is not reached.
			if (dropBranch == null) {

				return;
			}

			insert(widget, dropIndex, dropBranch);

			dropIndex++;
		}
		super.onDrop(context);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.allen_sauer.gwt.dnd.client.drop.AbstractDropController#onEnter(com.allen_sauer
	 * .gwt.dnd.client.DragContext)
	 */
	@Override
	public void onEnter(DragContext context) {
		super.onEnter(context);
		positioner = newPositioner(context);

		// This local shadows the field. The field, dropIndex and the positioner row are only
		// updated when a branch exists; on null, earlier values stay.
		TreeItem dropBranch = getDropBranch();
		if (dropBranch == null) {
			return;
		}

		// Dropping into the node's own branch starts at its first child. Otherwise the widget goes
		// at the node's position within its parent.
		if (dropBranch == dropTargetProvider.getTreeItem()) {
			dropIndex = 0;
		} else {
			dropIndex = dropTargetProvider.getNodePosition();
		}

		this.dropBranch = dropBranch;

		dropTargetProvider.setTargetBranch(dropBranch);

		positionerTreeItem = insert(positioner, dropIndex, dropBranch);

	}

	@Override
	public void onMove(DragContext context) {
		super.onMove(context);
		// The positioner is taken out and reinserted on every move, so it follows the index
		// recomputed from mouseY.
		if (null != positionerTreeItem) {
			positionerTreeItem.remove();
		}
		positioner.removeFromParent();

		int positionerIndex = getAppropriateIndexAndSetDropBranch(context.mouseY);
		
		dropTargetProvider.setTargetBranch(dropBranch);

		positionerTreeItem = insert(positioner, positionerIndex, dropBranch);
		
		// dropIndex follows the positioner, so a drop lands where the placeholder was last shown.
		dropIndex = positionerIndex;
	}

	@Override
	public void onLeave(DragContext context) {
		if (null != positionerTreeItem) {
			positionerTreeItem.remove();
		}
		positioner.removeFromParent();
		positioner = null;
		positionerTreeItem = null;
		super.onLeave(context);
	}

	@Override
	public void onPreviewDrop(DragContext context) throws VetoDragException {

		// A negative index vetoes the drop before the library's own preview runs.
		if(dropIndex < 0) {
			throw new VetoDragException();
		}
		
		super.onPreviewDrop(context);
	}

	// @see
	// com.zenvonor.swt.client.widget.dnd.SwtDropController#getFormID()
	@Override
	public String getFormID() {
		return formID;
	}

	private void init() {
		positioner = null;
		positionerTreeItem = null;
		dropIndex = 0;

	}

	private Widget newPositioner(DragContext context) {
		TreeItemPositioner outer = new TreeItemPositioner();
		outer.addStyleName(CSS_DRAGDROP_POSITIONER);
		RootPanel.get().add(outer, -500, -500);
		outer.setContentWidget(DUMMY_LABEL_IE_QUIRKS_MODE_OFFSET_HEIGHT);

		// positioner is sized to match the total size of the
		// widgetsToDrag, with a greeked-out interior
		int width = 0;
		int height = 0;
		for (Widget widget : context.selectedWidgets) {
			width = Math.max(width, widget.getOffsetWidth());
			height += widget.getOffsetHeight();
		}
		TreeItemPositioner inner = new TreeItemPositioner();
		inner.setPixelSize(width - DOMUtil.getHorizontalBorders(outer), height - DOMUtil.getVerticalBorders(outer));
		outer.setContentWidget(inner);
		return outer;
	}

	/**
	 * Sub class must override this method to grant the drop branch.
	 */
	protected abstract TreeItem getDropBranch();

	/**
	 * Inserts the widget under the given tree item at the given index. A {@link SwtWidgetCreator} is
	 * replaced by the widget it creates with the current form ID.
	 * 
	 * @param widget
	 *            widget which is under creation process or newly created widget.
	 * @return the inserted tree item, or null if no widget was created
	 */
	protected TreeItem insert(Widget widget, int index, TreeItem treeItem) {

		if (index < 0) {
			throw new IndexOutOfBoundsException();

		}
		if (widget instanceof SwtWidgetCreator) {
			SwtWidgetCreator item = ((SwtWidgetCreator) widget);
			Widget dropWidget = (Widget) item.createWidget(new WidgetKey(this.formID, ""), errorStack);
			if (null == dropWidget) {
				return null;
			}
			return insertInSwtTree(dropTargetProvider.getTreeItem(), treeItem, dropWidget, index, "", false);
		} else {
			return insertInSwtTree(dropTargetProvider.getTreeItem(), treeItem, widget, index, "", false);
		}

	}

	private TreeItem insertInSwtTree(TreeItem dropTargetTreeItem, TreeItem parentTreeItem, Widget widget,
			int index, String treeItemLabel, boolean isPreviewToTreeview) {
		assert (dropTargetTreeItem != null) : "The tree item should not be null";

		// The GWT Tree holding the item must sit directly in a SwtTree; otherwise the cast fails.
		SwtTree swtTree = (SwtTree) dropTargetTreeItem.getTree().getParent();

		TreeItem insertedTreeItem = swtTree.insert(parentTreeItem, widget, index, treeItemLabel,
				isPreviewToTreeview);

		return insertedTreeItem;
	}

	private class TreeItemPositioner extends Composite implements TreePositioner {
		private SimplePanel positionerContainer = new SimplePanel();
		private TreeItem treeItem;

		public TreeItemPositioner() {
			initWidget(positionerContainer);
		}

		public void setContentWidget(Widget widget) {
			positionerContainer.setWidget(widget);
		}

		@Override
		public void removeFromParent() {
			if (treeItem != null) {
				treeItem.remove();
			}
			super.removeFromParent();
		}
	}

	/**
	 * Computes the drop index from the mouse position. In the top or bottom 30 % of the target node the
	 * index is decremented or incremented and the parent item becomes the drop branch; otherwise the
	 * drop branch of the target is used.
	 */
	private int getAppropriateIndexAndSetDropBranch(int mouseY) {

		// Example: top 100 and height 40 give boundaries 112 and 128. mouseY <= 112 drops before
		// the node and mouseY >= 128 drops after it; anything between uses the drop branch.
		int dropTargetOffsetHeight = dropTargetProvider.getNodeWidget().getOffsetHeight();
		
		int dropTargetTop = dropTargetProvider.getNodeWidget().getAbsoluteTop();
		
		int dropTargetHeight = dropTargetTop + dropTargetOffsetHeight;

		double topBoundary = dropTargetTop + HEIGHT_PARTITION * dropTargetOffsetHeight;
		
		double bottomBoundary = dropTargetHeight - HEIGHT_PARTITION * dropTargetOffsetHeight;

		int index = dropTargetProvider.getNodePosition();
		
		boolean indexChanged = false;
		
		// Absolute panels ignore the top and bottom bands and always take the branch index.
		if(dropTargetProvider.getUserObject() instanceof AbsolutePanel) {
			index = getPositionerIndex();
			dropBranch = getDropBranch();
		} else if (mouseY <= topBoundary) {

			// Clamped so dropping above the first node inserts at 0, not -1.
			if (--index < 0) {

				index = 0;
			}

			indexChanged = true;
		} else if (mouseY >= bottomBoundary) {

			++index;
			indexChanged = true;
		} else {
			index = getPositionerIndex();
			dropBranch = getDropBranch();
		}
		
		if(indexChanged) {
			// Only when a band was hit does the node's parent become the drop branch. At root
			// level, with no parent, the previous branch is kept.
			TreeItem dropBranch = dropTargetProvider.getTreeItem().getParentItem();
			
			if(dropBranch != null) {
				this.dropBranch = dropBranch;
			}
		}

		return index;
	}

	private int getPositionerIndex() {

		int index;
		// The same index rule as onEnter: 0 inside the node's own branch, else the node's
		// position.
		if (dropBranch == dropTargetProvider.getTreeItem()) {

			index = 0;
		} else {

			index = dropTargetProvider.getNodePosition();
		}

		return index;
	}

}
