/*
 * Persists a widget's preserve data as a preference, handling add, delete and reorder events
 * alike. It writes the event's data into the source widget's preference store and then updates the
 * store. An inner callback receives the update result, records failure diagnoses on the widget's
 * error stack, then hands the outcome to the caller's callback.
 */
package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.PreferenceStore;

/**
 * Implementation of PreserveListener interface. This implementation simply
 * saves the preserve data of the PreserveEvent as a preference of its source.
 *
 */
public class PreserveListenerImpl implements PreserveListener {

	@Override
	public void onAdd(PreserveEvent event, DataRequestCallback callback) {
		preserveShortcutsOrderPreference(event, callback);
	}

	@Override
	public void onDelete(PreserveEvent event, DataRequestCallback callback) {
		preserveShortcutsOrderPreference(event, callback);
	}

	@Override
	public void onReorder(PreserveEvent event, DataRequestCallback callback) {
		preserveShortcutsOrderPreference(event, callback);
	}

	private void preserveShortcutsOrderPreference(PreserveEvent preserveEvent,
			DataRequestCallback callback) {

		// The event source must be an SwtWidget; any other source makes this cast fail with
		// ClassCastException.
		SwtWidget widget = (SwtWidget) preserveEvent.getSource();

		String preferenceStoreId = widget.getPreferenceStoreID();
		PreferenceStore preferenceStore = widget.getInstanceContext()
				.getPreferenceStore(preferenceStoreId);
		// The preference store ID doubles as the property name, so the store lookup and the
		// property key use the same string.
		preferenceStore.setPropertyValue(preferenceStoreId, preserveEvent
				.getPreserveData());
		preferenceStore.update(new PreserveUpdate(widget, callback));
	}

	/*
	 * Custom callback for preserve update.
	 */
	private class PreserveUpdate implements DataRequestCallback {

		private final SwtWidget widget;
		private final DataRequestCallback callback;

		public PreserveUpdate(SwtWidget widget, DataRequestCallback callback) {
			this.widget = widget;
			this.callback = callback;
		}

		/** {@inheritDoc} */
		public void onSuccess(DataRequestEvent event) {
			// A null caller callback is allowed; the result is then simply dropped.
			if (null != callback) {
				callback.onSuccess(event);
			}
		}

		/** {@inheritDoc} */
		public void onFailure(DataRequestEvent event, int statusCode) {
			// Diagnoses are recorded only when the widget has an error stack, and always before
			// the caller's callback runs.
			SwtErrorStack errorStack = widget.getErrorStack();
			if (null != errorStack) {
				errorStack.putSDataDiagnoses(event.getDiagnoses());
			}
			if (null != callback) {
				callback.onFailure(event, statusCode);
			}
		}
	};

}
