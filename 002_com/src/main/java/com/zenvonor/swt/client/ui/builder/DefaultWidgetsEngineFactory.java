/*
 * Builds a new DefaultWidgetsEngine on each call from the error stack and property resolution
 * manager it receives; DefaultMasterBuilder uses this factory until a non-null one is passed to
 * setWidgetsEngineFactory.
 */
package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.customization.PropertyResolutionManager;
import com.zenvonor.swt.client.error.SwtErrorStack;

/**
 * Default implementation of a widgets engines factory.
 */
public class DefaultWidgetsEngineFactory implements WidgetsEngineFactory {

	@Override
	public WidgetsEngine createEngine(SwtErrorStack errorStack,
			PropertyResolutionManager propertyResolutionManager) {
		return new DefaultWidgetsEngine(errorStack, propertyResolutionManager);
	}

}
