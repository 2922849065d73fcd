/*
 * Carries a script change from a ScriptEventBag to its listeners, with the bag as the event source
 * plus the changed event and its new script.
 */
package com.zenvonor.swt.client.customization;

import java.util.EventObject;

public class ScriptEventChangeEvent
	extends EventObject
{
	private static final long serialVersionUID = 3086773068719131671L;
	private ScriptEvent scriptEvent;
	private String newScript;
	
	public ScriptEventChangeEvent(ScriptEventBag scriptEventBag, ScriptEvent scriptEvent, 
			String newScript)
	{
		super(scriptEventBag);
		
		this.scriptEvent = scriptEvent;
		this.newScript = newScript;
	}
	
	public ScriptEventBag getScriptEventBag()
	{
		// The cast holds because the only constructor passes a ScriptEventBag as the source.
		return (ScriptEventBag)getSource();
	}
	
	public ScriptEvent getScriptEvent()
	{
		return scriptEvent;
	}
	
	public String getNewScript()
	{
		return newScript;
	}
}
