/*
 * Relays portlet link events: it listens to another link source and re-fires each event to its own
 * listeners. It replaces the original sender with the wrapper given at construction and passes the
 * portlet info through unchanged.
 */
package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.portal.PortletInfo;

/**
 * <p>PortletLinkEventForwarder class.</p>
 *
 */
public class PortletLinkEventForwarder implements PortletLinkListener, SourcesPortletLinkEvents {

    private SourcesPortletLinkEvents wrapper;
    private PortletLinkListenerCollection listeners;

    /**
     * <p>Constructor for PortletLinkEventForwarder.</p>
     *
     * @param wrapper a {@link com.zenvonor.swt.client.widget.SourcesPortletLinkEvents} object.
     */
    public PortletLinkEventForwarder(SourcesPortletLinkEvents wrapper) {
        this.wrapper = wrapper;
        this.listeners = new PortletLinkListenerCollection();
    }

	/** {@inheritDoc} */
	@Override
    public void onPortletLinkClicked(SourcesPortletLinkEvents sender, PortletInfo portletInfo) {
        // The incoming sender is dropped, so listeners registered here only ever see the wrapper
        // as source.
        listeners.fireClick(this.wrapper, portletInfo);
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
