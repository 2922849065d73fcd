/*
 * Contract for portlets on the communication bus: IPCManager stores each one by
 * getPortletCommunicationID and registers itself through addPortletCloseListener so a closed
 * portlet leaves its maps.
 */
package com.zenvonor.swt.client.portal.communication;

import com.zenvonor.swt.client.widget.PortletCloseListener;

public interface Portlet {
	
	public final static String PORTLET_IPCID_URL_PARAM = "PORTLET";

	public final static String PORTLET_OBJECTID_URL_PARAM = "PORTLETOBJID";
	
	public final static String PORTLET_ID_SEPARATOR = "|";
	
	public String getPortletCommunicationID();
	
	public String getPortletID();
	
	/**
	 * IPCManager.sagePublish calls this on each registered portlet whose ID subscribes to the
	 * published namespace and topic.
	 */
	public void notifyAction(String nameSpace, String topicID, String action, String portletCommunicationID, String data);
	
	public void addPortletCloseListener(final PortletCloseListener handler);
	
	public void removePortletCloseListener(final PortletCloseListener handler);
	
	public void init();
	
	public void destroy();
	
}
