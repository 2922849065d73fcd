/*
 * Delivers an optional IRowDataCallback to each BeforeFinderTableLoadedHandler, which can fetch it
 * through getCallback.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;
import com.zenvonor.swt.client.widget.table.IRowDataCallback;

public class BeforeFinderTableLoadedEvent extends GwtEvent<BeforeFinderTableLoadedHandler> {

	private static final Type<BeforeFinderTableLoadedHandler> TYPE = new Type<BeforeFinderTableLoadedHandler>();

	public static Type<BeforeFinderTableLoadedHandler> getType() {
		return TYPE;
	}

	/**
	 * Package-private and null by default, so getCallback returns null unless the one-argument
	 * constructor was used.
	 */
	IRowDataCallback callback = null;
	
	/**
	 * Leaves callback null.
	 */
	public BeforeFinderTableLoadedEvent() {
		
	}
	
	public BeforeFinderTableLoadedEvent(IRowDataCallback callback) {
		this.callback = callback;
	}
	
	@Override
	protected void dispatch(BeforeFinderTableLoadedHandler handler) {
		handler.beforeFinderTableLoaded(this);
	}

	@Override
	public Type<BeforeFinderTableLoadedHandler> getAssociatedType() {
		return TYPE;
	}

	public IRowDataCallback getCallback(){
		return this.callback;
	}
	
}
