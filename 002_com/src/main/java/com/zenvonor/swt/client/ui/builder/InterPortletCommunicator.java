package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.portal.communication.IPCCallback;

/**
 * Interface for communicators to communicate an UI instance with other UI
 * instances in different portlets
 * 
 */
public interface InterPortletCommunicator {
	/**
	 * to publish event topic (can be picked by other receivers in other
	 * portlets.)
	 * 
	 * @param portletCommunicationID
	 *            the ID of the portlet from which this event is published
	 * @param topic
	 *            the queue to publish
	 * @param eventName
	 *            the name of the event
	 * @param data
	 *            the event data to publish
	 */
	public void publish(final String portletCommunicationID,
			final String topic, final String eventName, final String data);

	/**
	 * to subscribe to a topic (defined as a queue)
	 * 
	 * @param portletCommunicationID
	 *            the ID of the portlet from which this subscription is executed
	 * @param topic
	 *            the queue to subscribe to
	 * @param callback
	 *            the callback method
	 */
	public void subscribe(final String portletCommunicationID,
			final String topic, final IPCCallback callback);

	/**
	 * to fire an action topic with associated data
	 * 
	 * @param portletCommunicationID
	 *            the ID of the portlet where to fire action
	 * @param topic
	 *            the queue to fire topic
	 * @param action
	 *            the action to fire
	 * @param target
	 *            the target of the action
	 * @param actionData
	 *            the action data to fire
	 */
	public void fireTopicAction(final String portletCommunicationID,
			final String topic, final String action, final String target,
			final String actionData);
}
