/*
 * Runs configured actions when an instance source reports a load, passing only the loaded
 * instance's ID. Construction registers the instance as an instance listener, and onLoad builds
 * the parameter map and hands it to the inherited executeActions. Unlike the widget events here,
 * neither the parameter list nor the map includes the default parameters.
 */
package com.zenvonor.swt.client.widget.event;

import com.zenvonor.swt.client.ui.builder.InstanceEvent;
import com.zenvonor.swt.client.ui.builder.InstanceListener;
import com.zenvonor.swt.client.ui.builder.SourcesInstanceEvents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class SwtInstanceLoadedEvent extends AbstractSwtEvent implements InstanceListener {

    private final SwtEventEditor editor = new InstanceEventEditor();
    private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;

    static {
        // Starts empty rather than from the defaults, so the declared parameters are exactly the
        // one instance ID that onLoad puts in its map.
        List<FunctionParameter> parameters = new ArrayList<FunctionParameter>();
        parameters.add(FunctionParameter.PARAM_INSTANCEID);
        FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
    }

    public SwtInstanceLoadedEvent(SourcesInstanceEvents source) {
        source.addInstanceListener(this);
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

    private static class InstanceEventEditor extends AbstractEventEditor {

        @Override
        public String getDisplayName() {
            return "Instance Loaded";
        }

        @Override
        public String getTagName() {
            return "instanceLoaded";
        }
    }

    @Override
    public void onLoad(InstanceEvent evt) {
        // Uses a fresh empty map instead of getDefaultParams, so the map holds only the instance
        // ID taken from the event's context.
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put(FunctionParameter.PARAM_INSTANCEID.getName(), evt.getContext().getInstanceID());
        executeActions(params);
    }
}
