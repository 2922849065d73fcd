package com.zenvonor.swt.client.error;

import com.zenvonor.swt.client.sdata.SDataDiagnosis;
import com.zenvonor.swt.client.widget.MessageDialogListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
  Implementation of SwtErrorStack interface. Maintains a container of error objects
  that provides general error management for an application.
  
 *
 */
public class SwtErrorStackImpl implements SwtErrorStack {

	/**
	 * Member variable: container of error objects
	 */
	private ArrayList<SwtError> stack;
	/**
	 * Member variable: is set true as soon as there is any error of class error
	 */
	private boolean hasErrors = false;
	/**
	 * Member variable: is set true as soon as there is any error of class warning
	 */
	private boolean hasWarnings = false;
	/**
	 * Member variable: is set true as soon as there is any error of class info
	 */
	private boolean hasInfo = false;
	/**
	 * Member variable: is set true as soon as there is any error of class fatal
	 */
	private boolean hasFatalErrors = false;
	/**
	 * Member variable: is set true as soon as there is any error of class transient
	 */
	private boolean hasTransientErrors = false;
	
	/**
	 * While this is set, the stack keeps nothing. Each put hands its messages to the listener and
	 * clears this stack, so hasErrors, getErrorCount and iterator see nothing afterwards.
	 */
	private SwtErrorStackListener m_errorListener;
	
	
	/**
	 * Constructor
	 */
	public SwtErrorStackImpl() {
		stack = new ArrayList<SwtError>();
		m_errorListener = null;
	}
	

	public void putError(String message) {
		putError(SwtErrorLevel.ERROR, "", message, "", "", "");
	}

	public void putWarning(String message) {
		putError(SwtErrorLevel.WARNING, "", message, "", "", "");
	}

	public void putInfo(String message) {
		putError(SwtErrorLevel.INFO, "", message, "", "", "");
	}

	public void putFatal(String message) {
		putError(SwtErrorLevel.FATAL, "", message, "", "", "");
	}

	public void putTransient(String message) {
		putError(SwtErrorLevel.TRANSIENT, "", message, "", "", "");
	}
	
	public void putError(SwtErrorLevel level, String message) {
		putError(level, "", message, "", "", "");
	}

	
	public void putError(SwtError err) {
		// The fields are copied into a new SwtErrorImpl, so the caller's object itself is never
		// stored.
		putError(err.getErrorLevel(), err.getErrCode(), err.getErrorMessage(), err.getSource(), err.getHelpFile(), err.getHelpID());
	}
	
	
	/**
	 * All entries are added before a single notification, so the listener gets the whole list in
	 * one event. A null list throws NullPointerException.
	 */
	public void putError(List<SwtError> errList) {
		for (SwtError err : errList) {
			addError(err.getErrorLevel(), err.getErrCode(), err.getErrorMessage(), err.getSource(), err.getHelpFile(), err.getHelpID());
		}
		notifyListener();
	}


	public void putError(SwtErrorLevel level, String errCode, String message, String source, String helpFile, String helpID) {
		addError(level, errCode, message, source, helpFile, helpID);
		notifyListener();
	}
	
	private SwtError addError(SwtErrorLevel level, String errCode, String message, String source, String helpFile, String helpID) {

		SwtError err ;
		err = new SwtErrorImpl(level, message, source, helpFile,helpID, errCode);
		
		// A null level throws NullPointerException here. The flags only ever become true, and only
		// clear() resets them.
		switch (level) {
			case INFO:
				hasInfo = true;
				break;
	
			case WARNING:
				hasWarnings = true;
				break;
		
			case TRANSIENT:
				hasTransientErrors = true;
				break;
			case ERROR:
				hasErrors = true;
				break;
			case FATAL:
				hasFatalErrors = true;
				break;
			default:
				break;
		}
		stack.add(err);

		return err;
	}



	/**
	 * An empty list still notifies a set listener, which then receives an empty stack.
	 */
	public void putSDataDiagnoses(List<SDataDiagnosis> diagnoses) {
		if (null == diagnoses)
			return;
		
		for (SDataDiagnosis diagnosis : diagnoses) {
			String message = diagnosis.getMessage();
			// A diagnosis without text shows its SData code, so the entry is never blank when a
			// code exists.
			if (null == message || message.isEmpty())
				message = diagnosis.getSDataCode();
			addError(
					diagnosis.getErrorLevel(),
					diagnosis.getSDataCode(),
					message,
					diagnosis.getPayloadPath(),
					"",
					"");
		}
		
		notifyListener();		
	}



	public boolean hasErrors() {
		return hasErrors;
	}

	
	public boolean hasTransientErrors() {
		return hasTransientErrors;
	}


	public boolean hasWarnings() {
		return hasWarnings;
	}


	public boolean hasInfo() {
		return hasInfo;
	}


	public boolean hasFatalErrors() {
		return hasFatalErrors;
	}

	
	public boolean hasAnyMessages() {
		if (stack != null && stack.size() > 0)
			return true;
		return false;
	}

	
	public void clear() {
		// The flags and the list are reset together so that the has-methods stay consistent with
		// the contents.
		hasErrors = hasTransientErrors = hasFatalErrors = hasInfo = hasWarnings = false;
		stack.clear();
	}
	

	public int getErrorCount() {
		return stack.size();
	}
	

	public SwtError getError(int index) {
		return  stack.get(index);
	}
	
	public Iterator<SwtError> iterator() {
		return stack.iterator();
	}
	
	/**
	 * If an error listener is set, added messages are notified immediately.
	 * If messages have been added before the listener is set, this method
	 * notifies the listener immediately.
	 * @param listener
	 */
	@Override
	public void setErrorListener(SwtErrorStackListener listener) {
		// This replaces any previous listener. Messages gathered before it was set are handed over
		// at once, which leaves this stack empty.
		m_errorListener = listener;
		if(this.hasAnyMessages()) {
			notifyListener();
		}
	}
	
	public void addErrorDialogListener(MessageDialogListener listener) {
		if(m_errorListener!=null) {
			m_errorListener.onAddMessageDialogListener(listener);
		}
	}
	  
	public void removeErrorDialogListener     (MessageDialogListener listener) {
		if(m_errorListener!=null) {
			m_errorListener.onRemoveMessageDialogListener(listener);
		}  
	}
	
	// hands the collected messages over to the listener and empties this stack
	private void notifyListener() {
		if(m_errorListener!=null) {
			// The copy has no listener, so its putError keeps the messages instead of notifying
			// again. It must be filled before clear(), which empties the same list.
			SwtErrorStackImpl copy = new SwtErrorStackImpl();
			copy.putError(this.stack);
			this.clear();
			// The stack is already empty when the listener runs, so messages it puts from
			// onChanged start a new batch.
			m_errorListener.onChanged(new SwtErrorStackEvent(this, copy));
		}
	}

	@Override
	public boolean hasErrorListener() {
		return m_errorListener != null;
	}
}
