package com.zenvonor.swt.client.ui.builder;

import com.dalrilia.swt.client.sdata.ConnectionProgressListener;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.sdata.DefaultDataSourceActionFactory;
import com.zenvonor.swt.client.sdata.DefaultPreferenceStoreActionFactory;
import com.zenvonor.swt.client.sdata.DefaultServiceOperationActionFactory;
import com.zenvonor.swt.client.ui.action.StandardActionsFactory;
import com.zenvonor.swt.client.ui.action.SwtActionFactory;
import com.zenvonor.swt.client.widget.SpinnerProgress;
import com.zenvonor.swt.client.widget.SpinnerProgressControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Configures a MasterBuilder with the default features and starts it.
 */
public class DefaultMasterBuilder {
	// Members Area

	private final String sessionID;

	private CommunicationEngineFactory communicationEngineFactory;

	private DataEngineFactory dataEngineFactory;

	private PreferenceStoreEngineFactory preferenceStoreEngineFactory;

	private WidgetsEngineFactory widgetsEngineFactory;

	private ActionsEngineFactory actionsEngineFactory;

	private PropertyResolutionManagerFactory propertyResolutionManagerFactory;

	private List<FeatureModule> featureModules;

	private List<SwtActionFactory> actionFactories;

	private SpinnerProgress loadingSpinner;

	private SwtErrorDisplayer errorDisplayer;

	// Functional Area

	/**
	 * Creates a new DefaultMasterBuilder, with all the default features
	 * initialized. You can modify or add new features on this instance.
	 * 
	 * @param sessionID
	 *            The id to be used to verify the session of this UI with the
	 *            server. A null value is stored as an empty string.
	 */
	public DefaultMasterBuilder(String sessionID) {
		// A null session ID becomes an empty string, so the value later passed to
		// MasterBuilder.startUI is never null.
		this.sessionID = null != sessionID ? sessionID : "";

		// Initializing all the default features
		communicationEngineFactory = new DefaultCommunicationEngineFactory(
				this.sessionID);
		// Every factory starts with a default instance. The setters below only replace it with a
		// non-null value, so startUI never meets a null factory.
		dataEngineFactory = new DefaultDataEngineFactory();
		preferenceStoreEngineFactory = new DefaultPreferenceStoreEngineFactory();
		widgetsEngineFactory = new DefaultWidgetsEngineFactory();
		actionsEngineFactory = new DefaultActionsEngineFactory();
		propertyResolutionManagerFactory = new DefaultPropertyResolutionManagerFactory();
		// Custom modules are kept here and only handed to the MasterBuilder in startUI, after the
		// two default assemblers.
		featureModules = new ArrayList<FeatureModule>();
		// The default displayer must provide a non-null error stack, because startUI passes
		// getErrorStack() to the data binding assembler.
		errorDisplayer = new DefaultErrorDisplayer();

		actionFactories = new ArrayList<SwtActionFactory>();
		// These defaults are always registered first. Factories added through addActionFactory are
		// appended after them and reach the MasterBuilder in this order.
		actionFactories.add(new StandardActionsFactory());
		actionFactories.add(new DefaultDataSourceActionFactory());
		actionFactories.add(new DefaultPreferenceStoreActionFactory());
		actionFactories.add(new DefaultServiceOperationActionFactory());

		// Stays null until the first startUI, so getLoadingSpinner returns null before then.
		loadingSpinner = null;
	}

	/**
	 * Sets the factory that will be used to instance the communication engine,
	 * used to retrieve the files describing the UI definition and the schemas
	 * from the server.
	 * 
	 * @param communicationEngineFactory
	 *            The new factory to be used.
	 */
	public void setCommunicationEngineFactory(
			CommunicationEngineFactory communicationEngineFactory) {
		// A null argument is logged and ignored, and the current factory (the default unless
		// replaced) stays in use.
		if (null == communicationEngineFactory) {
			ClientLogManager
					.warning("Default master builder ignored set of null custom communication engine factory.");
			return;
		}

		this.communicationEngineFactory = communicationEngineFactory;
	}

