/*
 * Turns date-picker highlight notifications into runs of the configured actions. The constructor
 * stores the source and registers itself as that source's highlight handler. Each onHighlight
 * builds the default parameters from the stored source and adds the highlighted date as a
 * locale-formatted string. It then passes the map to executeActions. The parameter list declared
 * in the static block matches the keys placed in that map, and no return value is read back.
 */
package com.zenvonor.swt.client.widget.event;

import com.google.gwt.widgetideas.client.event.FiresHighlightEvents;
import com.google.gwt.widgetideas.client.event.HighlightEvent;
import com.google.gwt.widgetideas.client.event.HighlightHandler;
import com.zenvonor.swt.client.util.DateFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Runs the "dateHighlight" actions when a date is highlighted, passing that date formatted for
 * the current locale.
 */
public final class SwtDateHighlightEvent extends AbstractSwtEvent implements HighlightHandler<Date> {

    private final SwtEventEditor editor = new DateHighlightEventEditor();
    private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;
    /**
     * The widget the handler was added to; it supplies the default parameters in place of the
     * inner date picker that the library event names.
     */
    private final FiresHighlightEvents<Date> source;

    static {
        List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
        // The highlight value is added after the defaults, so the declared order matches the
        // insertion order of the LinkedHashMap built in onHighlight.
        parameters.add(FunctionParameter.PARAM_HIGHLIGHT_VALUE);
        FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
    }

    public SwtDateHighlightEvent(FiresHighlightEvents<Date> source) {
        // The source is stored before the handler is registered. This way the field is already set
        // if the source fires while the constructor is still running.
        this.source = source;
        source.addHighlightHandler(this);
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

    private static class DateHighlightEventEditor extends AbstractEventEditor {

        @Override
        public String getDisplayName() {
            return "Date Highlight";
        }

        @Override
        public String getTagName() {
            return "dateHighlight";
        }
    }

    @Override
    public void onHighlight(HighlightEvent<Date> event) {
        LinkedHashMap<String, Object> params = getDefaultParams(source);
        Date highlighted = event.getHighlightedValue();
        // A null highlighted date still puts the key, with an empty string. Actions therefore
        // always find the parameter, and they receive text rather than a Date object.
        params.put(FunctionParameter.PARAM_HIGHLIGHT_VALUE.getName(), null != highlighted ? DateFormat.getDateFormat().format(highlighted) : "");
        executeActions(params);
    }
}
