package com.zenvonor.swt.client.sdata;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.widget.CompositePreferenceStoreWidget;
import com.zenvonor.swt.client.widget.SwtChangeEvent;
import com.zenvonor.swt.client.widget.SwtChangeListener;
import com.zenvonor.swt.client.widget.SwtSimpleBindableWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class that manages the relationship between bindable data providers and widgets.
 *
 */
public class WidgetDataBindingManager
{
    /**
     * Maps each provider to its properties and each property to its widgets. One widget may appear
     * under several properties or providers, and can appear more than once in the same list.
     */
    private final Map<BindableDataProvider, PropertyBindings>   bindings            = new HashMap<BindableDataProvider, PropertyBindings>();
    /**
     * Maps each widget to the first provider and property it was bound to, or, once that pair is
     * unbound, to one it is still bound to. Edits made in the widget are written back only to
     * that pair.
     */
    private final Map<SwtSimpleBindableWidget, Binding>         reverseBindings     = new HashMap<SwtSimpleBindableWidget, Binding>();
    /**
     * Providers that already have the synchronizers registered. This stops listeners being added
     * twice and sets the order refresh() visits providers in.
     */
    private final List<BindableDataProvider>                    boundDataProviders  = new ArrayList<BindableDataProvider>();
    private final WidgetChangeSynchronizer                      widgetChangeSynchronizer = new WidgetChangeSynchronizer();
    private final BindableDataChangeSynchronizer                bindableDataChangeSynchronizer = new BindableDataChangeSynchronizer();
    private final DataSourceListener                            datasourceChangeSynchronizer = new DataSourceChangeSynchronizer();
    private final SwtErrorStack                                 errorStack;             // if not null the error stack will receive any diagnoses after updating a data source
    
    /**
     * Constructor
     * 
     * @param errorStack to which to log the diagnoses received from SData server
     */
    public WidgetDataBindingManager(SwtErrorStack errorStack)
    {
        this.errorStack = errorStack;
    }
    
    
    private class BoundSimpleDataWidgetList extends ArrayList<SwtSimpleBindableWidget> {
        private static final long serialVersionUID = -5807755769228619531L;
    }
    
    private class PropertyBindings extends HashMap<String, BoundSimpleDataWidgetList> {
        private static final long serialVersionUID = 62330228431744396L;
    }

    /**
     * Binds the library-specific widget to the given property on the given bindable data.
     * 
     * In the case of bindable widgets that change update the given property, the widget will be updated
     * with the new property value automatically.
     * 
     * In the case of bindable data that updates properties and notifies listners, the widgets listening
     * to those updated properties will be updated automatically.
     * 
     * @param widget the widget to receive property values and send value updates
     * @param dataProvider the data provider the property is defined on
     * @param propertyName the name of the property on the data provider bound to the widget
     */
    public void bindWidget(SwtSimpleBindableWidget widget, BindableDataProvider dataProvider, String propertyName)
    {
        PropertyBindings propertyBindings = bindings.get(dataProvider);
        if (propertyBindings == null)
        {
            propertyBindings = new PropertyBindings();
            bindings.put(dataProvider, propertyBindings);
        }
        BoundSimpleDataWidgetList boundSwtDataWidgets = propertyBindings.get(propertyName);
        if (boundSwtDataWidgets == null)
        {
            boundSwtDataWidgets = new BoundSimpleDataWidgetList();
            propertyBindings.put(propertyName, boundSwtDataWidgets);
        }
        // Binding the same widget twice adds it to the list again, so it then gets each value
        // update once per entry.
        boundSwtDataWidgets.add(widget);
        // A widget that is bound again keeps its first Binding, so its edits still go to the first
        // provider and property.
        Binding binding = reverseBindings.get(widget);
        if (binding == null)
        {
            reverseBindings.put(widget, new Binding(dataProvider, propertyName));
            widget.addChangeListener(widgetChangeSynchronizer);
        }
        // Listeners are registered once per provider, however many widgets or properties are bound
        // to it.
        if (!boundDataProviders.contains(dataProvider))
        {
            dataProvider.addBindableDataListener(bindableDataChangeSynchronizer);
            // DataSource providers also report cursor moves and data changes, and each one
            // refreshes every property bound on that source.
            if (dataProvider instanceof DataSource) 
            {
                 ((DataSource) dataProvider).addDataSourceListener(datasourceChangeSynchronizer);
            }
            boundDataProviders.add(dataProvider);
        }
    }
    
