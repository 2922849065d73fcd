package com.zenvonor.swt.client.sdata;

/**
 * Stored parts of an SData connection. A full path is the SData path followed by application,
 * contract and ID; in 'slx/crm/-/dynamic/1652' the application is 'crm' and the contract is
 * '1652'.
 */
public interface StoredConnectionInfo {
    /**
     * Get the SData path. A complete SData path can be obtained by adding an application,
     * contract, and ID (aka method) to this path.
     *
     * @return the SData path.
     */
    String getSDataPath();

    /**
     * Set the SData path. A complete SData path can be obtained by adding an application,
     * contract, and ID (aka method) to this path.
     *
     * @param value the new SData path.
     */
    void setSDataPath(String value);

    /**
     * Get the application portion of an SData path (e.g. the 'crm' in 'slx/crm/-/dynamic').
     *
     * @return the application portion of an SData path.
     */
    String getApplication();

    /**
     * Set the application portion of an SData path (e.g. the 'crm' in 'slx/crm/-/dynamic').
     *
     * @param value the application portion of an SData path (e.g. the
     *              'crm' in 'slx/crm/-/dynamic')
     */
    void setApplication(String value);

    /**
     * The contract (e.g. a tenant ID) segment in an SData path (e.g. the '1652'
     * in 'slx/crm/-/dynamic/1652').
     *
     * @return the contract (e.g. a tenant ID) segment in an SData path.
     */
    String getContract();

    /**
     * The contract (e.g. a tenant ID) segment in an SData path (e.g. the '1652'
     * in 'slx/crm/-/dynamic/1652').
     *
     * @param value the contract (e.g. a tenant ID) segment.
     */
    void setContract(String value);

    /**
     * Get the ID (aka 'method' and 'resourceKind').
     *
     * @return the ID (aka 'method' and 'resourceKind').
     */
    String getID();

    /**
     * Set the ID (aka 'method' and 'resourceKind').
     *
     * @param value the ID (aka 'method' and 'resourceKind').
     */
    void setID(String value);
}
