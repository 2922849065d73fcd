package com.zenvonor.swt.client.ui.action;

import com.zenvonor.swt.client.ui.builder.InstanceContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * An abstract base class that provides some basic functionality for all
 * actions.
 */
public abstract class AbstractSwtAction implements SwtAction {

    /**
     * Shared by subclasses through getContext. It may be null, because it is never checked here.
     */
    private final InstanceContext context;
    private final LinkedHashMap<String, Object> additionalParams;
    private final List<SwtActionListener> listeners;
    
    /**
     * Constructor for this object. Will automatically make a copy of all the 
     * parameters passed into additionalParams and make that map accessible to
     * child classes through the getParams method.
     * 
     * @param context This is a reference to the instance context that this
     *                action is associated with.
     * @param params The parameters for this action. 
     */
    public AbstractSwtAction(InstanceContext context, LinkedHashMap<String, Object> params) {
        this.context = context;
        // Copying the map keeps later changes to the caller's map out of this action. A null
        // params map fails here with a NullPointerException.
        this.additionalParams = new LinkedHashMap<String, Object>(params);
        listeners = new ArrayList<SwtActionListener>();
    }

    @Override
    public void addActionListener(SwtActionListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice. remove drops only one
        // occurrence.
        listeners.add(listener);
    }
    
    @Override
    public void removeActionListener(SwtActionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Accesses the additional parameters that should be used for the action
     * when it's executed without any runtime parameters. This
     * accessible group of parameters is useful when comparing this action to
     * another that may be identical except when the SwtAction interface is used
     * to execute this action with dynamic parameters.
     * 
     * @return A non-null map of the static parameters that should be used
     *          when this action is executed without runtime parameters.
     */
    protected LinkedHashMap<String, Object> getParams() {
        // Returns the internal copy itself, so any change a subclass makes is seen by later
        // executions.
        return this.additionalParams;
    }
    
    @Override
    public void execute() {
        // Subclasses must accept a null runtime parameter map.
        this.execute(null);
    }
    
    /**
     * Getter for the context object that this action was created with. The
     * {@link InstanceContext} for this will be used to assist in to the
     * execution of the action.
     * 
     * @return A reference to the {@link InstanceContext} for this action.
     */
    protected InstanceContext getContext() {
        return this.context;
    }
    
    /**
     * Method to be used by implementing classes to fire the action complete
     * event when execution of the action is complete.
     * 
     * @param evt The event that should be passed when calling the "actionComplete"
     *            methods of all the registered listeners.
     */
    protected void fireActionComplete(SwtActionEvent evt) {
        // A listener that adds or removes listeners while being notified changes this list during
        // iteration. That raises a ConcurrentModificationException.
        for (SwtActionListener listener : listeners) {
            listener.actionComplete(evt);
        }
    }
    
}