    /**
     * Forces a refresh of all of the bindings with their current property binding values. Widgets are
     * updated with the current property binding values.
     */
    public void refresh()
    {
        // Every provider in this list also has an entry in bindings, because bindWidget adds both
        // together, so propertyBindings is not null here.
        for (BindableDataProvider dataProvider : boundDataProviders)
        {
            PropertyBindings propertyBindings = bindings.get(dataProvider);
            
            for (String propertyName : propertyBindings.keySet())
            {
                refresh(dataProvider, propertyName);
            }
        }
    }

    /**
     * Forces a refresh of the property binding by pushing current property binding values to the
     * widgets.
     * 
     * @param dataProvider      the data provider to refresh
     * @param propertyName      the property binding to refresh
     */
    private void refresh(BindableDataProvider dataProvider, String propertyName)
    {
        PropertyBindings propertyBindings = bindings.get(dataProvider);
        BoundSimpleDataWidgetList boundSwtDataWidgets = propertyBindings.get(propertyName);
        if (boundSwtDataWidgets != null)
        {
            for (SwtSimpleBindableWidget boundWidget : boundSwtDataWidgets)
            {
                // The event's source is the provider, so a change event the widget raises while
                // taking the value is ignored by WidgetChangeSynchronizer and not written back.
                setWidgetValue(new EventObject(dataProvider), dataProvider, propertyName, boundWidget);
            }
        }
    }

    /**
     * Removes the link between the given widget, data source, and property name.
     * 
     * @param widget			the widget to remove
     * @param dataProvider  	the data source to remove
     * @param propertyName  	the property to remove
     */
    public void unbindWidget(SwtSimpleBindableWidget widget, BindableDataProvider dataProvider, String propertyName)
    {
        // Look up list of widgets that uses the specified propertyBindings
    	PropertyBindings propertyBindings = bindings.get(dataProvider);
    	if (null == propertyBindings)
    	{
    		// We don't have anything bound to that data provider
    		return;
    	}
    	
    	// Provider listeners stay registered after an unbind. ArrayList.remove takes out only the
    	// first occurrence of a widget bound more than once.
    	BoundSimpleDataWidgetList boundSwtDataWidgets = propertyBindings.get(propertyName);
        if (null == boundSwtDataWidgets)
        {
        	// We don't have that property bound
        	return;
        }    	
        
    	// delete the widget from the list
        boundSwtDataWidgets.remove(widget);
        
        Binding remaining = findBinding(widget);
        if (remaining == null)
        {
            // delete widget from reverse binding list
            reverseBindings.remove(widget);

            // finally, remove the change listener
            widget.removeChangeListener(widgetChangeSynchronizer);
        }
        else
        {
            // the widget is still bound elsewhere; keep its reverse binding on a pair it is bound to
            Binding current = reverseBindings.get(widget);
            BoundSimpleDataWidgetList currentList = getBoundWidgets(current.getDataProvider(), current.getPropertyName());
            if (currentList == null || !currentList.contains(widget))
            {
                reverseBindings.put(widget, remaining);
            }
        }
    }

    /*
     * Returns a provider and property the widget is still bound to, or null if there is none.
     */
    private Binding findBinding(SwtSimpleBindableWidget widget)
    {
        for (Map.Entry<BindableDataProvider, PropertyBindings> providerEntry : bindings.entrySet())
        {
            for (Map.Entry<String, BoundSimpleDataWidgetList> propertyEntry : providerEntry.getValue().entrySet())
            {
                if (propertyEntry.getValue().contains(widget))
                {
                    return new Binding(providerEntry.getKey(), propertyEntry.getKey());
                }
            }
        }
        return null;
    }

    /**
     * Find and return all widgets bound to the given bindable data.
     * 
     * @param dataProvider the bindable data we want to get all the widgets bound to the properties of
     * @return all widgets bound to any of the properties on the given data source
     */
    public PropertyBindings getBoundWidgets(BindableDataProvider dataProvider)
    {
        // Returns the internal map itself, or null if nothing was ever bound to the provider.
        // Changes made by the caller alter the live bindings.
        return bindings.get(dataProvider);
    }

