/*
 * Declares how a widget registers a TableLoadHandler and gets back a registration for it.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

public interface HasTableLoadHandlers {
	HandlerRegistration addTableLoadHandler(TableLoadHandler handler);
}
