package com.zenvonor.swt.client.sdata;

/**
 * Enumeration denoting the supported modes for invoking a service.
 */
public enum ServiceInvocationSupportedMode {
    /**
     * Mode for invoking a service asynchronously (i.e. a job object is returned, and the status
     * of the served operation needs to be polled).
     */
    ASYNC("async"),
    /**
     * Mode for invoking a service synchronously (i.e. the response data is returned directly
     * from the service operation).
     */
    SYNC("sync"),
    /**
     * Mode for invoking a service either synchronously or asynchronously.
     */
    SYNC_OR_ASYNC("syncOrAsync");

    /**
     * The name of this service invocation mode.
     */
    private final String name;

    /**
     * Initialize this service invocation mode value.
     *
     * @param name the name of this service invocation mode.
     */
    ServiceInvocationSupportedMode(String name)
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
     * Get the mode using its name.
     *
     * @param name name of the mode.
     * @return the mode whose name is specified in 'name'. Returns 'SYNC' if 'name' did not match
     *         any of the modes. A null 'name' is acceptable and yields the 'SYNC' mode.
     */
    public static ServiceInvocationSupportedMode fromName(String name)
    {
        // Unlike the preferred mode, matching here is case-sensitive, so "Async" or "syncorasync"
        // fall back to SYNC. The fallback for null and unknown names is SYNC, not ASYNC, and the
        // result is never null.
        if (null == name)
        {
            return SYNC;
        }
        else if (name.equals(ASYNC.name))
        {
            return ASYNC;
        }
        else if (name.equals(SYNC.name))
        {
            return SYNC;
        }
        else if (name.equals(SYNC_OR_ASYNC.name))
        {
            return SYNC_OR_ASYNC;
        }
        else
        {
            return SYNC;
        }
    }
}