    /**
     * Find and return all widgets bound to the given property and bindable data.
     * 
     * @param dataProvider the bindable data the property is defined on
     * @param property the property we want to get the bound widgets of
     * @return all widgets bound to the given property on the given data source
     */
    public BoundSimpleDataWidgetList getBoundWidgets(BindableDataProvider dataProvider, String property)
    {
        PropertyBindings propertyBindings = getBoundWidgets(dataProvider);
        if (null == propertyBindings)
        {
            // Null here means nothing is bound to the provider. A null from the line below means
            // the property is not bound.
            return null;
        }
        
        return propertyBindings.get(property);
    }
    
    /**
     * Property change synchronization class - updates the bound widgets based on the property change.
     *
     */
    private class BindableDataChangeSynchronizer implements BindableDataListener
    {
        @Override
        public void propertyChanged(BindableDataEvent event)
        {
            BindableDataProvider dataProvider = event.getDataProvider();
            Collection<String> properties = event.getChangedProperties();
            // Not null, because this listener is only added to providers that bindWidget has
            // already put in bindings.
            PropertyBindings propertyBindings = bindings.get(dataProvider);
            
            for (String propertyName : properties)
            {
                BoundSimpleDataWidgetList boundSwtDataWidgets = propertyBindings.get(propertyName);
                // Changed properties with no bound widgets are skipped.
                if (boundSwtDataWidgets != null)
                {
                    for (SwtSimpleBindableWidget boundWidget : boundSwtDataWidgets)
                    {
                        setWidgetValue(event, dataProvider, propertyName, boundWidget);
                    }
                }
            }
        }

        /**
         * Nothing happens before a change; widgets are updated only once it has been made.
         */
        @Override
        public void propertyChanging(BindableDataChangingEvent event)
        {
        }
    }
    
    /**
     * Data source change synchronization class 
     */
    private class DataSourceChangeSynchronizer implements DataSourceListener 
    {
        @Override
        public void cursorMoved(DataEvent event) 
        {
            // Neither event names a property, so every bound property of the source is pushed
            // again.
            notifyWidgets(event);
        }
        
        @Override
        public void dataChanged(DataEvent event) 
        {
            notifyWidgets(event);
        }
        
        /**
         * Notify all widgets in the link between prop name, data source and widget of the cursor movement or data change.
         * 
         * @param event the cursor movement or data change event
         */
        private void notifyWidgets(DataEvent event) 
        {
            DataSource dataSource = event.getDataSource();
            PropertyBindings propertyBindings  = bindings.get(dataSource);
            
            Set<String> keyset = propertyBindings.keySet();
            // The loop walks a snapshot of the keys, so a property bound while widgets are
            // updating is not visited in this pass.
            Object[] keys = keyset.toArray();
            for (int x = 0; x < keys.length; x++) 
            {
                String propertyName = keys[x].toString();
                BoundSimpleDataWidgetList boundSwtDataWidgets = propertyBindings.get(propertyName);
                if (boundSwtDataWidgets != null)
                {
                    for (SwtSimpleBindableWidget boundWidget : boundSwtDataWidgets)
                    {
                        setWidgetValue(event, dataSource, propertyName, boundWidget);
                    }
                }
            }
        }
    }
    
    
    /**
     * Widget change synchronization class - changes the property value based on the widget change.
     *
     */
    private class WidgetChangeSynchronizer implements SwtChangeListener
    {
        @Override
        public void onChange(SwtChangeEvent evt)
        {
            final SwtSimpleBindableWidget widget = (SwtSimpleBindableWidget) evt.getSource();
            // Only bound widgets carry this listener, and unbindWidget removes the listener and
            // the reverse entry together.
            final Binding binding = reverseBindings.get(widget);
            final BindableDataProvider dataProvider = binding.getDataProvider();
       
            // Don't pay attention to change events with source being the data provider (e.g. during a refresh).
            final EventObject eventObject = evt.getSourceEventObject();
            if (eventObject != null)
            {
                final Object sourceOfEvent = eventObject.getSource();
                if (sourceOfEvent.equals(dataProvider))
                {
                    return;
                }
            }

            // Composite preference widgets write under their parent key. A null or blank key drops
            // the edit with no callback and no error.
            if (dataProvider instanceof PreferenceStore && widget instanceof CompositePreferenceStoreWidget)
            {
                // Preference store values are set under the parent key of the composite widget
                String widgetKey =  ((CompositePreferenceStoreWidget) widget).getParentWidgetKey();
                if (widgetKey != null && !widgetKey.trim().isEmpty())
                {
                    ((PreferenceStore) dataProvider).setPropertyValue(widgetKey,
                                                                        binding.getPropertyName(),
                                                                        evt.getNewValue());
                }
            }
            else 
            {
                dataProvider.setPropertyValue(binding.getPropertyName(), 
                                                evt.getNewValue(), 
                                                new DataRequestCallback()
                {
                    // On failure the widget is reset to the provider's current value, and any
                    // diagnoses go to the error stack if one was given.
                    public void onFailure(DataRequestEvent event, int statusCode)
                    {
                        // Set the value in the widget back to the value in the data source.
                        Object value = dataProvider.getPropertyValue(binding.getPropertyName());
                        widget.setValue(value);
                        
                        if (errorStack != null)
                        {
                            errorStack.putSDataDiagnoses(event.getDiagnoses());
                        }
                    }

                    @Override
                    public void onSuccess(DataRequestEvent event)
                    {
                        if (errorStack != null)
                        {
                            errorStack.putSDataDiagnoses(event.getDiagnoses());
                        }
                    }
                });
            }
        }
    }

