package com.zenvonor.swt.client.sdata;

import java.util.EventObject;
import java.util.List;

/**
 * Evented information associated with services.
 */
public class ServiceOperationEvent extends EventObject {

    /**
     * Serial version ID.
     */
    private static final long serialVersionUID = -1953302581277146006L;

    /**
     * The external service that has the completed operation associated with it.
     */
    private final ServiceOperation serviceOperation;

    /**
     * The request data that was used to try obtaining the response data from the external service.
     */
    private final EntityData requestData;

    /**
     * The information returned by the external service operation. The value may be null
     * if an error (typically fatal) occurred in the service.
     *
     * @see #getDiagnoses()
     */
    private final EntityData responseData;

    /**
     * The diagnoses obtained from all service operation processing.
     *
     * @see #getDiagnoses()
     */
    private final SDataDiagnosisList diagnoses;


    /**
     * Construct an event associated with the specified operation, with no diagnoses.
     *
     * @param source the external service source of this event.
     * @param requestData the request data that was used to try obtaining the response data from
     *                    the external service.
     * @param responseData the information that resulted from the service operation. May be null,
     *                     typically because fatal errors occurred in the service that did not
     *                     generate output data.
     */
    public ServiceOperationEvent(ServiceOperation source,
                                 EntityData requestData, EntityData responseData)
    {
        // Passes an empty list, so an event built this way reports no diagnoses rather than null.
        this(source, requestData, responseData, new DefaultSDataDiagnosisList());
    }

    /**
     * Construct an event that is associated with the specified operation and has errors/warnings.
     * It implies a null 'responseData'.
     *
     * @param source the external service source of this event.
     * @param requestData the request data that was used to try obtaining the response data from
     *                    the external service.
     * @param diagnoses the diagnoses data from the service operation execution.
     */
    public ServiceOperationEvent(ServiceOperation source,
                                 EntityData requestData, SDataDiagnosisList diagnoses)
    {
        // A null diagnoses list passed here is replaced by an empty one in the main constructor.
        this(source, requestData, null, diagnoses);
    }

    /**
     * Construct an event that is associated with the specified operation and has diagnoses.
     *
     * @param source the external service source of this event.
     * @param requestData the request data that was used to try obtaining the response data from
     *                    the external service.
     * @param responseData the information that resulted from the service operation. May be null,
     *                     typically because fatal errors occurred in the service that did not
     *                     generate output data.
     * @param diagnoses the diagnoses data from the service operation execution; an empty list
     *                  is used when null.
     */
    public ServiceOperationEvent(ServiceOperation source,
                                 EntityData requestData, EntityData responseData,
                                 SDataDiagnosisList diagnoses)
    {
        // EventObject rejects a null source with IllegalArgumentException, so every event needs an
        // operation.
        super(source);
        // The source is kept a second time with its ServiceOperation type, so getServiceOperation
        // needs no cast from getSource.
        serviceOperation = source;
        this.requestData = requestData;
        this.responseData = responseData;
        // Replacing null here is what lets getDiagnoses call through without a null check.
        this.diagnoses = null != diagnoses ? diagnoses: new DefaultSDataDiagnosisList();
    }

    /**
     * Get the service operation associated with this event.
     *
     * @return the associated service operation.
     */
    public ServiceOperation getServiceOperation()
    {
        return serviceOperation;
    }

    /**
     * Get the request data that was used when invoking the operation associated with this
     * event.
     *
     * @return the request data that was used when invoking the operation associated with this
     *         event.
     */
    public EntityData getRequestData()
    {
        return requestData;
    }

    /**
     * Get the information returned from the service operation associated with this event.
     *
     * @return the information returned from the service operation associated with this event.
     *         Might be null.
     */
    public EntityData getResponseData()
    {
        return responseData;
    }

    /**
     * Get the diagnoses from service operation processing.
     *
     * @return the diagnoses from service operation processing.
     */
    public List<SDataDiagnosis> getDiagnoses()
    {
        // The list is whatever the diagnosis list object returns; no copy is made here.
        return diagnoses.getDiagnoses();
    }
}
