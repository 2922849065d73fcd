package com.zenvonor.swt.client.error;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
  Implementation of SwtError interface.
 *
 */
public class SwtErrorImpl implements SwtError {
	/**
	 * Member variable: error level
	 */
	private SwtErrorLevel m_errorLevel;
	/**
	 * Member variable: error message
	 */
	private String m_errorMessage;
	/**
	 * Member variable: source of general error
	 */
	private String m_source;
	/**
	 * Member variable: help file name
	 */
	private String m_helpFile;
	/**
	 * Member variable: help file id
	 */
	private String m_helpID;
	/**
	 * Member variable: error code
	 */
	private String m_errCode;
	
	
	/**
	 * Constructor
	 */
	public SwtErrorImpl() {
	}
	

	/**
	 * Constructor
	 * 
	 * @param level error level
	 * @param message error message
	 * @param source source of general error
	 * @param helpFile help file name
	 * @param helpID help file id
	 * @param errCode error code
	 */
	public SwtErrorImpl(SwtErrorLevel level, String message, String source, String helpFile, String helpID, String errCode) {
		// Arguments are stored as given, with no null check, so the "empty string" results
		// promised by SwtError hold only if callers pass "" rather than null.
		m_errorLevel  = level;
		m_errorMessage = message;
		m_source = source;
		m_helpFile = helpFile;
		m_helpID = helpID;
		m_errCode = errCode;
	}
	

	public SwtErrorLevel getErrorLevel() {
		return m_errorLevel;
	}
	
	public String getErrorMessage() {
		return m_errorMessage;
	}
	

	public String getErrCode() {
		return m_errCode;
	}
	

	public String getHelpFile() {
		return m_helpFile;
	}
	

	public String getHelpID() {
		return m_helpID;
	}
	

	public String getSource() {
		return m_source;
	}
	
	
	/**
	 * Creates errors for given throwable
	 * 
	 * @param exc throwable object
	 * @return list of SwtError objects
	 */
	public static List<SwtError> createErrors(Throwable exc) {
		List<SwtError> errors = new ArrayList<SwtError>();
		// Only the throwable and its direct cause are reported, both at level ERROR with code 0.
		// Deeper causes are dropped, and a null throwable throws NullPointerException.
		errors.add(createInternalError(0, SwtErrorLevel.ERROR, exc.getMessage()));

		
		if(exc.getCause()!=null)
			errors.add(createInternalError(0, SwtErrorLevel.ERROR, exc.getCause().getMessage()));

		return errors;
	}
	
	
	/**
	 * Creates list of errors for a single error
	 * 
	 * @param error SwtError object
	 * @return list of SwtError objects
	 */
	public static List<SwtError> createErrors(SwtError error) {
		List<SwtError> errors = new ArrayList<SwtError>();
		errors.add(error);
		return errors;
	}

	/**
	 * Creates an internalError object.
	 * @param errCode The error code.
	 * @param level One of "info", "warning", "fatal", "error", or "transient".
	 * @param errMsg Any error message or an empty string.
	 * @return new internal error object
	 */
	public static SwtError createInternalError(int errCode, SwtErrorLevel level, String errMsg) {
		SwtError err;

		// 0 becomes the error code "0".
		Integer errorCode = Integer.valueOf(errCode);
		// The getters use the default time zone and give unpadded values. Each is zero-padded
		// below, so 9:05:07 becomes "09:05:07".
		Date now = new Date();
		Integer hours = now.getHours();
		Integer mins = now.getMinutes();
		Integer secs = now.getSeconds();

		String h = hours.toString();
		if( h.length() < 2 )
		    h = "0" + h;
		String m = mins.toString();
		if( m.length() < 2 )
			m = "0" + m;
		String s = secs.toString();
		if( s.length() < 2 )
			s = "0" + s;
	// the source of an internal error is its creation time as HH:mm:ss
	String source = h + ":" + m + ":" + s;

	// Internal errors never carry a help file or help id.
	err = new SwtErrorImpl(level, errMsg, source, "", "", errorCode.toString());

	return err;
	}
}
