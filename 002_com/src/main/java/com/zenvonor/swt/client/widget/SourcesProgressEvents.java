package com.zenvonor.swt.client.widget;

/**
 * <p>
 * Defines the "contract" for an instance of SwtWidget to be able to fire a
 * SwtProgressEvent.
 * </p>
 *
 */
public interface SourcesProgressEvents {
	/**
	 * <p>addProgressListener.</p>
	 *
	 * @param listener a {@link com.zenvonor.swt.client.widget.SwtProgressListener} object.
	 */
	public void addProgressListener(SwtProgressListener listener);

	/**
	 * <p>removeProgressListener.</p>
	 *
	 * @param listener a {@link com.zenvonor.swt.client.widget.SwtProgressListener} object.
	 */
	public void removeProgressListener(SwtProgressListener listener);
}
