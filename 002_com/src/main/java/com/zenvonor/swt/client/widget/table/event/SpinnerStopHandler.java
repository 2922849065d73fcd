/*
 * Callback that SpinnerStopEvent.dispatch calls when the stop event is fired.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface SpinnerStopHandler extends EventHandler {
	public void onSpinnerStop(SpinnerStopEvent event);
}
