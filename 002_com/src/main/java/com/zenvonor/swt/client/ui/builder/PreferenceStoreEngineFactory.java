/*
 * Declares a factory that builds a PreferenceStoreEngine from a supplied SwtErrorStack.
 */
package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.error.SwtErrorStack;

public interface PreferenceStoreEngineFactory {
	public PreferenceStoreEngine createEngine(SwtErrorStack errorStack);
}
