package com.zenvonor.swt.client.customization;

import java.util.Collection;

public interface ScriptEventBag
{
	void setScriptEventHandler(ScriptEvent se, Object handler);
	Object getScriptEventHandler(ScriptEvent se);
	Collection<ScriptEvent> getScriptEvents();
	
	/**
	 * Get the script associated with an event.
	 */
	String getScript(ScriptEvent event);
	
	/**
	 * Set the script associated with an event.
	 */
	void setScript(ScriptEvent event, String handler);
	
	/**
	 * Listeners receive a ScriptEventChangeEvent whose source is this bag.
	 */
	void addScriptEventChangeListener(ScriptEventChangeListener listener);
	void removeScriptEventChangeListener(ScriptEventChangeListener listener);
}
