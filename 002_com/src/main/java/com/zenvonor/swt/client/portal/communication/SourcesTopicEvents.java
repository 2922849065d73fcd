package com.zenvonor.swt.client.portal.communication;

/**
* Defines the interface topic events sources must implement
* in order to register/unregister listeners for instances of 
* {@link TopicListener} on the portal.
*/
public interface SourcesTopicEvents {
	
	/**
	* Adds a listener for topic events to the source.
	*/
	void addTopicListener(final TopicListener listener);

	/**
	* Removes a listener for topic events from the source.
	*/
	void removeTopicListener(final TopicListener listener);

}
