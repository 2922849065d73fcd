/*
 * Fans preserve events out to any number of preserve listeners. Because it is itself a preserve
 * listener, it can be registered on a source, and each add, delete or reorder call is passed on to
 * every registered listener in registration order.
 */
package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.sdata.DataRequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards preserve events.
 *
 */
public class PreserveEventForwarder implements SourcesPreserveEvents, PreserveListener {
	
	private final List<PreserveListener> preserveListener;
	
	/**
	 * Create a new preserve event forwarder.
	 */
	public PreserveEventForwarder() {
		preserveListener = new ArrayList<PreserveListener>();
	}

	/** {@inheritDoc} */
	public void addPreserveListener(PreserveListener listener) {
		preserveListener.add(listener);
	}

	/** {@inheritDoc} */
	public void removePreserveListener(PreserveListener listener) {
		preserveListener.remove(listener);
	}

	/** {@inheritDoc} */
	public void onAdd(PreserveEvent event, DataRequestCallback callback) {
		// The same event and callback go to each listener, so with several listeners the callback
		// may be answered more than once; with none it is never called.
		for (PreserveListener listener : preserveListener) {
			listener.onAdd(event, callback);
		}
	}
	
	/** {@inheritDoc} */
	public void onDelete(PreserveEvent event, DataRequestCallback callback) {
		for (PreserveListener listener : preserveListener) {
			listener.onDelete(event, callback);
		}
	}
	
	/** {@inheritDoc} */
	public void onReorder(PreserveEvent event, DataRequestCallback callback) {
		for (PreserveListener listener : preserveListener) {
			listener.onReorder(event, callback);
		}
	}

}
