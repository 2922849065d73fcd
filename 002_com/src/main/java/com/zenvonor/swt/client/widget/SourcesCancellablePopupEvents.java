package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.SourcesPopupEvents;

/**
 * <p>SourcesCancellablePopupEvents interface.</p>
 *
 */
public interface SourcesCancellablePopupEvents extends SourcesPopupEvents {

	/**
	 * <p>addBeforePopupClosedListener.</p>
	 *
	 * @param listener a {@link com.zenvonor.swt.client.widget.BeforePopupClosedListener} object.
	 */
	public void addBeforePopupClosedListener(BeforePopupClosedListener listener);

	/**
	 * <p>removeBeforePopupClosedListener.</p>
	 *
	 * @param listener a {@link com.zenvonor.swt.client.widget.BeforePopupClosedListener} object.
	 */
	public void removeBeforePopupClosedListener(BeforePopupClosedListener listener);
}
