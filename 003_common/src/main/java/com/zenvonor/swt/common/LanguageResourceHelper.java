/*
 * Holds the fixed names used to address UI text resources, and fills numbered placeholders in text
 * that has already been looked up. Several names come from SDataConstants, so both classes change
 * together.
 */
package com.zenvonor.swt.common;

import java.util.regex.Matcher;

public final class LanguageResourceHelper {

	private LanguageResourceHelper() {
	}

	public static final String APPLICATION_NAME = "swtService";

	public static final String CONTRACT_NAME = SDataConstants.SYSTEM;

	public static final String RESOURCE_KIND_NAME = "UIContent";

	public static final String DEFAULT_CATEGORY = SDataConstants.DEFAULT_DATASET;

	public static final String DEFAULT_LANGUAGE_CODE = "eng";

	public static final String KEY_SEGMENT_VERSION = SDataConstants.VERSION_PARAMETER;

	public static final String KEY_SEGMENT_LANGUAGE = "languageCode";

	public static final String KEY_SEGMENT_CATEGORY = "category";

	public static final String KEY_SEGMENT_ID = "id";

	public static final String RESOURCE_STRING_VALUE_PROPERTY = "value";

	public static final String NOT_FOUND_INDICATOR = "**ERROR**";

	// Replaces %1..%n with the given parameters; highest index first so that %1 does not match inside %10.
	public static String setParameters(String resource, String... parameters) {
		try {
			String result = resource;

			// Example: "Paid %2 of %1" with ("10","4") first replaces %2 with "4", then %1 with
			// "10", giving "Paid 4 of 10". With no parameters the loop never runs and the text
			// comes back unchanged.
			for (int i = parameters.length; i > 0; --i) {
				String parameterKey = "%" + i;
				// quoteReplacement keeps a $ or backslash inside a parameter from being read by
				// replaceAll as a group reference.
				String replacement = Matcher.quoteReplacement(parameters[i - 1]);
				result = (result.replaceAll(parameterKey, replacement));
			}
			return result;
		} catch (Throwable e) {
			return resource;
		}
	}

}
