/*
 * Stores listeners registered by IPCEndPoint and routes incoming actions to them. Both fireAction
 * overloads first split data at the first PORTLET_PARAM_SEPARATOR into a source portlet
 * communication ID and the payload. They then call onAction on each listener whose namespace and
 * topic equal the event's and whose ID matches. IPCEndPoint.fireTopicAction uses the overload with
 * an explicit target, and the JavaScript sageOnEvent callback uses the other.
 */
package com.zenvonor.swt.client.portal.communication;

import java.util.ArrayList;
import java.util.Collection;

public class SingleTopicListenerCollection {
	
	private final Collection<SingleTopicListener> listeners = new ArrayList<SingleTopicListener>();

	/**
	 * @param listener
	 * @see java.util.Collection#add(java.lang.Object)
	 */
	public void add(final SingleTopicListener listener) {
		listeners.add(listener);
	}

	/**
	 * @param listener
	 * @see java.util.Collection#remove(java.lang.Object)
	 */
	public void remove(final SingleTopicListener listener) {
		listeners.remove(listener);
	}
	
	public void fireAction(final String targetPortletCommunicationID,
			final String nameSpace, final String topic, final String action,
			String portletCommunicationID, String data) {
		// the source ID is carried in front of the data, separated by PORTLET_PARAM_SEPARATOR
		String sourcePortletCommunicationID = data;
		String actualData = data;
		
		if (data.contains(IPCManager.PORTLET_PARAM_SEPARATOR)) {
			int separatorIndex = data.indexOf(IPCManager.PORTLET_PARAM_SEPARATOR);
			sourcePortletCommunicationID = data.substring(0, separatorIndex);
			actualData = data.substring(separatorIndex+IPCManager.PORTLET_PARAM_SEPARATOR.length());
		}
		
		// On the PORTLET topic, events go only to the target whose ID equals the source.
		if (topic.equals(PortletActions.PORTLET_TOPIC) && !targetPortletCommunicationID.equals(sourcePortletCommunicationID) ) {
			return;
		}
		
		// On any other topic, the target that equals the source receives nothing.
		if (!topic.equals(PortletActions.PORTLET_TOPIC) && targetPortletCommunicationID.equals(sourcePortletCommunicationID) ) {
			return;
		}
		
		for (SingleTopicListener listener : listeners) {
			
			if (targetPortletCommunicationID.equals(listener.getPortletCommunicationID())
					&& listener.getNameSpace().equals(nameSpace)
					&& listener.getTopic().equals(topic)) {
				// The parsed source ID, not the portletCommunicationID argument, is passed on.
				listener.onAction(sourcePortletCommunicationID, action, actualData);
			}
		}		
	}
	
	public void fireAction(final String nameSpace, final String topic, final String action,
			final String portletCommunicationID, final String data) {
		// the source ID is carried in front of the data, separated by PORTLET_PARAM_SEPARATOR
		String sourcePortletCommunicationID = data;
		String actualData = data;
		
		if (data.contains(IPCManager.PORTLET_PARAM_SEPARATOR)) {
			int separatorIndex = data.indexOf(IPCManager.PORTLET_PARAM_SEPARATOR);
			sourcePortletCommunicationID = data.substring(0, separatorIndex);
			actualData = data.substring(separatorIndex+IPCManager.PORTLET_PARAM_SEPARATOR.length());
		}		
		
		for (SingleTopicListener listener : listeners) {
			
			// Together these two checks skip every listener whose ID differs from the parsed
			// source, whatever the topic.
			if( topic.equals(PortletActions.PORTLET_TOPIC) && !listener.getPortletCommunicationID().equals(sourcePortletCommunicationID) ) {
				continue;
			}
			
			if( !topic.equals(PortletActions.PORTLET_TOPIC) && !listener.getPortletCommunicationID().equals(sourcePortletCommunicationID) ) {
				continue;
			}

            if (sourcePortletCommunicationID.equals(listener.getPortletCommunicationID())
            		&& listener.getNameSpace().equals(nameSpace)
            		&& listener.getTopic().equals(topic)) {
            	// Unlike the other overload, this passes the portletCommunicationID argument
            	// rather than the parsed source ID.
            	listener.onAction(portletCommunicationID, action, actualData);
            }
        }		
	}
		
}
