package com.zenvonor.swt.client.widget.event;

import com.google.gwt.user.client.ui.SourcesTabEvents;
import com.google.gwt.user.client.ui.TabListener;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.EventsContent;
import com.zenvonor.swt.client.ui.action.SwtAction;
import com.zenvonor.swt.client.ui.action.SwtActionEvent;
import com.zenvonor.swt.client.ui.action.SwtActionListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Runs the "beforeTabSelected" actions before a tab is selected, adding the tab index as an extra
 * parameter. The tab panel needs the answer at once, so only actions that complete while they
 * execute can veto: a Boolean false from any of them cancels the selection.
 */
public final class SwtBeforeTabSelectedEvent extends AbstractSwtEvent implements TabListener {
	
	private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;
	private static final FunctionReturn FUNCTION_RETURN;
	private final SwtEventEditor editor  = new TabEventEditor();

	
	private static class TabEventEditor extends AbstractEventEditor {

		@Override
		public String getDisplayName() {
			return "Before Tab Selected";
		}

		@Override
		public String getTagName() {
			return "beforeTabSelected";
		}
	}
	
	public SwtBeforeTabSelectedEvent( SourcesTabEvents source) {
		source.addTabListener(this);
	}

	
	@Override
	public Collection<FunctionParameter> getFunctionParameters() {
		return FUNCTION_PARAMETERS;
	}

	@Override
	public FunctionReturn getFunctionReturn() {
		return FUNCTION_RETURN;
	}

	@Override
	public SwtEventEditor getEditor() {
		return editor;
	}

	
	/**
	 * Runs the actions in list order and stops at the first one that returns false.
	 */
	public boolean onBeforeTabSelected(SourcesTabEvents sender, int tabIndex) {
		
		LinkedHashMap<String, Object> params = getDefaultParams(sender);
		params.put(FunctionParameter.PARAM_INDEX.getName(), tabIndex);
		
		for (SwtAction action : getActions()) {
			ResultListener listener = new ResultListener();
			action.addActionListener(listener);
			action.execute(params);
			action.removeActionListener(listener);
			if (listener.cancelled) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Intentionally empty; SwtTabSelectedEvent handles the selection itself.
	 */
	public void onTabSelected(SourcesTabEvents sender, int tabIndex) {
	}
	
	/**
	 * Records whether an action returned a Boolean false.
	 */
	private static class ResultListener implements SwtActionListener {
		private boolean cancelled = false;

		@Override
		public void actionComplete(SwtActionEvent evt) {
			Object value = evt.getReturnValue();
			cancelled = value instanceof Boolean && !(Boolean) value;
		}
	}
	
	static {
		List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
		parameters.add(FunctionParameter.PARAM_INDEX);
		FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
		// A Boolean return value of false cancels the selection.
		FUNCTION_RETURN = new FunctionReturn(FunctionDataType.BOOLEAN, EventsContent.BEFORE_TAB_SELECTED.getValue());
	}

}
