/*
 * Turns a GWT widget click into a portlet link event. onClick fires every registered link
 * listener, in registration order, with the wrapper supplied at construction as sender and the
 * portlet info bound at construction as payload.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.portal.PortletInfo;

/**
 * <p>PortletLinkClickForwarder class.</p>
 *
 */
public class PortletLinkClickForwarder implements ClickListener, SourcesPortletLinkEvents {
    private SourcesPortletLinkEvents wrapper;
    /**
     * Fixed per forwarder, so every click reports this same portlet info.
     */
    private PortletInfo portlet_info;
    private PortletLinkListenerCollection listeners;

    /**
     * <p>Constructor for PortletLinkClickForwarder.</p>
     *
     * @param wrapper a {@link com.zenvonor.swt.client.widget.SourcesPortletLinkEvents} object.
     * @param portlet_info a {@link com.zenvonor.swt.client.portal.PortletInfo} object.
     */
    public PortletLinkClickForwarder(SourcesPortletLinkEvents wrapper, PortletInfo portlet_info){
        this.wrapper = wrapper;
        this.portlet_info = portlet_info;
        this.listeners = new PortletLinkListenerCollection();
    }

	/** {@inheritDoc} */
	@Override
    public void onClick(Widget sender) {
        // The clicked widget is discarded; a listener registered twice fires twice per click.
        listeners.fireClick(wrapper, portlet_info);
    }

	/** {@inheritDoc} */
	@Override
    public void addPortletLinkListener(PortletLinkListener listener) {
        listeners.add(listener);
    }

	/** {@inheritDoc} */
	@Override
    public void removePortletLinkListener(PortletLinkListener listener) {
        listeners.remove(listener);
    }
}