    /**
     * Class for handling the link between a bindable data provider and its property
     *
     */
    private class Binding
    {
        private BindableDataProvider dataProvider;
        private String propertyName;
        
        public Binding(BindableDataProvider dataProvider, String propertyName)
        {
            this.dataProvider = dataProvider;
            this.propertyName = propertyName;
        }

        public BindableDataProvider getDataProvider()
        {
            return dataProvider;
        }

        public String getPropertyName()
        {
            return propertyName;
        }
    }
    
    
    /* ======================================================================================================
     * =========================================  Utility Functions ========================================= 
     * ======================================================================================================
     */
    
    /*
     * Sets the current property value on the widget, passing along the given event (either a
     * BindableDataEvent containing info about a property that changed or an EventObject from the
     * data source)
     */
    private void setWidgetValue(EventObject event, BindableDataProvider bindableDataProvider,
                                                    String property,
                                                    SwtSimpleBindableWidget boundWidget)
    {
        // Composite preference widgets read their value under the parent key. If the store has no
        // such key, the widget is cleared to null.
        if (bindableDataProvider instanceof PreferenceStore && boundWidget instanceof CompositePreferenceStoreWidget)
        {
            PreferenceStore preferenceStore = (PreferenceStore) bindableDataProvider;
            String widgetKey =  ((CompositePreferenceStoreWidget) boundWidget).getParentWidgetKey();
            if (preferenceStore.containsProperty(widgetKey))
            {
                Object propertyValue = (preferenceStore).getPropertyValue(widgetKey, property);
                boundWidget.setValue(event, propertyValue);
            }
            else 
            {
                boundWidget.setValue(event, null);
            }
        }
        else 
        {
            Object propertyValue = bindableDataProvider.getPropertyValue(property);
            boundWidget.setValue(event, propertyValue);
        }
    }
    
    /**
     * Forces a refresh of a single widget based on its bound data source and property
     * 
     * @param boundWidget   the widget to refresh
     */
    public void refreshWidget(SwtSimpleBindableWidget boundWidget)
    {
        if (null == boundWidget)
        {
            return;
        }
        
        // Uses the widget's first binding only. Unbound or null widgets are left as they are.
        final Binding widgetBinding = reverseBindings.get(boundWidget);
        if (null == widgetBinding)
        {
            return;
        }
        
        BindableDataProvider dataProvider = widgetBinding.getDataProvider();
        String propName = widgetBinding.getPropertyName();
        // The provider is the event source here so the widget's echo is not written back to the
        // provider.
        setWidgetValue(new EventObject(dataProvider), dataProvider, propName, boundWidget);
    }
    
    /**
     * Get the name of the property that a widget is bound to
     * 
     * @param boundWidget the widget for which the property name is requested
     * @return the name of the property that the widget is bound to
     */
    public String getBoundPropertyName(SwtSimpleBindableWidget boundWidget)
    {
        // Returns null for a null widget or one that is not bound.
        if (boundWidget != null)
        {
            final Binding widgetBinding = reverseBindings.get(boundWidget);
            if (null != widgetBinding)
            {
                return widgetBinding.getPropertyName();
            }
        }
        return null;
    }
}
