/*
 * Receives BeforeColumnMenuOpenedEvent from its dispatch and can read the column definition from
 * it.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface BeforeColumnMenuOpenedHandler extends EventHandler {

	public void beforeColumnMenuOpened(BeforeColumnMenuOpenedEvent cla);
	
}
