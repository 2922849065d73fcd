/*
 * Holds the per-widget state that SWT widgets share without a common base class: the error stack,
 * the instance context, a change listener collection, a property bag and the widget key. Widgets
 * delegate to it. Property reads, writes and their listeners go straight to the wrapped
 * DefaultPropertyBag, while change events go to the listener collection.
 */
package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.customization.DefaultPropertyBag;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyChangeListener;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.ui.builder.InstanceContext;

import java.util.Collection;
import java.util.Collections;

/**
 * Helper class with a concrete implementation of some of the methods that need to be 
 * implemented by all SwtWidget implementations.
 * The helper class allows a way to reuse concrete behavior throughout the multiple widget 
 * implementations without having those SwtWidget implementations deriving from a base
 * class.
 * This additional indirection through the use of this helper class will allow for more 
 * flexibility and provides an alternative to a SwtWidget implementation extends mechanism.
 *
 */
public class SwtWidgetHelper implements PropertyBag
{
    private final SwtErrorStack                    errorStack;
    /**
     * Stays null until setInstanceContext is called; there is no default context.
     */
    private InstanceContext                         context;
    private final SwtChangeListenerCollection      changeListeners;
    private final DefaultPropertyBag                propertyBag;
    private WidgetKey                               widgetKey;

    public SwtWidgetHelper(WidgetKey widgetKey, SwtErrorStack errorStack)
    {
        this.errorStack = errorStack;
        // A null key is replaced with WidgetKey.EMPTY_KEY, here and in setWidgetKey. As a result
        // getWidgetKey never returns null, and getDebugID can call into the key without a null
        // check.
        this.widgetKey = null != widgetKey ? widgetKey : WidgetKey.EMPTY_KEY;
        changeListeners = new SwtChangeListenerCollection();
        propertyBag = new DefaultPropertyBag();
    }
    
    public void addChangeListener(SwtChangeListener listener)
    {
        changeListeners.add(listener);
    }

    public void removeChangeListener(SwtChangeListener listener)
    {
        changeListeners.remove(listener);
    }

    public void fireChange(SwtChangeEvent evt)
    {
        changeListeners.fireChange(evt);
    }       
  
    public WidgetKey getWidgetKey()
    {
        return this.widgetKey;
    }
    
    public void setWidgetKey(WidgetKey widgetKey)
    {
        this.widgetKey = null != widgetKey ? widgetKey : WidgetKey.EMPTY_KEY;
    } 
    
    public InstanceContext getInstanceContext()
    {
        return context;
    }

    public void setInstanceContext(InstanceContext context)
    {
        this.context = context;
    }   
    
    public String getDebugID() 
    {
        // Joins the form and widget IDs with an underscore only when the form ID is non-empty.
        // Form "F1" with widget "w2" gives "F1_w2"; an empty form ID gives just "w2".
        String id = this.widgetKey.getFormID();
        if (!id.isEmpty())
        {
            id += "_";
        }
        id += this.widgetKey.getWidgetID();
        return id;
    }
    
    public SwtErrorStack getErrorStack()
    {
        return errorStack;
    }
    
    // ==========================================================
    // PropertyBag interface
    // ========================================================== 
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertyBag.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertyBag.removePropertyChangeListener(listener);
    }

    public void firePropertyChangeEvent(PropertyBag propertyBag, Property property, Object newValue)
    {
        // The caller's bag, not the helper's own, is passed along as the event source. The field
        // is reached through this because the parameter shadows it.
        this.propertyBag.firePropertyChangeEvent(propertyBag, property, newValue);
    }

    public Collection<Property> getProperties()
    {
        // The helper itself declares no properties, so callers always get an empty, immutable set.
        return Collections.emptySet();
    }

    public Object getPropertyValue(Property property)
    {
        return this.propertyBag.getPropertyValue(property);
    }

    public void setPropertyValue(Property property, Object newValue)
    {
        this.propertyBag.setPropertyValue(property, newValue);
    }

    public Object getPropertyDefaultValue(Property property)
    {
        return this.propertyBag.getPropertyDefaultValue(property);
    }

    public void setPropertyDefaultValue(Property property, Object defaultValue)
    {
        this.propertyBag.setPropertyDefaultValue(property, defaultValue);
    }
}
