package com.zenvonor.swt.client.sdata;

/**
 * Represents an object such as event argument that supports being cancelled and
 * provides a way to get the list of reasons for the cancel.
 *     
 */
public interface CancelArguments {

	/**
	 * Cancels this operation.  This is typically called by
	 * registered event listeners whenever an event is some event like TargetSetEvent.
	 */
	public void cancelOperation();

	/**
	 * Cancels this operation and provide a reason why it is canceling the
	 * operation.  If null is passed in for reason, then only the cancel will
	 * registered, no cancel reasons will be added to the list.
	 * @param reason The reason why this operation has been cancelled.
	 * 	It may be null.
	 */
	public void cancelOperation(SDataDiagnosis reason);

	/**
	 * Gets whether whether this operation was canceled or not.
	 * @return True whether this operation was canceled, false otherwise.
	 */
	public boolean isOperationCanceled();

	/**
	 * Gets the list of reasons why this operation has been canceled.
	 * @return The list of reasons of why this operation has beeen canceled.
	 */
	public SDataDiagnosisList getCancelReasons();
}
