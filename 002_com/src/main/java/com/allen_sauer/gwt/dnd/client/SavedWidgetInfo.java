package com.allen_sauer.gwt.dnd.client;

import com.allen_sauer.gwt.dnd.client.util.Location;
import com.google.gwt.user.client.ui.Widget;

/**
 * Contains saved values related to the initial state a draggable.
 */
public class SavedWidgetInfo {
  /**
   * Index of the draggable within its starting parent, kept together with the parent reference
   * below.
   */
  public int initialDraggableIndex;

  public String initialDraggableMargin;

  public Widget initialDraggableParent;

  public Location initialDraggableParentLocation;
}
