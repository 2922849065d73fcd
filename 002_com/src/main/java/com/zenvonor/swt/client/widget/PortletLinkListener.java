package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.portal.PortletInfo;

import java.util.EventListener;

/**
 * <p>PortletLinkListener interface.</p>
 *
 */
public interface PortletLinkListener extends EventListener {
    /**
     * <p>onPortletLinkClicked.</p>
     *
     * @param sender a {@link com.zenvonor.swt.client.widget.SourcesPortletLinkEvents} object.
     * @param portletInfo a {@link com.zenvonor.swt.client.portal.PortletInfo} object.
     */
    public void onPortletLinkClicked(SourcesPortletLinkEvents sender, PortletInfo portletInfo);
}
