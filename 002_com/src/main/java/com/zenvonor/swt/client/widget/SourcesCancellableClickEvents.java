package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.SourcesClickEvents;

/**
 * Defines the \"contract\" for an instance of SwtWidget to be able to fire a
 * SwtBeforeClickEvent. Intended to be used as the UiWidget for the
 * SwtTatamiWidget so that the SwtBeforeClickEvent can be fired manually.
 */
public interface SourcesCancellableClickEvents extends SourcesClickEvents {
	/**
	 * Before-click listeners let a click be cancelled before ordinary click listeners run.
	 */
	public void addBeforeClickListener(BeforeClickListener listener);

	public void removeBeforeClickListener(BeforeClickListener listener);
}
