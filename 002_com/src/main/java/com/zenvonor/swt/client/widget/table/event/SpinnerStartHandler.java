/*
 * Callback that SpinnerStartEvent.dispatch calls, and it can read the delay through
 * event.getDelay.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface SpinnerStartHandler extends EventHandler {
	public void onSpinnerStart(SpinnerStartEvent event);
}
