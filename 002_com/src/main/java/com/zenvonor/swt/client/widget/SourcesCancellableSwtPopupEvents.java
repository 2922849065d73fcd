package com.zenvonor.swt.client.widget;

/**
 * <p>SourcesCancellableSwtPopupEvents interface.</p>
 *
 */
public interface SourcesCancellableSwtPopupEvents extends SourcesSwtPopupEvents {

	/**
	 * <p>addBeforeSwtPopupClosedListener.</p>
	 *
	 * @param listener a {@link com.zenvonor.swt.client.widget.BeforeSwtPopupClosedListener} object.
	 */
	public void addBeforeSwtPopupClosedListener(BeforeSwtPopupClosedListener listener);

	/**
	 * <p>removeBeforeSwtPopupClosedListener.</p>
	 *
	 * @param listener a {@link com.zenvonor.swt.client.widget.BeforeSwtPopupClosedListener} object.
	 */
	public void removeBeforeSwtPopupClosedListener(BeforeSwtPopupClosedListener listener);
}
