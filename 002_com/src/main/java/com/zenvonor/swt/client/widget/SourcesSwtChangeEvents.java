package com.zenvonor.swt.client.widget;

/**
 * <p>Defines the "contract" for an instance of SwtWidget
 * to be able to fire a SwtChangeEvent.</p>
 *
 */
public interface SourcesSwtChangeEvents {
	/**
	 * <p>addChangeListener.</p>
	 *
	 * @param listener a {@link com.zenvonor.swt.client.widget.SwtChangeListener} object.
	 */
	public void addChangeListener(SwtChangeListener listener);
	/**
	 * <p>removeChangeListener.</p>
	 *
	 * @param listener a {@link com.zenvonor.swt.client.widget.SwtChangeListener} object.
	 */
	public void removeChangeListener(SwtChangeListener listener);
}
