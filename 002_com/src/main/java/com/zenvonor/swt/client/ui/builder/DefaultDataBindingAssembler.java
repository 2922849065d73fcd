package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.sdata.PreferenceStore;
import com.zenvonor.swt.client.sdata.WidgetDataBindingManager;
import com.zenvonor.swt.client.util.Pair;
import com.zenvonor.swt.client.widget.HasBindableDataProvider;
import com.zenvonor.swt.client.widget.HasBindableDataProviders;
import com.zenvonor.swt.client.widget.HasBindablePreferenceStoreWidgets;
import com.zenvonor.swt.client.widget.HasBindableWidgets;
import com.zenvonor.swt.client.widget.HasDataSource;
import com.zenvonor.swt.client.widget.HasDataSourcePairs;
import com.zenvonor.swt.client.widget.HasDataSources;
import com.zenvonor.swt.client.widget.HasExtraDataSource;
import com.zenvonor.swt.client.widget.HasFinderDataSource;
import com.zenvonor.swt.client.widget.HasWidgetBindingManager;
import com.zenvonor.swt.client.widget.SwtDataWidget;
import com.zenvonor.swt.client.widget.SwtSimpleBindableWidget;
import com.zenvonor.swt.client.widget.SwtSimpleDataWidget;
import com.zenvonor.swt.client.widget.SwtWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Feature module that binds each widget in a loaded instance to its data sources and preference
 * stores. After that it makes sure every referenced preference store has a record for the portlet
 * object before reporting completion.
 */
public class DefaultDataBindingAssembler implements FeatureModule {

	private final WidgetDataBindingManager widgetDataBinder;
    private final WidgetDataBindingManager prefStoreWidgetDataBinder;
    /**
     * Stores referenced by bound widgets, keyed by definition ID plus store ID. This is filled
     * during binding and emptied once their loads are issued.
     */
    private HashMap<String, PreferenceStore> loadedPreferenceStores;
    /**
     * Context of the instance currently being handled; read by handleCallback for the portlet
     * object ID.
     */
    private InstanceContext instanceContext;
	
	public DefaultDataBindingAssembler(SwtErrorStack errorStack) {
		this.widgetDataBinder = new WidgetDataBindingManager(errorStack);
        this.prefStoreWidgetDataBinder = new WidgetDataBindingManager(errorStack);
        this.loadedPreferenceStores = new HashMap<String, PreferenceStore>();
	}
	
	@Override
    public String getDebugName() {
        return "Default Data Binding Assembler";
    }
	
	/**
	 * Binds every widget in the context and always reports success. Unresolved IDs end up on the
	 * error stack rather than failing the module. The context is kept because handleCallback needs
	 * its portlet object ID.
	 */
	protected boolean handleInstanceLoaded(InstanceContext context) {
        this.instanceContext = context;
        Collection<SwtWidget> widgets = context.getWidgets().values();
        if (widgets.isEmpty()) {
            ClientLogManager.info("'" + this.getDebugName() + "' did not need to do any data binding for instance context '" +
	        		context.getDefinitionID() + "' (for form ID '" + context.getFormID() + "') because there were no widgets in that context.");
	            
            return true;
        }
        
        // One widget can be both a data widget and a preference-bound widget, so both checks run
        // independently.
        for (SwtWidget widget : widgets) {
            if (widget instanceof SwtDataWidget) {
                bindWidget(context, (SwtDataWidget)widget);
            }
            if (widget instanceof SwtSimpleBindableWidget) {
                bindWidgetToPrefStore(context, (SwtSimpleBindableWidget)widget);
            }
        }
        // Refresh all the bound data widgets.
	    this.widgetDataBinder.refresh();
	    ClientLogManager.info("'" + this.getDebugName() + "' finished doing data binding for instance context '" +
        		context.getDefinitionID() + "' (for form ID '" + context.getFormID() + "').");
	   
	    return true;
    }
	
