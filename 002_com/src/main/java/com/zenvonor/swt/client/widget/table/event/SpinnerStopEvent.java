/*
 * Signals SpinnerStopHandler listeners with no payload. Unlike SpinnerStartEvent it has no delay
 * value, and dispatch simply calls onSpinnerStop.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;

public class SpinnerStopEvent extends GwtEvent<SpinnerStopHandler> {
	private static final Type<SpinnerStopHandler> TYPE = new Type<SpinnerStopHandler>();

	public static Type<SpinnerStopHandler> getType() {
		return TYPE;
	}

	public SpinnerStopEvent() {
	}

	@Override
	protected void dispatch(SpinnerStopHandler handler) {
		handler.onSpinnerStop(this);
	}

	@Override
	public GwtEvent.Type<SpinnerStopHandler> getAssociatedType() {
		return TYPE;
	}

}
