package com.zenvonor.swt.client.sdata;

/**
 * Interface that is used to allow for asynchronous calls in the context of an external
 * service that knows how to perform a predefined operation using a set of request data
 * and return a set of response data.
 */
public interface ServiceOperationCallback {
    /**
     * Triggered when a service operation has completed successfully. May still contain
     * diagnoses, but no fatal diagnoses.
     *
     * @param source the event associated with the completed service operation.
     */
    void onSuccess(ServiceOperationEvent source);

    /**
     * Triggered when a service operation has failed. Likely contains at least one fatal diagnosis.
     *
     * @param source the event that contains the original service operation, the operation's
     *               current request and response data, as well as any errors or warnings
     *               that can be obtained from the operation.
     * @param exc the exception that occurred, if any. May be null.
     */
    void onFailure(ServiceOperationEvent source, Throwable exc);

    /**
     * Triggered when a service operation has been cancelled.
     *
     * @param source the event that contains the original service operation, the operation's
     *               current request and response data, as well as any errors or warnings
     *               that can be obtained from the operation.
     */
    void onCancel(ServiceOperationEvent source);
}
