package com.zenvonor.swt.client.portal.communication;

/** 
 * Callback interface for the implementation of the inter-portlet
 * communication in SWT applications.
 */
public interface IPCCallback {
	
	  /** 
	   * This is called in <b>response to information from a portlet.</b>. 
	   */
	  public void onMessageReceived(IPCEvent event);
	  
	}
