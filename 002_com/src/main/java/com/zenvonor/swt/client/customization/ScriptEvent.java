package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.error.SwtErrorStack;

/**
 * Describes a script event, e.g. onClick.
 */
public interface ScriptEvent
{
	public ScriptEventEditor getEditor();
	/**
	 * Problems with handlerCode are reported through errorStack.
	 */
	public Object createHandler(String handlerCode, SwtErrorStack errorStack);
	
	/**
	 * Return a tooltip to be shown in the designer.
	 */
	public String getDesignerTooltip();
}
