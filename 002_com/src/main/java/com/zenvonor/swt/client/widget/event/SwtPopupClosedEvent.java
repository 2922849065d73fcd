/*
 * Runs configured actions whenever a popup source reports that its popup closed, passing whether
 * it closed automatically. Construction registers the instance as a popup listener. onPopupClosed
 * adds that flag to the default parameter map and calls the inherited executeActions. The static
 * parameter list declares the defaults followed by the flag.
 */
package com.zenvonor.swt.client.widget.event;

import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.widget.SourcesSwtPopupEvents;
import com.zenvonor.swt.client.widget.SwtPopupListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Event for when a popup is closed. Utilizes {@link SourcesSwtPopupEvents}
 * and {@link SwtPopupListener}
 * 
 */
public final class SwtPopupClosedEvent extends AbstractSwtEvent implements
        SwtPopupListener {

    private final SwtEventEditor editor = new PopupEventEditor();
    private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;

    static {
        // Copied from the defaults and then extended, so the shared unmodifiable list ends with
        // the auto-closed parameter, matching the map key added in onPopupClosed.
        List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
        parameters.add(FunctionParameter.PARAM_AUTOCLOSED);
        FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
    }

    /**
     * Constructor
     * 
     * @param source The source of popup events
     */
    public SwtPopupClosedEvent(SourcesSwtPopupEvents source) {
        source.addSwtPopupListener(this);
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

    private static class PopupEventEditor extends AbstractEventEditor {

        @Override
        public String getDisplayName() {
            return "Popup Closed";
        }

        @Override
        public String getTagName() {
            return "popupClosed";
        }
    }

    @Override
    public void onPopupClosed(Widget sender, boolean autoClosed) {
        LinkedHashMap<String, Object> params = getDefaultParams(sender);
        // autoClosed is boxed to a Boolean, so actions see true for an automatic close and false
        // otherwise.
        params.put(FunctionParameter.PARAM_AUTOCLOSED.getName(), autoClosed);
        executeActions(params);
    }
}
