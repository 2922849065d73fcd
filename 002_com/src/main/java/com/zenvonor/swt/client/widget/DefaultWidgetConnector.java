package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyChangeEvent;
import com.zenvonor.swt.client.customization.PropertyChangeListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The <code>DefaultWidgetConnector</code> class is an implementation of the
 * <code>WidgetConnector</code> interface. It registers and de-registers
 * itself with the <code>PropertyBag</code> of a <code>SwtWidget</code> when a
 * <code>SwtWidget</code> is added or removed via the <code>addWidget</code> and
 * <code>removeWidget</code> methods. The <code>DefaultWidgetConnector</code> also
 * implements the <code>PropertyChangeListener</code> interface, which allows
 * it to receive notifications about new property values via the
 * <code>propertyChanged</code> method. When the <code>propertyChanged</code>
 * method is invoked the <code>DefaultWidgetConnector</code> fires events to
 * its {@link PropertyChangeListener PropertyChangeListeners}.
 *
 */
public class DefaultWidgetConnector implements WidgetConnector
{
    /**
     * Last known value of each property per bag, filled only from change events.
     */
    private final Map<PropertyBag, Map<Property, Object>> widgetPropertyValues;
    /**
     * A set, so adding the same listener twice has no effect, and notification order is not fixed.
     */
    private final Collection<PropertyChangeListener> propertyChangeListeners = new HashSet<PropertyChangeListener>();

    public DefaultWidgetConnector()
    {
        this.widgetPropertyValues = new HashMap<PropertyBag, Map<Property, Object>>();
    }

    @Override
    public void addWidget(SwtWidget swtWidget)
    {
        if (swtWidget instanceof PropertyBag)
        {
            PropertyBag pBag = (PropertyBag)swtWidget;
            // Widgets that are not property bags are ignored.
            pBag.addPropertyChangeListener(this);
        }
    }

    @Override
    public void removeWidget(SwtWidget swtWidget)
    {
        if (swtWidget instanceof PropertyBag)
        {
            PropertyBag pBag = (PropertyBag)swtWidget;
            // This only stops listening. Values already recorded for the bag stay in
            // widgetPropertyValues.
            pBag.removePropertyChangeListener(this);
        }
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        this.propertyChangeListeners.add(listener);
    }

    @Override
    public void firePropertyChangeEvent(PropertyChangeEvent evt)
    {
        // Listeners must not add or remove listeners on this connector while being notified, or
        // the HashSet iterator throws ConcurrentModificationException.
        Iterator<PropertyChangeListener> iter = this.propertyChangeListeners.iterator();
        while (iter.hasNext())
        {
            PropertyChangeListener listener = iter.next();
            listener.propertyChanged(evt);
        }
    }

    @Override
    public Object getPropertyValue(PropertyBag propertyBag, Property property)
    {
        Object value;
        Map<Property, Object> attributeMap = this.widgetPropertyValues.get(propertyBag);
        if (null == attributeMap)
        {
            // Null for a bag with no recorded change. A property never changed, or set to null,
            // also gives null.
            return null;
        }
        else
        {
            value = attributeMap.get(property);
        }

        return value;
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        this.propertyChangeListeners.remove(listener);
    }

    @Override
    public void propertyChanged(PropertyChangeEvent evt)
    {
        PropertyBag propertyBag = evt.getPropertyBag();
        Map<Property, Object> attributeMap = this.widgetPropertyValues.get(propertyBag);
        if (null == attributeMap)
        {
            attributeMap = new HashMap<Property, Object>();
            this.widgetPropertyValues.put(propertyBag, attributeMap);
        }
        // The value is stored before listeners run, so a listener calling getPropertyValue sees
        // the new value.
        attributeMap.put(evt.getProperty(), evt.getNewValue());
        this.firePropertyChangeEvent(evt);
    }
}
