package com.zenvonor.swt.client.widget;

/**
 * The interface to handle disclosure events. This code is based on {@link com.google.gwt.user.client.ui.DisclosureHandler}.
 * 
 */
public interface SwtDisclosureHandler {

	/**
	 * Called when content contained in {@link SwtDisclosurePanel} is collapsed.
	 * @param event the event
	 */
	void onClose(SwtDisclosureEvent event);
	
	/**
	 * Called when content contained in {@link SwtDisclosurePanel} is expanded.
	 * @param event the event
	 */
	void onOpen(SwtDisclosureEvent event);
}
