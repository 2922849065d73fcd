package com.zenvonor.swt.client.widget.event;

import com.google.gwt.widgetideas.client.event.FiresRenderingEvents;
import com.google.gwt.widgetideas.client.event.RenderingEvent;
import com.google.gwt.widgetideas.client.event.RenderingHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Runs the "dateRendering" actions each time the calendar has been rendered, with the default
 * parameters only.
 */
public final class SwtDateRenderingEvent extends AbstractSwtEvent implements RenderingHandler {

    private final SwtEventEditor editor = new DateRenderingEventEditor();
    private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;
    /**
     * The widget the handler was added to; it supplies the default parameters in place of the
     * inner date picker that the library event names.
     */
    private final FiresRenderingEvents source;

    static {
        List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
        FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
    }

    public SwtDateRenderingEvent(FiresRenderingEvents source) {
        this.source = source;
        source.addRenderingHandler(this);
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

    private static class DateRenderingEventEditor extends AbstractEventEditor {

        @Override
        public String getDisplayName() {
            return "Date Rendering";
        }

        @Override
        public String getTagName() {
            return "dateRendering";
        }
    }

    @Override
    public void onRendered(RenderingEvent event) {
        LinkedHashMap<String, Object> params = getDefaultParams(source);
        executeActions(params);
    }
}
