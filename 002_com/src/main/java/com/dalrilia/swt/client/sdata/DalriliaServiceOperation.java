package com.dalrilia.swt.client.sdata;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.sdata.DefaultServiceOperation;
import com.zenvonor.swt.client.sdata.SDataDiagnosis;
import com.zenvonor.swt.client.sdata.SDataRequestBuilder;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.ui.communication.SwtHttpResponseHandler;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;

import java.util.List;

/**
 * Service operation that sends its requests through a stateful connection.
 * 
 */
public class DalriliaServiceOperation extends DefaultServiceOperation  {
	
	/**
	 * All requests of this operation go through this connection rather than straight to the
	 * dispatcher.
	 */
	private final StatefulConnection statefulConnection;
	
	/**
	 * Constructor.
	 * 
	 * @param resourceKindName a string representing the resource kind name this operation applies to. 
	 * @param typeInfo TypeInfo of the type pointed to by this service operation.
	 * @param application The name of the application that defines the type.
	 * @param invocationURL The URL to invoke this operation.
	 * @param requestDispatcher The request dispatcher to use for sending the request to the back end.
	 * @param errorStack SWT error stack.
	 * @param statefulConnection The stateful connection object.
	 */
	public DalriliaServiceOperation(final String resourceKindName, final TypeInfo typeInfo, final String application, final String invocationURL, final SwtRequestDispatcher requestDispatcher, final SwtErrorStack errorStack, final StatefulConnection statefulConnection) {
		super(resourceKindName, typeInfo, application, invocationURL, requestDispatcher, errorStack);
		this.statefulConnection = statefulConnection;
		// Checked after the superclass constructor has run. A null connection makes construction
		// fail with IllegalStateException instead of failing at the first request.
		if(null == this.statefulConnection) {
			throw new IllegalStateException("The stateful connection object cannot be null"); //$NON-NLS-1$
		}
	}
	
	@Override
	protected void sendRequest(final SDataRequestBuilder requestBuilder, final SwtHttpResponseHandler responseHandler) {
		// The request is queued on the connection and gets its connection id and sequence number,
		// so it never overlaps other requests on that connection.
		statefulConnection.request(requestBuilder, responseHandler);
	}
	/**
	 * Usage internal.
	 * 
	 * @param diagnoses The diagnoses list.
	 * @return the diagnoses that remain after filtering.
	 */
	@Override
	protected List<SDataDiagnosis> filterDiagnosis(final List<SDataDiagnosis> diagnoses) {
		// The stateful connection helper filters the diagnoses before the superclass handles them.
		return StatefulConnectionHelper.filterDiagnoses(diagnoses).getDiagnoses();
	}
}