	/**
	 * Sets the factory that will be used to instance the engine used to create
	 * all the data source/ service operations and data provider objects.
	 * 
	 * @param dataEngineFactory
	 *            the non-null factory to be used.
	 */
	public void setDataEngineFactory(DataEngineFactory dataEngineFactory) {
		if (null == dataEngineFactory) {
			ClientLogManager
					.warning("Default master builder ignored set of null custom data engine factory.");
			return;
		}
		this.dataEngineFactory = dataEngineFactory;

	}

	/**
	 * Sets the factory that will be used to instance the engine used to create
	 * all the PreferenceStores objects.
	 * 
	 * @param preferenceStoreEngineFactory
	 *            the non-null factory to be used.
	 */
	public void setPreferenceStoreEngineFactory(
			PreferenceStoreEngineFactory preferenceStoreEngineFactory) {
		if (null == preferenceStoreEngineFactory) {
			ClientLogManager
					.warning("Default master builder ignored set of null custom preferenceStore engine factory.");
			return;
		}
		this.preferenceStoreEngineFactory = preferenceStoreEngineFactory;
	}

	/**
	 * Sets the factory that will be used to instance the engine used to create
	 * all the widgets objects, and to load the auxiliary content of a page.
	 * 
	 * @param widgetsEngineFactory
	 *            the non-null factory to be used.
	 */
	public void setWidgetsEngineFactory(
			WidgetsEngineFactory widgetsEngineFactory) {
		if (null == widgetsEngineFactory) {
			ClientLogManager
					.warning("Default master builder ignored set of null custom widgets engine factory.");
			return;
		}
		this.widgetsEngineFactory = widgetsEngineFactory;
	}

	/**
	 * Accessor returning the {@link SpinnerProgressControl}
	 */
	public SpinnerProgressControl getLoadingSpinner() {
		// This is null until startUI has run once; after that it is the same spinner on every
		// call.
		return loadingSpinner;
	}

	/**
	 * Sets the factory that will be used to instance the engine used to create
	 * all the 'group-action' objects and to instance callbacks objects for
	 * actions (such as button clicks).
	 * 
	 * @param actionsEngineFactory
	 *            the non-null factory to be used.
	 */
	public void setActionsEngineFactory(
			ActionsEngineFactory actionsEngineFactory) {
		if (null == actionsEngineFactory) {
			ClientLogManager
					.warning("Default master builder ignored set of null custom actions engine factory.");
			return;
		}
		this.actionsEngineFactory = actionsEngineFactory;
	}

	/**
	 * Sets the factory that will be used to instance property resolution
	 * managers
	 * 
	 * @param propertyResolutionManagerFactory
	 *            the new factory to be used for instancing property resolution
	 *            managers
	 */
	public void setPropertyResolutionManagerFactory(
			PropertyResolutionManagerFactory propertyResolutionManagerFactory) {
		if (null == propertyResolutionManagerFactory) {
			ClientLogManager
					.warning("Default master builder ignored set of null property resolution manager factory.");
			return;
		}
		this.propertyResolutionManagerFactory = propertyResolutionManagerFactory;
	}

	/**
	 * Adds a new factory to be used for the action creation, like it could be
	 * the datasource/servicesOperations/preference-store actions.
	 * 
	 * @param actionFactory
	 *            the new factory to be added.
	 */
	public void addActionFactory(SwtActionFactory actionFactory) {
		// No null check is made here. The factory is appended after the four defaults and after
		// any added earlier.
		actionFactories.add(actionFactory);
	}

	/**
	 * Set the error displayer for the builder
	 * 
	 * @param errorDisplayer
	 *            the new error displayer for the builder
	 */
	public void setErrorDisplayer(SwtErrorDisplayer errorDisplayer) {
		// Each check rejects the displayer and keeps the current one. startUI reads
		// getErrorStack() without a check, so a displayer with a null stack must never be stored.
		if (null == errorDisplayer) {
			ClientLogManager
					.warning("Default master builder ignored set of a null error displayer.");
			return;
		}
		if (null == errorDisplayer.getErrorStack()) {
			ClientLogManager
					.warning("Default master builder ignored set of an error displayer with a null error stack.");
			return;
		}
		if (null == errorDisplayer.getPostBuildErrorListener()) {
			ClientLogManager
					.warning("Default master builder ignored set of an error displayer with a null post-build error listener.");
			return;
		}
		this.errorDisplayer = errorDisplayer;
	}

