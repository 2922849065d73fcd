/*
 * Callback that HyperLinkClickEvent.dispatch invokes on each registered handler when a hyperlink
 * cell is clicked.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handler for {@link HyperLinkClickEvent} events.
 */
public interface HyperLinkClickHandler extends EventHandler {
	public void onHyperLinkClick(HyperLinkClickEvent event);
}
