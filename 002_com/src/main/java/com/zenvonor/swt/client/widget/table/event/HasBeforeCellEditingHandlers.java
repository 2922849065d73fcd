/*
 * Implemented by sources of BeforeCellEditingEvent; calling removeHandler on the returned
 * registration unregisters the handler.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

public interface HasBeforeCellEditingHandlers {

	public HandlerRegistration addBeforeCellEditingHandler(
			BeforeCellEditingHandler handler);
	
}
