/*
 * Gives out a new DefaultPropertyResolutionManager on each call; DefaultMasterBuilder installs
 * this factory by default and keeps it unless setPropertyResolutionManagerFactory is given a
 * non-null replacement.
 */
package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.customization.DefaultPropertyResolutionManager;
import com.zenvonor.swt.client.customization.PropertyResolutionManager;
import com.zenvonor.swt.client.error.SwtErrorStack;

/**
 * Default implementation of a property resolution manager factory.
 */
public class DefaultPropertyResolutionManagerFactory implements
		PropertyResolutionManagerFactory {
	@Override
	public PropertyResolutionManager createPropertyResolutionManager(
			SwtErrorStack errorStack) {
		return new DefaultPropertyResolutionManager();
	}

	
}
