package com.zenvonor.swt.client.portal;

import java.util.EventObject;

/**
 * This class is an event object transferred to the listener when the initial portal data has been loaded.
 */
public class InitialPortalDataLoadEvent extends EventObject {

	private static final long serialVersionUID = 167934824044123924L;
	
    private final PortalDataSources portalDataSources;

    /**
     * Initializes a new instance of the {@link InitialPortalDataLoadEvent InitialPortalDataLoadEvent} class with
     * the portal data sources like landing pages and shortcuts.
     * 
     * @param source
     *            the object on which the {@code InitialPortalDataLoadEvent} initially occurred.
     * @param portalDataSources
     *            the portal data sources including landing pages and shortcuts.
     *
     * @throws NullPointerException
     *             if {@code portalDataSources} is {@code null}.
     */
    public InitialPortalDataLoadEvent(Object source, PortalDataSources portalDataSources) {
        // EventObject throws IllegalArgumentException for a null source, so that is checked before
        // portalDataSources.
        super(source);
        // Checked after super(), which Java requires first; the event never carries null data
        // sources.
        if (null == portalDataSources) {
            throw new NullPointerException("portalDataSources is null in InitialPortalDataLoadEvent constructor");
        }
        this.portalDataSources = portalDataSources;
    }

    /**
     * Gets the portal data sources like landing pages and shortcuts.
     * 
     * @return the portal data sources object.
     */
    public PortalDataSources getPortalDataSources() {
        return portalDataSources;
    }
}
