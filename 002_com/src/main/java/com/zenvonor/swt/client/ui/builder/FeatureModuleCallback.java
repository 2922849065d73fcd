package com.zenvonor.swt.client.ui.builder;

/**
 * The callback to be called once a FeatureModule completes its operations about
 * a Page instance.
 * 
 */
public interface FeatureModuleCallback {

	/**
	 * Method called when the FeatureModule is done processing the instance.
	 */
	void onDone();

	/**
	 * Method called when an error occurs in the process of the FeatureModule.
	 */
	void onError();
}
