package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Represents any Widget that supports hyperlink click handlers.
 */
public interface HasHyperLinkClickHandlers {

	/**
	 * Adds a {@link HyperLinkClickEvent} handler.
	 *
	 *@param handler the hyperlink click handler
	 * @return the handler registration for the handler.
	 */
	HandlerRegistration addHyperLinkClickHandler(HyperLinkClickHandler handler);

}
