package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.log.HasDebugName;

/**
 * Interface defining the method that each FeatureModule has to implement.
 * Feature module provide a way to add features to the UI creation steps.
 * 
 */
public interface FeatureModule extends HasDebugName {

	/**
	 * Method called when an an instance gets loaded, to allow the partialUI
	 * creation in several steps, one for each of the instance.
	 * 
	 * @param context
	 *            the non-null context information
	 * @param callback
	 *            the non-null callback to be called when all is done.
	 */
	public void startHandlingInstanceLoaded(InstanceContext context,
			FeatureModuleCallback callback);
}
