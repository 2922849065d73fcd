package com.zenvonor.swt.client.portal;

/**
 * This interface represents a listener for the initial loading of the portal data.
 */
public interface InitialPortalDataLoadListener {

    /**
     * Handles the event of loading data about available portal settings like landing pages and shortcuts.
     * 
     * @param event
     *            the event object giving access to the portal data sources.
     */
    public void onInitialPortalDataLoaded(InitialPortalDataLoadEvent event);
}
