package com.zenvonor.swt.client.widget;

/**
 * Progress types.
 *
 */
public enum ProgressType {
    /**
     * Each value must stay unique, since fromValue maps a number back to one constant.
     */
    NONE(0),
	DEFAULT_PROGRESS(1),
	DEFAULT_PROGRESS_CANCEL(2);
	
	private final int value;
	
    private ProgressType(int value) {
		this.value = value;
	}
    
    /**
     * Convenience method to get the value of this progress type.
     *
     * @return a int.
     */
    public int getValue() {
    	return value;
    }

	/**
	 * Returns the ProgressType with the given value
	 *
	 * @param value a int.
	 * @return a {@link com.zenvonor.swt.client.widget.ProgressType} object.
	 */
	public static ProgressType fromValue(int value) {
		// For example, 2 yields DEFAULT_PROGRESS_CANCEL; any value outside 0 to 2 throws
		// IllegalArgumentException.
		if (value == DEFAULT_PROGRESS.value) {
			return DEFAULT_PROGRESS;
		} else if (value == DEFAULT_PROGRESS_CANCEL.value) {
			return DEFAULT_PROGRESS_CANCEL;
		} else if (value == NONE.value) {
			return NONE;
		} else {
			throw new IllegalArgumentException("Invalid progress type value: '" + value + "'");
		}
	}
}
