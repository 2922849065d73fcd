package com.zenvonor.swt.client.widget;

import java.util.EventObject;

/**
 * An event fired to the <code>SwtProgressListener</code>
 * 
 * @see com.zenvonor.swt.client.widget.SwtProgressListener
 */
public class SwtProgressEvent extends EventObject {

	private static final long serialVersionUID = -6728125714991899068L;
	private final SwtProgressInfo progressInfo;
	private final String trackingURL;

	/**
	 * Very simple constructor
	 * 
	 * @param source
	 *            - the source object.
	 * @param progressInfo
	 *            - the progress information.
	 */
	public SwtProgressEvent(Object source, SwtProgressInfo progressInfo) {
		super(source);
		this.progressInfo = progressInfo;
		// The tracking URL is empty rather than null here, so SwtProgressDialog can call isEmpty
		// on it.
		this.trackingURL = "";
	}
	/**
     * Simple constructor 
     * 
     * @param source        - the source object.
     * @param progressInfo  - the progress information.
     * @param trackingURL   - the URL used to track the operation
     */
	public SwtProgressEvent(Object source, SwtProgressInfo progressInfo, String trackingURL) {
	    super(source);
        this.progressInfo = progressInfo;
        // The URL is stored as given. A null argument stays null.
        this.trackingURL = trackingURL;
    }
	/**
	 * Returns the SwtProgressInfo
	 * 
	 * @return a <code>SwtProgressInfo</code>
	 */
	public SwtProgressInfo getProgressInfo() {
		return progressInfo;
	}

	 /**
     * Returns the URL used to track the operation
     * 
     * @return  the tracking URL, or an empty string if none was given
     */
	public String getTrackingURL() {
        // Empty when the two-argument constructor was used.
        return trackingURL;
    }
}
