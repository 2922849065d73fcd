package com.zenvonor.swt.client.widget;

/**
 * Implemented by widgets that fire disclosure events to {@link SwtDisclosureHandler}s.
 */
public interface FiresSwtDisclosureEvents {
	/**
	 * Registers a handler for this widget's disclosure events; removeEventHandler undoes it.
	 */
	public void addEventHandler(SwtDisclosureHandler handler);
	
	public void removeEventHandler(SwtDisclosureHandler handler);
}
