package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 *   Collection of SwtPopupListeners that can notify
 *   all of them when the popup is closed.
 */
public class SwtPopupListenerCollection{
  /**
   * An ArrayList allows duplicates, so a listener added twice is notified twice, and each remove
   * drops only one copy.
   */
  private final Collection<SwtPopupListener> listeners = new ArrayList<SwtPopupListener>();

  public void add(SwtPopupListener listener)
  {
    listeners.add(listener);
  }

  public void remove(SwtPopupListener listener)
  {
    listeners.remove(listener);
  }


  /**
   *   Notifies every listener that the popup was closed.
   */
  public void firePopupClosed(Widget sender,boolean autoClosed)
  {
    // Adding or removing a listener from inside a callback breaks this iteration with a
    // ConcurrentModificationException.
    Iterator it = listeners.iterator();
    while (it.hasNext())
    {
      ((SwtPopupListener)it.next()).onPopupClosed(sender, autoClosed);
    }
  }
}
