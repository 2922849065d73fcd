/*
 * Implemented by sources of BeforeColumnMenuOpenedEvent; the returned registration removes the
 * added handler.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

public interface HasBeforeColumnMenuOpenedHandlers {

	public HandlerRegistration addBeforeColumnMenuOpenedHandler(
			BeforeColumnMenuOpenedHandler handler);
	
}
