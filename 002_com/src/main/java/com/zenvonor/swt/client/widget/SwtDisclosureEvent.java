package com.zenvonor.swt.client.widget;

import java.util.EventObject;

/**
 * Represents a disclosure event. This class is based on {@link com.google.gwt.user.client.ui.DisclosureEvent}.
 * 
 */
public class SwtDisclosureEvent extends EventObject {

	private static final long serialVersionUID = 8099851528644198204L;

	/**
	 * Creates a {@link SwtDisclosureEvent}.
	 * @param sender origin of the event
	 */
	public SwtDisclosureEvent(FiresSwtDisclosureEvents sender) {
		// The source is the wrapper that fires the event. It is available through getSource().
		super(sender);
	}
}
