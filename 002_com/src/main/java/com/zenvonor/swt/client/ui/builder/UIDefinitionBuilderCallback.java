package com.zenvonor.swt.client.ui.builder;

/**
 * Defines the interface implemented by clients to receive completion reports from the asynchronous process of
 *       building a UI definition (see <code><a href="UIDefinitionBuilder.html">UIDefinitionBuilder</a></code>).
 */
public interface UIDefinitionBuilderCallback {

    
    /*
     * Signals that the builder completed a definition for the UI definition in question, either by building and caching
     *     it or by finding a previously built and cached definition.
     * @param builtOrCachedUIDef The completed UI definition.
     */
    public void onDone(final UIDefinition builtOrCachedUIDef);
    
    /*
     * Signals that an error occurred and no UI definition could be built.
     */
    public void onError();
}
