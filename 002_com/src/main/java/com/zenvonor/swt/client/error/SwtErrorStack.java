package com.zenvonor.swt.client.error;

import com.zenvonor.swt.client.sdata.SDataDiagnosis;
import com.zenvonor.swt.client.widget.MessageDialogListener;

import java.util.Iterator;
import java.util.List;

/**
  Interface SwtErrorStack represents a stack of errors with utility methods for error handling.
  
 *
 */
public interface SwtErrorStack {

	/**
	 * Adds a common error message with error level ERROR and all other empty fields into the stack
	 * @param message
	 */
	public void putError(String message);
	
	/**
	 * Adds error message plus all fields to the stack
	 * @param level
	 * @param errCode
	 * @param message
	 * @param source the XML path of the field causing this error.
	 * @param helpFile
	 * @param helpID
	 */
	public void putError(SwtErrorLevel level, String errCode, String message, String source, String helpFile, String helpID);

	/**
	 * Adds error message into the stack
	 * @param error
	 */
	public void putError(SwtError error);
		
	/**
	 * Adds a list of error messages into the stack
	 * @param errors
	 */
	public void putError(List<SwtError> errors);
		
	/**
	 * Set error message plus error level to the stack
	 * @param level
	 * @param message
	 */
	public void putError(SwtErrorLevel level, String message);


	/**
	 * Adds a list of diagnoses into the stack
	 * @param diagnoses
	 */
	public void putSDataDiagnoses(List<SDataDiagnosis> diagnoses);



	/**
	 * A shortcut to add a info message with other fields. 
	 * Adds a info message plus all other fields to the stack with error level INFO.
	 * @param message
	 */
	public void putInfo(String message);
	
	
	/**
	 * A shortcut to add a warning message with other fields.
	 * Adds a warning message plus all other fields to the stack with error level WARNING.
	 * @param message
	 */
	public void putWarning(String message);
	
	
	/**
	 * A shortcut to add a transient error message with other fields.
	 * Adds a transient error message plus all other fields to the stack with error level TRANSIENT.
	 * @param message
	 */
	public void putTransient(String message);

	
	/**
	 * A shortcut to add a fatal error message with other fields.
	 * Adds a fatal error message plus all other fields to the stack with error level FATAL.
	 * @param message
	 */	
	public void putFatal(String message);
	
	
	/**
	 * Whether the stack contains any error of level ERROR
	 * @return
	 */
	public boolean hasErrors();
	
	
	/**
	 * Whether the stack any message of level WARNING
	 * @return
	 */
	public boolean hasWarnings();
	
	
	/**
	 * Whether the stack contains any message of level INFO
	 *  
	 * @return
	 */
	public boolean hasInfo();

	
	/**
	 * Whether the stack contains any error of level TRANSIENT
	 * @return
	 */
	public boolean hasTransientErrors();
	
	
	/**
	 * Whether the stack contains any error of level FATAL
	 * @return
	 */
	public boolean hasFatalErrors();
	
	
	/**
	 * Whether the stack contains any message of all error levels
	 * @return
	 */
	public boolean hasAnyMessages();
	
	
	/**
	 * Clears the stack 
	 */
	public void clear();
		
		
	/**
	 * Gets the number of all errors in the stack
	 * @return
	 */
	public int getErrorCount();
	
	
	/**
	 * Gets the error at position
	 * @param index
	 * @return
	 */
	public SwtError getError(int index);
	
	/**
	 * Provides an iterator for this stack.
	 * @return
	 */
	public Iterator<SwtError> iterator();
	
	/**
	 * If an error listener is set, added messages are notified immediately.
	 * If messages have been added before the listener is set, this method
	 * notifies the listener immediately.
	 * @param listener
	 */
	public void setErrorListener(SwtErrorStackListener listener);
	
	/**
	 * Determines whether the <code>SwtErrorStack</code> has an error listener
	 * @return
	 */
	public boolean hasErrorListener();

	/**
	 * In SwtErrorStackImpl, dialog listeners are forwarded to the error listener set with
	 * setErrorListener. Without one, the call does nothing and is not remembered, so a listener
	 * set later will not receive it.
	 */
	public void addErrorDialogListener(MessageDialogListener messageDialogListener);
	/**
	 * Also forwarded only to the current error listener. Without one, the call is ignored.
	 */
	public void removeErrorDialogListener(MessageDialogListener messageDialogListener);
	
}
