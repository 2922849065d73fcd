/*
 * Describes how an event appears in the designer: a display label, a tag name, and a widget for
 * editing that event.
 */
package com.zenvonor.swt.client.widget.event;

import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.widget.SwtWidget;

public interface SwtEventEditor {
	
	public String getDisplayName();
	
	public String getTagName();
	
	public Widget getWidget(SwtEvent theEvent, SwtWidget theSwtWidget, SwtErrorStack theErrorStack);
}
