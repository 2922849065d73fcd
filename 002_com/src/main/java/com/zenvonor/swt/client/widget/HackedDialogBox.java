package com.zenvonor.swt.client.widget;

import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.DecoratedPopupPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A dialog box is a form of popup that has a caption area at the top and can be
 * dragged by the user. Dialog boxes support only one child widget.
 */
public class HackedDialogBox extends DecoratedPopupPanel implements HasHTML, HasText, MouseListener {

  /**
   * Origin of the window coordinates that the drag boundary is built from.
   */
  private static final int WINDOW_ABSOLUTE_TOP = 0;
  private static final int WINDOW_ABSOLUTE_LEFT = 0;
  /**
   * Lets the dialog's top edge be dragged up to 5 pixels above the window's top.
   */
  private static final int DIALOG_TOP_BOUNDARY_ADJUST = 5;
  /**
   * Part of the dialog that must stay in view on the left. With a 300 pixel wide dialog the left
   * boundary is 0 - (300 - 60) = -240.
   */
  private static final int DIALOG_MINIMUM_WIDTH_ON_DRAG = 60;
  /**
   * Marks a cached size as not yet measured. Real offset sizes are never negative.
   */
  private static final int SIZE_NOT_SET = -1;
  private HTML caption = new HTML();
  private Widget child;
  private boolean dragging;
  private int dragStartX;
  private int dragStartY;
  private FlexTable panel = new FlexTable();
  /**
   * Stays null until the first mouse down on the caption. After that, only the resize handler
   * replaces it, and only with a larger area.
   */
  private ViewPort dialogBoundary;
  /**
   * Measured on the first mouse down and kept from then on. Later changes to the dialog's size do
   * not change the drag limits.
   */
  private int offsetWidth = SIZE_NOT_SET;
  private int offsetHeight = SIZE_NOT_SET;

  private HandlerRegistration resizeHandlerRegistration;

  /**
   * Creates an empty dialog box.
   */
  public HackedDialogBox() {
    this(false);
  }

  /**
   * Creates an empty dialog box specifying if it is "auto-hide" enabled.
   * 
   * @param autoHide <code>true</code> if the dialog should be automatically
   *          hidden when the user clicks outside of it
   */
  public HackedDialogBox(boolean autoHide) {
    this(autoHide, true);
  }

  /**
   * Creates an empty dialog box specifying if it is "auto-hide" enabled and if
   * it is "modal".
   * 
   * @param autoHide <code>true</code> if the dialog should be automatically
   *          hidden when the user clicks outside of it
   * @param modal <code>true</code> if keyboard and mouse events for widgets not
   *          contained by the dialog should be ignored
   */
  public HackedDialogBox(boolean autoHide, boolean modal) {
    super(autoHide, modal);

    // Row 0 holds the caption and cell (1, 0) holds the child, so the layout always has these two
    // rows.
    panel.setWidget(0, 0, caption);
    panel.setHeight("100%");
    panel.setBorderWidth(0);
    panel.setCellPadding(0);
    panel.setCellSpacing(0);

    // The content cell takes all the space left below the caption.
    panel.getCellFormatter().setHeight(1, 0, "100%");
    panel.getCellFormatter().setWidth(1, 0, "100%");

    panel.getCellFormatter().setAlignment(1, 0, HasHorizontalAlignment.ALIGN_CENTER,
        HasVerticalAlignment.ALIGN_MIDDLE);

    // Calls the popup's own setWidget, because the overridden setWidget puts widgets into cell (1,
    // 0).
    super.setWidget(panel);

    setStyleName("swt-DialogBox");
    caption.setStyleName("Caption");
    // The dialog listens to its own caption, and the mouse callbacks below do the dragging.
    caption.addMouseListener(this);
  }

  /**
   * Registers a window resize handler that replaces the drag boundary with the
   * window's <code>ViewPort</code> when that one has more width or height.
   * 
   */
  @Override
  public void show() {
    // Every show registers a new handler. hide removes it through removeHandlers.
    removeHandlers();
    resizeHandlerRegistration = Window.addResizeHandler(new ResizeHandler() {
      public void onResize(ResizeEvent event) {
        // The boundary is set up lazily on the first drag, so before that there is nothing to
        // widen.
        if (dialogBoundary == null) {
          return;
        }
        ViewPort currentViewPort = getCurrentWindowViewPort();
        // The boundary only grows. Shrinking the window never narrows the drag area.
        if (!currentViewPort.hasMoreWidthOrHeight(dialogBoundary)) {
          return;
        }        
        dialogBoundary = currentViewPort;  
      }
    });
    super.show();
  }

