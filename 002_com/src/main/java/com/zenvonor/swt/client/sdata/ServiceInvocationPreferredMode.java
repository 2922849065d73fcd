package com.zenvonor.swt.client.sdata;

/**
 * Enumeration denoting the preferred modes for invoking a service.
 */
public enum ServiceInvocationPreferredMode {
    /**
     * Mode for invoking a service asynchronously (i.e. a job object is returned, and the status
     * of the served operation needs to be polled).
     */
    ASYNC("async"),
    /**
     * Mode for invoking a service synchronously (i.e. the response data is returned directly
     * from the service operation).
     */
    SYNC("sync");

    /**
     * The name of this service invocation mode.
     */
    private final String name;

    /**
     * Initialize this service invocation mode value.
     *
     * @param name the name of this service invocation mode.
     */
    ServiceInvocationPreferredMode(String name)
    {
        this.name = name;
    }

    /**
     * Get the name of this service invocation mode.
     *
     * @return the name of this service invocation mode.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Get the mode using its name, ignoring case.
     *
     * @param name name of the mode.
     * @return the mode whose name is specified in 'name'. Returns 'ASYNC' if 'name' did not match
     *         any of the modes. A null 'name' is acceptable and yields the 'ASYNC' mode.
     */
    public static ServiceInvocationPreferredMode fromName(String name)
    {
        // Matching ignores case, so "SYNC" and "Sync" both give SYNC. Null, empty or unknown names
        // fall back to ASYNC, so this never returns null.
        if (null == name)
        {
            return ASYNC;
        }
        else if (name.equalsIgnoreCase(ASYNC.name))
        {
            return ASYNC;
        }
        else if (name.equalsIgnoreCase(SYNC.name))
        {
            return SYNC;
        }
        else
        {
            return ASYNC;
        }
    }
}
