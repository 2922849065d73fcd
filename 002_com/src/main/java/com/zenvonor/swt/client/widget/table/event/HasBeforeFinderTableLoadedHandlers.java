/*
 * Implemented by sources of BeforeFinderTableLoadedEvent; the returned registration removes the
 * added handler.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

public interface HasBeforeFinderTableLoadedHandlers {

	public HandlerRegistration addBeforeFinderTableLoadedHandler(
			BeforeFinderTableLoadedHandler handler);
	
}
