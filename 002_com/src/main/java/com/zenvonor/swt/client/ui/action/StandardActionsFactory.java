package com.zenvonor.swt.client.ui.action;

import com.google.gwt.json.client.JSONBoolean;
import com.google.gwt.json.client.JSONNumber;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.json.client.JSONValue;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.SwtPopupForm;
import com.zenvonor.swt.client.widget.SwtWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A factory class that is able to create the standard sage-swt actions that are
 * available by default.
 */
public class StandardActionsFactory implements SwtActionFactory {

    /**
     * The name of the JavaScript action type.
     */
    public static final String ACTION_JAVASCRIPT = "javascript";
    
    /**
     * The name of the action type used to show a popup widget.
     */
    public static final String ACTION_SHOWPOPUP = "showPopupForm";
    
    /**
     * The name of the action type used to close a popup widget.
     */
    public static final String ACTION_CLOSEPOPUP = "closePopupForm";
    
    /**
     * The name of the parameter that is used to specify a JavaScript function
     * name in the JavaScript action.
     */
    public static final String PARAM_JAVASCRIPT = "function";
    
    /**
     * The name of the parameter that is used to identify the ID of the popup
     * form widget that should be shown in the showPopupForm action.
     */
    public static final String PARAM_POPUP_WIDGETID = "popupWidgetID";
    
    private Map<String, ActionCreator> actionCreators;
    
    /**
     * Simple constructor for this object.
     */
    public StandardActionsFactory() {
        // The keys must match ACTION_TYPES. A type that is added to only one of the two is either
        // never advertised or never created.
        this.actionCreators = new HashMap<String, ActionCreator>();
        this.actionCreators.put(ACTION_JAVASCRIPT, new JavaScriptActionCreator());
        this.actionCreators.put(ACTION_SHOWPOPUP, new PopupShowCreator());
        this.actionCreators.put(ACTION_CLOSEPOPUP, new PopupCloseCreator());
    }
    
    @Override
    public String getDebugName() {
        return "Standard Action Factory";
    }
    
    @Override
    public SwtAction getAction(InstanceContext context, String actionType, LinkedHashMap<String, Object> params) {
        // Unknown types yield null, as SwtActionFactory requires, so the engine can try the next
        // factory. Known types may still throw IllegalArgumentException from their constructors
        // when required parameters are missing.
        ActionCreator actionCreator = this.actionCreators.get(actionType);
        if (null != actionCreator) {
            return actionCreator.createAction(context, params);
        }
        return null;
    }
    
    /**
     * Simple static list of action types that this factory is able to produce.
     */
    private static final List<String> ACTION_TYPES;
    static {
        List<String> actionTypes = new ArrayList<String>();
        actionTypes.add(ACTION_JAVASCRIPT);
        actionTypes.add(ACTION_SHOWPOPUP);
        actionTypes.add(ACTION_CLOSEPOPUP);
        // Returned directly by getActionTypes, so callers cannot alter the advertised types.
        ACTION_TYPES = Collections.unmodifiableList(actionTypes);
    }
    
    @Override
    public Collection<String> getActionTypes() {
        return ACTION_TYPES;
    }

