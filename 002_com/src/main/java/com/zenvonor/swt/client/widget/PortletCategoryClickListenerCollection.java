package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.portal.PortletCategoryInfo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <p>PortletCategoryClickListenerCollection class.</p>
 *
 */
public class PortletCategoryClickListenerCollection {
  /**
   * Held as an ArrayList, so listeners fire in insertion order and duplicates are kept.
   */
  private final Collection<PortletCategoryClickListener> listeners;

  /**
   * <p>Constructor for PortletCategoryClickListenerCollection.</p>
   */
  public PortletCategoryClickListenerCollection() {
    this.listeners = new ArrayList<PortletCategoryClickListener>();
  }

  /**
   * <p>add.</p>
   *
   * @param listener a {@link com.zenvonor.swt.client.widget.PortletCategoryClickListener} object.
   */
  public void add(PortletCategoryClickListener listener) {
    listeners.add(listener);
  }

  /**
   * <p>remove.</p>
   *
   * @param listener a {@link com.zenvonor.swt.client.widget.PortletCategoryClickListener} object.
   */
  public void remove(PortletCategoryClickListener listener) {
    // Removes only the first matching registration; a listener added twice stays registered once.
    listeners.remove(listener);
  }

  /**
   * <p>fireClick.</p>
   *
   * @param sender a {@link com.zenvonor.swt.client.widget.SourcesPortletCategoryClickEvents} object.
   * @param portletCategory a {@link com.zenvonor.swt.client.portal.PortletCategoryInfo} object.
   */
  public void fireClick(SourcesPortletCategoryClickEvents sender, PortletCategoryInfo portletCategory) {
    // Listeners must not add or remove listeners here while firing, or the ArrayList iterator
    // throws ConcurrentModificationException.
    for (PortletCategoryClickListener listener : listeners) {
      listener.onPortletCategoryClicked(sender, portletCategory);
    }
  }
}
