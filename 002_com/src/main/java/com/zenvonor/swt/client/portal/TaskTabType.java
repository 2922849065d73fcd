/*
 * Maps each task tab kind to a fixed integer code and back.
 */
package com.zenvonor.swt.client.portal;

public enum TaskTabType {
	TASK_MENU_BROWSE(0),
	TASK_MENU_SETUP(1),
	TASK_MENU_FINDTASK(2);

	private final int value;

	private TaskTabType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Compares the code with each constant's value in turn. For example, 2 gives
	 * TASK_MENU_FINDTASK, and any code other than 0, 1 or 2 throws IllegalArgumentException.
	 */
	public static TaskTabType fromValue(int value) {
		if(value == TASK_MENU_BROWSE.getValue()) {
			return TASK_MENU_BROWSE;
		} else if(value == TASK_MENU_FINDTASK.getValue()) {
			return TASK_MENU_FINDTASK;
		} else if(value == TASK_MENU_SETUP.getValue()) {
			return TASK_MENU_SETUP;
		} else {
			// Or could return null or cache and return a "unknown type"/"not-immplemented-in-client-gwt-type"
			throw new IllegalArgumentException("Invalid task tab type value: '" + value + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
