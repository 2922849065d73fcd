package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.customization.PropertyResolutionManager;
import com.zenvonor.swt.client.error.SwtErrorStack;

/**
 * Specifications for <code>WidgetsEngineFactory</code>.
 * 
 */
public interface WidgetsEngineFactory {
    /**
     * Creates a <code>WidgetsEngine</code> object. This engine is meant to be
     * used to build the widgets for a UI definition.
     * 
     * @return The engine that could be used for the UI definition.
     */
    WidgetsEngine createEngine(SwtErrorStack errorStack, PropertyResolutionManager resolutionManager);

}