	/**
	 * Adds a feature module to this builder, to be used during the UI creation
	 * process.
	 * 
	 * @param featureModule
	 *            the non-null feature module to be added.
	 */
	public void addFeatureModule(FeatureModule featureModule) {
		// No null check is made here. Modules reach the MasterBuilder in the order they were
		// added, after the default assemblers.
		featureModules.add(featureModule);
	}

	/**
	 * Start the UI creation by configuring a {@link MasterBuilder} with the
	 * factories, feature modules and action factories of this instance. In
	 * order to customize the UI creation, add {@link FeatureModule} to this
	 * DefaultMasterBuilder instance.
	 * 
	 * @param portletCommunicationID
	 *            the ID to be used to identify the portal communication iframe.
	 *            Only needed if isPortal is equal to <code>true</code>
	 * @param isPortal
	 *            <code>true</code> to create widgets for portal mode, in that
	 *            case you must also provide the portletCommunicationID
	 * @param webHelpPath
	 *            the path to the web help
	 * @param contractPath
	 *            the path to the contract document.
	 * @param uiDefinitionVersion
	 *            the version of the UI definition document
	 * @param uiDefinitionCategory
	 *            the category of the UI definition document
	 * @param uiDefinitionName
	 *            the name of the UI definition document
	 * @param portletObjectID
	 *            the objectID for the DataSourceContext. Used in the Portlet
	 *            session mode.
	 * @param callback
	 *            the nun-null callback to be called when all is done.
	 */
	public void startUI(String portletCommunicationID, boolean isPortal,
			String webHelpPath, String contractPath,
			String uiDefinitionVersion, String uiDefinitionCategory,
			String uiDefinitionName, String portletObjectID,
			MasterBuilderCallback callback) {
		// Instancing the real builder
		MasterBuilder builder = new MasterBuilder();

		// The spinner is created lazily and then reused, so repeated startUI calls on this
		// instance share one spinner.
		if (loadingSpinner == null) {
			loadingSpinner = new SpinnerProgress();
		}
		builder.setLoadingSpinner(loadingSpinner);

		// Each call sets a new ConnectionProgressListener on the shared data engine factory,
		// replacing whatever was set before.
		dataEngineFactory.SetProgressListener(new ConnectionProgressListener());

		// Setting the various factories with which it will instance the
		// various engine instances needed to create and populate an UI from
		// the data fetched from the server
		builder.setCommunicationEngineFactory(communicationEngineFactory);
		builder.setDataEngineFactory(dataEngineFactory);
		builder.setPreferenceStoreEngineFactory(preferenceStoreEngineFactory);
		builder.setWidgetsEngineFactory(widgetsEngineFactory);
		builder.setActionsEngineFactory(actionsEngineFactory);
		builder.setPropertyResolutionManagerFactory(propertyResolutionManagerFactory);
		builder.setErrorDisplayer(errorDisplayer);

		// Adding the handling of the action and data binding
		builder.addFeatureModule(new DefaultActionBindingAssembler());
		// Default binding assemblers are added before the custom modules, so custom modules come
		// after them in the builder's list.
		builder.addFeatureModule(new DefaultDataBindingAssembler(
				errorDisplayer.getErrorStack()));

		// Adding the custom feature added to this master builder
		for (FeatureModule featureModule : featureModules) {
			builder.addFeatureModule(featureModule);
		}

		// Adding the action factories
		for (SwtActionFactory actionFactory : actionFactories) {
			builder.addActionFactory(actionFactory);
		}

		// The normalised session ID is passed here, placed between webHelpPath and contractPath in
		// MasterBuilder's parameter order.
		builder.startUI(portletCommunicationID, isPortal, webHelpPath,
				sessionID, contractPath, uiDefinitionVersion,
				uiDefinitionCategory, uiDefinitionName, portletObjectID,
				callback);
	}
}
