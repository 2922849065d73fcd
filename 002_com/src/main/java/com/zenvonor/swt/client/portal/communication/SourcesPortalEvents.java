package com.zenvonor.swt.client.portal.communication;

/**
* Defines the interface portal events sources must implement
* in order to register/unregister listeners for instances of 
* {@link PortalEventsListener} on the portal.
*/
public interface SourcesPortalEvents {
	
	/**
	* Adds a listener for portal events to the source.
	*/
	void addPortalEventsListener(final PortalEventsListener listener);

	/**
	* Removes a listener for portal events from the source.
	*/
	void removePortalEventsListener(final PortalEventsListener listener);

}
