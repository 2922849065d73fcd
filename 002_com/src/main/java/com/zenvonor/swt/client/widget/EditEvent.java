/*
 * Pairs the widget that raised an edit with an edit value. Unlike the source, the value can be
 * replaced after construction through setValue.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;

import java.util.EventObject;

public class EditEvent extends EventObject
{
	private static final long serialVersionUID = 2433891448974088918L;
	private Object			  m_Value;
	
	public EditEvent(Widget source,
			         Object value)
	{
		super(source);
		
		this.m_Value = value;
	}
	
	public Object getValue()
	{
		return this.m_Value;
	}
	
	public void setValue(Object value)
	{
		this.m_Value = value;
	}
}
