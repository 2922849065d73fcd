package com.zenvonor.swt.client.ui.builder;

import java.util.LinkedHashMap;

/**
 * A public class that can be used to store the information required for a particular
 * action. The information for both the standard actions and the actions included
 * with YUI or any other type can use the same class structure. It may still make more
 * sense to have one object for standard actions and a different type of object for
 * actions that are designed to work with the YUI library, for example it's reasonable
 * to presume that the YUI library actions will need the YUI event structure, however
 * the standard actions would probably not need to know anything about YUI components.
 */
public class ActionInfo {

    private String actionType;
    private LinkedHashMap<String, Object> params;
    
    /**
     * Creates an object to be used to store the information for an action.
     * 
     * @param actionType The name of the type of action that this action info will
     *                   identify.
     * @param params A reference to the mapping of parameter names to values that
     *               represent the parameters that will be used for this action.
     */
    public ActionInfo(String actionType, LinkedHashMap<String, Object> params) {
        this.actionType = actionType;
        // The caller's map is stored without copying, so changes on either side are shared. A null
        // map stays null here, unlike in setParams.
        this.params = params;
    }
    
    /**
     * Accessor method to get the name that identifies the type of this action.
     * 
     * @return A non-null, non-empty string that represents the type of action that 
     *          this action defines.
     */
    public String getActionType() {
        return this.actionType;
    }

    /**
     * Accessor method to get all the parameters that will be used for this action.
     * 
     * @return The mapping of parameter name to the value that should be applied
     *          to each of the names when this action is called.
     */
    public LinkedHashMap<String, Object> getParams() {
        // Returns the stored map itself rather than a copy.
        return this.params;
    }
    
    /**
     * Mutator method to set the type of action that this object describes.
     * 
     * @param actionType A non-null, non-empty string that represents the type of
     *                    action that then object represents.
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
    
    /**
     * Mutator method for the parameters that should be passed to the implementation
     * of this action. If a null value is specified then this object will be reset
     * to the default empty parameter list.
     * 
     * @param params The non-null and possibly empty parameter list that identifies
     *               all of the parameters that are to be associated with the action
     *               that this object is converted into. If a null value is passed
     *               into this method then this object will end up in a default
     *               state where it has an empty parameter list.
     */
    public void setParams(LinkedHashMap<String, Object> params) {
        // setParams always replaces the map with a fresh copy, so later changes to the argument
        // are not seen. Passing null leaves an empty map.
        this.params = new LinkedHashMap<String, Object>();
        if (null != params) {
            this.params.putAll(params);
        }
    }

}