	/**
	 * With no preference stores, completion is reported immediately. Otherwise it is deferred
	 * until every store load has finished, so onDone() may run after this method returns.
	 */
	protected void handleCallback(FeatureModuleCallback callback, boolean handlingSucceeded) {
        if (handlingSucceeded) {
            // The counter must be set before any moveToDefault call is issued. A callback that
            // completes synchronously would otherwise decrement a stale count and either miss zero
            // or reach it early.
            // Each instance's loads get their own counter: a nested instance (a layout portlet's)
            // handled while they are outstanding must not reset it.
            int[] prefStoreCount = { this.loadedPreferenceStores.size() };
            if (prefStoreCount[0] > 0) {
                String objectId = this.instanceContext.getPortletObjectID();
                for (String applicationId : this.loadedPreferenceStores.keySet()) {
                	PreferenceStore prefStore = this.loadedPreferenceStores.get(applicationId);
                	prefStore.moveToDefault(applicationId, objectId,
            				new LoadPreferencesCallback(callback, applicationId, objectId, prefStore, prefStoreCount));
                }
                
                // Cleared only after the key set has been fully iterated, because clearing inside
                // the loop would break the iteration. Later instance loads then start with an
                // empty map, while each callback already holds its own store and key.
                this.loadedPreferenceStores.clear();
            } else {
                // Reached when no widget referenced a preference store.
                callback.onDone();
            }
        } else {
            callback.onError();
        }
    }

	/**
	 * Walks up the parent chain until a widget supplies a non-empty ID. The result is empty or
	 * null when no ancestor has one, and callers treat both as "not bound".
	 */
	private String getPreferenceStoreID(Widget widget) {
        String preferenceStoreID = "";
        if (widget instanceof SwtWidget) {
           preferenceStoreID = ((SwtWidget)widget).getPreferenceStoreID();
        }
        
        if ((null == preferenceStoreID) || preferenceStoreID.isEmpty()) {
            Widget parent = widget.getParent();
            if (null != parent) {
                preferenceStoreID = this.getPreferenceStoreID(parent);
            }
        }
        
        return preferenceStoreID;
    }
	
	/**
	 * Same inheritance rule as getPreferenceStoreID, applied to data source IDs.
	 */
	private String getDataSourceID(Widget widget) {
        String dataSourceID = "";
        if (widget instanceof SwtWidget) {
            dataSourceID = ((SwtWidget)widget).getDatasourceID();
        }
        
        if ((null == dataSourceID) || dataSourceID.isEmpty()) {
            Widget parent = widget.getParent();
            if (null != parent) {
                dataSourceID = this.getDataSourceID(parent);
            }
        }
        
        return dataSourceID;
    }
	
	/**
	 * Widgets without a preference store ID anywhere in their ancestry are left unbound silently.
	 * An ID that names no store is reported as an error.
	 */
	private void bindWidgetToPrefStore(InstanceContext context, SwtSimpleBindableWidget widget) {
        if (!(widget instanceof Widget)) {
            return;
        }

        String dataProviderID = this.getPreferenceStoreID((Widget)widget);
        if ((null == dataProviderID) || dataProviderID.isEmpty()) {
            return;
        }

        // This lookup also queues the store to be loaded after binding.
        BindableDataProvider dataProvider = this.getPreferenceStoreProvider(dataProviderID, context);
        if (null == dataProvider) {
            // Couldn't find a preference store with this id. Push an error onto the
            // stack and get out.
            String error = LanguageResources.setParameters(
                SystemLanguageResources.UIBuilderContent.MISC_INVALID_PSID_ERROR.getValue(), widget.getWidgetKey().getWidgetID(), dataProviderID);
                    
            ClientLogManager.info(error);
            context.getErrorStack().putError(error);
            return;
        }
        
        if (widget instanceof HasBindablePreferenceStoreWidgets) {
        	if (!(dataProvider instanceof BindableDataProvider)) {
        		// Couldn't find a preference store that has this id. Push an error
                // onto the stack and get out.
                String error = LanguageResources.setParameters(
                		SystemLanguageResources.UIBuilderContent.MISC_INVALID_PSID_ERROR.getValue(), widget.getWidgetKey().getWidgetID(), dataProviderID);
                        
                ClientLogManager.info(error);
                context.getErrorStack().putError(error);
                return;
        	}
        	((HasBindablePreferenceStoreWidgets)widget).bindWidgetsToPreferenceStore(dataProvider, 
        			this.prefStoreWidgetDataBinder, context.getMetaDataConnector());
        } else {
            // Assume the preference of the widget has the same name as the widget ID.
            widget.setPreferenceBinding(widget.getWidgetKey().getWidgetID());
            bindSimpleDataWidgetToPrefStore(widget, dataProvider, this.prefStoreWidgetDataBinder, context.getMetaDataConnector());
        }
    }
	
