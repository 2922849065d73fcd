/*
 * Runs configured actions each time a focus source reports that a widget gained focus.
 * Construction registers the instance as a focus listener. onFocus builds the default parameter
 * map for the sender and passes it to the inherited executeActions, while losing focus is ignored.
 * The static parameter list is shared by all instances, and together with the per-instance editor
 * it describes the event to the designer.
 */
package com.zenvonor.swt.client.widget.event;

import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.SourcesFocusEvents;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class SwtFocusEvent extends AbstractSwtEvent implements FocusListener {

    private final SwtEventEditor editor = new FocusEventEditor();
    /**
     * Built once at class initialisation as an unmodifiable view holding only the default
     * parameters, since onFocus adds nothing beyond the default map.
     */
    private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;

    static {
        List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
        FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
    }

    /**
     * Constructor
     * 
     * @param source The source of focus events
     */
    public SwtFocusEvent(SourcesFocusEvents source) {
        source.addFocusListener(this);
    }

    @Override
    public Collection<FunctionParameter> getFunctionParameters() {
        return FUNCTION_PARAMETERS;
    }

    @Override
    public FunctionReturn getFunctionReturn() {
        return null;
    }

    @Override
    public SwtEventEditor getEditor() {
        return editor;
    }

    private static class FocusEventEditor extends AbstractEventEditor {

        @Override
        public String getDisplayName() {
            return "Focus";
        }

        @Override
        public String getTagName() {
            return "focus";
        }
    }

    @Override
    public void onFocus(Widget sender) {
        LinkedHashMap<String, Object> params = getDefaultParams(sender);
        executeActions(params);

    }

    @Override
    public void onLostFocus(Widget sender) {
        // Ignore, using onFocus() instead
    }
}
