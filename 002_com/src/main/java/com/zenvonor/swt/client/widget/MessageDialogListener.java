/*
 * Callback for receiving a message dialog's response event.
 */
package com.zenvonor.swt.client.widget;

public interface MessageDialogListener {
    public void onRespond(MessageDialogEvent dialogEvent);
}
