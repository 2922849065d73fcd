package com.zenvonor.swt.client.ui.communication;

import com.google.gwt.http.client.Header;

/**
 * One HTTP header, a name and its value, for the requests the client builds.
 */
public class SwtHttpHeader extends Header
{
	private final String name;
	private final String value;

	public SwtHttpHeader(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getValue()
	{
		return value;
	}
}
