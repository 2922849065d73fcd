package com.zenvonor.swt.client.portal.communication;

import com.zenvonor.swt.client.ui.builder.InstanceContext;

/**
 * Implemented by classes that want to know when a topic has fired.
 *
 */
public interface TopicListener {

	/**
	 * Called when a topic has fired.
	 * @param context The context for the instance.
	 * @param nameSpace The namespace for the topic.
	 * @param topic The topic that this action originated from.
	 * @param action The action that was fired on the topic.
	 * @param portletCommunicationID In case somebody wants to know which portlet fired the action.
	 * @param data Any optional data
	 */
	public void onAction(InstanceContext context, String nameSpace, String topic, String action, String portletCommunicationID, String data);
}