	/**
	 * Looks up the store and, as a side effect, records it for loading in handleCallback. Returns
	 * null when the context has no store with this ID, and in that case nothing is recorded.
	 */
	private BindableDataProvider getPreferenceStoreProvider(String dataProviderID, InstanceContext context) {
        PreferenceStore prefStore = context.getPreferenceStore(dataProviderID);
        
        if (prefStore != null) {
    		// Key scoping the store to this definition, e.g. definition "D1" with store "PS" gives
    		// "D1-PS". Several widgets naming the same store register it only once, so it is
    		// loaded once.
    		String applicationId = context.getDefinitionID() + "-" + dataProviderID;
	        if (!this.loadedPreferenceStores.containsKey(applicationId)) {
	            this.loadedPreferenceStores.put(applicationId, prefStore);
	        }
		}
        
        return prefStore;
    }
	
	/**
     * Utility method for binding a preference store to a SwtSimpleBindableWidget instance.
     * @param widget The widget instance to bind to.
     * @param dataProvider The data provider to be bound with the widget.
     * @param dataBindingManager The widget data binding manager.
     */
	public static void bindSimpleDataWidgetToPrefStore(
    		SwtSimpleBindableWidget widget,
            BindableDataProvider dataProvider,
            WidgetDataBindingManager dataBindingManager,
            MetaDataConnector metaDataConnector) {
        if (null == widget) {
            throw new NullPointerException(
                "You must specify a value for the widget parameter.");
        }
        if (null == dataProvider) {
            throw new NullPointerException(
                "You must specify a value for the preference store dataProvider parameter.");
        }
        if (null == dataBindingManager) {
            throw new NullPointerException(
                "You must specify a value for the preference store dataBindingManager parameter.");
        }

        // A widget with no preference binding is skipped without error.
        String preferenceId = widget.getPreferenceBinding();
        if ((null == preferenceId) || preferenceId.isEmpty()) {
            return;
        }

        dataBindingManager.bindWidget(widget, dataProvider, preferenceId);

        // The MetaDataConnector is optional; without it only the direct binding is made.
        if (widget instanceof PropertyBag && null != metaDataConnector) {
        	// Make sure all PropertyBag properties on the widget get mapped to a
            // dataprovider through the MetaDataConnector.
        	metaDataConnector.mapPropertyBag((PropertyBag)widget, dataProvider, preferenceId);
        }
    }
	
	/**
     * Utility method for unbinding a preference store from a SwtSimpleBindableWidget instance.
     * @param widget The widget instance to unbind.
     * @param dataProvider The data provider that is bound with the widget.
     * @param dataBindingManager The widget data binding manager.
     */
	public static void unbindSimpleDataWidgetFromPreferenceStore(
			SwtSimpleBindableWidget widget,
            BindableDataProvider dataProvider,
            WidgetDataBindingManager dataBindingManager,
            MetaDataConnector metaDataConnector) {
        if (null == widget) {
            throw new NullPointerException(
                "You must specify a value for the widget parameter.");
        }
        if (null == dataProvider) {
            throw new NullPointerException(
                "You must specify a value for the dataProvider parameter.");
        }
        if (null == dataBindingManager) {
            throw new NullPointerException(
                "You must specify a value for the dataBindingManager parameter.");
        }

        String preferenceId = widget.getPreferenceBinding();
        if ((null == preferenceId) || preferenceId.isEmpty()) {
            return;
        }

        dataBindingManager.unbindWidget(widget, dataProvider, preferenceId);

        if (widget instanceof PropertyBag && null != metaDataConnector) {
        	// Make sure all PropertyBag properties get unmapped from the
            // dataprovider through the MetaDataConnector.
        	metaDataConnector.unmapPropertyBag((PropertyBag)widget, dataProvider, preferenceId);
        }
    }
	
