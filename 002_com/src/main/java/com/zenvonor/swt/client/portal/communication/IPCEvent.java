package com.zenvonor.swt.client.portal.communication;

import java.util.EventObject;

/** 
 * Transfer object linked to an event triggered by a tab when a message
 * concerning its action is received for this particular topic.
 */
public final class IPCEvent extends EventObject {
	
	/**
	 * EventObject keeps its source transient, so after serialization only the
	 * portletCommunicationID field below still holds the ID.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * All fields are final and there are no setters, so an event cannot change after construction.
	 */
	private final String action;
	private final String data;
	private final String namespace;
	private final String portletCommunicationID;
	private final String topic;

	/**
	 * Constructs a {@link IPCEvent}.
	 * 
	 * @param namespace <b>Type:</b> {@link String}|nl
	 * 	Namespace of the published action.
	 * @param topic <b>Type:</b> {@link String}<br> 
	 * 	Topic of the published action.
	 * @param action <b>Type:</b> {@link String}<br> 
	 * 	Published action.
	 * @param portletCommunicationID <b>Type:</b> {@link String}<br> 
	 *  Portlet communication ID of the subscriber.
	 * @param data <b>Type:</b> {@link String}<br> 
	 * 	Sent data.
	 */
	public IPCEvent(final String namespace, final String topic, final String action,
		final String portletCommunicationID, final String data) {
		// The portletCommunicationID is also the EventObject source, so getSource() returns the
		// same string as getPortletCommunicationID().
		super(portletCommunicationID);
		
		this.action = action;
		this.data = data;
		this.namespace = namespace;
		this.portletCommunicationID = portletCommunicationID;
		this.topic = topic;
	}

	/** 
	 * Utility method to retrieve the namespace as string. 
	 * 
	 * @return Colon-separated namespace as string.
	 */
	public  String getNamespace(){
		return namespace;
	}

	/** 
	 * Utility method to retrieve the topic as string.
	 * 
	 * @return Colon-separated topic as string.
	 */
	public  String getTopic(){
		return topic;
	}

	/**
	 * Returns the action. 
	 */
	public String getAction() {
		return action;
	}
	
	/**
	 * Returns the portlet communication ID. 
	 */
	public String getPortletCommunicationID() {
		return portletCommunicationID;
	}

	/**
	 * Returns the context data included with the event. 
	 */
	public String getData() {
		return data;
	}
	
}