  /**
   * Override format of original method in order to remove resize handler when hiding <code>HackedDialogBox</code>.
   * 
   */
  @Override
  public void hide() {
    removeHandlers();
    super.hide();
  }

  /**
   * Override format of original method in order to remove resize handler when hiding <code>HackedDialogBox</code>.
   * 
   */
  @Override
  public void hide(boolean autoClosed) {
    removeHandlers();
    super.hide(autoClosed);
  }

  /**
   * Clearing the field after removal makes repeated hide calls harmless.
   */
  private void removeHandlers() {
    if (resizeHandlerRegistration != null) {
      resizeHandlerRegistration.removeHandler();
      resizeHandlerRegistration = null;
    }
  }

  public String getHTML() {
    return caption.getHTML();
  }

  @Override
  public String getText() {
    return caption.getText();
  }

  /**
   * Gets the dialog's child widget.
   * 
   * @return the child widget, or <code>null</code> if none is present
   */
  public Widget getWidget() {
    // Returns null if no child has been set.
    return child;
  }

  @Override
  public boolean onEventPreview(Event event) {
    switch (DOM.eventGetType(event)) {
    case Event.ONMOUSEDOWN: {      
      // Prevent the browser's default handling (e.g. text selection) when pressing on the caption
      if (DOM.isOrHasChild(caption.getElement(), DOM.eventGetTarget(event))) {
        DOM.eventPreventDefault(event);
      }
      break;
    }
    }
    // Still delegates, so the popup's modal and auto-hide handling of the event is kept.
    return super.onEventPreview(event);
  }

  /**
   * x and y are relative to the caption, so dragStartX and dragStartY store where the pointer
   * grabbed it.
   */
  public void onMouseDown(Widget sender, int x, int y) {
    dragging = true;
    // Capture keeps moves and the release reaching the caption when the pointer leaves it.
    DOM.setCapture(caption.getElement());
    dragStartX = x;
    dragStartY = y;

    // Fixes the drag area on the first press only.
    setDialogBoundary();
    
    if (offsetWidth == SIZE_NOT_SET) {
      offsetWidth = getOffsetWidth();
    }

    if (offsetHeight == SIZE_NOT_SET) {
      offsetHeight = getOffsetHeight();
    }

  }

  public void onMouseEnter(Widget sender) {

  }

  public void onMouseLeave(Widget sender) {

  }

  public void onMouseMove(Widget sender, int x, int y) {
    if (!dragging) {
      return;
    }

    // The new left is getAbsoluteLeft() + (x - dragStartX). A dialog at 100, grabbed at x=20 and
    // moved to x=35, moves to 115.
    int absX = x + getAbsoluteLeft();
    int absY = y + getAbsoluteTop();

    // if dragging off the screen, abort
    Location movingObjectTopLeft = new Location(absX - dragStartX, absY - dragStartY);

    // A move that would leave the boundary is dropped, not clamped, so the dialog stays where it
    // was.
    if (!movingObjectTopLeft.withinParent(this.dialogBoundary)) {
      return;
    }

    // Uses the cached size from the first drag. If no drag has started, it is still -1.
    Location movingObjectBottomRight = new Location(movingObjectTopLeft.x + this.offsetWidth, movingObjectTopLeft.y
        + this.offsetHeight);

    if (!movingObjectBottomRight.withinParent(this.dialogBoundary)) {
      return;
    }

    setPopupPosition(movingObjectTopLeft.x, movingObjectTopLeft.y);
  }

  public void onMouseUp(Widget sender, int x, int y) {
    dragging = false;
    DOM.releaseCapture(caption.getElement());
  }

  /**
   * Returns false for any widget that is not the current child.
   */
  public boolean remove(Widget w) {
    if (child != w) {
      return false;
    }

    panel.remove(w);
    child = null;
    return true;
  }

  public void setCaptionHTML(String html) {
    setHTML(html);
  }

  public void setCaptionText(String text) {
    setText(text);
  }

