package com.zenvonor.swt.client.ui.action;

import java.util.LinkedHashMap;

/**
 * Access to an action that was defined in the UI definition. Actions may have static
 * and/or dynamic parameters passed to them from time to time.
 */
public interface SwtAction {

    /**
     * Method to allow for the dynamic registration of a callback.
     * 
     * @param listener The listener object being registered.
     */
    void addActionListener(SwtActionListener listener);
    
    /**
     * Method to allow for the dynamic unregistration of a callback.
     * 
     * @param listener The listener object being unregistered.
     */
    void removeActionListener(SwtActionListener listener);
    
    /**
     * Method to be executed to actually start this action in a dynamic case.
     * The executed action will get any dynamic parameters that were specified
     * in the params that are passed in to this executing method, plus the set
     * of static parameters that were specified when this object was originally
     * created.
     *  
     * @param params This parameter is the same way that the standard params
     *               are specified in the UI definition document. However the
     *               data types have been nailed down to the types that
     *               auto-boxing will move into the equivalent of primitive
     *               values for Java.
     */
    void execute(LinkedHashMap<String, Object> params);
    
    /**
     * Method to be executed to run this action without any dynamic parameters
     * being passed in.
     */
    void execute();
    
}
