/*
 * Handles only the closing half of the disclosure notifications. The constructor registers the
 * instance with the source, and onClose builds the default parameters and runs the configured
 * actions. onOpen does nothing. No return value is declared and no parameters beyond the defaults
 * are added, so actions receive only the standard map for the closing widget.
 */
package com.zenvonor.swt.client.widget.event;

import com.zenvonor.swt.client.widget.FiresSwtDisclosureEvents;
import com.zenvonor.swt.client.widget.SwtDisclosureEvent;
import com.zenvonor.swt.client.widget.SwtDisclosureHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Runs its actions only when the disclosure closes. Opening is left to SwtDisclosureOpenEvent.
 */
public final class SwtDisclosureCloseEvent extends AbstractSwtEvent implements
		SwtDisclosureHandler {
	
	private final SwtEventEditor editor = new DisclosureEventEditor();
	private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;
	
	static {
		List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
		FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
	}
	
	public SwtDisclosureCloseEvent(FiresSwtDisclosureEvents source) {
		source.addEventHandler(this);
	}
	
	@Override
	public Collection<FunctionParameter> getFunctionParameters() {
		return FUNCTION_PARAMETERS;
	}
	
	@Override
	public FunctionReturn getFunctionReturn() {
		// Null means actions have no return value to supply for this event.
		return null;
	}

	@Override
	public SwtEventEditor getEditor() {
		return editor;
	}
	
	private static class DisclosureEventEditor extends AbstractEventEditor {

		@Override
		public String getDisplayName() {
			return "Disclosure Close";
		}

		@Override
		public String getTagName() {
			return "disclosureClose";
		}
	}

	public void onClose(SwtDisclosureEvent event) {
		// The parameters are read from the event's own source, not from a stored reference as the
		// date events do.
		LinkedHashMap<String, Object> params = getDefaultParams(event.getSource());
		executeActions(params);
	}

	/**
	 * Intentionally empty.
	 */
	public void onOpen(SwtDisclosureEvent event) {

	}
}
