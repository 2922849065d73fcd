package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.SourcesFocusEvents;

/**
 * Defines the \"contract\" for an instance of SwtWidget to be able to fire a
 * SwtBeforeFocusEvent. Intended to be used as the UiWidget for the
 * SwtTatamiWidget so that the SwtBeforeFocusEvent can be fired manually.
 */
public interface SourcesCancellableFocusEvents extends SourcesFocusEvents {
	/**
	 * Before-focus listeners let focus handling be cancelled before ordinary focus listeners run.
	 */
	public void addBeforeFocusListener(BeforeFocusListener listener);

	public void removeBeforeFocusListener(BeforeFocusListener listener);
}
