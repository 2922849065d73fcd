package com.zenvonor.swt.client.customization;

import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.widget.SwtWidget;

/**
 * The script event editor provides a UI for editing the script event.
 */
public interface ScriptEventEditor
{
	/**
	 * Display name for the designer; getTagName gives the metadata XML tag.
	 */
	String getDisplayName();
	
	/**
	 * The name of the XML tag in the metadata document.
	 */
	String getTagName();
	
	/**
	 * Returns a widget for editing this script event. 
	 */
	Widget getWidget(ScriptEvent se, SwtWidget activeWidget, SwtErrorStack errorStack);
}
