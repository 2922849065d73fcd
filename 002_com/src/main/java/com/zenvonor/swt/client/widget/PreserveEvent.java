package com.zenvonor.swt.client.widget;

import java.util.EventObject;

/**
 * Fired when the user wishes to preserve an instance of a widget.
 *
 */
public class PreserveEvent extends EventObject {

	private static final long serialVersionUID = 5693267955101031345L;
	private final String preserveData;

	/**
	 * Create a new preserve event with the given source and data.
	 *
	 * @param source a {@link com.zenvonor.swt.client.widget.SwtWidget} object.
	 * @param preserveData a {@link java.lang.String} object.
	 */
	public PreserveEvent(SwtWidget source, String preserveData) {
		// The source is typed SwtWidget so handlers can cast getSource() back to SwtWidget.
		super(source);
		this.preserveData = preserveData;
	}

	/**
	 * Returns the data to be preserved for the source.
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getPreserveData() {
		// Returned as given; this class imposes no format on it.
		return preserveData;
	}

}
