package com.zenvonor.swt.client.widget.dnd;

import com.allen_sauer.gwt.dnd.client.DragContext;
import com.allen_sauer.gwt.dnd.client.VetoDragException;
import com.allen_sauer.gwt.dnd.client.drop.AbstractDropController;
import com.allen_sauer.gwt.dnd.client.util.CoordinateLocation;
import com.allen_sauer.gwt.dnd.client.util.DOMUtil;
import com.allen_sauer.gwt.dnd.client.util.LocationWidgetComparator;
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

/**
 * A SwtTreeDropController enables tree as DropTarget. Whenever the draggable
 * widget enters dropArea SwtTreeDropController will invoke it.
 * SwtTreeDropController is used to insert draggable in between drop target.
 */
public class SwtTreeDropController extends AbstractDropController implements WidgetKeyListener, SwtDropController {

	/**
	 * A shared one-character label gives the outer positioner some content to measure while it
	 * sits offscreen, before the sized inner box replaces it.
	 */
	private static final Label DUMMY_LABEL_IE_QUIRKS_MODE_OFFSET_HEIGHT = new Label("x");
	private static final LocationWidgetComparator LOCATION_WIDGET_COMPARATOR = LocationWidgetComparator.BOTTOM_HALF_COMPARATOR;
	private static final String CSS_DRAGDROP_POSITIONER = "dragdrop-positioner";
	private int dropIndex;
	protected final SwtTree dropTarget;
	private Widget positioner;
	private TreeItem positionerTreeItem;
	private SwtErrorStack errorStack;
	private String formID;

	/**
	 * Create a SwtTreeDropController to handle a tree as a drop target.
	 * Method createWidget will be called on drop for every drop
	 * targets.
	 * 
	 * @param dropTarget
	 *            the configured drop target
	 */
	public SwtTreeDropController(SwtTree dropTarget) {
		super(dropTarget);
		this.dropTarget = dropTarget;
		this.errorStack = dropTarget.getErrorStack();
		// The form ID is read once here. No key listener is registered, so later key changes on
		// the tree are not seen.
		this.formID = dropTarget.getWidgetKey().getFormID();
		init();
	}

	/**
	 * Create a SwtTreeDropController to handle a tree as a drop target.
	 * Method createWidget will be called on drop for every drop
	 * targets.
	 * 
	 * This drop controller listens to the widget key changes of the given
	 * <code>previewForm</code> and uses them to get the updated form ID.
	 * 
	 * @param dropTarget
	 *            the configured drop target
	 * @param previewForm
	 *            the form providing the form ID and error stack
	 *
	 */
	public SwtTreeDropController(SwtTree dropTarget, SwtWidget previewForm) {
		super(dropTarget);
		// The check runs only after super(), because the super call must come first. A null form
		// fails before any listener is registered.
		if (null == previewForm) {
			throw new IllegalArgumentException("You must specify a value for the previewForm parameter.");
		}
		this.dropTarget = dropTarget;
		this.formID = previewForm.getWidgetKey().getFormID();
		this.errorStack = previewForm.getErrorStack();
		previewForm.addWidgetKeyListener(this);
		init();
	}

