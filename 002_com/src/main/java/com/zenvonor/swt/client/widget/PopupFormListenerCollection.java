/*
 * Holds popup form listeners in the order they were added and notifies all of them when popup
 * widgets are set up.
 */
package com.zenvonor.swt.client.widget;

import java.util.ArrayList;
import java.util.Collection;

public class PopupFormListenerCollection {
	private Collection<PopupFormListener> popupFormListeners = new ArrayList<PopupFormListener>();

	public void add(PopupFormListener listener) {
		this.popupFormListeners.add(listener);
	}

	public void remove(PopupFormListener listener) {
		this.popupFormListeners.remove(listener);
	}

	public void fireSetupPopupWidgets(SwtPopupForm form) {
		// Each listener is called in the order it was added, all receiving the same form.
		for (PopupFormListener listener : this.popupFormListeners) {
			listener.onSetupPopupWidgets(form);
		}
	}

}
