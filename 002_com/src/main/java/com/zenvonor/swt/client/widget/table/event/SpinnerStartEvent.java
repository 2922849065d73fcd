/*
 * Signals SpinnerStartHandler listeners to start, with an optional delay value. dispatch calls
 * onSpinnerStart, and handlers read the delay through getDelay.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;

public class SpinnerStartEvent extends GwtEvent<SpinnerStartHandler> {
	private static final Type<SpinnerStartHandler> TYPE = new Type<SpinnerStartHandler>();

	public static Type<SpinnerStartHandler> getType() {
		return TYPE;
	}

	/**
	 * Always assigned by a constructor. The no-argument constructor passes 0, so getDelay returns
	 * 0 unless a delay was given.
	 */
	private int spinnerDelayMillis = 0;

	/**
	 * Delegates to the int constructor with 0, so the event has no delay.
	 */
	public SpinnerStartEvent() {
		this(0);
	}

	public SpinnerStartEvent(int timeDelay) {
		this.spinnerDelayMillis = timeDelay;
	}

	@Override
	protected void dispatch(SpinnerStartHandler handler) {
		handler.onSpinnerStart(this);
	}

	public int getDelay() {
		return spinnerDelayMillis;
	}

	@Override
	public GwtEvent.Type<SpinnerStartHandler> getAssociatedType() {
		return TYPE;
	}
}