    /**
     * An internal interface that is only really used to make code simpler.
     */
    private interface ActionCreator {
        SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params);
    }
    
    /**
     * An action creator for the JavaScriptAction.
     */
    private class JavaScriptActionCreator implements ActionCreator {
        @Override
        public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params) {
            return new JavaScriptAction(context, params);
        }
    }
    
    /**
     * An SwtAction implementation that is able to call a JavaScript
     * function. The parameters of the resulting action are passed as
     * parameters to the JavaScript function that is specified in the definition
     * of this object.
     * <p>
     * Some special accommodations are made for the way that this action handles
     * both the static and dynamic parameter sets. When executed, this action
     * will collect up any dynamic parameters that were specified and then add
     * all of the static parameters that were specified when it was constructed,
     * replacing dynamic parameters with the same name, and pass them to the
     * JavaScript function that's called. Since the JavaScript functions called
     * by this action only make use of positional parameters, the order of the
     * parameters will be maintained but the parameter names will be lost in
     * the process.
     */
    private class JavaScriptAction extends AbstractSwtAction {

        private String jsFunction;
        /**
         * Shadows the copy in AbstractSwtAction. This copy excludes the function-name entry, so
         * that entry is never passed as an argument.
         */
        private LinkedHashMap<String, Object> additionalParams;
        
        public JavaScriptAction(InstanceContext context, LinkedHashMap<String, Object> params) {
            super(context, params);
            
            Object temp = params.get(PARAM_JAVASCRIPT);
            if ((null != temp) && (temp instanceof String)) {
                this.jsFunction = (String)temp;
                // The function name must be a String. Any other value, or no value, is rejected
                // with IllegalArgumentException.
                this.additionalParams = new LinkedHashMap<String, Object>(params);
                this.additionalParams.remove(PARAM_JAVASCRIPT);
            }
            else {
                String error = "The " + PARAM_JAVASCRIPT + " parameter was not specified for the "
                        + ACTION_JAVASCRIPT + " action";
                throw new IllegalArgumentException(error);
            }
        }

        @Override
        public void execute(LinkedHashMap<String, Object> params) {
            LinkedHashMap<String, Object> functionParams = new LinkedHashMap<String, Object>();
            if (null != params) {
                // Static parameters are added after the dynamic ones and win on equal keys. A
                // replaced key keeps its original position. For example, dynamic {a=1, b=2} plus
                // static {b=3, c=4} gives the values 1, 3, 4 in that order.
                functionParams.putAll(params);
            }
            if (!this.additionalParams.isEmpty()) {
                functionParams.putAll(this.additionalParams);
            }
            
            //Make the JavaScript call and use the return value of the function as the return value of this action
            //NOTE: Some auto-boxing is done in this area. The "new XXX(get/doubleValue())" code is an example where
            //      auto-boxing and unboxing is being used without realizing it.
            JSONValue value = callJSONFunction(functionParams);
            Object returnValue = null;
            // Only booleans, numbers and strings become a return value, as Boolean, Double and
            // String. Every other result, including null, arrays and objects, leaves the return
            // value null.
            if (value instanceof JSONBoolean) {
                returnValue = ((JSONBoolean)value).booleanValue();
            }
            else if (value instanceof JSONNumber) {
                returnValue = ((JSONNumber)value).doubleValue();
            }
            else if (value instanceof JSONString) {
                returnValue = ((JSONString)value).stringValue();
            }
            
            //Call any listeners
            fireActionComplete(new SwtActionEvent(this, returnValue));
        }
        
        /**
         * Attempts to call the configured JavaScript function and returns the
         * result as the result of a JSONParser.parse() call.
         * 
         * @param parameters A reference to a mapping of parameter names to
         *                   values that identify the parameters to pass into
         *                   the function.
         * @return The result of the function as a JSON object.
         */
        private JSONValue callJSONFunction(LinkedHashMap<String, Object> parameters) {
            //Create a JavaScript function call string on the host window, e.g. "$wnd.someFunction('text',3)"
            String jsonString = "$wnd." + this.jsFunction + "(";
            
            //Convert each parameter into its JSON form
            String params = "";
            if (null != parameters) {
                // Only the values are used and the names are dropped. Argument order therefore
                // follows the map's insertion order.
                for(Object parameter : parameters.values()) {
                    Object o;
                    if (parameter instanceof String) {
                        o = new JSONString((String)parameter); 
                    }
                    else if (parameter instanceof Boolean) {
                        o = JSONBoolean.getInstance((Boolean)parameter);
                    }
                    else if (parameter instanceof Double) {
                        // Integer and Short are widened to double for JSONNumber. Long, Float and
                        // every other type are rejected.
                        o = new JSONNumber((Double)parameter);
                    }
                    else if (parameter instanceof Integer) {
                        o = new JSONNumber((Integer)parameter);
                    }
                    else if (parameter instanceof Short) {
                        o = new JSONNumber((Short)parameter);
                    }
                    else {
                        throw new IllegalArgumentException("JavaScript function parameters can only be strings, numbers, or booleans.");
                    }
                    // The comma goes in front of every value except the first. With the values "a"
                    // and true and the function fn, the result is $wnd.fn("a",true).
                    if (!params.isEmpty()) {
                        params = params.concat(",");
                    }
                    params = params.concat(((JSONValue)o).toString());
                }
            }
            
            jsonString = jsonString.concat(params + ")");            
            return JSONParser.parse(jsonString);
        }
        
    }
    
    /**
     * An action creator for the PopupShowAction.
     */
    private class PopupShowCreator implements ActionCreator {
        @Override
        public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params) {
            return new PopupShowAction(context, params);
        }
    }
    
    /**
     * An action used to show a previously declared popup form widget.
     */
    private class PopupShowAction extends AbstractSwtAction {

        private SwtPopupForm popupForm;
        
        /**
         * Simple constructor for this object.
         * 
         * @param context The context of the parent widget to this one.
         * @param params A reference to mapping of parameter names to values
         *               that should exist in the SwtAction that's being loaded.
         */
        public PopupShowAction(InstanceContext context, LinkedHashMap<String, Object> params) {
            super(context, params);
            
            //Resolve the popup widget ID into a specific widget
            Object temp = params.get(PARAM_POPUP_WIDGETID);
            if ((null != temp) && (temp instanceof String)) {
                // The popup is resolved once, here, so it must already be registered in the
                // context's widgets when the action is created. A missing ID, or an ID that does
                // not name an SwtPopupForm, is rejected.
                SwtWidget w = context.getWidgets().get((String)temp);
                if ((null != w) && (w instanceof SwtPopupForm)) {
                    this.popupForm = (SwtPopupForm)w;
                }
                else {
                    String error = "The " + PARAM_POPUP_WIDGETID + " parameter does not refer to a popup form.";
                    throw new IllegalArgumentException(error);
                }
            }
            else {
                String error = "The " + PARAM_POPUP_WIDGETID + " parameter was not specified for the "
                        + ACTION_SHOWPOPUP + " action.";
                throw new IllegalArgumentException(error);
            }
        }

        @Override
        public void execute(LinkedHashMap<String, Object> params) {
            // The runtime parameters are ignored. The same resolved popup is shown every time.
            this.popupForm.showCentered();
        }
        
    }
    
    /**
     * An action creator for the PopupCloseAction.
     */
    private class PopupCloseCreator implements ActionCreator {
        @Override
        public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params) {
            return new PopupCloseAction(context, params);
        }
    }
    
    /**
     * An action used to hide the popup form widget that this action's context belongs to.
     */
    private class PopupCloseAction extends AbstractSwtAction {

        /**
         * Simple constructor for this object.
         * 
         * @param context The context of the parent widget to this one.
         * @param params A reference to mapping of parameter names to values
         *               that should exist in the SwtAction that's being loaded.
         */
        public PopupCloseAction(InstanceContext context, LinkedHashMap<String, Object> params) {
            super(context, params);
        }

        @Override
        public void execute(LinkedHashMap<String, Object> params) {
        	//Get the main context
        	InstanceContext context = super.getContext();
        	// The popup is registered in the parent context, so a context with no parent has
        	// nothing to close.
        	InstanceContext mainContext = context.getParentContext();
        	if(mainContext == null) {
        		return;
        	}
        	
        	//Close the panel
        	String popupWidgetID = context.getFormID();
        	// The form ID of this action's context is the popup's key in the parent context. A
        	// widget stored under that key must be an SwtPopupForm, or the cast throws
        	// ClassCastException.
        	SwtPopupForm samplePopupForm = (SwtPopupForm)mainContext.getWidgets().get(popupWidgetID);
        	if(samplePopupForm != null)
        		samplePopupForm.hide();
        }
    }
}