  @Override
  public void setHTML(String html) {
    caption.setHTML(html);
  }

  @Override
  public void setText(String text) {
    caption.setText(text);
  }

  /**
   * Sets the dialog's child widget.
   * 
   * @param widget the child widget
   */
  @Override
  public void setWidget(Widget widget) {
    // The old child is taken out first. Passing null leaves the content cell empty.
    if (child != null) {
      panel.remove(child);
    }

    if (widget != null) {
      panel.setWidget(1, 0, widget);
    }

    this.child = widget;
  }

  /**
   * Assigns debug ids to the caption and to the content cell.
   * 
   */
  @Override
  protected void onEnsureDebugId(String baseID) {
    super.onEnsureDebugId(baseID);
    caption.ensureDebugId(baseID + "-caption");
    // The content id goes on cell (1, 0), which holds the child.
    ensureDebugId(panel.getCellFormatter().getElement(1, 0), baseID, "content");
  }

  /**
   * Retrieves dialog box panel.
   * 
   * @return dialog box panel.
   */
  public FlexTable getPanel() {
    return panel;
  }

  /**
   * Override format of original method in order to support alignment of screen at the centre of the browser by computing
   * for the top and left position against the size of the browser's view port. 
   * 
   */
  @Override
  public void center() {
    // Shows the dialog first, so getOffsetWidth and getOffsetHeight measure it after it is
    // attached.
    show();
    int leftWidth = getLeftWidthFromParentWindow() >> 1;
    int topHeight = getTopHeightFromParentWindow() >> 1;
    int leftScroll = getParentScrollLeftPosition();
    int topScroll = getParentTopScrollTop();
    // A right shift by one halves the value. For example, (1000 - 400) >> 1 = 300.
    int left = (getParentWindowWidth() - getOffsetWidth()) >> 1;
    int top = (getParentWindowHeight() - getOffsetHeight()) >> 1;

    // suppress position if negative values
    if (left < 0) {
      left = 0;
    }
    if (top < 0) {
      top = 0;
    }

    int leftPos = leftScroll + left - leftWidth;
    int topPos = topScroll + top - topHeight;

    // suppress position if negative values
    if (leftPos < 0) {
      leftPos = 0;
    }
    if (topPos < 0) {
      topPos = 0;
    }

    setPopupPosition(leftPos, topPos);
  }

  /**
   * Return left width of the browser's view port.
   * 
   */
  private static native int getLeftWidthFromParentWindow() /*-{
                                                         return $wnd.parent.document. innerWidth? $wnd.parent.document. innerWidth
                                                         : $wnd.parent.document. documentElement.offsetWidth
                                                         }-*/;

  /**
   * Return top height of the browser's view port.
   * 
   */
  private static native int getTopHeightFromParentWindow() /*-{
                                                         return $wnd.parent.document. innerHeight? $wnd.parent.document. innerHeight
                                                         : $wnd.parent.document. documentElement.offsetHeight
                                                         }-*/;

  /**
   * Return top scroll by of the browser's view port.
   * 
   */
  private static native int getParentTopScrollTop() /*-{
                                                      return $wnd.parent.document. body. scrollTop? $wnd.parent.document. body. scrollTop
                                                      : $wnd.parent.document. documentElement.scrollTop
                                                      }-*/;

  /**
   * Return left scroll by of the browser's view port.
   * 
   */
  private static native int getParentScrollLeftPosition() /*-{
                                                         return $wnd.parent.document. body. scrollLeft? $wnd.parent.document. body. scrollLeft
                                                         : $wnd.parent.document. documentElement.scrollLeft
                                                         }-*/;

  /**
   * Return width of the browser's view port.
   * 
   */
  private static native int getParentWindowWidth() /*-{
                                                      return $wnd.parent.document. body. offsetWidth? $wnd.parent.document. body. offsetWidth
                                                      : $wnd.parent.document. documentElement.offsetWidth
                                                      }-*/;

  /**
   * Return height of the browser's view port.
   * 
   */
  private static native int getParentWindowHeight() /*-{
                                                      return $wnd.parent.document. body. offsetHeight? $wnd.parent.document. body. offsetHeight
                                                      : $wnd.parent.document. documentElement.offsetHeight
                                                      }-*/;

