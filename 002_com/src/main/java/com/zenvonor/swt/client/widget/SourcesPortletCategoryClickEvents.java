package com.zenvonor.swt.client.widget;

/**
 * <p>SourcesPortletCategoryClickEvents interface.</p>
 *
 */
public interface SourcesPortletCategoryClickEvents {
	/**
	 * <p>addPortletCategoryClickListener.</p>
	 *
	 * @param listener a {@link com.zenvonor.swt.client.widget.PortletCategoryClickListener} object.
	 */
	public void addPortletCategoryClickListener(PortletCategoryClickListener listener);
	/**
	 * <p>removePortletCategoryClickListener.</p>
	 *
	 * @param listener a {@link com.zenvonor.swt.client.widget.PortletCategoryClickListener} object.
	 */
	public void removePortletCategoryClickListener(PortletCategoryClickListener listener);
}