	/**
	 * Binds one data widget using its own or nearest ancestor's data source ID. Any bad ID logs an
	 * error, pushes it onto the context's error stack and stops binding this widget only; other
	 * widgets are still bound.
	 */
	private void bindWidget(
            InstanceContext context,
            SwtDataWidget widget) {
        if (!(widget instanceof Widget)) {
            return;
        }

        String dataProviderID = this.getDataSourceID((Widget)widget);
        if ((null == dataProviderID) || dataProviderID.isEmpty()) {
            return;
        }

        // The widget's own or inherited data source ID must resolve even for widgets that also
        // name further sources. Otherwise none of the bindings below are attempted.
        BindableDataProvider dataProvider = context.getDataProvider(dataProviderID);
        
        if (null == dataProvider) {
            // Couldn't find a datasource with this id. Push an error onto the
            // stack and get out.
            String error = LanguageResources.setParameters(
            		SystemLanguageResources.UIBuilderContent.MISC_INVALID_DSID_ERROR.getValue(), widget.getWidgetKey().getWidgetID(), dataProviderID);
                    
            ClientLogManager.info(error);
            context.getErrorStack().putError(error);
            return;
        }
        
        // If this widget has the ability to manage its own data binding, go ahead
        // and make sure we pass on the appropriate widget binder to it.
        if (widget instanceof HasWidgetBindingManager) {
            ((HasWidgetBindingManager)widget).setWidgetDataBindingManager(this.widgetDataBinder);
        }

        if (widget instanceof HasDataSource) {
        	if (!(dataProvider instanceof DataSource)) {
        		// Couldn't find a datasource that has this id. Push an error
                // onto the stack and get out.
                String error = LanguageResources.setParameters(
                		SystemLanguageResources.UIBuilderContent.MISC_INVALID_DSID_ERROR.getValue(), widget.getWidgetKey().getWidgetID(), dataProviderID);
                        
                ClientLogManager.info(error);
                context.getErrorStack().putError(error);
                return;
        	}
        	((HasDataSource)widget).setDataSource((DataSource)dataProvider);
        }
        
        // Each source is set at the same index as its ID. A null or empty ID leaves that index
        // unset, and the first bad ID stops binding for the rest of this widget.
        if (widget instanceof HasDataSources) {
            List<String> ids = ((HasDataSources)widget).getDataSourceIDs();
            int idCount = ids.size();
            for (int i = 0; i < idCount; i++) {
                String id = ids.get(i);
                if ((null != id) && !id.isEmpty()) {
                	BindableDataProvider ds = context.getDataProvider(id);
                    if (null == ds) {
                        // Couldn't find a datasource with this id. Push an error onto the
                	    // stack and get out.
                        String error = LanguageResources.setParameters(
                        		SystemLanguageResources.UIBuilderContent.MISC_INVALID_DSID_ERROR.getValue(), widget.getWidgetKey().getWidgetID(), id);
                                
                        ClientLogManager.info(error);
                        context.getErrorStack().putError(error);
                        return;
                    }
                    if (!(ds instanceof DataSource)) {
                    	// Couldn't find a datasource that has this id. Push an error
                        // onto the stack and get out.
                        String error = LanguageResources.setParameters(
                        		SystemLanguageResources.UIBuilderContent.MISC_INVALID_DSID_ERROR.getValue(), widget.getWidgetKey().getWidgetID(), id);
                                
                        ClientLogManager.info(error);
                        context.getErrorStack().putError(error);
                        return;
                	}

                	((HasDataSources)widget).setDataSource(i, (DataSource)ds);
                }
            }
        }
        
        // Pairs that are null or have a blank first ID are skipped, leaving that index unset.
        if (widget instanceof HasDataSourcePairs) {
            List<Pair<String, String>> ids = ((HasDataSourcePairs)widget).getDSIDPairs();
            int idCount = ids.size();
            for (int i = 0; i < idCount; i++) {
                Pair<String, String> pair = ids.get(i);
                if ((null != pair) && (null != pair.getFirst()) && !pair.getFirst().isEmpty()) {
                	BindableDataProvider ds1 = context.getDataProvider(pair.getFirst());
                    if (null == ds1) {
                    	// Couldn't find a datasource with the first id. Push an error onto the
                	    // stack and get out.
                        String error = LanguageResources.setParameters(
                        		SystemLanguageResources.UIBuilderContent.MISC_INVALID_DSID_ERROR.getValue(), widget.getWidgetKey().getWidgetID(), pair.getFirst());
                                
                        ClientLogManager.info(error);
                        context.getErrorStack().putError(error);
                        return;
                    }
                    if (!(ds1 instanceof DataSource)) {
                    	// Couldn't find a datasource that has this first id. Push an error
                        // onto the stack and get out.
                        String error = LanguageResources.setParameters(
                        		SystemLanguageResources.UIBuilderContent.MISC_INVALID_DSID_ERROR.getValue(), widget.getWidgetKey().getWidgetID(), pair.getFirst());
                                
                        ClientLogManager.info(error);
                        context.getErrorStack().putError(error);
                        return;
                	}

                	// The second source of a pair is optional. It stays null when its ID is blank,
                	// unknown or not a DataSource, whereas a bad first ID aborts binding.
                	BindableDataProvider ds2 = null;
                	if ((null != pair.getSecond()) && !pair.getSecond().isEmpty()) {
                		// The second datasource is optional; drop it if it isn't a DataSource.
                		ds2 = context.getDataProvider(pair.getSecond());
                		if (!(ds2 instanceof DataSource)) {
                			ds2 = null;
                    	}
                	}
                	((HasDataSourcePairs)widget).setDataSourcePair(i, new Pair<DataSource, DataSource>((DataSource)ds1, (DataSource)ds2));	
                }
            }
        }
        
        if (widget instanceof HasExtraDataSource) {
        	String dsID = ((HasExtraDataSource)widget).getExtraDataSourceID();
        	if ((null != dsID) && !dsID.isEmpty()) {
        		BindableDataProvider ds = context.getDataProvider(dsID);
        		if (null == ds) {
                    // Couldn't find a datasource with this id. Push an error onto the
            	    // stack and get out.
                    String error = LanguageResources.setParameters(
                    		SystemLanguageResources.UIBuilderContent.MISC_INVALID_DSID_ERROR.getValue(), widget.getWidgetKey().getWidgetID(), dsID);
                            
                    ClientLogManager.info(error);
                    context.getErrorStack().putError(error);
                    return;
                }
                if (!(ds instanceof DataSource)) {
                	// Couldn't find a datasource that has this id. Push an error
                    // onto the stack and get out.
                    String error = LanguageResources.setParameters(
                    		SystemLanguageResources.UIBuilderContent.MISC_INVALID_DSID_ERROR.getValue(), widget.getWidgetKey().getWidgetID(), dsID);
                            
                    ClientLogManager.info(error);
                    context.getErrorStack().putError(error);
                    return;
            	}
            	
                ((HasExtraDataSource)widget).setExtraDataSource((DataSource)ds);
        	}
        }

        if (widget instanceof HasFinderDataSource) {
        	String dsID = ((HasFinderDataSource)widget).getFinderDataSourceID();
        	if ((null != dsID) && !dsID.isEmpty()) {
        		BindableDataProvider ds = context.getDataProvider(dsID);
        		if (null == ds) {
                    // Couldn't find a datasource with this id. Push an error onto the
            	    // stack and get out.
                    String error = LanguageResources.setParameters(
                    		SystemLanguageResources.UIBuilderContent.MISC_INVALID_DSID_ERROR.getValue(), widget.getWidgetKey().getWidgetID(), dsID);
                            
                    ClientLogManager.info(error);
                    context.getErrorStack().putError(error);
                    return;
                }
                if (!(ds instanceof DataSource)) {
                	// Couldn't find a datasource that has this id. Push an error
                    // onto the stack and get out.
                    String error = LanguageResources.setParameters(
                    		SystemLanguageResources.UIBuilderContent.MISC_INVALID_DSID_ERROR.getValue(), widget.getWidgetKey().getWidgetID(), dsID);
                            
                    ClientLogManager.info(error);
                    context.getErrorStack().putError(error);
                    return;
            	}
            	
                ((HasFinderDataSource)widget).setFinderDataSource((DataSource)ds);
        	}
        }

        if (widget instanceof HasBindableDataProvider) {
        	if (!(dataProvider instanceof BindableDataProvider)) {
        		// Couldn't find a datasource that has this id. Push an error
                // onto the stack and get out.
                String error = LanguageResources.setParameters(
                		SystemLanguageResources.UIBuilderContent.MISC_INVALID_DSID_ERROR.getValue(), widget.getWidgetKey().getWidgetID(), dataProviderID);
                        
                ClientLogManager.info(error);
                context.getErrorStack().putError(error);
                return;
        	}
        	((HasBindableDataProvider)widget).setBindableDataProvider(dataProvider);
        }

        // The branches are exclusive and checked in this order. A widget implementing several of
        // these interfaces is bound only by the first that matches.
        if (widget instanceof HasBindableDataProviders) {
            List<String> ids = ((HasBindableDataProviders)widget).getDataSourceIDs();
            int idCount = ids.size();
            // Blank IDs are skipped, so this list can be shorter than the ID list and its
            // positions need not match the ID positions.
            List<BindableDataProvider> bindableDataProviders = new ArrayList<BindableDataProvider>();
            for (int i = 0; i < idCount; i++) {
                String id = ids.get(i);
                if ((null != id) && !id.isEmpty()) {
                	BindableDataProvider bindableDataProvider = context.getDataProvider(id);
                    if (null == bindableDataProvider) {
                        // Couldn't find a datasource with this id. Push an error onto the
                	    // stack and get out.
                        String error = LanguageResources.setParameters(
                        		SystemLanguageResources.UIBuilderContent.MISC_INVALID_DSID_ERROR.getValue(), widget.getWidgetKey().getWidgetID(), id);
                                
                        ClientLogManager.info(error);
                        context.getErrorStack().putError(error);
                        return;
                    }
                    if (!(dataProvider instanceof BindableDataProvider)) {
                    	// Couldn't find a datasource that has this id. Push an error
                        // onto the stack and get out.
                        String error = LanguageResources.setParameters(
                        		SystemLanguageResources.UIBuilderContent.MISC_INVALID_DSID_ERROR.getValue(), widget.getWidgetKey().getWidgetID(), id);
                                
                        ClientLogManager.info(error);
                        context.getErrorStack().putError(error);
                        return;
                	}

                    bindableDataProviders.add(bindableDataProvider);
                }
            }
            ((HasBindableDataProviders)widget).setBindableDataProviders(bindableDataProviders);
        } else if (widget instanceof HasBindableWidgets) {
        	if (!(dataProvider instanceof BindableDataProvider)) {
        		// Couldn't find a datasource that has this id. Push an error
                // onto the stack and get out.
                String error = LanguageResources.setParameters(
                		SystemLanguageResources.UIBuilderContent.MISC_INVALID_DSID_ERROR.getValue(), widget.getWidgetKey().getWidgetID(), dataProviderID);
                        
                ClientLogManager.info(error);
                context.getErrorStack().putError(error);
                return;
        	}
        	((HasBindableWidgets)widget).bindWidgets(dataProvider, this.widgetDataBinder, context.getMetaDataConnector());
        } else if (widget instanceof SwtSimpleDataWidget) {
            bindSimpleDataWidget((SwtSimpleDataWidget)widget, dataProvider, this.widgetDataBinder, context.getMetaDataConnector());
        }
    }

