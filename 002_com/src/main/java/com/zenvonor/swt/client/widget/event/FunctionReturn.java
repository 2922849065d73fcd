/*
 * Holds the data type and description of a handler's return value, which getDesignerTooltip prints
 * after the parameters.
 */
package com.zenvonor.swt.client.widget.event;

public class FunctionReturn {

	private FunctionDataType type;
	private String description;
	
	public FunctionReturn(FunctionDataType type, String description)
	{
		this.type = type;
		this.description = description;
	}
	
	public FunctionDataType getType()
	{
		return type;
	}
	
	public String getDescription()
	{
		return description;
	}
}
