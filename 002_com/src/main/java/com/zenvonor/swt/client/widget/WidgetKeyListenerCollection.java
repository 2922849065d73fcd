/*
 * Keeps an ordered list of key listeners with no duplicates and relays key-change notifications to
 * them. Both fire methods do nothing when the old and new keys match. Per the listener contract,
 * fireBeforeWidgetKeyChanged runs before the key is altered and its result decides whether the
 * change proceeds, and fireAfterWidgetKeyChanged follows the change.
 */
package com.zenvonor.swt.client.widget;

import java.util.ArrayList;
import java.util.Collection;

public class WidgetKeyListenerCollection {

	private Collection<WidgetKeyListener> widgetKeyListeners;

	public WidgetKeyListenerCollection() {
		this.widgetKeyListeners = new ArrayList<WidgetKeyListener>();
	}

	/**
	 * Duplicates are rejected with contains, which uses equals, so a listener added twice is still
	 * notified only once.
	 */
	public void add(WidgetKeyListener listener) {
		if (this.widgetKeyListeners.contains(listener)) {
			return;
		}
		this.widgetKeyListeners.add(listener);
	}

	public void remove(WidgetKeyListener listener) {
		this.widgetKeyListeners.remove(listener);
	}

	public boolean fireBeforeWidgetKeyChanged(SwtWidget sender, WidgetKey oldWidgetKey, WidgetKey newWidgetKey) {
		if (!this.hasKeyChanged(oldWidgetKey, newWidgetKey)) {
			return true;
		} else {
			for (WidgetKeyListener listener : this.widgetKeyListeners) {
				// Stops at the first listener that vetoes, so later listeners are not asked and
				// registration order decides who is consulted.
				if (!listener.onBeforeWidgetKeyChanged(sender, oldWidgetKey, newWidgetKey)) {
					return false;
				}
			}
			return true;
		}
	}

	public void fireAfterWidgetKeyChanged(SwtWidget sender, WidgetKey oldWidgetKey, WidgetKey newWidgetKey) {
		if (!this.hasKeyChanged(oldWidgetKey, newWidgetKey)) {
			return;
		}
		
		for (WidgetKeyListener listener : this.widgetKeyListeners) {
			listener.onAfterWidgetKeyChanged(sender, oldWidgetKey, newWidgetKey);
		}
	}

	private boolean hasKeyChanged(WidgetKey oldWidgetKey, WidgetKey newWidgetKey) {
		// Indicate key changed if exactly one key is null.
		// Indicate key changed if both keys are set and do not compare equal.
		if (null == oldWidgetKey) {
			if (null == newWidgetKey) {
				return false;
			}
		} else {
			if (null != newWidgetKey && oldWidgetKey.compareTo(newWidgetKey) == 0) {
				return false;
			}
		}
		return true;
	}
}
