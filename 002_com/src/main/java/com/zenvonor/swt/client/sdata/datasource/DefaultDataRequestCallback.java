package com.zenvonor.swt.client.sdata.datasource;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;

/**
 * Basic implementation of {@link DataRequestCallback}.
 */
public class DefaultDataRequestCallback implements DataRequestCallback
{
  /**
   * Creates a DefaultDataRequestCallback with the given reference to an error stack.
   * @param errorStack Specifies the error stack to which errors should be added
   * in case the call fails. Must not be null. 
   */
  public DefaultDataRequestCallback(SwtErrorStack errorStack)
  {
    if(null == errorStack)
    {
      // Checked at construction, so a missing stack fails here rather than inside a later
      // callback.
      throw new NullPointerException("You must specify a value for the errorStack parameter.");
    }
    this.errorStack = errorStack;
  }

  /** {@inheritDoc} */
  public void onFailure(DataRequestEvent event, int statusCode)
  {
    // The status code is ignored; only the event's diagnoses are recorded, exactly as in
    // onSuccess.
    this.errorStack.putSDataDiagnoses(event.getDiagnoses());
  }

  /**
   * {@inheritDoc}
   * <p>
   * The implementation in DefaultDataRequestCallback puts the diagnoses of the event
   * on the error stack. Subclasses that require specific behavior should override this method.
   */
  public void onSuccess(DataRequestEvent event)
  {
    this.errorStack.putSDataDiagnoses(event.getDiagnoses());
  }
  
  
  /** The errorstack that we're working with. This can't be null. */
  private final SwtErrorStack errorStack;

}
