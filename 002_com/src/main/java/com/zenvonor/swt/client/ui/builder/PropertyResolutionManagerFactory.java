/*
 * Declares a factory that creates a PropertyResolutionManager from a supplied SwtErrorStack.
 */
package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.customization.PropertyResolutionManager;
import com.zenvonor.swt.client.error.SwtErrorStack;

public interface PropertyResolutionManagerFactory {
	public PropertyResolutionManager createPropertyResolutionManager(SwtErrorStack errorStack);
}
