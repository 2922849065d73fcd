/*
 * Provides a base event editor whose getWidget builds a DefaultEventEditorWidget from the event
 * and error stack, ignoring the owner widget passed in.
 */
package com.zenvonor.swt.client.widget.event;

import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.property.DefaultEventEditorWidget;

public abstract class AbstractEventEditor implements SwtEventEditor {

	@SuppressWarnings("unused")
	@Override
	public Widget getWidget(SwtEvent event, SwtWidget owner, SwtErrorStack errorStack)
	{
		return new DefaultEventEditorWidget(event, errorStack);
	}
}