	private void init() {
		positioner = null;
		positionerTreeItem = null;
		dropIndex = 0;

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

	/**
	 * Selected widgets are inserted in drag order from the index that onPreviewDropDoNothing
	 * recorded. For example, three widgets at index 2 land at 2, 3 and 4.
	 */
	public void onDropDoNothing(DragContext context) {
		assert dropIndex != -1 : "Should not happen after onPreviewDrop did not veto";
		for (Widget widget : context.selectedWidgets) {
			insert(widget, dropIndex, false);
			dropIndex++;
		}
		super.onDrop(context);

	}

	public void onEnterDoNothing(DragContext context) {
		super.onEnter(context);
		int targetIndex = DOMUtil.findIntersect(dropTarget, new CoordinateLocation(context.mouseX, context.mouseY),
				LOCATION_WIDGET_COMPARATOR);
		positioner = newPositioner(context);
		// targetIndex must not be negative here, because insert throws IndexOutOfBoundsException
		// for a negative index.
		positionerTreeItem = insert(positioner, targetIndex, true);
		if (positioner instanceof TreePositioner) {
			((TreeItemPositioner) positioner).setTreeItem(positionerTreeItem);
		}
	}

	private Widget newPositioner(DragContext context) {
		TreeItemPositioner outer = new TreeItemPositioner();
		outer.addStyleName(CSS_DRAGDROP_POSITIONER);
		// The positioner is first attached offscreen at (-500, -500) so DOMUtil can read its
		// borders before the inner box is sized.
		RootPanel.get().add(outer, -500, -500);
		outer.setContentWidget(DUMMY_LABEL_IE_QUIRKS_MODE_OFFSET_HEIGHT);

		// positioner is sized to match the total size of the
		// widgetsToDrag, with a greeked-out interior
		int width = 0;
		int height = 0;
		// Width is the widest selected widget and height is the sum of their heights. For example,
		// widgets of 80x20 and 120x30 give 120x50, minus the outer borders.
		for (Widget widget : context.selectedWidgets) {
			width = Math.max(width, widget.getOffsetWidth());
			height += widget.getOffsetHeight();
		}
		TreeItemPositioner inner = new TreeItemPositioner();
		inner.setPixelSize(width - DOMUtil.getHorizontalBorders(outer), height - DOMUtil.getVerticalBorders(outer));
		outer.setContentWidget(inner);
		return outer;
	}

	public void onMoveDoNothing(DragContext context) {
		super.onMove(context);
		int targetIndex = DOMUtil.findIntersect(dropTarget, new CoordinateLocation(context.mouseX, context.mouseY),
				LOCATION_WIDGET_COMPARATOR);
		int positionerIndex = dropTarget.getWidgetIndex(positioner);
		// Moves the positioner only if the target changes its slot. It skips the same index, and
		// the index just past it unless that is 0. It also skips when the positioner is at 0 and
		// the first item has exactly one child.
		if (positionerIndex != targetIndex && (positionerIndex != targetIndex - 1 || targetIndex == 0)
				&& (positionerIndex != 0 || dropTarget.getItem(0).getChildCount() != 1)) {
			// With no intersecting child the positioner is removed and not reinserted.
			// onPreviewDropDoNothing then finds no index and vetoes.
			if (targetIndex == -1) {
				dropTarget.remove(positioner);
			} else {
				dropTarget.remove(positioner);
				positionerTreeItem = insert(positioner, targetIndex, true);
				if (positioner instanceof TreePositioner) {
					((TreeItemPositioner) positioner).setTreeItem(positionerTreeItem);
				}
			}
		}
	}

	public void onLeaveDoNothing(DragContext context) {
		// The row and the widget are removed separately, and both references are cleared so a
		// later enter starts fresh.
		if (null != positionerTreeItem) {
			positionerTreeItem.remove();
		}
		positioner.removeFromParent();
		positioner = null;
		positionerTreeItem = null;
		super.onLeave(context);
	}

	public void onPreviewDropDoNothing(DragContext context) throws VetoDragException {
		// dropIndex is the positioner's current slot. A negative value means it is no longer in
		// the tree.
		dropIndex = dropTarget.getWidgetIndex(positioner);
		if (dropIndex < 0) {
			throw new VetoDragException();
		}
		boolean isAllowToDropChildWidget = true;
		Widget draggable = context.draggable;
		Widget actualHasWidgetsOfDropTarget = (Widget) dropTarget.getActualHasWidgets();
		// For a restricting container, this checks whether the draggable is already a child of the
		// first item.
		if (actualHasWidgetsOfDropTarget instanceof RestrictDNDChildWidget) {
			int childItemCount = dropTarget.getItem(0).getChildCount();
			for (int index = 0; index < childItemCount; index++) {
				TreeItem w = dropTarget.getItem(0).getChild(index);
				if (draggable.equals(w.getWidget())) {
					isAllowToDropChildWidget = false;
				}
			}
			// Vetoes when the container disallows drops, unless the draggable is not a creator, is
			// already a child, and is the only child. In that case re-dropping it is accepted.
			if (((draggable instanceof SwtWidgetCreator) || isAllowToDropChildWidget || childItemCount > 1)
					&& !(((RestrictDNDChildWidget) actualHasWidgetsOfDropTarget).isAllowDNDWidgetToDrop())) {
				throw new VetoDragException();
			}
		}
		super.onPreviewDrop(context);
	}

	/**
	 * Gets the current form ID.
	 * 
	 * @return the current form ID.
	 */
	@Override
	public String getFormID() {
		return formID;
	}

	/**
	 * Inserts the widget into the drop target at the given index. A
	 * {@link SwtWidgetCreator} is replaced by the widget it creates with the
	 * current form ID.
	 * 
	 * @param widget
	 *            widget which is under creation process or newly created
	 *            widget.
	 * @return the inserted tree item, or null if no widget was created
	 */
	private TreeItem insert(Widget widget, int index, boolean isPositioner) {

		if (index < 0) {
			throw new IndexOutOfBoundsException();
		}
		// A creator is never inserted itself; the widget it creates under the current form ID is.
		// If it creates nothing, nothing is inserted and null is returned.
		if (widget instanceof SwtWidgetCreator) {
			SwtWidgetCreator item = ((SwtWidgetCreator) widget);
			Widget dropWidget = (Widget) item.createWidget(new WidgetKey(this.formID, ""), errorStack);
			if (null == dropWidget) {
				return null;
			}
			return dropTarget.insert(null, dropWidget, index, "", false);
		} else {
			return dropTarget.insert(null, widget, index, "", false);
		}

	}

	/**
	 * Placeholder row shown during a drag. It keeps its tree item so removeFromParent also removes
	 * that row.
	 */
	private class TreeItemPositioner extends Composite implements TreePositioner {
		private SimplePanel positionerContainer = new SimplePanel();
		private TreeItem treeItem;

		public TreeItemPositioner() {
			initWidget(positionerContainer);
		}

		public void setContentWidget(Widget w) {
			positionerContainer.setWidget(w);
		}

		public void setTreeItem(TreeItem treeItem) {
			this.treeItem = treeItem;
		}

		@Override
		public void removeFromParent() {
			if (treeItem != null) {
				treeItem.remove();
			}
			super.removeFromParent();
		}
	}

}
