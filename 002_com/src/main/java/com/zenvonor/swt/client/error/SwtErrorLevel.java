package com.zenvonor.swt.client.error;

import com.zenvonor.swt.client.resource.SystemLanguageResources;

/**
  Enum SwtErrorLevel represents the error levels.
  
 *
 */
public enum SwtErrorLevel {
	/**
	 * name is the lowercase string matched by fromName. The caption is looked up once, when the
	 * enum class is initialised.
	 */
	INFO("info", SystemLanguageResources.DialogContent.INFO.getValue()), 
	WARNING("warning", SystemLanguageResources.DialogContent.WARNING.getValue()), 
	TRANSIENT("transient", SystemLanguageResources.DialogContent.ERROR.getValue()),  // TRANSIENT,	FATAL and ERROR all map to ERROR for displaying errors.
	ERROR("error", SystemLanguageResources.DialogContent.ERROR.getValue()), 
	FATAL("fatal", SystemLanguageResources.DialogContent.ERROR.getValue());
	
	private final String name;
	private final String caption;
	
	private SwtErrorLevel(String name, String caption) {
		this.name = name;
		this.caption = caption;
	}
	
	/**
	 * Provides a value from a string.
	 * @param name string to be converted
	 * @return the matching level, ERROR if none matches
	 */
	public static SwtErrorLevel fromName(String name) {
		// The match ignores case, so "Warning" yields WARNING. A null or unknown name falls
		// through to ERROR.
		if (INFO.name.equalsIgnoreCase(name)) {
			return INFO;
		} else if (WARNING.name.equalsIgnoreCase(name)) {
			return WARNING;
		} else if (TRANSIENT.name.equalsIgnoreCase(name)) {
			return TRANSIENT;
		} else if (ERROR.name.equalsIgnoreCase(name)) {
			return ERROR;
		} else if (FATAL.name.equalsIgnoreCase(name)) {
			return FATAL;
		} 
		return ERROR;
	}


	/**
	 * Returns the lowercase form, such as "info", unlike Enum.name(), which returns "INFO".
	 */
	public String getName() {
		return name;
	}
	
	public String getCaption() {
		return caption;
	}
}
