/*
 * Receives BeforeFinderTableLoadedEvent from its dispatch; the event's callback may be null.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface BeforeFinderTableLoadedHandler extends EventHandler {

	public void beforeFinderTableLoaded(BeforeFinderTableLoadedEvent bfte);
	
}
