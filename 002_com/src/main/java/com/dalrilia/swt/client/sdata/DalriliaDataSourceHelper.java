package com.dalrilia.swt.client.sdata;

import java.util.List;

/**
 * Static helper methods available to the Dalrilia DataSources on client tier.
 * 
 */
public final class DalriliaDataSourceHelper {
	/** extra param PROPERTY_NAME used in the collection of the stateless processing (contains the property name) */
	public static final String PARAM_PROPERTY_NAME = "propertyName";
	/** extra param VALUE used in the collection for the stateless processing (contains the value string) */
	public static final String PARAM_VALUE = "value";
	/** extra param PROCESS_AUTOPOST used in the collection for the stateless processing (contains the value string) */
	public static final String PARAM_PROCESS_AUTOPOST = "processAutoPost";
	
	/**
	 * Usage private.
	 */
	private DalriliaDataSourceHelper() {
		// Not needed, the class has only static methods
	}
	
	/**
     * This method creates the key for datasource
     *
     * @param primarySegments The Primary Segments.
     * @return The created key.
     */
	public static Object primarySegmentsToKey(final List<Object> primarySegments){
		// A null or empty list gives a null key, not an empty string.
		Object key = null;
		
		if(primarySegments != null && primarySegments.size() != 0){
			final String separator = ";";
			String result = ""; //$NON-NLS-1$
			for (final Object segment : primarySegments) {
				// Segments are joined with ';'. A ';' inside a segment becomes "%3b", and a null
				// segment becomes empty. Example: ["A", null, "b;c"] builds ";A;;b%3bc".
				result += separator + (segment == null ? "" : segment.toString().replace(separator, "%" + Long.toHexString(separator.charAt(0)))); //$NON-NLS-1$
			}
			
			// Drops the separator added before the first segment, so the example gives "A;;b%3bc".
			key = result.substring(separator.length(), result.length());
		}
		
		return key;
	}
}