	/**
     * Utility method for binding a dataprovider to a SwtSimpleDataWidget instance.
     * @param widget The widget instance to bind to.
     * @param dataProvider The data provider to be bound with the widget.
     * @param dataBindingManager The widget data binding manager.
     */
	public static void bindSimpleDataWidget(
    		SwtSimpleDataWidget widget,
            BindableDataProvider dataProvider,
            WidgetDataBindingManager dataBindingManager,
            MetaDataConnector metaDataConnector) {
        if (null == widget) {
            throw new NullPointerException(
                "You must specify a value for the widget parameter.");
        }
        if (null == dataProvider) {
            throw new NullPointerException(
                "You must specify a value for the dataProvider parameter.");
        }
        if (null == dataBindingManager) {
            throw new NullPointerException(
                "You must specify a value for the dataBindingManager parameter.");
        }

        // A widget with no property binding is skipped without error, and nothing is registered
        // with the binding manager.
        String propertyID = widget.getDataPropertyBinding();
        if ((null == propertyID) || propertyID.isEmpty()) {
            return;
        }

        dataBindingManager.bindWidget(widget, dataProvider, propertyID);

        // The MetaDataConnector is optional; without it only the direct binding is made.
        if (widget instanceof PropertyBag && null != metaDataConnector) {
        	// Make sure all PropertyBag properties on the widget get mapped to a
            // dataprovider through the MetaDataConnector.
        	metaDataConnector.mapPropertyBag((PropertyBag)widget, dataProvider, propertyID);
        }
    }
	
