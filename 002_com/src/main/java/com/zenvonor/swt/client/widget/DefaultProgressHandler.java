package com.zenvonor.swt.client.widget;

/**
 * This class provides a default handler and UI for showing operation progress
 *
 */
public class DefaultProgressHandler implements SwtProgressListener {
    /**
     * The single dialog that receives every progress callback. It is created once per handler.
     */
    private final SwtProgressDialog progressDialog;
    
    /**
     * Constructs an instance of DefaultProgressHandler and initializes the progress dialog.
     * This dialog will have neither a cancel button or title bar.
     * 
     * @param id
     * 			The ID of the progress dialog
     */
    public DefaultProgressHandler(String id) {
    	// No cancel button and no title.
    	this(id, false);
    }

    /**
     * Constructs an instance of DefaultProgressHandler and initializes the progress dialog.
     * This dialog will include or not include a cancel button based on the value of <code>showCancel</code>.
     * 
     * @param id
     * 			The ID of the progress dialog
     * @param showCancel
     * 			Indicates if a cancel button should be included or not.
     */
    public DefaultProgressHandler(String id, boolean showCancel) {
    	this(id, showCancel, null);
    }
    
    /**
     * Constructs an instance of DefaultProgressHandler and initializes the progress dialog.
     * This dialog will include or not include a cancel button based on the value of <code>showCancel</code>.
     * 
     * @param id
     * 			The ID of the progress dialog
     * @param showCancel
     * 			Indicates if the cancel button should be included or not.
     * @param title
     * 			The text to display in the dialog's caption bar.
     */
    public DefaultProgressHandler(String id, boolean showCancel, String title) {
    	// The dialog is built in the constructor, before any progress event arrives.
    	progressDialog = new SwtProgressDialog(id, showCancel, title);
    }
    
    @Override
    public void onProgress(SwtProgressEvent event) {
        // Both callbacks are passed straight to the dialog with no filtering.
        progressDialog.onProgress(event);
    }
    
    @Override
    public void onProgressEnded() {
        progressDialog.onProgressEnded();
    }
}
