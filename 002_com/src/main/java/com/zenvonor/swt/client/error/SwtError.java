package com.zenvonor.swt.client.error;

/**
  Interface SwtError gathers all properties of SDATA errors.
  
 *
 */
public interface SwtError {
	
	/**
	 * Gets the error level.
	 * @return One of info, warning, error, fatal, transient
	 */
	public SwtErrorLevel getErrorLevel();
	
	/**
	 * Gets the complete error message.
	 * @return Any error message or an empty string.
	 */
	public String getErrorMessage();

	/**
	 * Gets an optional error code.
	 * @return Any error code or an empty string.
	 */
	public String getErrCode();
	
	/**
	 * Gets the optional help file.
	 * @return Any help file path or an empty string.
	 */
	public String getHelpFile();
	
	/**
	 * Gets the optional help id.
	 * @return any help id or an empty string.
	 */
	public String getHelpID();

	/**
	 * Gets the optional source of the error, e.g. the XML path to the corresponding field in the payload. 
	 */
	public String getSource();


}
