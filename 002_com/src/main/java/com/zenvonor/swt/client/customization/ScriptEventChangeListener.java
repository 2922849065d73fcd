/*
 * A single callback that takes ScriptEventChangeEvent objects, registered through ScriptEventBag's
 * listener methods.
 */
package com.zenvonor.swt.client.customization;

public interface ScriptEventChangeListener
{
	void scriptEventChanged(ScriptEventChangeEvent e);
}
