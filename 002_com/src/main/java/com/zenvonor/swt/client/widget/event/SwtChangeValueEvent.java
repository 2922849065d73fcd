package com.zenvonor.swt.client.widget.event;

import com.zenvonor.swt.client.widget.SourcesSwtChangeEvents;
import com.zenvonor.swt.client.widget.SwtChangeEvent;
import com.zenvonor.swt.client.widget.SwtChangeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Runs the "changeValue" actions each time the source's value changes, passing the new value as
 * a string.
 */
public final class SwtChangeValueEvent extends AbstractSwtEvent implements SwtChangeListener {

    private final SwtEventEditor editor = new ChangeEventEditor();
    private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;

    static {
        List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
        // The new value follows the defaults, matching the map built in onChange.
        parameters.add(FunctionParameter.PARAM_NEWVALUE);
        FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
    }

    public SwtChangeValueEvent(SourcesSwtChangeEvents source) {
        source.addChangeListener(this);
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

    private static class ChangeEventEditor extends AbstractEventEditor {

        @Override
        public String getDisplayName() {
            return "Change Value";
        }

        @Override
        public String getTagName() {
            return "changeValue";
        }
    }

    @Override
    public void onChange(SwtChangeEvent evt) {
        LinkedHashMap<String, Object> params = getDefaultParams(evt.getSource());
        // Actions take only strings, numbers and booleans, so the value goes in as its text; a
        // null value gives "".
        Object newValue = evt.getNewValue();
        params.put(FunctionParameter.PARAM_NEWVALUE.getName(), null != newValue ? newValue.toString() : "");
        executeActions(params);
    }
}
