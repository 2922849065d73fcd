package com.zenvonor.swt.client.error;

import java.util.EventObject;

/**
 * Carries the messages of one notification as a separate stack. The event source is the stack that
 * sent it.
 */
public class SwtErrorStackEvent extends EventObject {

	private static final long serialVersionUID = 7480413552392745940L;
	
	private SwtErrorStack errors;
	
	/**
	 * Starts with an empty stack, so getErrors never returns null.
	 */
	public SwtErrorStackEvent(Object source) {
		super(source);
		errors = new SwtErrorStackImpl();
	}

	/**
	 * Creates a new SwtErrorStackEvent<br>
	 * This event can be published on an error listener attached to a SwtErrorStack object.
	 * @param source
	 * @param errors
	 */
	public SwtErrorStackEvent(Object source,SwtErrorStack errors) {
		super(source);
		this.errors = errors;
	} 
	
	public SwtErrorStack getErrors() {
		return errors;
	}

}
