package com.zenvonor.swt.client.widget.event;

import com.google.gwt.widgetideas.client.event.ChangeEvent;
import com.google.gwt.widgetideas.client.event.ChangeHandler;
import com.google.gwt.widgetideas.client.event.FiresChangeEvents;
import com.zenvonor.swt.client.util.DateFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Runs the "dateChange" actions when the selected date changes, passing the new date formatted
 * for the current locale.
 */
public final class SwtDateChangeEvent extends AbstractSwtEvent implements ChangeHandler<Date> {

    private final SwtEventEditor editor = new DateChangeEventEditor();
    private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;
    /**
     * The widget the handler was added to. The library event names the inner date picker as its
     * source, so the default parameters are read from this one instead.
     */
    private final FiresChangeEvents<Date> source;

    static {
        List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
        parameters.add(FunctionParameter.PARAM_NEWVALUE);
        FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
    }

    public SwtDateChangeEvent(FiresChangeEvents<Date> source) {
        this.source = source;
        source.addChangeHandler(this);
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

    private static class DateChangeEventEditor extends AbstractEventEditor {

        @Override
        public String getDisplayName() {
            return "Date Change";
        }

        @Override
        public String getTagName() {
            return "dateChange";
        }
    }

    @Override
    public void onChange(ChangeEvent<Date> event) {
        LinkedHashMap<String, Object> params = getDefaultParams(source);
        // A cleared date gives "".
        Date newValue = event.getNewValue();
        params.put(FunctionParameter.PARAM_NEWVALUE.getName(), null != newValue ? DateFormat.getDateFormat().format(newValue) : "");
        executeActions(params);
    }
}