  /** 
   * Get the currently visible portion of the screen, as an absolute pixel location (i.e. coordinates)
   *  
   **/
  private ViewPort getCurrentWindowViewPort() {

    // The right and bottom limits are the window's client size. Since the bottom-right corner is
    // checked too, the dialog cannot go past the window's right or bottom edge.
    final int leftBoundary = WINDOW_ABSOLUTE_LEFT - (getOffsetWidth() - DIALOG_MINIMUM_WIDTH_ON_DRAG);
    final int topBoundary = WINDOW_ABSOLUTE_TOP - DIALOG_TOP_BOUNDARY_ADJUST;
    final int rightBoundary = Window.getClientWidth();
    final int bottomBoundary = Window.getClientHeight();

    return new ViewPort(leftBoundary, topBoundary, rightBoundary, bottomBoundary);

  }

  /** 
   * Get the currently visible root panel of the screen, as an absolute pixel location (i.e. coordinates)
   *  
   **/
  private ViewPort getCurrentRootPanelViewPort() {

    // Same as the window boundary, but the right and bottom limits come from the root panel's full
    // scroll size.
    final int leftBoundary = WINDOW_ABSOLUTE_LEFT - (getOffsetWidth() - DIALOG_MINIMUM_WIDTH_ON_DRAG);
    final int topBoundary = WINDOW_ABSOLUTE_TOP - DIALOG_TOP_BOUNDARY_ADJUST;
    final int rightBoundary = RootPanel.get().getElement().getScrollWidth();
    final int bottomBoundary = RootPanel.get().getElement().getScrollHeight();

    return new ViewPort(leftBoundary, topBoundary, rightBoundary, bottomBoundary);

  }

  /** Useful class to avoid the awful position metadata: dragStartX, dragStartY, etc. */
  private static class Location {

    final int x, y;

    public Location(int x, int y) {
      this.x = x;
      this.y = y;
    }

    /**
     * Returns true if this location is contained by 'parent'
     * 
     */
    public boolean withinParent(ViewPort parent) {
      // Bounds are inclusive, so a point on an edge counts as inside.
      if (x < parent.x1 || x > parent.x2 || y < parent.y1 || y > parent.y2) {
        return false;
      }
      return true;
    }

    /**
     * debug helper
     */
    @Override
    public String toString() {
      final String locationPattern = "(x,y) = (%1,%2)";
      return locationPattern.replaceAll("%1", String.valueOf(this.x)).replaceAll("%2", String.valueOf(this.y));
    }

  }

  /** 
   * Defines a current absolute section of the screen that is visible to the user. 
   * */
  private static class ViewPort {

    final int x1, y1, x2, y2;

    public ViewPort(int x1, int y1, int x2, int y2) {
      this.x1 = x1;
      this.y1 = y1;
      this.x2 = x2;
      this.y2 = y2;
    }

    /**
     * debug helper
     */
    @Override
    public String toString() {
      final String viewPortPattern = "(x1,y1) - (x2,y2) = (%1,%2) - (%3,%4)";
      return viewPortPattern.replaceAll("%1", String.valueOf(this.x1)).replaceAll("%2", String.valueOf(this.y1))
          .replaceAll("%3", String.valueOf(this.x2)).replaceAll("%4", String.valueOf(this.y2));
    }

    /**
     * Returns true if this view port has more width or height than 'other'
     * 
     */
    public boolean hasMoreWidthOrHeight(ViewPort other) {
      // Worked example: 800x600 against 1000x400 gives true, because the first is taller.
      int thisWidth = x2 - x1;
      int otherWidth = other.x2 - other.x1;
      int thisHeight = y2 - y1;
      int otherHeight = other.y2 - other.y1;

      // Same as width greater OR height greater. Being larger in either direction is enough.
      return thisWidth > otherWidth ? true : thisHeight > otherHeight;
    }

  }

  /**
   * Set dialog boundary
   */
  private void setDialogBoundary() {
    // Picks the window area if it is wider or taller than the root panel content, otherwise the
    // content area.
    if (this.dialogBoundary == null) {
      ViewPort window = getCurrentWindowViewPort();
      ViewPort body = getCurrentRootPanelViewPort();      
      this.dialogBoundary = window.hasMoreWidthOrHeight(body) ? window : body;
    }
  }
}
