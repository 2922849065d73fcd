/*
 * Declares a data engine that also exposes its preference stores, keyed by string.
 */
package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.sdata.PreferenceStore;

import java.util.Map;

public interface PreferenceStoreEngine extends DataEngine {
	public Map<String, PreferenceStore> getPreferenceStores();
}
