package com.zenvonor.swt.client.widget;

import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

/**
 * Event used to represent a specific set of widgets of interest.
 * <p>
 * Currently this event is used to indicate which widgets are being worked on in a WidgetFactory.
 */
public class SwtWidgetEvent extends EventObject
{
    private static final long serialVersionUID = -3583104497899990160L;
    
   /**
    * Never null: every constructor supplies a set.
    */
   private Set<SwtWidget> widgets;

    /**
     * Creates a new instance of {@link SwtWidgetEvent}.
     * @param source source of the event.
     */
    public SwtWidgetEvent(Object source)
    {
        super(source);
        widgets = new HashSet<SwtWidget>();
    }

    /**
     * Creates a new instance of {@link SwtWidgetEvent}.
     * @param source source of the event.
     * @param widget widget in the event.
     */
    public SwtWidgetEvent(Object source, SwtWidget widget)
    {
        super(source);
        widgets = new HashSet<SwtWidget>();
        widgets.add(widget);
    }

    /**
     * Creates a new instance of {@link SwtWidgetEvent}.
     * @param source source of the event.
     * @param widgets widgets represented in the event.
     */
    public SwtWidgetEvent(Object source, Set<SwtWidget> widgets)
    {
        super(source);
        // A non-null set is stored as given, not copied, so later changes by the caller show
        // through the event.
        this.widgets = null != widgets ? widgets : new HashSet<SwtWidget>();
    }

    /**
     * Returns the widgets represented in the event.
     * @return the widgets represented in the event.
     */
    public Set<SwtWidget> getWidgets()
    {
        // Callers get a read-only view; it still reflects changes made to the underlying set.
        return Collections.unmodifiableSet(widgets);
    }
}
