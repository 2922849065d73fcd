package com.zenvonor.swt.client.ui.action;

import java.util.EventObject;

/**
 * An event that's able to show what action completed and what the return
 * value was, if it had one.
 * <p>
 * Note: any subclasses of this class are expected to provide an accessible
 *       constructor if they want to deserialize this object. The constructor
 *       that they should provide should also make a call to super(action) to
 *       provide the reference to the action that is passed in.
 */
public class SwtActionEvent extends EventObject {

    /**
     * Fixed so that serialized events stay compatible while the class shape is unchanged.
     */
    private static final long serialVersionUID = 3559186518155393504L;
    
    private final Object returnValue;
    
    /**
     * Only an SwtAction is accepted as the source, which is why getAction's cast always holds. A
     * null return value means the action produced none.
     */
    public SwtActionEvent(SwtAction source, Object returnValue) {
        super(source);
        this.returnValue = returnValue;
    }
    
    /**
     * Accessor method to get the action that initiated this event.
     * @return A reference to the SwtAction instance that initiated this event.
     */
    public SwtAction getAction() {
        // The cast cannot fail, because the only constructor takes an SwtAction source.
        return (SwtAction)super.getSource();
    }
    
    /**
     * Accessor method to be used to access any return value that was computed
     * by an action. The type of object that's returned will depend on the type
     * of action that was run.
     * 
     * @return Any value that was returned by the call to the action, or null if
     *          no value was returned.
     */
    public Object getReturnValue() {
        return returnValue;
    }
    
}
