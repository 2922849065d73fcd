package com.zenvonor.swt.client.widget;

import java.util.EventObject;

/**
 * Interface for simple bindable widgets.  This is designed to be used 
 * by widgets that do not support {@link WidgetKey#getDataPropertyBinding()}, but
 * still wants to expose data type information such the type of data 
 * being handled, the format and formatted value.  {@link SwtSimpleDataWidget} 
 * is an extension of this interface.
 * 
 */
public interface SwtSimpleBindableWidget extends SwtDataWidget, SourcesSwtChangeEvents {

	/**
	 * Set the value for this widget.
	 * 
	 * @param newValue The new value
	 */
	void setValue ( Object newValue );
	
	/**
	 * Set the value for this widget.
	 * 
	 * @param event The event that is the source of the value change.
	 * @param newValue The new value
	 */
	void setValue (EventObject event, Object newValue );
}
