package com.zenvonor.swt.client.sdata;

/**
 * Thrown when an SData payload, a schema or a definition cannot be parsed. Unchecked.
 */
public class ParseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}

	public ParseException(Throwable cause) {
		super(cause);
	}

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
