package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;

/**
 * An extension to the basic section builder that allows for classes to extend
 * this one when they're able to do all of their work synchronously and aren't
 * required to make any sort of asynchronous callbacks.
 * <p>
 * 
 * Note that all methods on this class must be synchronous calls, so making an
 * asynchronous request to the remote service will not be possible from this
 * call.
 */
public abstract class AbstractSynchronousUIDefSectionBuilder implements UIDefSectionBuilder {
    
    /**
     * Allows for the basic callback configuration and callback verification
     * logic to be performed in a central location that preprocesses this
     * method call before passing it along to the class that extends this one.
     * Generally speaking it would probably make more sense to have the
     * callback methods copied into the place where they're being used, but
     * this separation may make it so that the extending code is only
     * required to make a call to existing methods in this class, rather than
     * duplicating error handling and callback handling code.
     * <p>
     * Note that every call to this method with valid parameters will produce
     * a call to either the callback.onError event, or the callback.onDone
     * event. If the build fails then onError will be called. If the build
     * successfully completes then the callback.onDone method will be called.
     * 
     * @param sectionRootElem A reference to the root element for this section.
     *                        This section contains all of the content that can
     *                        be used to identify what parts of the document are
     *                        owned by the other methods that have been set to
     *                        this object.
     * @param uiDefinition A reference to the UI definition object that is being
     *                     used to temporarily hold intermediate information
     *                     pertaining to the UI definition. The contents of it
     *                     may be modified by the extending calls.
     * @param requestDispatcher The request dispatcher that can be used to make
     *                          remote calls. It is not used by synchronous
     *                          builders.
     * @param errorStack A reference to an object that can be used to hold all
     *                   of the errors that may be reported activated by this
     *                   method. The errors added to this object should be user
     *                   facing and represent the oh-shucks scenarios that a
     *                   user could cause by making a incorrect change to the
     *                   UI definition.
     * @param callback The interface that must be used to provide notification
     *                 that processing of this method is complete. The callback
     *                 implementation cannot perform wasteful processing,
     *                 because the framework that calls this method will
     *                 generally be handling all of the callbacks in a
     *                 synchronous fashion so the onDone and onError calls are
     *                 really unnecessary for simple synchronous calls.
     */
    @Override
    public void startBuild(Element sectionRootElem, DefaultUIDefinition uiDefinition, SwtRequestDispatcher requestDispatcher,
            SwtErrorStack errorStack, UIDefSectionBuilderCallback callback) {
        
        //Perform some sanity checks on the parameters
        if (null == errorStack) {
            // sectionRootElem and uiDefinition are not checked here, and requestDispatcher is
            // never used.
            throw new IllegalStateException("UI definition section builder cannot have a null error stack");
        }
        if (null == callback) {
            throw new IllegalStateException("UI definition section builder callback cannot be null");
        }
        
        //Perform the real processing now
        boolean buildSucceeded = doBuild(sectionRootElem, uiDefinition, errorStack);
        
        //Now react to the result of the build by notifying the callback
        if (buildSucceeded) {
            //Everything was built with no issues - launch the success notification
            callback.onDone();
        }
        else {
            //Something went wrong with the build - we can only treat it as a standard error notification
            callback.onError();
        }
    }
    
    /**
     * Method that will be executed when this object is ready to handle all of
     * the subsections that it can handle. This method must handle all of its
     * logic in a synchronous manner, which means that it's ok to build a UI
     * element that contains a list of picklist values, but those picklist
     * values must be available locally and not obtained via a remote call.
     * 
     * @param sectionRootElem A reference to the root element for this section.
     *                        This section contains all of the content that can
     *                        be used to identify what parts of the document are
     *                        owned by the other methods that have been set to
     *                        this object.
     * @param uiDefinition A reference to the UI definition object that is being
     *                     used to temporarily hold intermediate information
     *                     pertaining to the UI definition. The contents of it
     *                     may be modified by the extending calls.
     * @param errorStack A reference to an object that can be used to hold all
     *                   of the errors that may be reported activated by this
     *                   method. The errors added to this object should be user
     *                   facing and represent the oh-shucks scenarios that a
     *                   user could cause by making a incorrect change to the
     *                   UI definition.
     * @return A true value will cause the callback onDone event method to be
     *         called, a false value will cause the callback onError method to
     *         be called.
     */
    protected abstract boolean doBuild(Element sectionRootElem, DefaultUIDefinition uiDefinition, SwtErrorStack errorStack);
    
}
