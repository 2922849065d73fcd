/*
 * Receives EntityDataLoadEvent from its dispatch and may replace its row or entity data.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface EntityDataLoadHandler extends EventHandler {

	public void onEntityDataLoad(EntityDataLoadEvent edle);
	
}
