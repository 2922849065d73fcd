/*
 * Receives error stack updates: onChanged gets an event with a copy of the messages, and the
 * sending stack is emptied before the call.
 */
package com.zenvonor.swt.client.error;

import com.zenvonor.swt.client.widget.MessageDialogListener;

public interface SwtErrorStackListener {
	void onChanged(SwtErrorStackEvent e);
	/**
	 * SwtErrorStackImpl forwards dialog listener add and remove calls here only while this
	 * listener is set.
	 */
	void onAddMessageDialogListener(MessageDialogListener messageDialogListener);
	void onRemoveMessageDialogListener(MessageDialogListener messageDialogListener);
}
