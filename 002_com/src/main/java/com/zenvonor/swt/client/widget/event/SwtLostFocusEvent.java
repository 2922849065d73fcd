/*
 * Runs configured actions each time a focus source reports that a widget lost focus. Construction
 * registers the instance as a focus listener. onLostFocus builds the default parameter map for the
 * sender and hands it to the inherited executeActions, while onFocus is ignored. The static
 * parameter list holds only the defaults, matching that map.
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

public final class SwtLostFocusEvent extends AbstractSwtEvent implements FocusListener {

    private final SwtEventEditor editor = new FocusEventEditor();
    private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;

    static {
        // Copied into a new list and wrapped as unmodifiable, so the shared collection cannot be
        // changed through getFunctionParameters.
        List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
        FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
    }

    public SwtLostFocusEvent(SourcesFocusEvents source) {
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
            return "Focus Lost";
        }

        @Override
        public String getTagName() {
            return "focusLost";
        }
    }

    @Override
    public void onFocus(Widget sender) {
        // Ignore, using onLostFocus() instead
    }

    @Override
    public void onLostFocus(Widget sender) {
        // No extra values are added, so actions receive just the defaults derived from the widget
        // that lost focus.
        LinkedHashMap<String, Object> params = getDefaultParams(sender);
        executeActions(params);
    }
}
