package com.zenvonor.swt.client.sdata;

import com.zenvonor.swt.client.widget.ProgressType;
import com.zenvonor.swt.client.widget.SwtProgressListener;

/**
 * Represents an external service that implements some predefined operation. It acts
 * as a proxy for the remote service, allowing users to obtain or change certain information
 * related to the service operation while preparing it for execution.
 *
 * The execution of the service operation is delayed until an "invoke" method is called.
 *
 * This object is backed by a Bindable Data Object.
 */
public interface ServiceOperation extends BindableDataProvider {
    /**
     * Name of the invoke action that the external service should perform on the given
     * request data.
     * Represents the actual service operation.
     */
    String ACTION_INVOKE = "INVOKE";

    /**
     * Name of the get defaults action that the external service should perform on the given
     * request data.
     */
    String ACTION_GET_DEFAULTS = "GET_DEFAULTS";

    /**
     * Name of the cancel action that the external service should perform on a running instance
     * of the asynchronous service operation.
     */
    String ACTION_CANCEL = "CANCEL";

    /**
     * Name of the request payload property.
     */
    String PROPERTY_REQUEST = "request";

    /**
     * Name of the response payload property.
     */
    String PROPERTY_RESPONSE = "response";

    /**
     * Name of the job status property.
     */
    String STATUS = "status";

    /**
     * String value signifying that a job object has been completed successfully.
     */
    String SUCCESS = "success";

    /**
     * Invoke the external service that is backing this object. Once this method is called,
     * the properties of this object, which is a Bindable Data Object, should not be changed
     * by the user.
     *
     * @param callback the callback to call once the asynchronous service operation has completed.
     */
    void invoke(ServiceOperationCallback callback);

    /**
     * Invoke the external service that is backing this object. Once this method is called,
     * the properties of this object, which is a Bindable Data Object, should not be changed
     * by the user.
     *
     * @param progressScope the scope to use for any application status update calls
     *                      (to show/hide application progress/status indicator(s)).
     * @param callback the callback to call once the asynchronous service operation has completed.
     */
    void invoke(ProgressType progressScope, ServiceOperationCallback callback);

    /**
     * Invoke the external service that is backing this object. Once this method is called,
     * the properties of this object, which is a Bindable Data Object, should not be changed
     * by the user.
     *
     * @param invocationMode the mode for invoking the service operation (either asynchronously
     *                       or synchronously).
     * @param callback the callback to call once the asynchronous service operation has completed.
     */
    void invoke(ServiceInvocationPreferredMode invocationMode, ServiceOperationCallback callback);

    /**
     * Invoke the external service that is backing this object. Once this method is called,
     * the properties of this object, which is a Bindable Data Object, should not be changed
     * by the user.
     *
     * @param progressListener the listener for service aborting.
     * @param callback the callback to call once the asynchronous service operation has completed.
     */
    void invoke(SwtProgressListener progressListener, ServiceOperationCallback callback);

    /**
     * Invoke the external service that is backing this object. Once this method is called,
     * the properties of this object, which is a Bindable Data Object, should not be changed
     * by the user.
     *
     * @param progressScope the scope to use for any application status update calls
     *                      (to show/hide application progress/status indicator(s)).
     * @param invocationMode the mode for invoking the service operation (either asynchronously
     *                       or synchronously).
     * @param callback the callback to call once the asynchronous service operation has completed.
     */
    void invoke(ProgressType progressScope,
                ServiceInvocationPreferredMode invocationMode,
                ServiceOperationCallback callback);

    /**
     * Invoke the external service that is backing this object. Once this method is called,
     * the properties of this object, which is a Bindable Data Object, should not be changed
     * by the user.
     *
     * @param invocationMode the mode for invoking the service operation (either asynchronously
     *                       or synchronously).
     * @param progressListener the listener for service aborting.
     * @param callback the callback to call once the asynchronous service operation has completed.
     */
    void invoke(ServiceInvocationPreferredMode invocationMode,
                SwtProgressListener progressListener,
                ServiceOperationCallback callback);

    /**
     * Retrieve the default properties that should be used when initializing this service
     * operation.
     *
     * @param callback the callback to call once the asynchronous service operation has completed.
     */
    void getDefaults(ServiceOperationCallback callback);

    /**
     * Cancel a running instance of this asynchronous service operation. A cancel request may
     * not have an immediate impact on the state of the service operation execution, and it
     * may not cancel the service operation's execution.
     *
     * @param callback the callback that is called when the service operation cancellation
     *                 has completed (e.g. successfully, unsuccessfully).
     * @param engineName the engine name to request cancellation for if the service operation
     *                   has started (may be null if not known by calling code).
     */
    void cancel(ServiceOperationCallback callback, String engineName);

    /**
     * Fetch the type information that describes the structure of request property.
     *
     * @return the type information of the request property.
     */
    TypeInfo getRequestTypeInfo();

    /**
     * Fetch the type information that describes the structure of response property.
     *
     * @return the type information of the response property.
     */
    TypeInfo getResponseTypeInfo();

    /**
     * Gets the value of the property that the given path points to.
     *
     * @param propertyPath the path to the property whose value is being obtained.
     * @return the value of the property whose location is specified by the given path,
     *         might be null.
     */
    Object getPropertyValue(String... propertyPath);
}
