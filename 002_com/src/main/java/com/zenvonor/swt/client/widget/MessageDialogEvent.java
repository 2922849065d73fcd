/*
 * Event passed to message dialog listeners, carrying the source and the button the user chose in
 * response.
 */
package com.zenvonor.swt.client.widget;

import java.util.EventObject;

public class MessageDialogEvent extends EventObject {

    private static final long serialVersionUID = 1597213581058962784L;

    /**
     * Stays null if the constructor is given null.
     */
    private SwtMessageDialog.ResponseButtonType response = null;

    public MessageDialogEvent(Object source, SwtMessageDialog.ResponseButtonType response) {
        super(source);
        this.response = response;
    }

    public SwtMessageDialog.ResponseButtonType getResponse() {
        return this.response;
    }
}
