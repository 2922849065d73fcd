/*
 * Runs configured actions on each mouse wheel movement over a source, passing the wheel's vertical
 * delta. Construction registers the instance as a mouse wheel listener. onMouseWheel adds the
 * delta to the default parameter map and calls the inherited executeActions. The static parameter
 * list declares the defaults followed by the delta.
 */
package com.zenvonor.swt.client.widget.event;

import com.google.gwt.user.client.ui.MouseWheelListener;
import com.google.gwt.user.client.ui.MouseWheelVelocity;
import com.google.gwt.user.client.ui.SourcesMouseWheelEvents;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class SwtMouseWheelEvent extends AbstractSwtEvent implements MouseWheelListener {

    /**
     * Each instance holds its own editor, which supplies the designer label Mouse Wheel and the
     * tag mouseWheel.
     */
    private final SwtEventEditor editor = new MouseWheelEventEditor();
    private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;

    static {
        List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
        parameters.add(FunctionParameter.PARAM_DELTA);
        FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
    }

    public SwtMouseWheelEvent(SourcesMouseWheelEvents source) {
        source.addMouseWheelListener(this);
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

    private static class MouseWheelEventEditor extends AbstractEventEditor {

        @Override
        public String getDisplayName() {
            return "Mouse Wheel";
        }

        @Override
        public String getTagName() {
            return "mouseWheel";
        }
    }

    @Override
    public void onMouseWheel(Widget sender, MouseWheelVelocity velocity) {
        LinkedHashMap<String, Object> params = getDefaultParams(sender);
        // Only getDeltaY is read, so the stored delta is the vertical movement reported by the
        // velocity object, boxed as an Integer.
        params.put(FunctionParameter.PARAM_DELTA.getName(), velocity.getDeltaY());
        executeActions(params);
    }
}
