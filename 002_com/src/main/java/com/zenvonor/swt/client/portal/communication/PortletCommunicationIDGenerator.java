/*
 * Issues sequential IDs from one static counter starting at 1: successive calls return "PORTLET1",
 * "PORTLET2", and so on.
 */
package com.zenvonor.swt.client.portal.communication;

public final class PortletCommunicationIDGenerator {
	
	private static String PORTLET = "PORTLET";
	
	private static int nextInstanceID = 1;
	
	/**
	 * Prevents instantiation of the class.
	 */
	private PortletCommunicationIDGenerator() {
		
	}
	
	public static String getInstanceID() {
		nextInstanceID++;
		return PORTLET + Integer.toString(nextInstanceID - 1);
	}
	
}
