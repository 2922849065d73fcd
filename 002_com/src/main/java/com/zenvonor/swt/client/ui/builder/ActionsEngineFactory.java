package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.error.SwtErrorStack;

/**
 * An interface to be implemented by classes that want to create
 * an engine that is able to handle all of the parts of the actions
 * section.
 * <p>
 * It should be important to note that if certain features are only
 * to be available when the definition was built with a newer version
 * of the tool, then it's the responsibility of this engine to make use
 * of the build details in the definition document to know whether to
 * proceed with implementing the feature or not.
 */
public interface ActionsEngineFactory {

    /**
     * Method to be used to create a new instance of the actions engine
     * that this factory is responsible for.
     *  
     * @param errorStack The non-null object that's to be used to report on
     *                    any warnings and errors that are encountered while
     *                    the engine is creating its objects.
     * @return A non-null engine of the appropriate value for the version that
     *          this factory is responsible for. This factory is expected to
     *          produce objects for just one particular version. Future
     *          versions must be associated with a different ActionsEngineFactory
     *          implementing object.
     */
    ActionsEngine createEngine(SwtErrorStack errorStack);
    
}
