package com.zenvonor.swt.client.portal.communication;

/** 
 * Represents suscriber endpoint for SWT Portal inter-portlet communication.
 */
public final class IPCEndPoint {

	private static SingleTopicListenerCollection listeners = new SingleTopicListenerCollection();

	//static block used to expose Java methods to JavaScript
	static {
		// Installs $wnd.swtSagePortletObject_sageOnEvent, which the callback registered in
		// subscribe calls. It runs once, on first use of the class, before any subscription can
		// deliver events.
		makeJavaMethodsAvailable();
	}

	private IPCEndPoint() {
		
	}

	/**
	 * Adds a listener for an action published on a given topic by a given portlet.
	 * 
	 * @param listener the listener to add
	 */
	public static void addSingleTopicListener(final SingleTopicListener listener) {
		// The bus subscription is made before the listener is stored, and a new one is made on
		// every call, even for a listener with the same namespace and topic.
		subscribe(listener.getNameSpace(), listener.getTopic(), listener.getPortletCommunicationID());
		listeners.add(listener);
	}

	/**
	 * Removes a listener for an action published on a given topic by a given portlet.
	 * 
	 * @param listener
	 */
	public static void removeSingleTopicListener(final SingleTopicListener listener) {
		// Only the Java list changes here. The bus subscription made in addSingleTopicListener
		// stays, but its events no longer reach this listener.
		listeners.remove(listener);
	}

	/**
	 * Publishes an action on a certain topic from a portlet.
	 * 
	 * @param nameSpace <b>Type:</b> {@link String}<br>
	 * 	Namespace of the published event.
	 * @param topic <b>Type:</b> {@link String}<br> 
	 *  Topic of the published event.
	 * @param action <b>Type:</b> {@link String}<br> 
	 * 	Action of the published event.
	 * @param portletCommunicationID <b>Type:</b> {@link String}<br> 
	 * 	Portlet communication ID of the publisher.
	 * @param data <b>Type:</b> {@link String}<br> 
	 * 	Data to send.
	 */
	public static void publishEvent(final String nameSpace, final String topic, final String action, final String portletCommunicationID,
			final String data) {
		// Calls publish on $wnd.swtSagePortletObject, so that object must exist in the host window
		// before the first publish.
		publish(nameSpace, topic, action, portletCommunicationID, data);
	}

	/**
	 * This is the way for the publisher to fire the listeners for a topic.
	 * 
	 * @param targetPortletCommunicationID <b>Type:</b> {@link String}<br> 
	 * 	Portlet communication ID of the subscriber.
	 * @param nameSpace <b>Type:</b> {@link String}<br>
	 * 	Namespace of the published event.
	 * @param topic <b>Type:</b> {@link String}<br> 
	 *  Topic of the published event.
	 * @param action <b>Type:</b> {@link String}<br> 
	 * 	Action of the published event.
	 * @param portletCommunicationID <b>Type:</b> {@link String}<br> 
	 *  Portlet communication ID of the publisher.
	 * @param data
	 */
	public static void fireTopicAction(final String targetPortletCommunicationID,
			final String nameSpace, final String topic, final String action,
			final String portletCommunicationID, final String data) {
		// Only listeners registered under targetPortletCommunicationID are considered. The
		// collection splits data into the source ID and the payload.
		listeners.fireAction(targetPortletCommunicationID, nameSpace, topic, action, portletCommunicationID, data);
	}

	// HELPER METHODS

	/**
	 * Receives event from suscriber to IPC bus, then notifies Java listeners. 
	 * 
	 * @param nameSpace <b>Type:</b> {@link String}<br>
	 * 	Namespace of the published event.
	 * @param topic <b>Type:</b> {@link String}<br> 
	 *  Topic of the published event.
	 * @param action
	 * @param portletCommunicationID <b>Type:</b> {@link String}<br>
	 * 	Portlet communication ID of the publisher.
	 * @param data <b>Type:</b> {@link String}<br>
	 * 	Data to send.<br>
	 * 	This can be a widget ID or '_PORTAL_'.
	 */
	@SuppressWarnings("unused")
	static protected void sageOnEvent(final String nameSpace, final String topic, final String action,
		final String portletCommunicationID, final String data) {
		// Reached from JavaScript through $entry. The bus callback passes its message name as
		// action and its head as portletCommunicationID.
		listeners.fireAction(nameSpace, topic, action, portletCommunicationID, data);
	}

	/**
	 * Exposes Java methods to JavaScript.
	 */
	static protected native void makeJavaMethodsAvailable() /*-{
		$wnd.swtSagePortletObject_sageOnEvent = function(_nameSpace, _topic, _action, _detail, _data) {
			$entry(@com.zenvonor.swt.client.portal.communication.IPCEndPoint::sageOnEvent(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;))(_nameSpace, _topic, _action, _detail, _data);
		}
	}-*/;

	// JavaScript IPC subscriber method
	static protected native void subscribe(final String nameSpace, final String topic, final String portletCommunicationID) /*-{
		var mySw = $wnd.swtSagePortletObject;
		var myNameSpace = nameSpace;
		var myTopic = topic;
		var sid = mySw.subscribe
		(nameSpace, topic, function($StopErr, $StopName, $StopMsg,
			$StopHead, $StopData) {
				$wnd.swtSagePortletObject_sageOnEvent(myNameSpace, myTopic, $StopName, $StopHead, $StopData);
		});

		$wnd.kws_subscriptions.push(sid);
	}-*/;

	// JavaScript IPC publisher method
	static protected native void publish(final String nameSpace, final String topic, final String action,
			final String portletCommunicationID, final String data) /*-{
		var mySw = $wnd.swtSagePortletObject;
		mySw.publish(nameSpace, topic, action, portletCommunicationID, data);
	}-*/; 
}
