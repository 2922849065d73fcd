package com.zenvonor.swt.client.ui.builder;

import com.dalrilia.swt.client.widget.DalriliaFiscalYear;
import com.dalrilia.swt.client.widget.DalriliaShowCurrency;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.customization.PropertyResolutionManager;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.DefaultMetaDataConnector;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.AbstractSwtWidget;
import com.zenvonor.swt.client.widget.DefaultWidgetConnector;
import com.zenvonor.swt.client.widget.HandlesWidgetBeforeFocusEvents;
import com.zenvonor.swt.client.widget.HasDockableWidgets;
import com.zenvonor.swt.client.widget.HasWidgetsInGrid;
import com.zenvonor.swt.client.widget.SourcesCancellableFocusEvents;
import com.zenvonor.swt.client.widget.SwtBarChart;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtCalendar;
import com.zenvonor.swt.client.widget.SwtCaptionPanel;
import com.zenvonor.swt.client.widget.SwtChartLegend;
import com.zenvonor.swt.client.widget.SwtCheckBox;
import com.zenvonor.swt.client.widget.SwtCustomFieldsPanel;
import com.zenvonor.swt.client.widget.SwtDataLabel;
import com.zenvonor.swt.client.widget.SwtDataPanel;
import com.zenvonor.swt.client.widget.SwtDateBox;
import com.zenvonor.swt.client.widget.SwtDecoratorPanel;
import com.zenvonor.swt.client.widget.SwtDisclosurePanel;
import com.zenvonor.swt.client.widget.SwtDockPanel;
import com.zenvonor.swt.client.widget.SwtFinder;
import com.zenvonor.swt.client.widget.SwtFlowPanel;
import com.zenvonor.swt.client.widget.SwtGridPanel;
import com.zenvonor.swt.client.widget.SwtHelpButton;
import com.zenvonor.swt.client.widget.SwtHelpLink;
import com.zenvonor.swt.client.widget.SwtHorizontalPanel;
import com.zenvonor.swt.client.widget.SwtHoverHelp;
import com.zenvonor.swt.client.widget.SwtImageButton;
import com.zenvonor.swt.client.widget.SwtLabel;
import com.zenvonor.swt.client.widget.SwtLayoutPortlet;
import com.zenvonor.swt.client.widget.SwtLayoutWidgetTransformer;
import com.zenvonor.swt.client.widget.SwtLineChart;
import com.zenvonor.swt.client.widget.SwtLineSeparator;
import com.zenvonor.swt.client.widget.SwtListBox;
import com.zenvonor.swt.client.widget.SwtMenuBar;
import com.zenvonor.swt.client.widget.SwtMenuButton;
import com.zenvonor.swt.client.widget.SwtMenuWidgetTransformer;
import com.zenvonor.swt.client.widget.SwtNoDataPanel;
import com.zenvonor.swt.client.widget.SwtPasswordTextBox;
import com.zenvonor.swt.client.widget.SwtPieChart;
import com.zenvonor.swt.client.widget.SwtPopupForm;
import com.zenvonor.swt.client.widget.SwtPortalBanner;
import com.zenvonor.swt.client.widget.SwtPortalMenuBar;
import com.zenvonor.swt.client.widget.SwtProgress;
import com.zenvonor.swt.client.widget.SwtQueryPanel;
import com.zenvonor.swt.client.widget.SwtRadioButton;
import com.zenvonor.swt.client.widget.SwtRadioGroup;
import com.zenvonor.swt.client.widget.SwtSingleTabPanel;
import com.zenvonor.swt.client.widget.SwtTab;
import com.zenvonor.swt.client.widget.SwtTabPanel;
import com.zenvonor.swt.client.widget.SwtTable;
import com.zenvonor.swt.client.widget.SwtTableWithFooter;
import com.zenvonor.swt.client.widget.SwtTextArea;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.SwtThumbnailDock;
import com.zenvonor.swt.client.widget.SwtTree;
import com.zenvonor.swt.client.widget.SwtUrlPortlet;
import com.zenvonor.swt.client.widget.SwtVerticalPanel;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.SwtWidgetCreator;
import com.zenvonor.swt.client.widget.SwtWidgetTransformer;
import com.zenvonor.swt.client.widget.SwtWorkspace;
import com.zenvonor.swt.client.widget.TransformsWidget;
import com.zenvonor.swt.client.widget.WidgetConnector;
import com.zenvonor.swt.client.widget.WidgetKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of {@link WidgetsEngine}.
 */
