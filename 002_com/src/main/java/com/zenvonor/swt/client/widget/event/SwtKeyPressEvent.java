/*
 * Runs configured actions when a keyboard source reports a key press, passing the key code and the
 * modifier flags. Construction registers the instance as a keyboard listener. onKeyPress adds both
 * values to the default parameter map and calls the inherited executeActions, while the key down
 * and key up callbacks do nothing. The static parameter list declares the defaults followed by key
 * code and modifiers, in the same order as the map.
 */
package com.zenvonor.swt.client.widget.event;

import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.SourcesKeyboardEvents;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class SwtKeyPressEvent extends AbstractSwtEvent implements KeyboardListener {

    private final SwtEventEditor editor = new KeyEventEditor();
    private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;

    static {
        List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
        parameters.add(FunctionParameter.PARAM_KEYCODE);
        parameters.add(FunctionParameter.PARAM_MODIFIERS);
        FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
    }

    public SwtKeyPressEvent(SourcesKeyboardEvents source) {
        source.addKeyboardListener(this);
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

    private static class KeyEventEditor extends AbstractEventEditor {

        @Override
        public String getDisplayName() {
            return "Key Press";
        }

        @Override
        public String getTagName() {
            return "keyPress";
        }
    }

    /**
     * Left empty, so a key stroke's down phase from the same source runs no actions and only the
     * press phase does.
     */
    @Override
    public void onKeyDown(Widget sender, char keyCode, int modifiers) {
        // Ignore, using onKeyPress() instead.
    }

    @Override
    public void onKeyPress(Widget sender, char keyCode, int modifiers) {
        LinkedHashMap<String, Object> params = getDefaultParams(sender);
        // The char becomes a one-character string, so a key code of 'A' is stored as "A", not as
        // its number; modifiers is boxed to an Integer.
        params.put(FunctionParameter.PARAM_KEYCODE.getName(), String.valueOf(keyCode));
        params.put(FunctionParameter.PARAM_MODIFIERS.getName(), modifiers);
        executeActions(params);
    }

    @Override
    public void onKeyUp(Widget sender, char keyCode, int modifiers) {
        // Ignore, using onKeyPress() instead.
    }
}
