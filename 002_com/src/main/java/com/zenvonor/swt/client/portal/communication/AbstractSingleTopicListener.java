package com.zenvonor.swt.client.portal.communication;

/**
 * This class defines a common behavior for implementers of 
 * the {@link SingleTopicListener} interface.<br>
 * 
 * Data it expects for its constructor is gathered from published 
 * topics concerning the topic, action and portlet communication ID 
 * of the publisher. That way, subscribers can be notified of published 
 * actions and subscribe to JavaScript events.
 */
public abstract class AbstractSingleTopicListener implements SingleTopicListener {
	
	/**
	 * The identifiers are final, so a listener keeps the namespace, topic and ID it had when it
	 * subscribed.
	 */
	private final String nameSpace;
	private final String topic;
	private final String portletCommunicationID;
	
	/**
	 * Constructs an {@link AbstractSingleTopicListener}.
	 * 
	 * @param _nameSpace <b>Type:</b> {@link String}<br>
	 * 			Namespace of the published action.
	 * @param _topic <b>Type:</b> {@link String}<br>
	 * 			Topic of the published action.
	 * @param _portletCommunicationId <b>Type:</b> {@link String}<br>
	 * 			Portlet communication ID of the publisher.
	 */
	public AbstractSingleTopicListener(String _nameSpace, String _topic, String _portletCommunicationId) {
		// Null arguments become empty strings, so the getters never return null and
		// SingleTopicListenerCollection can call equals on them without a null check.
		this.nameSpace	= (null == _nameSpace)				? "" 	:	_nameSpace;
		this.topic			= (null == _topic)					? "" 	:	_topic;
		portletCommunicationID	= (null == _portletCommunicationId)	? "" 	:	_portletCommunicationId;
	}
	
	@Override
	public String getNameSpace() {
		return nameSpace;
	}
	
	@Override
	public String getTopic() {
		return topic;
	}
	
	@Override
	public String getPortletCommunicationID() {
		return portletCommunicationID;
	}

}
