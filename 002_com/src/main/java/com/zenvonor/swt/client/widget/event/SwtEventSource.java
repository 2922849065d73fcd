package com.zenvonor.swt.client.widget.event;

import java.util.Map;

/**
 * Keys of getEvents() are the names getEvent() accepts.
 */
public interface SwtEventSource {
	
	/**
	 * @return A map of event name to event handler for all events on the source 
	 */
	public Map<String, SwtEvent> getEvents();
	
	/**
	 * @param theName The name of the event to return
	 * @return The requested event handler
	 */
	public SwtEvent getEvent(String theName);
}
