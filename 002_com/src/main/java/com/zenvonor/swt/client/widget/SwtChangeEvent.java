/*
 * Event handed to change listeners. The source is the widget that changed, and it carries the new
 * value, which is null when only the source is given. It may also carry the lower-level event that
 * caused the change.
 */
package com.zenvonor.swt.client.widget;

import java.util.EventObject;

public class SwtChangeEvent extends EventObject {
	private static final long serialVersionUID = 3699186278543005651L;
	/** New value as a result of handling the change event. */
    private Object m_newValue;
    /**
     * Set only by the four-argument constructor; otherwise getSourceEventObject returns null.
     */
    private EventObject sourceEvent;
    
    public SwtChangeEvent(SwtWidget source) {
    	super(source);
    	m_newValue = null;
    }

    public SwtChangeEvent(SwtWidget source, Object newValue) {
        super(source);
        m_newValue = newValue;
    }

    public SwtChangeEvent(SwtSimpleDataWidget source, Object newValue) {
        super(source);
        m_newValue = newValue;
    }

    public SwtChangeEvent(SwtSimpleDataWidget source, Object newValue, EventObject sourceEvent) {
    	this(source, newValue);
    	this.sourceEvent = sourceEvent;
    }

    public Object getNewValue() {
        return m_newValue;
    }

	public EventObject getSourceEventObject() {
		return sourceEvent;
	}
}
