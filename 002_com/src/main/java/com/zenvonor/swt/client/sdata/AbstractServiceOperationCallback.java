package com.zenvonor.swt.client.sdata;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.util.ClientMiscUtils;

import java.util.List;

/**
 * Provides a partial base implementation to provide the basic behavior of a
 * service operation callback.
 *     
 */
public abstract class AbstractServiceOperationCallback implements ServiceOperationCallback {

	/**
	 * The error stack to use for the service operation.
	 */
	private final SwtErrorStack errorStack;

	/**
	 * Constructor.
	 * @param errorStack The error stack to use for the service operation.
	 */
	public AbstractServiceOperationCallback(final SwtErrorStack errorStack) {

		// A null error stack is rejected with a NullPointerException.
		if (null == errorStack) {
			throw new NullPointerException(
				"You must specify a value for the errorStack parameter.");
		}

		this.errorStack = errorStack;
	}

	/**
	 * @see com.zenvonor.swt.client.sdata.ServiceOperationCallback#onFailure(com.zenvonor.swt.client.sdata.ServiceOperationEvent, java.lang.Throwable)
	 */
	@Override
	public void onFailure(final ServiceOperationEvent event, final Throwable exc) {
		
		// On failure the stack always gets something: either the event's diagnoses or a default
		// diagnosis built from the exception.
		putDiagnosesOntoErrorStack(event, exc, true);
		ClientLogManager.severe(
			"Service operation request failed. Reason: "
			+ ClientMiscUtils.getSafeExceptionMessage(exc));
	}

	/**
	 * @see com.zenvonor.swt.client.sdata.ServiceOperationCallback#onCancel(com.zenvonor.swt.client.sdata.ServiceOperationEvent)
	 */
	@Override
	public void onCancel(final ServiceOperationEvent event) {

		// Nothing to do here.
	}

	/**
	 * Gets the error stack to use for the service operation.
	 * @return The error stack to use for the service operation.
	 */
	protected SwtErrorStack getErrorStack() {

		return errorStack;
	}

	/**
	 * Adds the SData diagnoses, if any, returned with the event to the error
	 * stack.
	 * @param event The service operation event.
	 */
	protected void addDiagnosesToErrorStack(final ServiceOperationEvent event) {

		// On the non-failure path only the server's own diagnoses are pushed, and nothing is added
		// if there are none.
		putDiagnosesOntoErrorStack(event, null, false);
	}

	/**
	 * Adds the SData diagnoses, if any, returned with the event to the error
	 * stack.
	 * @param event The service operation event.
	 * @param exc The Throwable to extract information on its error message, if
	 *          needed.  If addDefaultMsg is false, then this parameter is
	 *          ignored.
	 * @param addDefaultMsg If true, then this method will add a default
	 *          diagnosis to the error stack if the service operation event
	 *          does not contain any diagnoses.  Otherwise, it will not do
	 *          anything.
	 */
	private void putDiagnosesOntoErrorStack(final ServiceOperationEvent event,
		final Throwable exc, final boolean addDefaultMsg) {

		final List<SDataDiagnosis> sdataDiagnoses =
			event.getDiagnoses();

		// A null diagnosis list and an empty one are treated the same way.
		if (null != sdataDiagnoses && !sdataDiagnoses.isEmpty()) {
			errorStack.putSDataDiagnoses(sdataDiagnoses);
		}
		else if (addDefaultMsg) {
			errorStack.putSDataDiagnoses(
				SDataUtilities.getDefaultRequestFailedDiagnosis(exc));				
		}
	}
}
