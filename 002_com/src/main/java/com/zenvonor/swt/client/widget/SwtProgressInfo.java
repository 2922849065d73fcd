package com.zenvonor.swt.client.widget;

/**
 * An information for the progress dialog.
 * 
 * <p>
 * Provides information about the current progress of the server
 * process.
 * </p>
 * 
 */
public interface SwtProgressInfo {

	/**
	 * Returns the current title of the progress dialog.
	 * 
	 * @return the current title of the progress dialog.
	 */
	public String getPhaseTitle();

	/**
	 * Returns the details of the progress dialog.
	 * 
	 * @return the details of the progress dialog.
	 */
	public String getPhaseDetailsMessage();

	/**
	 * Gets the current elapsed time.
	 * 
	 * @return a <code>String</code> representing the elapsed time from start.
	 */
	public String getElapsedTimeDisplay();

	/**
	 * Gets the estimated remaining time.
	 * 
	 * @return a <code>String</code> representing this estimated remaining time.
	 */
	public String getRemainingTimeDisplay();

	/**
	 * Returns the current progress percentage.
	 * 
	 * @return the current progress percentage.
	 */
	public int getProgressPercentage();
}
