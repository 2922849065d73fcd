package com.zenvonor.swt.client.widget.event;

import com.zenvonor.swt.client.ui.action.SwtAction;
import com.zenvonor.swt.client.ui.builder.EventInfo;

/**
 * All events that can be used via the designer should implement this interface
 * via {@link AbstractSwtEvent}.
 * 
 */
public interface SwtEvent {

    /**
     * Actions added here run on every firing of the event.
     */
    public void addAction(SwtAction action);

    public void removeAction(SwtAction action);

    public EventInfo getEventInfo();
    
    /**
     * This gives the designer its name, tag and editing widget.
     */
    public SwtEventEditor getEditor();
    
    public String getDesignerTooltip();
}
