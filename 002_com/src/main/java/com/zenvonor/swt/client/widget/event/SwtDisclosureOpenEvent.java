/*
 * Runs a widget's configured actions whenever a disclosure source reports that it opened. The
 * constructor registers the instance as the source's handler. onOpen builds the default parameter
 * map from the event's source and passes it to the inherited executeActions. The shared parameter
 * list and the editor's display and tag names describe the event to the designer.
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

public final class SwtDisclosureOpenEvent extends AbstractSwtEvent implements
		SwtDisclosureHandler {
	
	private final SwtEventEditor editor = new DisclosureEventEditor();
	private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;
	
	static {
		List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
		FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
	}
	
	public SwtDisclosureOpenEvent(FiresSwtDisclosureEvents source) {
		source.addEventHandler(this);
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
	
	private static class DisclosureEventEditor extends AbstractEventEditor {

		@Override
		public String getDisplayName() {
			return "Disclosure Open";
		}

		@Override
		public String getTagName() {
			return "disclosureOpen";
		}
	}

	/**
	 * Left empty, so closing a disclosure triggers no actions and only openings do.
	 */
	public void onClose(SwtDisclosureEvent event) {

	}

	public void onOpen(SwtDisclosureEvent event) {
		LinkedHashMap<String, Object> params = getDefaultParams(event.getSource());
		executeActions(params);
	}
}
