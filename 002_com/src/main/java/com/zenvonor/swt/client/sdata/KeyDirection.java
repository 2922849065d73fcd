package com.zenvonor.swt.client.sdata;

/**
 * Direction of a key-based feed read. toString gives the SData "keyDirection" query value.
 */
public enum KeyDirection {
	GREATER_THAN("gt"),
	LESS_THAN("lt"),
	GREATER_THAN_OR_EQUAL("ge"),
	LESS_THAN_OR_EQUAL("le");

	private final String queryValue;

	private KeyDirection(String queryValue) {
		this.queryValue = queryValue;
	}

	@Override
	public String toString() {
		return queryValue;
	}
}
