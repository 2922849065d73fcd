package com.zenvonor.swt.client.ui.action;

import com.zenvonor.swt.client.log.HasDebugName;
import com.zenvonor.swt.client.ui.builder.InstanceContext;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * An interface used to implement the ability to produce non-YUI-component
 * related actions that the engine will be able to find and pass in a map
 * of parameters when it's time to create the action. The getActionTypes method
 * can be used to determine what string values can be used as the action type
 * in the actions section of the UI definition document. The definition of the
 * action will also include a map of parameters that will be specified in the
 * definition. It must be the factory responsibility to create an action object
 * for this specified definition and return that action when the getAction
 * method on that factory is called.
 * <p>
 * Action factories can return null in the getAction method. In that case,
 * the engine will move on to the next action factory. If the factory finds
 * the appropriate action type it is required to log any sort of errors that
 * it encounters while loading the action. The engine will simply take a
 * null returned action and add it to the set of actions; it's up to the
 * factory to provide its own error messages and not depend on the engine
 * to do that for it.
 */
public interface SwtActionFactory extends HasDebugName {

    /**
     * Method that can be used to create an action for the given set of
     * parameters, if this action factory knows how to handle the specific
     * action type. This method must return null if the action type isn't
     * specified by this object.
     * 
     * @param context Reference to the instance context that this action is
     *                to be based on. The action is allowed to lookup/reference
     *                particular child widgets based on the provided widgets
     *                information in this context object.
     * @param actionType A non-null, non-empty string that identifies the type
     *                   of action to be loaded. Some actions may be accepted in
     *                   any context, but other action types may be appropriate
     *                   only in certain situations. If an action is only valid
     *                   to be used in a specific context (i.e. inside a widget
     *                   here or a widget of type XYZ) the action factory should
     *                   account for this. If unsupported, return null - DON'T
     *                   throw an invalid argument exception. The expected
     *                   parameters to be passed to this method are partially
     *                   defined via the action type names.
     * @param params The parameters for this action. This map will not be null
     *                but may be empty and must be ignored if the action type
     *                isn't supported on the implementing object. If any
     *                expected parameter is missing, the factory can throw an
     *                IllegalArgumentException instead.
     * @return An initialized SwtAction instance that should be used for the
     *          given parameters, or null if no appropriate action type was
     *          found.
     */
    SwtAction getAction(InstanceContext context, String actionType, LinkedHashMap<String, Object> params);
    
    /**
     * Method to be used to determine if this action factory supports creating actions
     * of the given type. It's important to note that IT'S STRONGLY RECOMMENDED
     * that no action types start with "on" in order to allow the engine to be
     * able to identify which event handlers are defined in a section.
     * 
     * @return A non-null, non-empty set of action type names. For example
     *         "javascript", "toggleDiv", or "showPopup".
     */
    Collection<String> getActionTypes();
    
}