	/**
     * Utility method for unbinding a dataprovider from a SwtSimpleDataWidget instance.
     * @param widget The widget instance to unbind.
     * @param dataProvider The data provider that is bound with the widget.
     * @param dataBindingManager The widget data binding manager.
     */
	public static void unbindSimpleDataWidget(
			SwtSimpleDataWidget widget,
            BindableDataProvider dataProvider,
            WidgetDataBindingManager dataBindingManager,
            MetaDataConnector metaDataConnector) {
        if (null == widget) {
            throw new NullPointerException(
                "You must specify a value for the widget parameter.");
        }
        if (null == dataProvider) {
            throw new NullPointerException(
                "You must specify a value for the dataProvider parameter.");
        }
        if (null == dataBindingManager) {
            throw new NullPointerException(
                "You must specify a value for the dataBindingManager parameter.");
        }

        String propertyID = widget.getDataPropertyBinding();
        if ((null == propertyID) || propertyID.isEmpty()) {
            return;
        }

        dataBindingManager.unbindWidget(widget, dataProvider, propertyID);

        if (widget instanceof PropertyBag && null != metaDataConnector) {
        	// Make sure all PropertyBag properties get unmapped from the
            // dataprovider through the MetaDataConnector.
        	metaDataConnector.unmapPropertyBag((PropertyBag)widget, dataProvider, propertyID);
        }
    }
	
