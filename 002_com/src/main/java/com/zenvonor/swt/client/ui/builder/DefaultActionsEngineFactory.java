package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.error.SwtErrorStack;

/**
 * A default implementation of the actions engine factory that produces
 * DefaultActionsEngine objects upon call to createEngine().
 */
public class DefaultActionsEngineFactory implements ActionsEngineFactory {

	/**
	 * Creates and returns an actions engine to be used by a given portlet
	 */
	public ActionsEngine createEngine(SwtErrorStack errorStack) {
		// Each call builds an independent engine with its own factory list and UI event map.
		return new DefaultActionsEngine(errorStack);
	}
}
