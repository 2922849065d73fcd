package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.portal.PortletInfo;

import java.util.ArrayList;

/**
 * <p>PortletLinkListenerCollection class.</p>
 *
 */
public class PortletLinkListenerCollection extends ArrayList<PortletLinkListener> {
    /**
     * Listeners fire in insertion order; any List method can also change the set directly.
     */
    private static final long serialVersionUID = 6116433532829960472L;
    
    /**
     * <p>fireClick.</p>
     *
     * @param sender a {@link com.zenvonor.swt.client.widget.SourcesPortletLinkEvents} object.
     * @param portletinfo a {@link com.zenvonor.swt.client.portal.PortletInfo} object.
     */
    public void fireClick(SourcesPortletLinkEvents sender, PortletInfo portletinfo){
        // Adding or removing listeners during this loop throws ConcurrentModificationException.
        for(PortletLinkListener listener : this){
            listener.onPortletLinkClicked(sender, portletinfo);
        }
    }
}
