package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.util.ClientMiscUtils;

/**
 * An extension to the basic feature module that allows for classes to extend
 * this one when they're able to do all of their work synchronously and
 * aren't required to make any sort of asynchronous callbacks.
 * <p>
 * Note that all methods on this class must be synchronous calls. This means
 * that there should not be anything like an asynchronous JavaScript call in
 * the method - that type of call would need to happen in the initialize block
 * of the feature and be passed into the feature when it was created.
 */
public abstract class AbstractSynchronousFeatureModule implements FeatureModule {

    /**
     * Allows for the basic callback configuration and callback verification
     * logic to be performed in a central location that preprocesses this
     * method call before passing it along to the class that extends this one.
     * Generally speaking it would probably make more sense to have the
     * callback methods copied into the place where they're being used, but
     * this separation may make it so that the extending code is only
     * required to make a call to existing methods in this class, rather than
     * duplicating error handling code across similar feature modules.
     * <p>
     * Note that every call to this method should eventually produce a call to
     * either the callback.onError event, or the callback.onDone event. If this
     * method encounters an error then it will actually call onError because
     * the callback was explicitly requested but an appropriate error occurred.
     * If this method is able to successfully complete then the callback.onDone
     * method will be called.
     * 
     * @param context A reference to the instance context that can be used to
     *                load the data from the service definition,
     *                access the necessary client side data, etc.
     * @param callback The interface that must be used to provide notification
     *                 that processing of this method is complete. The callback
     *                 implementation cannot perform wasteful processing,
     *                 because the framework that calls this method will
     *                 generally be handling all of the callbacks in a
     *                 synchronous fashion so the onDone and onError calls are
     *                 really unnecessary for simple synchronous calls.
     */
    @Override
    public void startHandlingInstanceLoaded(InstanceContext context, FeatureModuleCallback callback) {
        
        //Make sure an instance context and callback objects were actually provided
        if (null == context) {
            // Both null checks throw before any callback is invoked. In that case neither onDone
            // nor onError is ever called.
            throw new IllegalStateException("A null instance context was passed to feature module '"
                    + getSafeDebugName() + "'.");
        }
        if (null == callback) {
            throw new IllegalStateException("Feature module callback cannot be null for feature module '"
                    + getSafeDebugName() + "'.");
        }
        
        //Perform the real processing inside the try before making any callback calls. The true false return
        //values here allow for this to behave in a nice clean way in the callback below
        boolean handlingSucceeded;
        try {
            // An exception here counts the same as a false return. It is logged and then turns
            // into an onError notification.
            handlingSucceeded = handleInstanceLoaded(context);
        }
        catch (Exception e) {
            ClientLogManager.warning("The handleInstanceLoaded of feature module '" + getSafeDebugName()
                    + "' failed with an exception. Reason: " + ClientMiscUtils.getSafeExceptionMessage(e), null, e);
            handlingSucceeded = false;
        }
        
        //React to the event based on whether the processing of this feature module failed or not
        if (handlingSucceeded) {
            // Callback failures are logged and swallowed, so exactly one of onDone or onError
            // runs, once. No exception from the callback reaches the caller.
            try {
                callback.onDone();
            }
            catch (Exception e) {
                //Notifications failed, but they were explicitly requested even though all processing inside the
                //feature module completed successfully. At this point in time there's really nothing else that we
                //can do. It's possible for a callback implementation to process a failure and throw another exception,
                //so anything that fails is presumed to be an actual processing failure and a log event is thrown. The
                //outside code receiving this exception has knowledge of the actual type of callback object that it
                //used, so it will will know if they'd prefer to receive a notification of this warning or not.
                ClientLogManager.warning("The outside callback failed to handle the done notification of feature module '"
                        + getSafeDebugName() + "'. Reason: " + ClientMiscUtils.getSafeExceptionMessage(e), null, e);
            }
        }
        else {
            try {
                callback.onError();
            }
            catch (Exception e) {
                //Notifications failed, but they were explicitly requested and an actual processing failure occurred.
                //At this point in time there's really nothing else that we can do. It's possible for a callback
                //implementation to process a failure and throw another exception, so anything that fails is presumed
                //to be an actual processing failure and a log event is thrown. The outside code receiving this
                //exception has knowledge of the actual type of callback object that it used, so it will will know if
                //they'd prefer to receive a notification of this warning or not.
                ClientLogManager.warning("The outside callback failed to handle the error notification of feature module '"
                        + getSafeDebugName() + "'. Reason: " + ClientMiscUtils.getSafeExceptionMessage(e), null, e);
            }
        }
    }
    
    /**
     * Because the getDebugName() method on integrated objects is a risk, this
     * method attempts to guard against the risk of making an invalid call.
     * 
     * @return A non-null debug name for this object to be used when reporting
     *     on errors. This will properly handle cases where the stated debug
     *     name is an invalid (i.e. null or empty) value.
     */
    private String getSafeDebugName() {
        
        //Get the debug name and make sure it's not problematic
        String debugName = getDebugName();
        // Falls back to a placeholder so that log messages never show null or an empty name.
        if ((null == debugName) || debugName.isEmpty()) {
            return "[unspecified]";
        }
        
        return debugName;
    }

    /**
     * Method that will be executed to allow this service to perform the
     * synchronous case of handling an instance that was loaded. The call to
     * this method is wrapped inside all of the steps that can be considered
     * common to the way that the asynchronous flow works for this method, and
     * this method is expected to handle everything as a synchronous way. From
     * the way this method is called it needs to be able to perform all, or at
     * least the very brutest part of its work synchronously. If asynchronous
     * methods need to be called to get all of the required information then
     * this class can't be used and the larger and more bulky
     * FeatureModule interface would need to be implemented directly.
     * <p>
     * Note that any exception that occurs in the processing within this method
     * will be reported to the warning level of the client log manager for the
     * end users to be able to see if they're interested in the processing of
     * this feature module. In addition to logging the failure, if any sort of
     * exception is thrown inside this method then a feature module failure
     * event will be called.
     * <p>
     * Another detail is that any method that could invoke a call to an
     * asynchronous method will need to be handled via overriding the
     * startHandlingInstanceLoaded callback style instead.
     * 
     * @param context A reference to the instance context that can be used to
     *                load the data from the service definition,
     *                access the necessary client side data, etc.
     * @return A true value that indicates this method successfully executed,
     *         or a false value that indicates an error occurred during
     *         processing.
     */
    protected abstract boolean handleInstanceLoaded(InstanceContext context);
    
}
