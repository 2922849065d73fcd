package com.zenvonor.swt.client.sdata.datasource;

/**
 * Basic implementation of {@link DataRequest}.
 */
public class DefaultDataRequest implements DataRequest
{
  /**
   * Creates a DefaultDataRequest with the given properties.
   * @param requestType Specifies what kind of request this is. Must not be null. 
   */
  public DefaultDataRequest(RequestType requestType)
  {
    // Rejecting null here means getRequestType never returns null.
    if(requestType == null)
    {
      throw new IllegalArgumentException("requestType must not be null.");
    }
    this.requestType = requestType;
  }
  
  /**
   * {@inheritDoc}
   */
  public RequestType getRequestType()
  {
    return this.requestType;
  }

  /** The type of this request. */
  private final RequestType requestType;
}
