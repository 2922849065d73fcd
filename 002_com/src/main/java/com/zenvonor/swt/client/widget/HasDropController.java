package com.zenvonor.swt.client.widget;

import com.allen_sauer.gwt.dnd.client.PickupDragController;

/**
 * Implementing widgets can have a drop controller attached to them.
 * 
 */
public interface HasDropController {
	/**
	 * Adds a drop controller to this widget. The drop controller will handle
	 * the logic required to drop widgets from the supplied drag controller onto
	 * this widget.
	 * 
	 * @param dragController
	 *            - the controller that can drag widgets onto this drop
	 *            controller.
	 * @param id
	 *            - the identifying id of the drop logic - this ID must be
	 *            consistent between the attached drag controller and the
	 *            logical panel.
	 */
	public void addDragDrop(PickupDragController dragController, String id);

	/**
	 * Removes an existing drop controller from this panel.
	 */
	public void removeDragDrop();
}
