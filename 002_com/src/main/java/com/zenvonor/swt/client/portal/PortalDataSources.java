package com.zenvonor.swt.client.portal;

import com.zenvonor.swt.client.sdata.DataSource;

/**
 * This class is a simple bean-type object that keeps the portal data sources for landing pages and shortcuts.
 */
public class PortalDataSources {

    private final DataSource dsPages;
    private final DataSource dsShortcuts;

    /**
     * Initializes a new instance of the {@link PortalDataSources PortalDataSources} class.
     * 
     * @param dsPages
     *            data source for the portal pages.
     * @param dsShortcuts
     *            data source for the portal shortcuts.
     * @throws NullPointerException
     *             if any of the parameters is {@code null}.
     */
    public PortalDataSources(DataSource dsPages, DataSource dsShortcuts) {

        // Pages is checked first, so when both are null the message names the landing pages
        // source.
        if (null == dsPages) {
            throw new NullPointerException("Landing pages datasource is null");
        }
        if (null == dsShortcuts) {
            throw new NullPointerException("Shortcuts datasource is null");
        }
        // Fields are final and checked above, so both getters never return null.
        this.dsPages = dsPages;
        this.dsShortcuts = dsShortcuts;
    }

    /**
     * Gets the portal pages data source.
     * 
     * @return the pages data source.
     */
    public DataSource getPagesDataSource() {
        return this.dsPages;
    }

    /**
     * Gets the portal shortcuts data source.
     * 
     * @return the shortcuts data source.
     */
    public DataSource getShortcutsDataSource() {
        return this.dsShortcuts;
    }
}
