package com.zenvonor.swt.client.widget;

/**
 * <p>
 * Defines the "contract" for an instance of SwtWidget to be able to fire a
 * SwtPopupEvent.
 * </p>
 *
 */
public interface SourcesSwtPopupEvents {
	/**
	 * <p>addSwtPopupListener.</p>
	 *
	 * @param listener a {@link com.zenvonor.swt.client.widget.SwtPopupListener} object.
	 */
	public void addSwtPopupListener(SwtPopupListener listener);

	/**
	 * <p>removeSwtPopupListener.</p>
	 *
	 * @param listener a {@link com.zenvonor.swt.client.widget.SwtPopupListener} object.
	 */
	public void removeSwtPopupListener(SwtPopupListener listener);
}
