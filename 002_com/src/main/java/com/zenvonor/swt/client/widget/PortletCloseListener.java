package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.portal.communication.Portlet;

/**
 * <p>PortletCloseListener interface.</p>
 *
 */
public interface PortletCloseListener {
	/**
	 * <p>onPortletClosing.</p>
	 *
	 * @param portlet a {@link com.zenvonor.swt.client.portal.communication.Portlet} object.
	 * @return a {@link java.lang.String} object.
	 */
	public String onPortletClosing(Portlet portlet);
	/**
	 * <p>onPortletClosed.</p>
	 *
	 * @param portlet a {@link com.zenvonor.swt.client.portal.communication.Portlet} object.
	 */
	public void onPortletClosed(Portlet portlet);
}
