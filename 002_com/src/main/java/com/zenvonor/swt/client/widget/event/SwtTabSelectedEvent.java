/*
 * Runs the configured actions whenever a tab is selected on the source it was built with. The
 * constructor registers it as a TabListener, and each selection passes the default parameters plus
 * the tab index to executeActions. The shared, unmodifiable parameter list holds the defaults
 * followed by PARAM_INDEX.
 */
package com.zenvonor.swt.client.widget.event;

import com.google.gwt.user.client.ui.SourcesTabEvents;
import com.google.gwt.user.client.ui.TabListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class SwtTabSelectedEvent extends AbstractSwtEvent implements TabListener {
	
	private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;
	private final SwtEventEditor editor  = new TabEventEditor();

	
	private static class TabEventEditor extends AbstractEventEditor {

		@Override
		public String getDisplayName() {
			return "Tab Selected";
		}

		@Override
		public String getTagName() {
			return "tabSelected";
		}
	}
	
	public SwtTabSelectedEvent( SourcesTabEvents source) {
		source.addTabListener(this);
	}

	
	@Override
	public Collection<FunctionParameter> getFunctionParameters() {
		return FUNCTION_PARAMETERS;
	}

	@Override
	public FunctionReturn getFunctionReturn() {
		
		// Returns null because a tab selection declares no FunctionReturn.
		return null;
	}

	@Override
	public SwtEventEditor getEditor() {
		return editor;
	}

	
	
	/**
	 * Always returns true, so this listener never vetoes a tab change.
	 */
	public boolean onBeforeTabSelected(SourcesTabEvents sender, int tabIndex) {
		return true;
	}

	
	public void onTabSelected(SourcesTabEvents sender, int tabIndex) {
		
		LinkedHashMap<String, Object> params = getDefaultParams(sender);
		
		// tabIndex is autoboxed to an Integer in the map; selecting the third tab, for example,
		// stores 2.
		params.put(FunctionParameter.PARAM_INDEX.getName(), tabIndex);
		
		executeActions(params);
	}
	
	static {
		List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
		parameters.add(FunctionParameter.PARAM_INDEX);
		FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
	}

}
