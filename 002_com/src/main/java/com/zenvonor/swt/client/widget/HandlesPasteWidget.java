package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;

/**
 * Implemented by widgets that can take another widget at their cursor position.
 */
public interface HandlesPasteWidget {
  /**
   * Call accepts a widget that will be pasted at the current cursor position in
   * the parent widget.
   * 
   * @param w
   */
  public boolean pasteWidget(Widget w);
}
