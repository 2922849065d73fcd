package com.allen_sauer.gwt.dnd.client.drop;

import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * A public view of the draggables of an {@link AbsolutePositionDropController}, which gwt-dnd
 * 3.3.4 keeps package-private. It lets subclasses in other packages place the dropped widgets
 * themselves.
 */
public class Draggable {
  public final Widget widget;

  public final Widget positioner;

  public final int desiredX;

  public final int desiredY;

  private Draggable(AbsolutePositionDropController.Draggable draggable) {
    widget = draggable.widget;
    positioner = draggable.positioner;
    desiredX = draggable.desiredX;
    desiredY = draggable.desiredY;
  }

  /**
   * @return the controller's draggables as they stand now, in the controller's order
   */
  public static List<Draggable> getDraggableList(AbsolutePositionDropController controller) {
    List<Draggable> draggableList = new ArrayList<Draggable>();
    for (AbsolutePositionDropController.Draggable draggable : controller.draggableList) {
      draggableList.add(new Draggable(draggable));
    }
    return draggableList;
  }
}
