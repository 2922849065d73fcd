/*
 * Holds the request URL start and the tag names for the dalrilia contract. The URL is built from
 * SDataConstants as "SDataServlet/sdata/" and, unlike SWTSERVICE_CONTRACTPATH_START, ends with the
 * separator.
 */
package com.zenvonor.swt.common.dalrilia;

import com.zenvonor.swt.common.SDataConstants;

public class DalriliaConstants {
	
	public static final String DALRILIA_SDATA_REQUEST_COMMON_URL = "SDataServlet" + SDataConstants.DIRECTORY_SEPARATOR + SDataConstants.SDATA + SDataConstants.DIRECTORY_SEPARATOR;
	public static final String DALRILIA_APPLICATION = "sageERP";
	public static final String DALRILIA_CONTRACT = "dalrilia";
	
	
	/////////////////////////////////////////////////////////////
	// Dalrilia specific tags
	public static final String AME_CUSTOM = "ame:custom";
	public static final String AME_AUTOPOST = "ame:instantViewUpdate";
	
	/**
	 * Same ";" as SDataConstants.KEY_SEGMENT_SEPARATOR but a separate literal, so changing one
	 * leaves the other as it is.
	 */
	public static final String KEY_SEGMENT_SPLITTER = ";";
}
