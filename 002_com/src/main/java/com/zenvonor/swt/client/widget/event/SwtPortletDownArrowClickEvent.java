/*
 * Runs a portlet's configured actions each time its down arrow is clicked, and the actions cannot
 * cancel the click. The constructor registers the instance as the source's down-arrow click
 * listener. onClick builds the default parameters for the clicked widget and passes them to the
 * inherited executeActions. Only the default function parameters are declared, and there is no
 * return value.
 */
package com.zenvonor.swt.client.widget.event;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.widget.SourcesPortletWindowEvents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class SwtPortletDownArrowClickEvent extends AbstractSwtEvent implements ClickListener {

    private final SwtEventEditor editor;
    /**
     * Read-only view over a copy of the default function parameters. It is built once and shared
     * by all instances; no down-arrow parameters are added.
     */
    private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;
    static
    {
        List<FunctionParameter> lParams = new ArrayList<>();
        lParams.addAll(AbstractSwtEvent.getDefaultFunctionParameters());
        
        FUNCTION_PARAMETERS = Collections.unmodifiableCollection(lParams);
    }
    
    public SwtPortletDownArrowClickEvent(SourcesPortletWindowEvents source)
    {
        super();
        
        this.editor = new ClickEventEditor();
        source.addDownArrowClickListener(this);
    }
    
    @Override
    public void onClick(Widget sender) {
        
        LinkedHashMap<String, Object> params = getDefaultParams(sender);
        executeActions(params);
    }
    
    @Override
    public Collection<FunctionParameter> getFunctionParameters()
    {
        return FUNCTION_PARAMETERS;
    }
    
    @Override
    public FunctionReturn getFunctionReturn()
    {
        // Null means no return value is declared, since onClick ignores any result of the actions.
        return null;
    }
    
    @Override
    public SwtEventEditor getEditor()
    {
        return editor;
    }
    
    
    private static class ClickEventEditor extends AbstractEventEditor
    {
        @Override
        public String getDisplayName()
        {
            return "Down Arrow Click";
        }

        @Override
        public String getTagName()
        {
            return "downArrowClick";
        }
    }

}
