package com.zenvonor.swt.client.sdata.datasource;

import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.DefaultSDataDiagnosisList;
import com.zenvonor.swt.client.sdata.DefaultSDataDiagnosisTransformer;
import com.zenvonor.swt.client.sdata.SDataDiagnosis;
import com.zenvonor.swt.client.sdata.SDataUtilities;
import com.zenvonor.swt.client.ui.communication.SwtHttpRequest;
import com.zenvonor.swt.client.ui.communication.SwtHttpResponse;
import com.zenvonor.swt.client.ui.communication.SwtHttpResponseHandler;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * One step in a DataSourceActionList. The list moves on only through actionComplete, so every way
 * a step can end must call it exactly once.
 */
public abstract class DataSourceAction implements SwtHttpResponseHandler
{
    private final DataSource                source;
    private final DataSourceActionList      actionList;
    protected final String                  type;
    protected final DataRequestCallback     callback;
    protected final LinkedHashMap<String,Object>  params;
    
    /**
     * Constructor 
     * 
     * @param actionList    the actions to be executed in order
     * @param source        the data source the action is performed on
     * @param type          the type - template, insert, etc
     * @param callback      callback notified of the outcome
     * @param params        optional parameters; may be null
     */
    public DataSourceAction(DataSourceActionList actionList,
                                    DataSource source,
                                    String type, 
                                    DataRequestCallback callback, 
                                    LinkedHashMap<String, Object> params)
    {
        this.actionList = actionList;
        this.source = source;
        this.type = type;
        this.callback = callback;
        this.params = params;
    }
    
    /**
     * Execute the action, returning control to the list on failure.
     */
    final void actionStart()
    {
        // If execute throws, failure is reported with status 0 and the list moves on. If it
        // returns normally, it or a later response handler must call actionComplete.
        try
        {
            execute();
        }
        catch (Throwable exc)
        {
            callback.onFailure(new DataRequestEvent(source, new DefaultSDataDiagnosisList(SDataUtilities.getDefaultRequestFailedDiagnosis(exc))), 
                                0);
            actionComplete();
        }
    }

    /**
     * Complete a request action, and continue execution.
     */
    protected final void actionComplete()
    {
        actionList.removeCurrentActionAndExecuteNext();
    }
    
    /**
     * Override by subclass to do work
     */
    public abstract void execute();

    @Override
    public final void onResponseReceived(SwtHttpRequest request, SwtHttpResponse response)
    {
        try
        {
            // Only 200, 201 and 202 count as success. After that, handleResponse is responsible
            // for calling actionComplete.
            switch (response.getStatusCode())
            {
                case 200:
                case 201:
                case 202:
                    
                    // Request completed successfully so execute the method where the response is handled.
                    handleResponse(request, response);
                    break;
                default:
                    
                    // Handle the failed call
                    final DefaultSDataDiagnosisTransformer diagnosisTransformer = new DefaultSDataDiagnosisTransformer();
                    // Failure diagnoses are parsed from the response body.
                    final List<SDataDiagnosis> diagnoses = diagnosisTransformer.parse(response.getPayload());
                    callback.onFailure(new DataRequestEvent(source, new DefaultSDataDiagnosisList(diagnoses)), response.getStatusCode());
                    actionComplete();
                    
                    break;
            }       
        }
        catch (Throwable e)
        {
            // Send failure callback to client that some error occurred. 
            callback.onFailure(new DataRequestEvent(source, new DefaultSDataDiagnosisList(SDataUtilities.getDefaultRequestFailedDiagnosis(e))), 
                                response.getStatusCode());
            actionComplete();
        }
    }
    
    @Override
    public final void onError(SwtHttpRequest request, Throwable exc)
    {
        try
        {
            // Overrides must report the failure and call actionComplete themselves, as the default
            // below does.
            handleError(request, exc);
        }
        catch (Throwable e)
        {
            // Handling the error failed, so report the original error
            callback.onFailure(new DataRequestEvent(source, new DefaultSDataDiagnosisList(SDataUtilities.getDefaultRequestFailedDiagnosis(exc))), 
                                0);
            actionComplete();
        }

    }

    /**
     * Override by the subclass where required in order to handle the response received. 
     * The onResponseReceived() method is final so any processing that the subclass wants to do
     * must be done within this method.
     */
    public void handleResponse(SwtHttpRequest request, SwtHttpResponse response)
    {
        // do nothing 
    }
    
    /**
     * Override by the subclass where required in order to handle the error received. 
     * The onError() method is final so any processing that the subclass wants to do
     * must be done within this method.
     */
    public void handleError(SwtHttpRequest request, Throwable exc)
    {
        // Status 0 marks a failure that has no HTTP status.
        callback.onFailure(new DataRequestEvent(source, new DefaultSDataDiagnosisList(SDataUtilities.getDefaultRequestFailedDiagnosis(exc))), 
                            0);
        actionComplete();
    }    
}
