package com.zenvonor.swt.client.widget;

/**
 * <p>Defines the "contract" for an instance of SwtWidget
 * to be able to fire a SwtPreserveEvent.</p>
 *
 */
public interface SourcesPreserveEvents {
	/**
	 * Registered listeners receive add, delete and reorder notifications.
	 */
	public void addPreserveListener(PreserveListener listener);
	public void removePreserveListener(PreserveListener listener);
}
