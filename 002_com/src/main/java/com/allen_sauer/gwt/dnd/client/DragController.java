/*
 * Declares the contract for a controller that handles drag and drop of widgets inside one
 * AbsolutePanel boundary. Widgets are registered with makeDraggable, optionally with a separate
 * drag handle, and removed with makeNotDraggable. The contract also covers selection, drag
 * lifecycle callbacks, drag handlers and behavior settings. The preview methods declare
 * VetoDragException, so an implementation can refuse a drag start or end by throwing it.
 */
package com.allen_sauer.gwt.dnd.client;

import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * DragAndDrop functionality occurs on widgets which are inside a common boundary panel.
 */
public interface DragController extends FiresDragEvents {
  /**
   * Clear the current selection, bypassing any behavioral modifiers.
   */
  void clearSelection();

  void toggleSelection(Widget widget);

  void dragEnd();

  void dragMove();

  void dragStart();

  void addDragHandler(DragHandler handler);

  void removeDragHandler(DragHandler handler);

  boolean getBehaviorCancelDocumentSelections();

  boolean getBehaviorConstrainedToBoundaryPanel();

  int getBehaviorDragStartSensitivity();

  boolean getBehaviorMultipleSelection();

  AbsolutePanel getBoundaryPanel();

  void makeDraggable(Widget widget);

  void makeDraggable(Widget widget, Widget dragHandle);

  void makeNotDraggable(Widget widget);

  void previewDragEnd() throws VetoDragException;

  void previewDragStart() throws VetoDragException;

  void setBehaviorCancelDocumentSelections(boolean enabled);

  void setBehaviorConstrainedToBoundaryPanel(boolean enable);

  /**
   * The argument is a distance in pixels, as its name states.
   */
  void setBehaviorDragStartSensitivity(int pixels);

  void setBehaviorMultipleSelection(boolean enable);

  void resetCache();
}
