package com.zenvonor.swt.client.widget;

/**
 * <p>SourcesPortletLinkEvents interface.</p>
 *
 */
public interface SourcesPortletLinkEvents {
    /**
     * <p>addPortletLinkListener.</p>
     *
     * @param listener a {@link com.zenvonor.swt.client.widget.PortletLinkListener} object.
     */
    public void addPortletLinkListener(PortletLinkListener listener);
    /**
     * <p>removePortletLinkListener.</p>
     *
     * @param listener a {@link com.zenvonor.swt.client.widget.PortletLinkListener} object.
     */
    public void removePortletLinkListener(PortletLinkListener listener);
}
