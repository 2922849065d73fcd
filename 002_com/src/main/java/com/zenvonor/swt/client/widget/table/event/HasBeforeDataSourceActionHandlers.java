/*
 * Implemented by sources of BeforeDataSourceActionEvent; the returned registration removes the
 * added handler.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.HandlerRegistration;

public interface HasBeforeDataSourceActionHandlers {

	public HandlerRegistration addBeforeDataSourceActionHandler(
			BeforeDataSourceActionHandler handler);
	
}
