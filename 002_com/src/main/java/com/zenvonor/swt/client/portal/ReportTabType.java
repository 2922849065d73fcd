package com.zenvonor.swt.client.portal;

public enum ReportTabType {
	REPORT_MENU_BROWSE(0), REPORT_MENU_SETUP(1);
	private final int value;

	private ReportTabType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Maps a stored int back to a constant. Values other than 0 or 1 throw
	 * IllegalArgumentException instead of returning null.
	 */
	public static ReportTabType fromValue(int value) {
		if (value == REPORT_MENU_BROWSE.getValue()) {
			return REPORT_MENU_BROWSE;
		} else if (value == REPORT_MENU_SETUP.getValue()) {
			return REPORT_MENU_SETUP;
		} else {
			// Or could return null or cache and return a
			// "unknown type"/"not-immplemented-in-client-gwt-type"
			throw new IllegalArgumentException("Invalid report tab type value: '" + value + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
