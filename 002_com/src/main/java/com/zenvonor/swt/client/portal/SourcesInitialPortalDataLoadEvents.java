/*
 * Lets callers register and unregister listeners for initial portal data load events.
 */
package com.zenvonor.swt.client.portal;

public interface SourcesInitialPortalDataLoadEvents {

	public void addInitialPortalDataLoadListener(InitialPortalDataLoadListener listener);
	public void removeInitialPortalDataLoadListener(InitialPortalDataLoadListener listener);
}
