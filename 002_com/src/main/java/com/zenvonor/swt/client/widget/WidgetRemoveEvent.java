/*
 * Carries the parent widget and the child being removed to remove listeners, and the parent
 * doubles as the event source.
 */
package com.zenvonor.swt.client.widget;

import java.util.EventObject;

public class WidgetRemoveEvent extends EventObject {
	private static final long serialVersionUID = 7489800266561890241L;
	private SwtWidget removeWidget;
	private SwtWidget parentWidget;
	
	public WidgetRemoveEvent(SwtWidget parentWidget, SwtWidget removeWidget){
		// EventObject rejects a null source, so parentWidget must not be null.
		super(parentWidget);
		this.parentWidget = parentWidget;
		this.removeWidget = removeWidget;
	}
	
	public SwtWidget getRemoveWidget(){
		return removeWidget;
	}
	
	public SwtWidget getParentWidget(){
		return parentWidget;
	}
}
