package com.zenvonor.swt.client.portal.communication;

/**
 * Defines callback methods to notify the portal content of 
 * requests concerning portlets (views).
 * 
 */
public interface PortalEventsListener {
	
	/**
	 * Notifies target portlets of their opening.
	 */
	void onPortletOpened(String portletCommunicationID);

	/**
	 * Notifies target portlets in the communication bus of their closing.
	 */
	void onPortletClosed(String portletCommunicationID);

	/**
	 * Notifies the portal to open a URL.
	 */
	void onOpenURL(String caption, String url);
	
	/**
	 * Notifies the portal to open a layout in a new portlet.
	 */
	void onOpenLayout(String caption, String layoutID);

	/**
	 * Called with the five separator-delimited parts of an OPENLEGACYUI payload, in order:
	 * caption, class ID, file name, application ID, application version. Missing parts arrive as
	 * empty strings, never null. Text after the fifth separator stays in applicationVersion.
	 */
	void onOpenLegacyUI(String caption, String clsID, String fileName, String applicationID, String applicationVersion);

	/**
	 * Notifies the portal to open the help in a web browser.
	 */
	void onOpenWebHelp(String topic);
	
	/**
	 * Notifies the portal to open the configuration dialog.
	 */
	void onOpenConfiguration(String objectId);
	
	/**
	 * Notifies the portal to close the configuration dialog.
	 */
	void onCloseConfiguration(String objectId);
	
	/**
	 * Notifies the portal to close a portlet.
	 */
	void onClosePortlet(String objectId);
	
	
	/**
	 * Notifies the portal to minimize a selectableView
	 */
	void onMinimizePortlet(String objectId);
	
	/**
	 *Notifies the portal to disable menu items for saving and refreshing when build errors exist
	 */
	void onDisableDownMenuItemsForBuildErrors(String objectId);
	
	/**
	 * Notifies the portal to change the caption of a tab
	 */
	void onChangeTabCaption(String objectId, String newTabCaption);
	
	/**
	 * Notifies the portal to change its size
	 */
	void onResizePortal(String width);

	
}