	/**
	 * Binding runs synchronously here, but completion may still arrive later through the
	 * preference-store callbacks.
	 */
	@Override
	public void startHandlingInstanceLoaded(InstanceContext context, FeatureModuleCallback callback) {
	    if (null == context) {
	        throw new IllegalStateException("A null instance context was passed to feature module " + this.getDebugName());
	    }
	    
	    if (null == callback) {
	        throw new IllegalStateException("Feature module callback cannot be null for feature module " +
			        this.getDebugName());
	    }
	
	    // Binding must finish first, because it fills loadedPreferenceStores, which handleCallback
	    // then loads.
	    boolean handlingSucceeded = this.handleInstanceLoaded(context);
	    this.handleCallback(callback, handlingSucceeded);
	}

	/**
	 * Completes the load of one preference store. Every terminal path, whether it succeeds or
	 * fails at any step, ends in exactly one notifyIfDone() call, so the shared counter stays
	 * balanced and onDone() is always reached.
	 */
	private final class LoadPreferencesCallback implements DataRequestCallback {

        private final FeatureModuleCallback callback;
        private final String applicationId;
        private final String objectId;
        private final PreferenceStore prefStore;
        /**
         * Number of this instance's preference-store loads still outstanding. Each callback lowers
         * it exactly once, and the feature callback's onDone() fires when it reaches zero.
         */
        private final int[] prefStoreCount;

