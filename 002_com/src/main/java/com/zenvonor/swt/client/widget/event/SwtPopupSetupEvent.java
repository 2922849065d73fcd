/*
 * Turns a popup form's widget-setup notification into a run of this event's configured actions.
 * The constructor subscribes the instance to the given source. Each onSetupPopupWidgets call
 * builds the default parameter map for the sending form and passes it to the inherited
 * executeActions. The event declares only the default function parameters and no return value.
 */
package com.zenvonor.swt.client.widget.event;

import com.zenvonor.swt.client.widget.PopupFormListener;
import com.zenvonor.swt.client.widget.SourcesPopupFormEvents;
import com.zenvonor.swt.client.widget.SwtPopupForm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class SwtPopupSetupEvent extends AbstractSwtEvent implements PopupFormListener {

    private final SwtEventEditor editor;
    /**
     * Read-only view over a copy of the default function parameters. It is built once and shared
     * by every instance, and no popup-specific parameters are added to it.
     */
    private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;
    static
    {
        List<FunctionParameter> lParams = new ArrayList<>();
        lParams.addAll(AbstractSwtEvent.getDefaultFunctionParameters());
        
        FUNCTION_PARAMETERS = Collections.unmodifiableCollection(lParams);
    }
    
    public SwtPopupSetupEvent(SourcesPopupFormEvents source)
    {
        super();
        
        this.editor = new ClickEventEditor();
        source.addPopupFormListener(this);
    }
    
    @Override
    public Collection<FunctionParameter> getFunctionParameters()
    {
        return FUNCTION_PARAMETERS;
    }
    
    @Override
    public FunctionReturn getFunctionReturn()
    {
        // Null means this event declares no return value; onSetupPopupWidgets does not read any
        // result from the actions.
        return null;
    }
    
    @Override
    public SwtEventEditor getEditor()
    {
        return editor;
    }
    
    
    /**
     * Supplies the display name and tag under which this event appears in the editor.
     */
    private static class ClickEventEditor extends AbstractEventEditor
    {
        @Override
        public String getDisplayName()
        {
            return "Popup Setup";
        }
        
        @Override
        public String getTagName()
        {
            return "popupSetup";
        }
    }
    
    

    @Override
    public void onSetupPopupWidgets(SwtPopupForm sender) 
    {
        LinkedHashMap<String, Object> params = getDefaultParams(sender);
        executeActions(params);
    }
}
