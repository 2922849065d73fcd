/*
 * Connects a widget's clicks to the configured actions. The constructor registers the instance as
 * the source's click listener. Each onClick then builds the default parameter map from the sender
 * and passes it to the inherited executeActions. No return value is declared, so the actions feed
 * nothing back to the widget. The nested editor supplies the display name and tag that identify
 * this event.
 */
package com.zenvonor.swt.client.widget.event;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.SourcesClickEvents;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Runs the "click" actions on every click of the source, with the default parameters only.
 */
public final class SwtClickEvent extends AbstractSwtEvent implements ClickListener {

    private final SwtEventEditor editor = new ClickEventEditor();
    private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;

    static {
        // The unmodifiable view means no caller can change the shared static collection that
        // getFunctionParameters returns.
        List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
        FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
    }

    public SwtClickEvent(SourcesClickEvents source) {
        // Because registration happens here, each instance receives clicks from construction
        // onward.
        source.addClickListener(this);
    }

    @Override
    public Collection<FunctionParameter> getFunctionParameters() {
        return FUNCTION_PARAMETERS;
    }

    @Override
    public FunctionReturn getFunctionReturn() {
        // Null means actions have no return value to supply for this event.
        return null;
    }

    @Override
    public SwtEventEditor getEditor() {
        return editor;
    }

    private static class ClickEventEditor extends AbstractEventEditor {

        @Override
        public String getDisplayName() {
            return "Click";
        }

        @Override
        public String getTagName() {
            return "click";
        }
    }

    @Override
    public void onClick(Widget sender) {
        LinkedHashMap<String, Object> params = getDefaultParams(sender);
        executeActions(params);
    }
}