public class DefaultWidgetsEngine
    implements WidgetsEngine
{
    /**
     * Keyed by fully qualified widget class name and filled lazily by getWidgetTransformer.
     */
    private final Map<String, TransformsWidget> widgetTransformers;
    private final SwtErrorStack errorStack;
    private final WidgetConnector widgetConnector;
    private final MetaDataConnector metaDataConnector;

    /**
     * Map containing all of the {@link SwtWidget}s created on the client-side
     * according to this widgets engine's {@link UIDefinition}.
     */
    private Map<String, SwtWidget> widgets;

    /**
     * The root {@link Widget} created by this widgets engine.
     */
    private Widget rootWidget;

    /**
     * The UIDefinition that defines the UI that this widgets engine will
     * instantiate.
     */
    private UIDefinition uiDefinition;

    /**
     * An instance loader that will load widget data and user data as defined by
     * the UI definition.
     */
    private InstanceLoader instanceLoader;

    /**
     * The actions engine that will establish this widgets engine's connections
     * between its widgets and its actions.
     */
    private ActionsEngine actionsEngine;

    /**
     * Temporary cache to reduce lookups in the UI definition's namespace map
     * during widget creation.
     */
    private NamespaceMap namespaceMapCache;

    /**
     * Map of {@link WidgetTransformerCreator}s keyed by widget type.  Used to
     * create {@link TransformsWidget}s as needed.
     */
    private Map<String, WidgetTransformerCreator> widgetCreators;

    /**
     * Rebuilt on each init. It gathers widgets as generateWidget creates them.
     */
    private FocusWidgetConnector focusWidgetConnector;

    /**
     * Constructor.
     *
     * @param errorStack The error stack to use to log errors.
     * @param propertyResolutionManager The property resolution manager to use
     * with this widgets engine.
     */
    public DefaultWidgetsEngine(
        SwtErrorStack errorStack,
        PropertyResolutionManager propertyResolutionManager)
    {
        // Both arguments are checked before any field is set, so a failed construction registers
        // nothing with the property resolution manager.
        if (null == errorStack)
        {
            throw new NullPointerException(
                "Widgets Engine:  you must specify a value for the " +
                "errorStack parameter.");
        }
        if (null == propertyResolutionManager)
        {
            throw new NullPointerException(
                "Widgets Engine:  you must specify a value for the " +
                "propertyResolutionManager parameter.");
        }

        this.errorStack = errorStack;
        // Created once per engine and kept across init calls. Transformers built for one UI
        // definition are reused by later ones.
        widgetTransformers = new HashMap<String, TransformsWidget>();

        // Create the widget connector the DefaultWidgetsEngine should use.
        widgetConnector = new DefaultWidgetConnector();

        // Set up all of the property bindings that the DefaultWidgetsEngine
        // should use.
        metaDataConnector = new DefaultMetaDataConnector();
        // The connectors are registered once, at construction, so re-running init keeps the same
        // providers registered.
        propertyResolutionManager.addPropertyProvider(metaDataConnector);
        propertyResolutionManager.addPropertyProvider(widgetConnector);
    }

    /**
     * init may run again. It resets the widget map, the root, the namespace cache and the focus
     * wiring. Transformers and connectors carry over. The loader and actions engine are used
     * without null checks.
     */
    @Override
    public void init(
        UIDefinition uiDef,
        InstanceLoader theInstanceLoader,
        ActionsEngine theActionsEngine)
    {
        // Remember what we've been given.
        uiDefinition = uiDef;
        instanceLoader = theInstanceLoader;
        actionsEngine = theActionsEngine;

        // Initialize our map of created widgets.  Note that the ids of the
        // widgets here are the ids within the UI definition.
        widgets = new HashMap<String, SwtWidget>();

        // We haven't yet created a root widget.
        rootWidget = null;

        // Clear out the cache of namespace mappings.
        namespaceMapCache = null;

        // A fresh connector drops focus lists gathered by any earlier init.
        this.focusWidgetConnector = new FocusWidgetConnector();

        // Ensure that we have methods for transforming declarative layout
        // widgets xml elements into actual widgets.
        buildWidgetCreators();

        // We need a place to put delayed widget properties that should be
        // applied after the layout has been completed.
        List<DelayedPropertyInfo> delayedProperties =
            new ArrayList<DelayedPropertyInfo>();

        // Build the widget tree from the root element of the declarative
        // layout representing the form we're loading.
        rootWidget = addWidgetFromLayout(
            uiDef.getID(),
            null,
            uiDef.getRootWidgetElement(),
            delayedProperties);

        // UI event and topic handlers are installed after the root tree is built and before the
        // popups are generated. Per-widget handlers were already added in generateWidget as each
        // widget was created.
        actionsEngine.addUIEventHandlers();
        actionsEngine.addTopicHandlers();

        List<Element> popups = uiDef.getPopupElements();
        if (null != popups && !popups.isEmpty())
        {
            // Popups share the root's form ID. Their widgets are registered in the same widget
            // map, so IDs must be unique across the root layout and all popups.
            addPopupsFromLayout(
                uiDef.getID(),
                popups,
                delayedProperties);
        }

        // This runs after popups are generated, so delayed properties collected from popup widgets
        // are included.
        DeclarativeLayoutConstants.setDelayedProperties(delayedProperties);

        // Register the focus listener widgets with the focusable widgets.
        focusWidgetConnector.connectWidgets();
    }

    @Override
    public Map<String, SwtWidget> getWidgets()
    {
        // The live map is returned. Changes made through it affect ID generation and duplicate
        // checks.
        return this.widgets;
    }

    @Override
    public Widget getRootWidget()
    {
        return rootWidget;
    }

    /**
     * Generates a unique widget ID for a widget being added to this widgets
     * engine.
     *
     * @param widget The widget for which to generate a widget ID.
     * @return A widget ID that is guaranteed to be unique with respect to the
     * other widgets contained within this widgets engine.
     */
    private String getWidgetID(
        SwtWidget widget)
    {
        String baseID = widget.getClass().getName();
        int i = 1;
        String id = baseID + i;

        // IDs are the widget's class name plus a counter starting at 1. For example, with
        // ...SwtLabel1 taken, the next SwtLabel gets ...SwtLabel2. This needs init to have run,
        // since widgets is null before that.
        while (  widgets.containsKey(id))
        {
            i++;
            id = baseID + i;
        }

        return id;
    }

    @Override
    public String addWidget(
        SwtWidget widget)
    {
        // Make sure the widget isn't null.
        if (null == widget)
        {
            throw new NullPointerException(
                "You must specify a non-null value for the widget.");
        }

        // Generate a unique ID for this widget.
        String id = getWidgetID(widget);

        // Set the ID within the widget's widget key.
        String formID = widget.getWidgetKey().getFormID();
        // The form ID is kept and only the widget ID is replaced. The widget key must be non-null
        // before this call.
        widget.setWidgetKey(new WidgetKey(formID, id));

        // Perform standard widget-adding tasks.
        addWidget(id, widget);

        // Return the new ID.
        return id;
    }

    @Override
    public void addWidget(
        String widgetID,
        SwtWidget widget)
    {
        // Make sure the widget isn't null.
        if (null == widget)
        {
            throw new NullPointerException(
                "You must specify a non-null value for the widget.");
        }

        // Make sure the ID isn't null or empty.
        if (null == widgetID || widgetID.isEmpty())
        {
            throw new IllegalArgumentException(
                "You must specify a value for the widget id.");
        }

        // Check whether or not this widget has already been added.  If so,
        // blow up.
        if (widgets.containsKey(widgetID))
        {
            // reportError always throws after logging. A duplicate ID therefore aborts the add and
            // never overwrites the earlier widget.
            reportError(
                SystemLanguageResources.UIBuilderContent.
                    WIDGET_DUPLICATEID_ERROR,
                widgetID);
        }

        // Connect the new widget to the widget connector if that widget type
        // needs to provide events to the widget connector.
        if (widget instanceof AbstractSwtWidget)
        {
            ((AbstractSwtWidget)widget).addPropertyChangeListener(
                widgetConnector);
        }

        // Pass the state information we have along to the new widget.
        widget.setInstanceContext(instanceLoader.getParentContext());

        // Add the widget to the map of addressable widgets.
        widgets.put(widgetID, widget);
    }

    @Override
    public void deleteWidget(
        SwtWidget widget)
    {
        // Make sure the widget isn't null.
        if (null == widget)
        {
            // A widget not in the map only has its listener detached; the map is unchanged.
            throw new NullPointerException(
                "You must specify a non-null value for the widget.");
        }

        // Disconnect this widget from the widget connector if necessary.
        if (widget instanceof AbstractSwtWidget)
        {
            ((AbstractSwtWidget)widget).removePropertyChangeListener(
                widgetConnector);
        }

        // Remove this widget from the addressable widget map.
        widgets.remove(widget.getWidgetKey().getWidgetID());
    }

    @Override
    public MetaDataConnector getMetaDataConnector()
    {
        return metaDataConnector;
    }

    @Override
    public WidgetConnector getWidgetConnector()
    {
        return widgetConnector;
    }

    /**
     * Puts the specified widget transformer into this widget engine's
     * widget transformer map.
     *
     * @param widgetClass The class of widget to transform into.
     * @param widgetCreator The SwtWidgetCreator used to create a widget of that
     * class.
     */
    protected void putWidgetTransformer(
        Class<?> widgetClass,
        SwtWidgetCreator widgetCreator)
    {
        // The default transformer reports through this engine's error stack.
        putWidgetTransformer(
            widgetClass,
            new SwtWidgetTransformer(widgetCreator, errorStack));
    }

    /**
     * Puts the specified widget transformer into this widget engine's
     * widget transformer map.
     *
     * @param widgetClass The class of widget to transform into.
     * @param transformer The TransformsWidget to use.
     */
    protected void putWidgetTransformer(
        Class<?> widgetClass,
        TransformsWidget transformer)
    {
        putWidgetTransformer(widgetClass.getName(), transformer);
    }

    /**
     * Puts the specified widget transformer into this widget engine's
     * widget transformer map.
     *
     * @param widgetClassName The full name of the widget class to create.
     * @param transformer The TransformsWidget to use.
     */
    protected void putWidgetTransformer(
        String widgetClassName,
        TransformsWidget transformer)
    {
        // A later registration for the same name replaces the earlier one.
        widgetTransformers.put(widgetClassName, transformer);
    }

    /**
     * Allows subclasses to perform additional work with loaded widgets.
     *
     * @param w The widget that has been loaded.
     */
    protected void setupWidget(
        Widget w)
    {
        // Subclasses should perform whatever additional work is necessary with
        // the loaded widget.
    }

    /**
     * Add popup forms from a layout definition.
     *
     * @param formID The form ID of the form in which the popup will be
     * contained.
     * @param popupElems Popup elements to add.
     * @param delayedProperties List to add properties that can't be applied at
     * widget creation time but that should be applied later on in the layout
     * process.
     */
    private void addPopupsFromLayout(
        String formID,
        List<Element> popupElems,
        List<DelayedPropertyInfo> delayedProperties)
    {
        for (Element popupElem : popupElems)
        {
            // Popups are generated in list order, so their generated IDs follow that order.
            addPopupFromLayout(formID, popupElem, delayedProperties);
        }
    }

    /**
     * Add a popup from a layout definition.
     *
     * @param formID The form ID of the form in which the popup will be
     * contained.
     * @param popupElem Popup element to add.
     * @param delayedProperties List to add properties that can't be applied at
     * widget creation time but that should be applied later on in the layout
     * process.
     */
    private void addPopupFromLayout(
        String formID,
        Element popupElem,
        List<DelayedPropertyInfo> delayedProperties)
    {
        Widget widget =
            generateWidget(formID, popupElem, delayedProperties);

        // Popup contents are not added here. Only generation and setupWidget run for a popup
        // element.
        if (null == widget)
        {
            return;
        }

        if (widget instanceof SwtWidget)
        {
            setupWidget(widget);
        }
    }

    /**
     * Add a list of widgets to a specified parent {@link HasWidgets}.  That
     * parent may be an actual {@link SwtWidget}, in which case it is returned
     * as the first widget.
     *
     * @param formID The form ID of the form in which the widgets will be
     * contained.
     * @param parent The parent {@link HasWidgets} to which to add the widgets
     * in the widget elements list.
     * @param widgetElems The list of widget elements to add to the parent.
     * @param delayedProperties Property list to which we should add properties
     * to be applied to the widgets at a later time.  This usually occurs due
     * to dimensional problems during initial widget creation.
     * @return The parent if it is an {@link SwtWidget}, otherwise the first
     * added {@link SwtWidget}, or null if there is none.
     * @throws IllegalArgumentException if the list of widget elements is
     * malformed.
     */
    private SwtWidget addWidgetsFromLayout(
        String formID,
        HasWidgets parent,
        List<Element> widgetElems,
        List<DelayedPropertyInfo> delayedProperties)
    {
        SwtWidget firstWidget = null;
        // The parent counts as the first widget when it is an SwtWidget. Otherwise the first child
        // that is an SwtWidget is returned.
        if (null != parent && parent instanceof SwtWidget)
        {
            firstWidget = (SwtWidget)parent;
        }
        for (Element widgetElem : widgetElems)
        {
            Widget widget =
                addWidgetFromLayout(formID, parent, widgetElem, delayedProperties);
            // Children that are not SwtWidgets are added to the parent but never become the
            // returned first widget.
            if (null != widget && widget instanceof SwtWidget)
            {
                SwtWidget w = (SwtWidget)widget;
                // We need to check for a parent being passed in.  If present,
                // we set that parent to the first widget.  This handles popup
                // situations where the popup itself does not add a widget.
                if (null == firstWidget)
                {
                    firstWidget = w;
                }
            }
        }
        // This returns null when there is no SwtWidget parent and no SwtWidget child.
        return firstWidget;
    }

    /**
     * Runs the
     * {@link TransformsWidget#generateWidgetFromLayout(String,Element,InstanceLoader,List)}
     * method and adds the returned widget to the specified parent
     * {@link HasWidgets}.
     *
     * @param formID The form ID of the form in which the widgets will be
     * contained.
     * @param parent The parent {@link HasWidgets} to which to add the widget.
     * @param widgetElem The widget element to add to the parent.
     * @param delayedProperties Property list to which we should add properties
     * to be applied to the widget at a later time.  This usually occurs due
     * to dimensional problems during initial widget creation.
     * @return The widget that was created from the specified widget element, or
     * null if the widget couldn't be created.
     * @throws IllegalArgumentException if the widget element is malformed.
     */
    private Widget addWidgetFromLayout(
        String formID,
        HasWidgets parent,
        Element widgetElem,
        List<DelayedPropertyInfo> delayedProperties)
    {
        // Handle the widget element that was given to us.
        Widget widget =
            generateWidget(formID, widgetElem, delayedProperties);

        if (null == widget)
        {
            return null;
        }

        // Handle any contents of the widget.
        addContentsFromLayout(formID, widget, widgetElem, delayedProperties);

        // Set up the new widget as necessary.  Note that special handling of
        // popups may occur below depending on the nature of that widget.
        if (widget instanceof SwtWidget)
        {
            SwtWidget w = (SwtWidget)widget;

            // Set the horizontal and vertical alignment in the parent.
            if (null != parent)
            {
                // Alignment is set on the parent before the child is added. GWT cell panels apply
                // their current alignment to widgets added afterwards. Each child overwrites the
                // parent's setting, so the last child's alignment stays on the parent.
                if (parent instanceof HasHorizontalAlignment)
                {
                    ((HasHorizontalAlignment)parent).setHorizontalAlignment(
                        w.getHorizontalAlignmentInParent());
                }

                if (parent instanceof HasVerticalAlignment)
                {
                    ((HasVerticalAlignment)parent).setVerticalAlignment(
                        w.getVerticalAlignmentInParent());
                }
            }

            // Add the widget to its parent unless the widget is a popup form,
            // in which case it should be held in reserve.
            if (!(widget instanceof SwtPopupForm) && null != parent)
            {
                // A null parent leaves the widget unattached. This is the case for the root
                // widget, which init keeps as rootWidget.
                parent.add(widget);
            }

            // Allow extensions of this engine to execute additional
            // per-widget post-loading steps.
            setupWidget(widget);
        }

        return widget;
    }

    /**
     * Basic error handling and throwing for this widgets engine.
     *
     * @param content The error to add to the stack.
     */
    private void reportError(
        SystemLanguageResources.UIBuilderContent content)
    {
        // Every reportError overload ends in the string version, which always throws.
        reportError(content.getValue());
    }

    /**
     * Basic error handling and throwing for this widgets engine.
     *
     * @param content The error to add to the stack.
     * @param params Values to substitute for placeholders in the content.
     */
    private void reportError(
        SystemLanguageResources.UIBuilderContent content,
        String... params)
    {
        // Placeholders in the content are filled from params in the order given.
        reportError(LanguageResources.setParameters(content.getValue(), params));
    }

    /**
     * Basic error handling and throwing for this widgets engine.
     *
     * @param message The error to add to the stack.
     */
    private void reportError(
        String message)
    {
        // The message is logged and pushed on the error stack before the throw. The error stays on
        // the stack even if a caller catches the IllegalArgumentException.
        ClientLogManager.severe(message);
        errorStack.putError(message);
        throw new IllegalArgumentException(message);
    }

    /**
     * Gets the appropriate widget transformer for the specified widget element,
     * runs it, and returns the new widget.
     *
     * @param formID The form ID of the form to which this widget belongs.
     * @param widgetElem The widget element from which we should generate a
     * widget.
     * @param delayedProperties List to which to add any delayed properties.
     * @return The generated widget.
     */
    private Widget generateWidget(
        String formID,
        Element widgetElem,
        List<DelayedPropertyInfo> delayedProperties)
    {
        // Get the type of the widget in this element.
        String widgetType = getExpandedWidgetTypename(widgetElem);
        if (null == widgetType || widgetType.isEmpty())
        {
            // reportError throws, so an element with an unresolvable type aborts the whole layout
            // build, including init.
            reportError(
                SystemLanguageResources.UIBuilderContent.WIDGET_TYPE_ERROR);
            return null;
        }

        // Get the widget transformer for this widget type and transform the
        // widget element into a widget.
        TransformsWidget transformer = getWidgetTransformer(widgetType);
        if (null == transformer)
        {
            reportError(
                SystemLanguageResources.UIBuilderContent.WIDGET_TYPE_ERROR);
            return null;
        }
        // Delayed properties go into the list shared by the whole layout.
        Widget w =
            transformer.generateWidgetFromLayout(
                formID,
                widgetElem,
                instanceLoader,
                delayedProperties);

        // Widgets that are not SwtWidgets are returned as they are. They are not registered, get
        // no action handlers and take no part in focus wiring.
        if (w instanceof SwtWidget)
        {
            SwtWidget widget = (SwtWidget)w;

            // If the generated widget has an ID, add that widget to our map of
            // created widgets.
            if (null != widget.getWidgetKey().getWidgetID() &&
                !widget.getWidgetKey().getWidgetID().isEmpty())
            {
                addWidget(widget.getWidgetKey().getWidgetID(), widget);
            }

            // Enable all the actions on the widget.
            actionsEngine.addWidgetHandlers(widget, widgetElem);

            // Focus wiring is only collected here; it takes effect when init calls connectWidgets.
            this.focusWidgetConnector.addWidget(widget);
        }

        return w;
    }

    /**
     * Adds the contents of a grid row by row from the specified element.
     *
     * @param formID The form ID of the form that contains this grid.
     * @param grid The grid to which to add the content.
     * @param gridElem The element from which to get grid content.
     * @param delayedProperties List to which to add any delayed properties.
     */
    private void addGridContentsFromLayout(
        String formID,
        HasWidgetsInGrid grid,
        Element gridElem,
        List<DelayedPropertyInfo> delayedProperties)
    {
        // Make sure we have a rows element.
        Element rowsElem =
            ClientXMLUtils.getFirstChildElementByTagName(gridElem, "rows");
        // A grid without a rows element is left empty.
        if (null == rowsElem)
        {
            return;
        }

        // Make sure we have at least one row element.
        List<Element> rowElems =
            ClientXMLUtils.getChildElementsByTagName(rowsElem, "row");
        int rowCount = rowElems.size();
        int listedColumnCount = grid.getColumnCount();
        // The column count comes from the grid as created; the row count comes from the elements.
        // With no rows, or zero columns, the grid is left untouched.
        if (rowCount < 1 || listedColumnCount < 1)
        {
            return;
        }

        // Ensure we've added enough rows to our grid.
        grid.setRowCount(rowCount);

        // Handle each row of the grid.
        for (int rowNum = 0; rowNum < rowCount; rowNum++)
        {
            // Get the row element for this row.
            Element rowElem = rowElems.get(rowNum);

            // Find all of the widgets in this row.
            List<Element> cellElems =
                ClientXMLUtils.getChildElementsByTagName(rowElem, "cell");
            int cellCount = cellElems.size();

            // Only add as many cells as both the grid's column count and the
            // number of cell elements in the row allow.
            int columnsToAdd = Math.min(cellCount, listedColumnCount);

            // Add all the widgets in this row.
            for (int colNum = 0; colNum < columnsToAdd; colNum++)
            {
                // Get the cell for this column.
                Element cellElem = cellElems.get(colNum);

                // Get the single widget element of the cell.
                Element widgetElem =
                    ClientXMLUtils.getFirstChildElementByTagName(cellElem, "widget");

                // A cell without a widget element leaves its slot empty. Only the first widget
                // element of a cell is used.
                if (null != widgetElem)
                {
                    // Add the widget element to our parent form.
                    Widget widget = generateWidget(formID, widgetElem, delayedProperties);

                    if (null != widget)
                    {
                        // Handle any contents of this widget.
                        addContentsFromLayout(formID, widget, widgetElem, delayedProperties);

                        // Add the widget to our row, column grid.
                        grid.setWidget(rowNum, colNum, widget);

                        // Allow extensions of this engine to execute additional
                        // per-widget post-loading steps.
                        setupWidget(widget);
                    }
                }
            }
        }
    }

    /**
     * Adds the contents of a dock panel from the specified element.
     *
     * @param formID The form ID of the form that contains this dock panel.
     * @param parent The dock panel to which to add the content.
     * @param parentElem The element from which to get the dock panel contents.
     * @param delayedProperties List to which to add any delayed properties.
     */
    private void addDockContentsFromLayout(
        String formID,
        HasDockableWidgets parent,
        Element parentElem,
        List<DelayedPropertyInfo> delayedProperties)
    {
        // Make sure we have a set of docked widgets.
        Element dockedWidgetsElem =
            ClientXMLUtils.getFirstChildElementByTagName(
                parentElem,
                "dockedWidgets");

        // A dock panel without dockedWidgets is left empty.
        if (null == dockedWidgetsElem)
        {
            return;
        }

        // Handle each possible dock position.
        List<String> dockLayoutTags = DeclarativeLayoutConstants.getDockLayoutTags();
        // Tags are visited in the order the constants give, and widgets are added to the dock in
        // that order.
        for (String tag : dockLayoutTags)
        {
            // Get the element for this dock position.
            Element dockElem =
                ClientXMLUtils.getFirstChildElementByTagName(dockedWidgetsElem, tag);

            if (null != dockElem)
            {
                // Get the single widget element of the dock position.
                Element widgetElem =
                    ClientXMLUtils.getFirstChildElementByTagName(dockElem, "widget");

                if (null != widgetElem)
                {
                    // Add the widget element to our parent widget.
                    Widget widget = generateWidget(formID, widgetElem, delayedProperties);

                    if (null != widget)
                    {
                        // Handle any contents of this widget.
                        addContentsFromLayout(formID, widget, widgetElem, delayedProperties);

                        if (widget instanceof SwtWidget)
                        {
                            SwtWidget w = (SwtWidget)widget;

                            // Set the horizontal and vertical alignment in the
                            // parent.
                            if (parent instanceof HasHorizontalAlignment)
                            {
                                ((HasHorizontalAlignment)parent).
                                    setHorizontalAlignment(
                                        w.getHorizontalAlignmentInParent());
                            }

                            if (parent instanceof HasVerticalAlignment)
                            {
                                ((HasVerticalAlignment)parent).
                                    setVerticalAlignment(
                                        w.getVerticalAlignmentInParent());
                            }
                        }

                        // Add the widget to our parent dock position.
                        parent.add(widget, DeclarativeLayoutConstants.getDockLayout(tag));

                        // Allow extensions of this engine to execute additional
                        // per-widget post-loading steps.
                        setupWidget(widget);
                    }
                }
            }
        }
    }

    /**
     * Adds all the child widgets of a given widget to that given widget.
     *
     * @param formID The form ID of the form that contains this widget.
     * @param parent The parent widget to which to add the child widgets.
     * @param parentElem The element from which to retrieve the children
     * elements.
     * @param delayedProperties List to which to add delayed properties.
     */
    private void addChildrenFromLayout(
        String formID,
        HasWidgets parent,
        Element parentElem,
        List<DelayedPropertyInfo> delayedProperties)
    {
        // Make sure we have a set of children.
        Element childrenElem =
            ClientXMLUtils.getFirstChildElementByTagName(parentElem, "children");

        // A widget without a children element is left empty.
        if (null == childrenElem)
        {
            return;
        }

        // Process all the children.
        addWidgetsFromLayout(formID,
            parent,
            ClientXMLUtils.getChildElementsByTagName(childrenElem, "widget"),
            delayedProperties);
    }

    /**
     * Adds whatever contents the specified {@link Widget} needs from the
     * specified {@link Element}.
     *
     * @param formID The form ID of the form that contains this widget.
     * @param widget The widget to which to add content.
     * @param widgetElem The element containing any content that needs to be
     * associated with the widget.
     * @param delayedProperties List of delayed properties that can be added to
     * by this call.
     */
    private void addContentsFromLayout(
        String formID,
        Widget widget,
        Element widgetElem,
        List<DelayedPropertyInfo> delayedProperties)
    {
        if (null == widget ||
            null == widgetElem)
        {
            return;
        }

        // The order of these checks matters. A widget that is both a grid and a HasWidgets is laid
        // out only from its rows element, and its children element is ignored. A dockable widget
        // likewise gets only its dockedWidgets.
        if (widget instanceof HasWidgetsInGrid)
        {
            addGridContentsFromLayout(formID, (HasWidgetsInGrid)widget, widgetElem, delayedProperties);
        }
        else if (widget instanceof HasDockableWidgets)
        {
            addDockContentsFromLayout(formID, (HasDockableWidgets)widget, widgetElem, delayedProperties);
        }
        else if (widget instanceof HasWidgets)
        {
            addChildrenFromLayout(formID, (HasWidgets)widget, widgetElem, delayedProperties);
        }
    }

    /**
     * Gets the full name of the specified widget element's widget type.
     *
     * @param element The widget element from which to get the type.
     * @return The full name of the widget type represented by the element.
     */
    private String getExpandedWidgetTypename(
        Element element)
    {
        // Ensure we actually were given an element.
        if (null == element)
        {
            ClientLogManager.warning(
                "In getExpandedWidgetTypename: element is null.",
                null);
            // An empty string rather than null is returned on every failure. generateWidget treats
            // both as a type error.
            return "";
        }

        // Get the type attribute of the specified widget element.
        String idQualifiedType = element.getAttribute("type");
        // A missing or empty type attribute is logged, not thrown. The caller reports it as a type
        // error.
        if (null == idQualifiedType || idQualifiedType.isEmpty())
        {
            ClientLogManager.warning(
                "In getExpandedWidgetTypename: type attribute does not " +
                    "exist or is empty.",
                null);
            return "";
        }

        // Split the namespace ID part from the short classname part.
        String[] idAndShortClassName = idQualifiedType.split(":");
        // split drops trailing empty strings. "ns:" therefore yields one part and is rejected
        // here. "a:b:c" yields three parts and is also rejected. ":Label" yields two parts with an
        // empty namespace ID, which is caught below.
        if (2 != idAndShortClassName.length)
        {
            ClientLogManager.warning(
                "In getExpandedWidgetTypename: type '" + idQualifiedType +
                    "' is not correctly namespace ID-qualified.",
                null);
            return "";
        }

        // Get the namespace to which the namespace ID maps.
        String namespaceID = idAndShortClassName[0];
        // This catches a type such as ":Label", whose namespace ID is empty.
        if (null == namespaceID || namespaceID.isEmpty())
        {
            ClientLogManager.warning(
                "In getExpandedWidgetTypename: type '" + idQualifiedType +
                    "' does not include a namespace ID part.",
                null);
            return "";
        }

        // Get the short classname that we'll use for this widget.
        String shortClassName = idAndShortClassName[1];
        // The short class name must be non-empty before a full class name is built from it.
        if (null == shortClassName || shortClassName.isEmpty())
        {
            ClientLogManager.warning(
                "In getExpandedWidgetTypename: type '" + idQualifiedType +
                    "' does not include a short classname part.",
                null);
            return "";
        }

        // If the cache contains the namespace className, use that.
        String fullNamespace = "";
        // This is a single-entry cache of the last prefix resolved. Consecutive elements that use
        // the same prefix skip the map lookup. A different prefix replaces the entry. init clears
        // it, because another UI definition may map the same prefix to a different namespace.
        if (null != namespaceMapCache &&
            namespaceMapCache.getShortName().equals(namespaceID))
        {
            // Get the fully-qualified namespace from the cache and use it to
            // return the full widget type name.
            fullNamespace = namespaceMapCache.getLongName();
            // The result must equal a widgetCreators key, which is a fully qualified class name.
            // For example, a prefix mapped to com.zenvonor.swt.client.widget with type
            // "prefix:SwtLabel" gives com.zenvonor.swt.client.widget.SwtLabel.
            return fullNamespace + "." + shortClassName;
        }
        else
        {
            // The namespace ID cache is empty or mapped to a different
            // namespace.  Get the fully-qualified namespace in the UI
            // definition's namespace map.
            fullNamespace = uiDefinition.getShortToLongNamespaces().
                get(namespaceID);
            // An unmapped prefix is logged and yields an empty name, which generateWidget turns
            // into a type error.
            if (null == fullNamespace || fullNamespace.isEmpty())
            {
                ClientLogManager.warning(
                    "In getExpandedWidgetTypename: namespace ID '" +
                        namespaceID + "' is not mapped to a fully-qualified " +
                        "namespace.",
                    null);
                return "";
            }

            // Set up the cache with this retrieved mapping and return the
            // widget classname.
            namespaceMapCache = new NamespaceMap(namespaceID, fullNamespace);
            // The cache now holds this prefix, so the next element with the same prefix skips the
            // map.
            return fullNamespace + "." + shortClassName;
        }
    }

    /**
     * Simple class to wrap a short-to-long namespace mapping.
     */
     private class NamespaceMap
     {
        /** The short-name namespace. */
        private String shortName;

        /** The long-name namespace. */
        private String longName;

        /**
         * Constructor.
         *
         * @param shortName The short-name namespace.
         * @param longName The long-name namespace.
         */
        public NamespaceMap(
            String shortName,
            String longName)
        {
            // shortName is never empty here, because the cache is only built after the namespace
            // ID has been checked.
            this.shortName = shortName;
            this.longName = longName;
        }

        /**
         * Returns the short-name namespace.
         *
         * @return The short-name namespace.
         */
        public String getShortName()
        {
            // This is compared with each element's prefix to decide whether the cached long name
            // applies.
            return shortName;
        }

        /**
         * Returns the long-name namespace.
         *
         * @return The long-name namespace.
         */
        public String getLongName()
        {
            return longName;
        }
     }

    /**
     * Gets the widget transformer for the specified widget class.  If the
     * widget transformer is not currently initialized within the transformers
     * map, execute the initialization function.
     *
     * @param widgetClassName The name of the class of widget to create from the
     * transformer.
     *
     * @return The transformer that will transform a widget element into a
     * widget of the specified class.
     */
    private TransformsWidget getWidgetTransformer(
        String widgetClassName)
    {
        // Transformers are created lazily, on the first use of a type. A name registered earlier
        // through a protected putWidgetTransformer is already present, so it is used in place of
        // the built-in creator. Unknown names are looked up again on every use, because no absent
        // entry is stored.
        if (!widgetTransformers.containsKey(widgetClassName))
        {
            // The creator registers through the protected putWidgetTransformer, so the new entry
            // is in the map when the get below runs.
            putWidgetTransformer(widgetClassName);
        }

        // This returns null when no creator or earlier registration exists for the name.
        return widgetTransformers.get(widgetClassName);
    }

    /**
     * Registers a built-in transformer for the given class name, if a creator exists for it.
     */
    private void putWidgetTransformer(
        String widgetClassName)
    {
        // A name with no creator leaves the transformer map without an entry. getWidgetTransformer
        // then returns null, and generateWidget reports WIDGET_TYPE_ERROR.
        if (widgetCreators.containsKey(widgetClassName))
        {
            // The engine itself is passed in. Only the menu transformers use that argument; the
            // other creators register through the enclosing engine directly.
            widgetCreators.get(widgetClassName).putTransformer(this);
        }
    }

    private void buildWidgetCreators()
    {
        // Creators are rebuilt on each init. Keys are fully qualified class names, matching the
        // names getExpandedWidgetTypename builds.
        widgetCreators = new HashMap<String, WidgetTransformerCreator>();

        widgetCreators.put(
            SwtBarChart.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    // Registers the default SwtWidgetTransformer with this engine's error stack.
                    putWidgetTransformer(
                        SwtBarChart.class,
                        SwtBarChart.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtButton.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtButton.class,
                        SwtButton.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtCalendar.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtCalendar.class,
                        SwtCalendar.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtCaptionPanel.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtCaptionPanel.class,
                        SwtCaptionPanel.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtChartLegend.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtChartLegend.class,
                        SwtChartLegend.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtCheckBox.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtCheckBox.class,
                        SwtCheckBox.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtCustomFieldsPanel.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtCustomFieldsPanel.class,
                        SwtCustomFieldsPanel.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtDataLabel.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtDataLabel.class,
                        SwtDataLabel.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtDataPanel.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtDataPanel.class,
                        SwtDataPanel.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtDateBox.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtDateBox.class,
                        SwtDateBox.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtDecoratorPanel.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtDecoratorPanel.class,
                        SwtDecoratorPanel.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtDisclosurePanel.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtDisclosurePanel.class,
                        SwtDisclosurePanel.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtDockPanel.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtDockPanel.class,
                        SwtDockPanel.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtFinder.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtFinder.class,
                        SwtFinder.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtFlowPanel.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtFlowPanel.class,
                        SwtFlowPanel.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtGridPanel.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtGridPanel.class,
                        SwtGridPanel.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtHelpButton.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtHelpButton.class,
                        SwtHelpButton.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtHelpLink.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtHelpLink.class,
                        SwtHelpLink.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtHoverHelp.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtHoverHelp.class,
                        SwtHoverHelp.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtHorizontalPanel.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtHorizontalPanel.class,
                        SwtHorizontalPanel.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtImageButton.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtImageButton.class,
                        SwtImageButton.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtLabel.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtLabel.class,
                        SwtLabel.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtLineSeparator.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtLineSeparator.class,
                        SwtLineSeparator.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtLayoutPortlet.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    // This type is wrapped in SwtLayoutWidgetTransformer rather than the default
                    // SwtWidgetTransformer. The same holds for popup forms, workspaces and the
                    // Dalrilia add-ons.
                    putWidgetTransformer(
                        SwtLayoutPortlet.class,
                        new SwtLayoutWidgetTransformer(
                            SwtLayoutPortlet.getWidgetCreator(),
                            errorStack));
                }
            });
        widgetCreators.put(
            SwtLineChart.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtLineChart.class,
                        SwtLineChart.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtListBox.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtListBox.class,
                        SwtListBox.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtMenuBar.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    // Menu transformers receive the engine passed to putTransformer. For the
                    // built-in creators this is always this engine.
                    putWidgetTransformer(
                        SwtMenuBar.class,
                        new SwtMenuWidgetTransformer(
                            widgetsEngine,
                            SwtMenuBar.getWidgetCreator(),
                            errorStack));
                }
            });
        widgetCreators.put(
            SwtMenuButton.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtMenuButton.class,
                        new SwtMenuWidgetTransformer(
                            widgetsEngine,
                            SwtMenuButton.getWidgetCreator(),
                            errorStack));
                }
            });
        widgetCreators.put(
            SwtNoDataPanel.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtNoDataPanel.class,
                        SwtNoDataPanel.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtPasswordTextBox.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtPasswordTextBox.class,
                        SwtPasswordTextBox.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtPieChart.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtPieChart.class,
                        SwtPieChart.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtPopupForm.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtPopupForm.class,
                        new SwtLayoutWidgetTransformer(
                            SwtPopupForm.getWidgetCreator(),
                            errorStack));
                }
            });
        widgetCreators.put(
            SwtPortalBanner.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtPortalBanner.class,
                        SwtPortalBanner.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtPortalMenuBar.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtPortalMenuBar.class,
                        SwtPortalMenuBar.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtProgress.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtProgress.class,
                        SwtProgress.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtQueryPanel.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtQueryPanel.class,
                        SwtQueryPanel.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtRadioButton.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtRadioButton.class,
                        SwtRadioButton.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtRadioGroup.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtRadioGroup.class,
                        SwtRadioGroup.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtSingleTabPanel.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtSingleTabPanel.class,
                        SwtSingleTabPanel.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtTab.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtTab.class,
                        SwtTab.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtTable.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtTable.class,
                        SwtTable.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtTableWithFooter.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtTableWithFooter.class,
                        SwtTableWithFooter.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtTabPanel.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtTabPanel.class,
                        SwtTabPanel.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtTextArea.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtTextArea.class,
                        SwtTextArea.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtTextBox.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtTextBox.class,
                        SwtTextBox.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtThumbnailDock.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtThumbnailDock.class,
                        SwtThumbnailDock.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtTree.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtTree.class,
                        SwtTree.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtUrlPortlet.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtUrlPortlet.class,
                        SwtUrlPortlet.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtVerticalPanel.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtVerticalPanel.class,
                        SwtVerticalPanel.getWidgetCreator());
                }
            });
        widgetCreators.put(
            SwtWorkspace.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        SwtWorkspace.class,
                        new SwtLayoutWidgetTransformer(
                            SwtWorkspace.getWidgetCreator(),
                            errorStack));
                }
            });
        // Dalrilia add-on widgets.
        widgetCreators.put(
            DalriliaShowCurrency.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    // Add-on widgets are registered like the built-in ones and resolve through the
                    // same namespace mapping.
                    putWidgetTransformer(
                        DalriliaShowCurrency.class,
                        new SwtLayoutWidgetTransformer(
                            DalriliaShowCurrency.getWidgetCreator(),
                            errorStack));
                }
            });
        widgetCreators.put(
            DalriliaFiscalYear.class.getName(),
            new WidgetTransformerCreator()
            {
                public void putTransformer(WidgetsEngine widgetsEngine)
                {
                    putWidgetTransformer(
                        DalriliaFiscalYear.class,
                        new SwtLayoutWidgetTransformer(
                            DalriliaFiscalYear.getWidgetCreator(),
                            errorStack));
                }
            });
    }

    /**
     * Collects focusable widgets and before-focus listeners during layout and links them once,
     * when the layout is complete.
     */
    private class FocusWidgetConnector
    {
        private List<SourcesCancellableFocusEvents> focusableWidgets;
        private List<HandlesWidgetBeforeFocusEvents> focusListenerWidgets;

        public FocusWidgetConnector()
        {
            // Both lists start empty on every init, since a new connector is built each time.
            this.focusableWidgets = new ArrayList<SourcesCancellableFocusEvents>();
            this.focusListenerWidgets = new ArrayList<HandlesWidgetBeforeFocusEvents>();
        }

        /**
         * Adds the widget to the list of Focusable or Focus Listener widgets.
         *
         * @param widget The widget to be added to the respective list.
         */
        public void addWidget(
            SwtWidget widget)
        {
            // A widget may implement both interfaces and is then put in both lists.
            if (widget instanceof SourcesCancellableFocusEvents)
            {
                addFocusableWidget((SourcesCancellableFocusEvents)widget);
            }
            if (widget instanceof HandlesWidgetBeforeFocusEvents)
            {
                addFocusListenerWidget((HandlesWidgetBeforeFocusEvents)widget);
            }
        }

        /**
         * Adds the widget to be used as a Focusable widget.
         *
         * @param widget The widget to be added to the focusable list.
         */
        private void addFocusableWidget(
            SourcesCancellableFocusEvents widget)
        {
            // Widgets are kept in creation order, which is the order listeners are attached in
            // connectWidgets.
            this.focusableWidgets.add(widget);
        }

        /**
         * Adds the widget to be used as a Focus Listener widget.
         *
         * @param widget The widget to be added to the focus listener list.
         */
        private void addFocusListenerWidget(
            HandlesWidgetBeforeFocusEvents widget)
        {
            this.focusListenerWidgets.add(widget);
        }

        /**
         * Connects the widgets by adding listeners, but only if they are not
         * the same widget.
         */
        public void connectWidgets()
        {
            // This runs once, at the end of init. Only widgets that went through generateWidget
            // are in these lists. Widgets added later through addWidget are not wired for focus
            // events.
            for (HandlesWidgetBeforeFocusEvents listener : this.focusListenerWidgets)
            {
                for (SourcesCancellableFocusEvents widget : this.focusableWidgets)
                {
                    // A widget that both sources and handles before-focus events is never
                    // registered as a listener on itself. Every other listener is attached to
                    // every focusable widget, so n listeners and m focusable widgets give up to n
                    // times m registrations.
                    if (!widget.equals(listener))
                    {
                        // Registration happens once per pair. Widgets created after connectWidgets
                        // are not added.
                        widget.addBeforeFocusListener(listener);
                    }
                }
            }
        }
    }

    /**
     * Each implementation registers the transformer for one widget class when that class is first
     * requested.
     */
    protected interface WidgetTransformerCreator
    {
        public void putTransformer(WidgetsEngine widgetsEngine);
    }
}
