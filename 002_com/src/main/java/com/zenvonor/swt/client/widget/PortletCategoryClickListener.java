package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.portal.PortletCategoryInfo;

import java.util.EventListener;

/**
 * <p>PortletCategoryClickListener interface.</p>
 *
 */
public interface PortletCategoryClickListener extends EventListener {
	/**
	 * <p>onPortletCategoryClicked.</p>
	 *
	 * @param sender a {@link com.zenvonor.swt.client.widget.SourcesPortletCategoryClickEvents} object.
	 * @param portletCategory a {@link com.zenvonor.swt.client.portal.PortletCategoryInfo} object.
	 */
	public void onPortletCategoryClicked(SourcesPortletCategoryClickEvents sender, PortletCategoryInfo portletCategory);
}
