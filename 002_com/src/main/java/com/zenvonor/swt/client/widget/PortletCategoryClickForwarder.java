/*
 * Bridges a GWT widget click into a portlet category click. Each click received through onClick is
 * re-fired to every registered category listener, in registration order. Each event carries the
 * wrapper given at construction as sender and the category object fixed at construction.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.portal.PortletCategoryInfo;

/**
 * <p>PortletCategoryClickForwarder class.</p>
 *
 */
public class PortletCategoryClickForwarder implements ClickListener, SourcesPortletCategoryClickEvents {
  private final PortletCategoryClickListenerCollection listeners;
  /**
   * Reported as the sender instead of the clicked widget, so listeners see the wrapping component.
   */
  private final SourcesPortletCategoryClickEvents      wrapper;
  private final PortletCategoryInfo                    portletCategory;

  /**
   * <p>Constructor for PortletCategoryClickForwarder.</p>
   *
   * @param wrapper a {@link com.zenvonor.swt.client.widget.SourcesPortletCategoryClickEvents} object.
   * @param portletCategory a {@link com.zenvonor.swt.client.portal.PortletCategoryInfo} object.
   */
  public PortletCategoryClickForwarder(SourcesPortletCategoryClickEvents wrapper, PortletCategoryInfo portletCategory) {
    this.wrapper = wrapper;
    this.portletCategory = portletCategory;
    this.listeners = new PortletCategoryClickListenerCollection();
  }
  
	/** {@inheritDoc} */
	public void onClick(Widget sender) {
		// The GWT sender widget is ignored; with no listeners registered this does nothing.
		listeners.fireClick(wrapper, portletCategory);
	}
	
	/** {@inheritDoc} */
	public void addPortletCategoryClickListener(PortletCategoryClickListener listener) { 
	    listeners.add(listener); 
	}
	
	/** {@inheritDoc} */
	public void removePortletCategoryClickListener(PortletCategoryClickListener listener) {
	    listeners.remove(listener);
	}
}