        private LoadPreferencesCallback(FeatureModuleCallback callback, String applicationId, String objectId, PreferenceStore preferenceStore, int[] prefStoreCount) {
            this.callback = callback;
            this.prefStoreCount = prefStoreCount;
            this.applicationId = applicationId;
            this.objectId = objectId;
            this.prefStore = preferenceStore;
        }
        
        /**
         * Reached after moveToDefault for this store's key.
         */
        @Override
        public void onSuccess(DataRequestEvent event) {
        	EntityData curEntity = this.prefStore.getCurrentEntity();
        	
    		// A successful load with no current entity means no record exists yet for this key, so
    		// it is handled like a failed load.
    		if (curEntity == null) {
                this.doInsertOfNewPreferenceStore();
            } else {
            	this.notifyIfDone(this.callback);
            }
        }
        
        @Override
        public void onFailure(DataRequestEvent event, int statusCode) {
            // No matching preference record could be loaded, so insert a new one.
        	this.doInsertOfNewPreferenceStore();
        }

        /**
         * Creates a new record: moveToInsert, then set the key, then insert, then reload with
         * moveToDefault. A failure at any stage still counts this store as finished rather than
         * reporting an error.
         */
        private void doInsertOfNewPreferenceStore() {
        	this.prefStore.moveToInsert(new DataRequestCallback() {
				
				@Override
				public void onSuccess(DataRequestEvent event) {
					// The key is the same applicationId/objectId pair used by the initial
					// moveToDefault, so the inserted record is the one a later load will find.
					LoadPreferencesCallback.this.prefStore.setPrimaryKeyValue(LoadPreferencesCallback.this.applicationId, LoadPreferencesCallback.this.objectId);
                    LoadPreferencesCallback.this.prefStore.insert(new DataRequestCallback() {
						
						@Override
						public void onSuccess(DataRequestEvent event) {
							// Reload the inserted record with its defaults.
		                    LoadPreferencesCallback.this.prefStore.moveToDefault(LoadPreferencesCallback.this.applicationId, LoadPreferencesCallback.this.objectId,
		                    		new DataRequestCallback() {
										
										@Override
										public void onSuccess(DataRequestEvent event) {
		                                    LoadPreferencesCallback.this.notifyIfDone(LoadPreferencesCallback.this.callback);
										}
										
										@Override
										public void onFailure(DataRequestEvent event, int statusCode) {
											LoadPreferencesCallback.this.notifyIfDone(LoadPreferencesCallback.this.callback);
										}
									});
						}
						
						@Override
						public void onFailure(DataRequestEvent event, int statusCode) {
							LoadPreferencesCallback.this.notifyIfDone(LoadPreferencesCallback.this.callback);
						}
					});
				}
				
				@Override
				public void onFailure(DataRequestEvent event, int statusCode) {
					LoadPreferencesCallback.this.notifyIfDone(LoadPreferencesCallback.this.callback);
				}

			});
        }       
        
        /**
         * The callbacks of one instance share one counter. Only the callback that brings it to zero
         * reports completion, so onDone() is called once per batch, never per store.
         */
        private void notifyIfDone(FeatureModuleCallback callback) {
        	--this.prefStoreCount[0];
            if (this.prefStoreCount[0] == 0) {
                callback.onDone();
            }
        }
    }
}
