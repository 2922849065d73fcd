/*
 * Names the three value types a handler parameter or return value can have, each with its tooltip
 * caption.
 */
package com.zenvonor.swt.client.widget.event;

public enum FunctionDataType {
	
	BOOLEAN("Boolean"),
	NUMBER("Number"),
	STRING("String");
	
	private final String caption;
	
	private FunctionDataType(String caption)
	{
		this.caption = caption;
	}
	
	public String getCaption()
	{
		return caption;
	}

}
