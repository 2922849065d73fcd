package com.zenvonor.swt.client.portal.communication;

/**
 * Listens for a given topic, then acts upon these events as they arise.
 */
public interface SingleTopicListener {
	
	/**
	 * Returns the namespace of the published action.
	 */
	String getNameSpace();

	/**
	 * Returns the topic of the published action.
	 */
	String getTopic();

	/**
	 * Returns the portlet communication ID of the listening portlet.
	 */
	String getPortletCommunicationID();
	
	/**
	 * Defines an action linked to the reception of a topic event.
	 * 
	 * @param portletCommunicationID <b>Type:</b> {@link String}<br>
	 * 	Portlet communication ID of the portlet triggering the event.
	 * @param action <b>Type:</b> {@link String}<br>
	 * 	Action of the event to respond to.
	 * @param data <b>Type:</b> {@link String}<br>
	 * 	Data linked to the reception of this action.
	 */
	void onAction(String portletCommunicationID, String action, String data);
	
}
