/*
 * Builds a fresh preference store engine on each call, which reports its errors to the given
 * stack.
 */
package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.error.SwtErrorStack;

/**
 * Default implementation of a PreferenceStore engines factory.
 */
public class DefaultPreferenceStoreEngineFactory implements
		PreferenceStoreEngineFactory {

	@Override
	public PreferenceStoreEngine createEngine(final SwtErrorStack errorStack) {
		// A null error stack makes the engine constructor throw NullPointerException.
		return new DefaultPreferenceStoreEngine(errorStack);
	}

}
