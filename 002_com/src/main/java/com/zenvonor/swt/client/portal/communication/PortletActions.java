/*
 * String constants for portlet action names, the SWT namespace and the PORTLET topic, which
 * SingleTopicListenerCollection compares against to choose how it matches source and target IDs.
 */
package com.zenvonor.swt.client.portal.communication;

public final class PortletActions {
	public static final String PORTLET_CONFIGURE = "CONFIGURE";
	
	public static final String PORTLET_OPENREPORT = "OPENREPORT";
	
	public static final String PORTLET_PRINT = "PRINT";
	
	public static final String PORTLET_REFRESH = "REFRESH";
	
	public static final String PORTLET_EDITTITLE = "EDITTITLE";
	
	public static final String PORTLET_REPORT = "REPORT";

	public static final String PORTAL_NAMESPACE = "SWT";

	public static final String PORTLET_TOPIC = "PORTLET";

	/**
	 * Built by concatenation, for example "PORTLET_ENABLE_CONFIGURE".
	 */
	public static final String PORTLET_ENABLE_CONFIGURE = PORTLET_TOPIC + "_ENABLE_" + PORTLET_CONFIGURE;
	public static final String PORTLET_ENABLE_REFRESH = PORTLET_TOPIC + "_ENABLE_" + PORTLET_REFRESH;
	public static final String PORTLET_ENABLE_OPENREPORT = PORTLET_TOPIC + "_ENABLE_" + PORTLET_OPENREPORT;
	/**
	 * PRINT and REPORT join with no separator between them, giving "PORTLET_ENABLE_PRINTREPORT".
	 */
	public static final String PORTLET_ENABLE_PRINTREPORT = PORTLET_TOPIC + "_ENABLE_" + PORTLET_PRINT + PORTLET_REPORT;
		
	/**
	 * Prevents instantiation of the class.
	 */
	private PortletActions() {
		
	}
	
}
