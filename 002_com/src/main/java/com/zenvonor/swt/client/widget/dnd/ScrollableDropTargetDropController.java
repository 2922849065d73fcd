package com.zenvonor.swt.client.widget.dnd;

import com.allen_sauer.gwt.dnd.client.DragContext;
import com.google.gwt.user.client.ui.Widget;

/**
 * Interface that can be implemented by a DropController if the widget that the controller uses as a
 * drop target can be scrolled.
 * 
 * This interface defines 2 methods:
 * 
 * +LI handleDragProxyMovementWithScroll+: This is called from SwtDragController when the
 * user is dragging the proxy. It takes the drag context and the drag proxy in order to determine
 * whether or not there needs to be some scrolling.
 * 
 * +LI handleDragEnd+: This is called from SwtDragController when the user has
 * finished dragging the proxy.
 * 
 * 
 */
public interface ScrollableDropTargetDropController {
    /**
     * Handle the case when the user are moving the draggable.
     * 
     * @param context the drag context to be handled
     * @param dragProxy the Widget target of the drag context
     */
    void handleDragProxyMovementWithScroll(DragContext context, Widget dragProxy);

    /**
     * Called when the user has finished dragging.
     */
    void handleDragEnd();
}
