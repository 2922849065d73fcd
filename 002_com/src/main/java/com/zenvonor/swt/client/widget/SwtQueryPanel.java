package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtError;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.sdata.WidgetDataBindingManager;
import com.zenvonor.swt.client.util.Pair;
import com.zenvonor.swt.client.widget.property.AllowMultiQueryFieldselectionProperty;
import com.zenvonor.swt.client.widget.property.MaxFilterPanelCountProperty;
import com.zenvonor.swt.client.widget.property.OperatorWidthProperty;
import com.zenvonor.swt.client.widget.property.QueryFieldsProperty;
import com.zenvonor.swt.client.widget.property.QueryPanelPropertyBindingProperty;
import com.zenvonor.swt.client.widget.property.SelectFieldWidthProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.ValueFieldsWidthProperty;
import com.zenvonor.swt.client.widget.querypanel.FilterPanelListener;
import com.zenvonor.swt.client.widget.querypanel.QueryExpressionBuilder;
import com.zenvonor.swt.client.widget.querypanel.QueryExpressionBuilderImplementation;
import com.zenvonor.swt.client.widget.querypanel.QueryField;
import com.zenvonor.swt.client.widget.querypanel.QueryFieldList;
import com.zenvonor.swt.client.widget.querypanel.QueryPanelPropertyBinding;
import com.zenvonor.swt.client.widget.querypanel.QueryPropertyBindingList;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is an S/SWT widget that provides for querying.
 *
 */
public class SwtQueryPanel
    extends AbstractSwtWidget
    implements SwtSimpleBindableWidget, HasBindablePreferenceStoreWidgets, HasBindableWidgets, HasDataSourcePairs
{
    /**
     * The suffix appended to the widget ID used for storing the number
     * of remaining filter panels in the preference store.
     */
    public static final String PREFSTORE_PANEL_COUNT = "-PanelCount";

    /**
     * The default maximum number of filter panels.
     */
    private static final int DEFAULT_MAX_FILTER_COUNT = 3;

    /**
     * The default panel count at which the scroll panel height is fixed.
     */
    private static final int DEFAULT_FILTERS_BEFORE_SCROLL = 4;

    private static final String FILTER_DEBUGID_BASE = "-removableFilterPanel";

    /**
     * The order of this list is the filter position: index i uses binding i and key suffix i + 1.
     * It always holds at least one panel.
     */
    private final List<RemovableFilterPanel> removableFilterPanels = new ArrayList<RemovableFilterPanel>();
    /**
     * Every panel in removableFilterPanels has an entry here. The value is the currently selected
     * field, or null when none is selected.
     */
    private final Map<RemovableFilterPanel, QueryField> currentFieldSelections = new HashMap<RemovableFilterPanel, QueryField>();

    private final QueryFieldList queryFieldList = new QueryFieldList();
    private final QueryPropertyBindingList queryPropertyBindingList = new QueryPropertyBindingList();

    private final SwtVerticalPanel queryPanel;
    private final SwtVerticalPanel parentContentPanel;
    private final SwtVerticalPanel contentPanel;
    private final ScrollPanel scrollPanel;
    private final SwtFlowPanel addFilterImgButtonPanel;
    private final SwtButton addFilterImgButton;

    private int maxFilterPanelCount = DEFAULT_MAX_FILTER_COUNT;
    private int filterPanelsBeforeScroll = DEFAULT_FILTERS_BEFORE_SCROLL;
    private int selectFieldWidth = 100;
    private int operatorWidth = 83;
    private int valueFieldsWidth = 166;
    private int filterDebugIDUniquifier = 0;
    /**
     * When false, a field selected in one filter panel is removed from the selectable fields of
     * all the other panels.
     */
    private boolean AllowMultiSelectionQueryField = false;
    private BindableDataProvider dataProvider = null;
    private WidgetDataBindingManager dataBindingManager = null;
    private MetaDataConnector metaDataConnector = null;
    private final ButtonImages addButtonImages;

    private static final Images DELETE_FILTER_IMAGES = new Images("images/deleteFilter.png", "images/deleteFilter_Disabled.png", "images/deleteFilter_Over.png");

    private BindableDataProvider prefStoreDataProvider = null;
    private WidgetDataBindingManager prefStoreDataBindingManager = null;
    private MetaDataConnector prefStoreMetaDataConnector = null;

    /**
     * The ID key for filter panels, including the preference store key
     * for the preferences if there are any for the filter panel.
     */
    public static final String IDKEY_FILTER_PANEL = "$fltr";

    private List<SwtChangeListener> swtChangeListeners;

    private static final Collection<Property> WIDGET_PROPERTIES;
    static
    {
        final Set<Property> properties = new HashSet<Property>(getDefaultProperties());
        properties.add(QueryPanelPropertyBindingProperty.getInstance());
        properties.add(QueryFieldsProperty.getInstance());
        properties.add(SelectFieldWidthProperty.getInstance());
        properties.add(ValueFieldsWidthProperty.getInstance());
        properties.add(OperatorWidthProperty.getInstance());
        properties.add(MaxFilterPanelCountProperty.getInstance());
        properties.add(AllowMultiQueryFieldselectionProperty.getInstance());
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    /**
     * Constructs a query panel without a widget key or error stack.
     */
    public SwtQueryPanel()
    {
        this(null, null);
    }

    /**
     * This constructor is used by the widget creator to create Swt widget
     * instances.
     *
     * @param widgetKey
     *     the widget key (widget ID plus optional debug ID) to assign to the new
     *     SwtQueryPanel
     * @param errorStack
     *     The error stack used by the new SwtQueryPanel to report any errors that occur.
     */
    public SwtQueryPanel(final WidgetKey widgetKey, final SwtErrorStack errorStack)
    {
        super(widgetKey, errorStack);

        // Created before being added to the list, so it gets key suffix 1. Delete stays disabled
        // while it is the only panel and has no field.
        final RemovableFilterPanel removableFilterPanel = createRemovableFilterPanelWithGeneratedDebugID();
        removableFilterPanel.setDeleteFilterEnabled(false);

        parentContentPanel = new SwtVerticalPanel();

        removableFilterPanels.add(removableFilterPanel);
        // A null entry means no field is selected yet.
        currentFieldSelections.put(removableFilterPanel, null);
        contentPanel = new SwtVerticalPanel();
        contentPanel.add(removableFilterPanel);
        scrollPanel = new ScrollPanel();
        scrollPanel.add(parentContentPanel);

        scrollPanel.addStyleName("scrollPanel");

        addFilterImgButtonPanel = new SwtFlowPanel(widgetKey, errorStack);
        addFilterImgButton = new SwtButton(widgetKey, errorStack, SystemLanguageResources.FilterPanelContent.ADD_FILTER.getValue());

        addButtonImages = new ButtonImages();
        addButtonImages.setWestImageUrl("images/addButtonRoundSmall.png");
        addButtonImages.setDisabledWestImageUrl("images/addButtonRoundSmall_Disabled.png");
        addFilterImgButton.setButtonImages(addButtonImages);
        addFilterImgButton.setSize("106px", "24px");
        addFilterImgButtonPanel.add(addFilterImgButton);
        addFilterImgButtonPanel.setStyleName("AddFilterButtonPanel");

        addFilterImgButton.addClickListener(new AddFilterClickListener());

        // Enable the Add Filter image button only while more filter panels may be added
        addFilterImgButton.setEnabled(this.removableFilterPanels.size() < this.maxFilterPanelCount);

        parentContentPanel.add(contentPanel);
        parentContentPanel.add(addFilterImgButtonPanel);

        queryPanel = new SwtVerticalPanel();

        queryPanel.add(scrollPanel);
        queryPanel.setCellHorizontalAlignment(addFilterImgButtonPanel, HasHorizontalAlignment.ALIGN_RIGHT);

        queryPanel.setStyleName("swt-QueryPanel");
        initWidget(queryPanel);

        // Set up property defaults for the properties defined in this subclass.
        setupPropertyDefaultValues();

        // Set the debug ID only if it is non-empty.
        if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty())
        {
            setDebugID();
        }
    }


    @Override
    protected void onLoad()
    {
        super.onLoad();

        // Panels created before an instance context existed pick it up on load. A context that is
        // already set is kept.
        for (final RemovableFilterPanel removableFilterPanel : this.removableFilterPanels)
        {
            final SwtFilterPanel filterPanel = removableFilterPanel.getFilterPanel();

            if (null == filterPanel.getInstanceContext())
            {
                filterPanel.setInstanceContext(getInstanceContext());
            }
        }
    }

    public static String getDesignerTypeName()
    {
        return DesignerLanguageResources.DesignerContent.QUERYPANEL.getTypeName();
    }

    public static String getDesignerTooltip()
    {
        return DesignerLanguageResources.DesignerContent.QUERYPANEL.getTooltip();
    }

    public static ImageBundleMgr.BundledImage getDesignerImage()
    {
        return ImageBundleMgr.BundledImage.SWTQUERYPANEL;
    }

    public static WidgetCategory getDesignerCategory()
    {
        return WidgetCategory.OTHERS;
    }

    @Override
    public void bindWidgets(final BindableDataProvider dataProvider,
                            final WidgetDataBindingManager dataBindingManager,
                            final MetaDataConnector metaDataConnector)
    {
        // Stored even when null, so panels added later bind only if provider and manager are both
        // set. The meta data connector may be null.
        this.dataProvider = dataProvider;
        this.dataBindingManager = dataBindingManager;
        this.metaDataConnector = metaDataConnector;

        if (null != this.dataProvider && null != this.dataBindingManager)
        {
            for (final RemovableFilterPanel removableFilterPanel : this.removableFilterPanels)
            {
                final SwtFilterPanel filterPanel = removableFilterPanel.getFilterPanel();

                filterPanel.setInstanceContext(getInstanceContext());
                filterPanel.bindWidgets(this.dataProvider,
                                        this.dataBindingManager,
                                        this.metaDataConnector);
            }
        }
    }

    /**
     * Gets the value of the <code>FilterField</code> property for the filter panel at
     * index <code>index</code>.
     *
     * @param index
     *     the 0-based index of the filter panel
     * @return
     *     the selected query field
     */
    public QueryField getField(final int index)
    {
        final SwtFilterPanel filterPanel = getFilterPanel(index);

        return filterPanel.getField();
    }

    /**
     * Gets the value of the <code>Operator</code> property for the filter panel at index
     * <code>index</code>.
     *
     * @param index
     *     the 0-based index of the filter panel
     * @return
     *     the selected operator
     */
    public SwtFilterPanel.FilterOperator getOperator(final int index)
    {
        final SwtFilterPanel filterPanel = getFilterPanel(index);

        return filterPanel.getOperator();
    }

    /**
     * Sets the value of the <code>Operator</code> property for the filter panel at index
     * <code>index</code>.
     *
     * @param index
     *     the 0-based index of the filter panel
     * @param value
     *     the operator to set
     */
    public void setOperator(final int index, final SwtFilterPanel.FilterOperator value)
    {
        final SwtFilterPanel filterPanel = getFilterPanel(index);

        filterPanel.setOperator(value);
    }

    /**
     * Gets the value of the <code>FromValue</code> property for the filter panel at index
     * <code>index</code>.
     *
     * @param index
     *     the 0-based index of the filter panel
     * @return
     *     the value in the from value widget
     */
    public Object getFromValue(final int index)
    {
        final SwtFilterPanel filterPanel = getFilterPanel(index);

        return filterPanel.getFromValue();
    }

    /**
     * Sets the value of the <code>FromValue</code> property for the filter panel at index
     * <code>index</code>.
     *
     * @param index
     *     the 0-based index of the filter panel
     * @param value
     *     the value of the from value widget
     */
    public void setFromValue(final int index, final Object value)
    {
        final SwtFilterPanel filterPanel = getFilterPanel(index);

        filterPanel.setFromValue(value);
    }

    /**
     * Gets the value of the <code>ToValue</code> property for the filter panel at index
     * <code>index</code>.
     *
     * @param index
     *     the 0-based index of the filter panel
     * @return
     *     the value in the to value widget
     */
    public Object getToValue(final int index)
    {
        final SwtFilterPanel filterPanel = getFilterPanel(index);

        return filterPanel.getToValue();
    }

    /**
     * Sets the value of the <code>ToValue</code> property for the filter panel at index
     * <code>index</code>.
     *
     * @param index
     *     the 0-based index of the filter panel
     * @param value
     *     the value of the to value widget
     */
    public void setToValue(final int index, final Object value)
    {
        final SwtFilterPanel filterPanel = getFilterPanel(index);

        filterPanel.setToValue(value);
    }

    /**
     * Matches on the data of each field's selectable item using equals, and the first match wins.
     * A null value, or fields whose data is null, never match.
     */
    public QueryField getQueryField(final Object value)
    {
        if (value == null)
        {
            return null;
        }

        for (QueryField queryField: queryFieldList)
        {
            final Object qfValue = queryField.getSelectableItem().getData();
            if (qfValue != null)
            {
                if (qfValue.equals(value))
                {
                    return queryField;
                }
            }
        }

        return null;
    }

    /**
     * Sets the selectable items to display in the select combo widget of the
     * filter panel(s) in this query panel.
     *
     * @param newQueryFieldList
     *     the list of query fields, with each instance representing a unique selectable item
     *     for the SwtSelectSelectableItemsWidget plus additional field information and using
     *     the default filter operators list as its operator list
     */
    public void setQueryFields(final QueryFieldList newQueryFieldList)
    {
        loadQueryFieldList(newQueryFieldList);
    }

    public void setQueryFieldValue(final int index, final QueryField value)
    {
        final SwtFilterPanel filterPanel = getFilterPanel(index);
        filterPanel.setField(value);
    }

    /**
     * Gets a defensive copy of the <code>QueryFieldList</code> for this
     * <code>SwtQueryPanel</code>. Modifying the returned list will not have any
     * effect on the filter panel selectable items.
     *
     * @return
     *     a defensive copy of the query field list
     */
    public QueryFieldList getQueryFields()
    {
        return new QueryFieldList(this.queryFieldList);
    }

    /**
     * Adds a query field to the query field list.
     *
     * @param queryField
     *     the query field to add
     */
    public void addQueryField(final QueryField queryField)
    {
        this.queryFieldList.add(queryField);

        for (final RemovableFilterPanel removableFilterPanel : this.removableFilterPanels)
        {
            final SwtFilterPanel filterPanel = removableFilterPanel.getFilterPanel();

            filterPanel.addQueryField(queryField);
        }
    }

    /**
     * Removes a query field from the query field list, if it exists.
     *
     * @param queryField
     *     the query field to remove
     */
    public void removeQueryField(final QueryField queryField)
    {
        this.queryFieldList.remove(queryField);

        for (final RemovableFilterPanel removableFilterPanel : this.removableFilterPanels)
        {
            final SwtFilterPanel filterPanel = removableFilterPanel.getFilterPanel();

            filterPanel.removeQueryField(queryField);
        }
    }

    /**
     * Sets the value of the <code>SelectFieldWidth</code> property, which is the width
     * of the Select combo (in pixels) that appears in the query filter panels.
     *
     * @param width
     *     the width (in pixels) of the Select combo that appears in the query filter
     *     panels
     */
    public void setSelectFieldWidth(final int width)
    {
        setClientProperty(SelectFieldWidthProperty.getInstance(),
                          Integer.valueOf(width));
    }

    /**
     * Adds the list of query operator associated with the 
     * selectable item field to the operator drop down list of
     * each filter panel
     * 
     * @param fOperatorList - the list of operator to be added to the
     * operator combo of each filter panel
     *  
     * @see QueryExpressionBuilder
     */
    public void addFilterOperatorList(final List<SwtFilterPanel.FilterOperator> fOperatorList)
    {
        for (final RemovableFilterPanel removableFilterPanel : this.removableFilterPanels)
        {
            final SwtFilterPanel filterPanel = removableFilterPanel.getFilterPanel();

            filterPanel.addFilterOperatorList(fOperatorList);
        }
    }


    /**
     * Sets the value of the <code>OperatorWidth</code> property, which is the width of
     * the operator combo (in pixels) that appears in each of the query filter panels.
     *
     * @param width
     *     the width (in pixels) of the operator combo that appears in each of the query
     *     filter panels
     */
    public void setOperatorWidth(final int width)
    {
        setClientProperty(OperatorWidthProperty.getInstance(),
                          Integer.valueOf(width));
    }

    /**
     * Sets the value of the <code>ValueFieldsWidth</code> property, which is the width
     * (in pixels) of each of the value fields that appear in each of the query filter
     * panels.
     *
     * @param width
     *     the width (in pixels) of the value fields that appear in each of the query
     *     filter panels
     */
    public void setValueFieldsWidth(final int width)
    {
        setClientProperty(ValueFieldsWidthProperty.getInstance(),
                          Integer.valueOf(width));
    }

    /**
     * Sets the value of the <code>MaxFilterPanelCount</code> property, which is the
     * maximum number of query filter panels that can be in the query panel. An argument
     * less than 1 sets the maximum number of filter panels to 1.
     *
     * @param maxFilterPanelCount
     *     the maximum number of query filter panels that can be in this query panel. An
     *     argument less than 1 sets the maximum number of filter panels to 1.
     */
    public void setMaxFilterPanelCount(final int maxFilterPanelCount)
    {
        setClientProperty(MaxFilterPanelCountProperty.getInstance(),
                          Integer.valueOf(maxFilterPanelCount));
    }


    /**
     * Sets the number of filter panels at which the scroll panel height is fixed, and
     * whether the scroll bars are always shown.
     *
     * @param panelCount
     *     number of filter panels at which the scroll panel height is fixed
     * @param alwaysShowScroll
     *     whether the scroll bars are always shown
     */
    public void setFilterPanelsBeforeScroll(int panelCount, boolean alwaysShowScroll)
    {
        // Not applied to the current layout. It takes effect on the next add or remove.
        filterPanelsBeforeScroll = panelCount;
        scrollPanel.setAlwaysShowScrollBars(alwaysShowScroll);
    }

    /**
     * Sets the value of the <code>AllowMultiQueryFieldselection</code> property, which
     * is a boolean value indicating whether the same query field can be used in multiple
     * filter panels at the same time.
     *
     * @param allowed
     *     true if the same query field can be used in multiple filter panels at the same
     *     time, false otherwise
     */
    public void setAllowMultiQueryFieldselection(final boolean allowed)
    {
        setClientProperty(AllowMultiQueryFieldselectionProperty.getInstance(),
                          Boolean.valueOf(allowed));
    }

    /**
     * Gets the <code>QueryPropertyBindingList</code> for this
     * <code>SwtQueryPanel</code>. If there are no query-panel property bindings, a
     * non-null but empty list is returned.
     *
     * @return
     *     the query panel property binding list
     */
    public QueryPropertyBindingList getQueryPanelWidgetsPropertyBinding()
    {
        // Returns the internal list, not a copy. Changes to it affect the bindings used for panels
        // added later.
        return this.queryPropertyBindingList;
    }

    /**
     * Gets the current value of the <code>SelectFieldWidth</code> property, which is the
     * width of the select combo (in pixels) that appears in each of the query filter
     * panels.
     *
     * @return
     *     the current width (in pixels) of the select combo that appears in each of the
     *     query filter panels
     */
    public int getSelectFieldWidth()
    {
        return this.selectFieldWidth;
    }

    /**
     * Gets the current value of the <code>OperatorWidth</code> property, which is the
     * width of the operator combo (in pixels) for each of the query filter panels.
     *
     * @return
     *     the current width (in pixels) of the operator combo for each of the query
     *     filter panels
     */
    public int getOperatorWidth()
    {
        return this.operatorWidth;
    }

    /**
     * Gets the current value of the <code>ValueFieldsWidth</code> property, which is the
     * width (in pixels) of the combined from-value and to-value fields that appear in
     * each of the query filter panels.
     *
     * @return
     *     current the width (in pixels) of the combined from-value and to-value fields
     *     that appear in each of the query filter panels
     */
    public int getValueFieldsWidth()
    {
        return this.valueFieldsWidth;
    }

    /**
     * Gets the current value of the <code>MaxFilterPanelCount</code> property, which is
     * the maximum number of query filter panels that can be in this query panel.
     *
     * @return
     *     the current the maximum number of query filter panels that can be in this
     *     query panel
     */
    public int getMaxFilterPanelCount()
    {
        return this.maxFilterPanelCount;
    }

    /**
     * Gets the current number of filter panels in the query panel.
     *
     * @return
     *     the current number of filter panels
     */
    public int getCurrentFilterPanelCount()
    {
        return this.removableFilterPanels.size();
    }

    /**
     * Gets the current value of the <code>AllowMultiQueryFieldselection</code> property,
     * which is a boolean value indicating whether the same query field can be used in
     * multiple filter panels at the same time.
     *
     * @return
     *     true if the same query field can be used in multiple filter panels at the same
     *     time, false otherwise
     */
    public boolean getAllowMultiQueryFieldselection()
    {
        return this.AllowMultiSelectionQueryField;
    }

    @Override
    public Collection<Property> getProperties()
    {
        return WIDGET_PROPERTIES;
    }

    @Override
    public void setPropertyValue(final Property property, final Object newValue)
    {
        // Base-class properties are handled first and end the call.
        if (setDefaultPropertyValue(property, newValue))
        {
            return;
        }

        if (property.equals(QueryFieldsProperty.getInstance()))
        {
            loadQueryFieldList((QueryFieldList)newValue);
        }

        if (property.equals(QueryPanelPropertyBindingProperty.getInstance()))
        {
            loadQueryPropertyBindingList((QueryPropertyBindingList)newValue);
        }

        if (property.equals(SelectFieldWidthProperty.getInstance()))
        {
            // Existing panels get the new width here. Panels created later read this field in
            // their constructor.
            this.selectFieldWidth = ((Integer)newValue).intValue();

            for (final RemovableFilterPanel removableFilterPanel : this.removableFilterPanels)
            {
                final SwtFilterPanel filterPanel = removableFilterPanel.getFilterPanel();

                filterPanel.setSelectFieldWidth(this.selectFieldWidth);
            }
        }

        if (property.equals(OperatorWidthProperty.getInstance()))
        {
            this.operatorWidth = ((Integer)newValue).intValue();

            for (final RemovableFilterPanel removableFilterPanel : this.removableFilterPanels)
            {
                final SwtFilterPanel filterPanel = removableFilterPanel.getFilterPanel();

                filterPanel.setOperatorWidth(this.operatorWidth);
            }
        }

        if (property.equals(ValueFieldsWidthProperty.getInstance()))
        {
            this.valueFieldsWidth = ((Integer)newValue).intValue();

            for (final RemovableFilterPanel removableFilterPanel : this.removableFilterPanels)
            {
                final SwtFilterPanel filterPanel = removableFilterPanel.getFilterPanel();

                filterPanel.setValueFieldsWidth(this.valueFieldsWidth);
            }
        }


        if (property.equals(MaxFilterPanelCountProperty.getInstance()))
        {
            final int oldMaxFilterPanelCount = this.maxFilterPanelCount;
            final int proposedNewMaxFilterPanelCount = ((Integer)newValue).intValue();
            // Values of 1 or less become 1; for example, 0 and -5 both give 1.
            this.maxFilterPanelCount = proposedNewMaxFilterPanelCount > 1 ? proposedNewMaxFilterPanelCount : 1;

            // Panels are trimmed only when the maximum actually changes.
            if (this.maxFilterPanelCount != oldMaxFilterPanelCount)
            {
                resetRemovableFilterPanels();
            }
        }

        if (property.equals(AllowMultiQueryFieldselectionProperty.getInstance()))
        {
            this.AllowMultiSelectionQueryField = ((Boolean)newValue).booleanValue();

            for (final RemovableFilterPanel removableFilterPanel : this.removableFilterPanels)
            {
                final SwtFilterPanel filterPanel = removableFilterPanel.getFilterPanel();

                filterPanel.setAllowMultiQueryFieldselection(this.AllowMultiSelectionQueryField);
            }
        }
    }

    public static SwtWidgetCreator getWidgetCreator()
    {
        return new SwtQueryPanelCreator();
    }

    @Override
    protected Widget getWidget()
    {
        return this.queryPanel;
    }

    @Override
    protected void setupPropertyDefaultValues()
    {
        // Make sure any properties have their values set for defaults defined at the
        // AbstractSwtWidget level.
        super.setupPropertyDefaultValues();

        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-QueryPanel");
        setPropertyDefaultValue(SelectFieldWidthProperty.getInstance(), this.selectFieldWidth);
        setPropertyDefaultValue(OperatorWidthProperty.getInstance(), this.operatorWidth);
        setPropertyDefaultValue(ValueFieldsWidthProperty.getInstance(), this.valueFieldsWidth);
        setPropertyDefaultValue(MaxFilterPanelCountProperty.getInstance(), this.maxFilterPanelCount);
        setPropertyDefaultValue(AllowMultiQueryFieldselectionProperty.getInstance(), this.AllowMultiSelectionQueryField);
    }

    @Override
    protected void setDebugID()
    {
        super.setDebugID();

        // Set the debug IDs on all the sub-widgets.
        final String widgetDebugID = getWidgetHelper().getDebugID();

        this.contentPanel.ensureDebugId(widgetDebugID + "-contentPanel");
        this.addFilterImgButton.ensureDebugId(widgetDebugID + "-addFilterImgButton");
    }

    public void restoreToDefaultDisplay()
    {
        restoreToDefaultDisplayWithoutChangingOperatorList();

        final RemovableFilterPanel onlyRemovableFilterPanel = this.removableFilterPanels.get(0);
        final SwtFilterPanel onlyFilterPanel = onlyRemovableFilterPanel.getFilterPanel();
        onlyFilterPanel.resetOperatorList();
    }

    public void restoreToDefaultDisplay(final List<SwtFilterPanel.FilterOperator> OperatorList)
    {
        restoreToDefaultDisplayWithoutChangingOperatorList();

        final RemovableFilterPanel onlyRemovableFilterPanel = this.removableFilterPanels.get(0);
        final SwtFilterPanel onlyFilterPanel = onlyRemovableFilterPanel.getFilterPanel();
        onlyFilterPanel.resetOperatorList(OperatorList);
    }

    /**
     * Removes panels from the end, so index 0 survives and no rebinding is needed. Its field is
     * then cleared. Change listeners are not notified here.
     */
    public void restoreToDefaultDisplayWithoutChangingOperatorList()
    {
        int numFilterPanelsLeft = this.removableFilterPanels.size();

        if (numFilterPanelsLeft < 1)
        {
            throw new IllegalStateException(
                "removableFilterPanels must contain at least 1 filter panel when making the call to restoreToDefaultDisplay" +
                ", but its size was " + numFilterPanelsLeft);
        }

        while (numFilterPanelsLeft > 1)
        {
            removeRemovableFilterPanel(numFilterPanelsLeft - 1);
            numFilterPanelsLeft--;
        }

        final int updatedFilterPanelCount = this.removableFilterPanels.size();

        if (updatedFilterPanelCount != 1)
        {
            throw new IllegalStateException(
                "In restoreToDefaultDisplay: There should be one filter panel left in the query panel " +
                "after removing excess filter panels, but updatedFilterPanelCount was " + updatedFilterPanelCount);
        }

        final RemovableFilterPanel onlyRemovableFilterPanel = this.removableFilterPanels.get(0);
        final SwtFilterPanel onlyFilterPanel = onlyRemovableFilterPanel.getFilterPanel();
        final QueryField existingQueryField = onlyFilterPanel.getField();

        if (null != existingQueryField)
        {
            onlyFilterPanel.setField(null); // sets operator and related fields to defaults
        }
    }
    
    /**
     * Creates a removable filter panel with a valid but generated debug ID.
     *
     * @return
     *     the created removable filter panel
     */
    private RemovableFilterPanel createRemovableFilterPanelWithGeneratedDebugID()
    {
        // The uniquifier only grows and is never reused after a removal, so debug IDs stay
        // distinct. The panels get suffixes 0, 1 and 2, and after one is removed the next gets 3.
        final String debugID = getWidgetHelper().getDebugID() + SwtQueryPanel.FILTER_DEBUGID_BASE + this.filterDebugIDUniquifier;
        final RemovableFilterPanel removableFilterPanel = new RemovableFilterPanel(debugID);

        this.filterDebugIDUniquifier++;

        return removableFilterPanel;
    }

    private SwtFilterPanel getFilterPanel(final int index)
    {
        // Valid indexes run from 0 to the panel count minus 1.
        if (index >= 0 && index < this.removableFilterPanels.size())
        {
            final RemovableFilterPanel removableFilterPanel = this.removableFilterPanels.get(index);

            return removableFilterPanel.getFilterPanel();
        }
        else
        {
            throw new IndexOutOfBoundsException("There is no removable filter panel at index " + index);
        }
    }

    /**
     * Called only when the maximum changes. Excess panels are dropped from the end, down to the
     * new maximum. For 5 panels and a new maximum of 3, indexes 4 and then 3 are removed, and
     * removeRemovableFilterPanel updates the add button.
     */
    private void resetRemovableFilterPanels()
    {
        if (this.maxFilterPanelCount < 1)
        {
            throw new IllegalStateException(
                "In resetRemovableFilterPanels: The (maximum) filter panel count must be at least 1" +
                ", but maxFilterPanelCount was " + this.maxFilterPanelCount);
        }

        final int existingFilterPanelCount = this.removableFilterPanels.size();
    
        if (existingFilterPanelCount < 1)
        {
            throw new IllegalStateException(
                "removableFilterPanels must contain at least 1 filter panel when making the call to resetRemovableFilterPanels" +
                ", but existingFilterPanelCount was " + existingFilterPanelCount);
        }

        if (existingFilterPanelCount > this.maxFilterPanelCount)
        {
            int numFilterPanelsLeft = existingFilterPanelCount;

            while (numFilterPanelsLeft > this.maxFilterPanelCount)
            {
                removeRemovableFilterPanel(numFilterPanelsLeft - 1);
                numFilterPanelsLeft--;
            }

            notifyFilterPanelCountChange();
        }
        else
        {
            // Nothing was removed, so only the add button needs updating to the new maximum.
            this.addFilterImgButton.setEnabled(existingFilterPanelCount < this.maxFilterPanelCount);
        }
    }

    public void addRemovableFilterPanel()
    {
        final int existingFilterPanelCount = this.removableFilterPanels.size();

        if (existingFilterPanelCount < 1)
        {
            throw new IllegalStateException(
                "addRemovableFilterPanel can only be called when adding a removable filter panel to " +
                "a query panel that already contains at least one removable filter panel.");
        }

        if (existingFilterPanelCount >= this.maxFilterPanelCount)
        {
            throw new IllegalStateException(
                "addRemovableFilterPanel can only be called when the maximum number of filter panels allowed has not yet been reached. " +
                "The maximum number of filter panels is " + this.maxFilterPanelCount + " and the query panel already contains " +
                existingFilterPanelCount + " filters.");
        }

        // The new panel first receives the full field list. Fields already selected in other
        // panels are then taken out of it unless multi-selection is allowed. Its own map entry is
        // still null, so it removes nothing.
        final RemovableFilterPanel removableFilterPanel = createRemovableFilterPanelWithGeneratedDebugID();
        this.removableFilterPanels.add(removableFilterPanel);
        this.currentFieldSelections.put(removableFilterPanel, null);
        final SwtFilterPanel filterPanel = removableFilterPanel.getFilterPanel();
        filterPanel.setInstanceContext(getInstanceContext());
        filterPanel.setQueryFields(this.queryFieldList);

        for (final QueryField queryField : this.currentFieldSelections.values())
        {
            if (null != queryField && !this.AllowMultiSelectionQueryField)
            {
                filterPanel.removeQueryField(queryField);
            }
        }

        final int updatedFilterPanelCount = this.removableFilterPanels.size();
    
        if (updatedFilterPanelCount < 2)
        {
            throw new IllegalStateException(
                "In addRemovableFilterPanel: removableFilterPanels should contain at least 2 filter panels " +
                "after the newest one was added to it, but updatedFilterPanelCount was " + updatedFilterPanelCount);
        }
    
        if (updatedFilterPanelCount > this.maxFilterPanelCount)
        {
            throw new IllegalStateException(
                "In addRemovableFilterPanel: removableFilterPanels contains " + updatedFilterPanelCount + " after the newest one was added to it, " +
                "but the maximum number of filter panels allowed is " + this.maxFilterPanelCount);
        }

        // The new panel's position selects its binding. Without a binding at that index, the panel
        // is bound neither to the data provider nor to the preference store.
        final int addedFilterIdx = updatedFilterPanelCount - 1;
    
        if (addedFilterIdx < this.queryPropertyBindingList.size())
        {
            final QueryPanelPropertyBinding binding = this.queryPropertyBindingList.get(addedFilterIdx);
	        filterPanel.setPropertyBinding(binding);
    
	        if (null != this.dataProvider && null != this.dataBindingManager)
	        {
	            filterPanel.bindWidgets(this.dataProvider, this.dataBindingManager, this.metaDataConnector);
	        }

            if (null != this.prefStoreDataProvider && null != this.prefStoreDataBindingManager)
            {
                filterPanel.bindWidgetsToPreferenceStore(this.prefStoreDataProvider,
                                                         this.prefStoreDataBindingManager,
                                                         this.prefStoreMetaDataConnector);
            }
        }

        removableFilterPanel.setDeleteFilterEnabled(true);
        this.contentPanel.add(removableFilterPanel);
        this.scrollPanel.scrollToBottom();

        // The first panel may have had delete disabled while it was alone without a field. Once
        // there are two panels, either one can be deleted.
        if (2 == updatedFilterPanelCount)
        {
            final RemovableFilterPanel firstRemovableFilterPanel = this.removableFilterPanels.get(0);
            firstRemovableFilterPanel.setDeleteFilterEnabled(true);
        }

        this.addFilterImgButton.setEnabled(updatedFilterPanelCount < this.maxFilterPanelCount);

        // Fix the scroll panel height once the scroll threshold is reached
        if (this.removableFilterPanels.size() == this.filterPanelsBeforeScroll)
        {
            this.scrollPanel.setHeight(this.parentContentPanel.getOffsetHeight() + "px");
        }

        notifyFilterPanelCountChange();
    }

    /**
     * Requires at least two panels; a lone panel is cleared by doRemoveFilterPanel instead.
     * Listeners are not notified here; callers that change the count do that themselves.
     */
    private void removeRemovableFilterPanel(final int indexToRemove)
    {
        int existingFilterPanelCount = this.removableFilterPanels.size();

        if (existingFilterPanelCount < 2)
        {
            throw new IllegalStateException(
                "removeRemovableFilterPanel can only be called when removing a removable filter panel from " +
                "a query panel that already contains at least two removable filter panel, but existingFilterPanelCount was " +
                existingFilterPanelCount);
        }

        if (indexToRemove < 0 || indexToRemove >= existingFilterPanelCount)
        {
            throw new IndexOutOfBoundsException(
                "In removeRemovableFilterPanel: There is no removable filter panel to remove at index " + indexToRemove);
        }

        final RemovableFilterPanel removableFilterPanelToRemove = this.removableFilterPanels.get(indexToRemove);

        final QueryField queryFieldToRemove = this.currentFieldSelections.get(removableFilterPanelToRemove);
        final SwtFilterPanel filterPanelToRemove = removableFilterPanelToRemove.getFilterPanel();
        filterPanelToRemove.unbindWidgetsFromPreferenceStore();

        if (null != queryFieldToRemove)
        {
            filterPanelToRemove.setField(null); // sets operator and related fields to defaults
        }

        filterPanelToRemove.unbindFieldAndOperatorWidgets();
        this.removableFilterPanels.remove(removableFilterPanelToRemove);
        this.currentFieldSelections.remove(removableFilterPanelToRemove);
        this.contentPanel.remove(removableFilterPanelToRemove);
        existingFilterPanelCount = this.removableFilterPanels.size();

        if (existingFilterPanelCount < 1)
        {
            throw new IllegalStateException(
                "In removeRemovableFilterPanel: There should still be at least one filter panel in the " +
                "query panel after removing a filter panel, but updatedFilterPanelCount was " + existingFilterPanelCount);
        }

        // Removing the last panel shifts nothing, so no rebinding is needed.
        if (indexToRemove < existingFilterPanelCount)
        {
            rebindFilterPanelsAfterRemovedPanel(indexToRemove);
        }

        // A lone panel may be deleted only when it has a field, which the delete then clears.
        if (1 == existingFilterPanelCount)
        {
            final RemovableFilterPanel onlyRemovableFilterPanelLeft = this.removableFilterPanels.get(0);
            final SwtFilterPanel onlyFilterPanelLeft = onlyRemovableFilterPanelLeft.getFilterPanel();
            final QueryField queryFieldLeft = onlyFilterPanelLeft.getField();

            onlyRemovableFilterPanelLeft.setDeleteFilterEnabled(null != queryFieldLeft);
        }

        // Release the fixed scroll panel height once below the scroll threshold
        if (this.removableFilterPanels.size() < this.filterPanelsBeforeScroll)
        {
            this.scrollPanel.setHeight("100%");
        }

        this.addFilterImgButton.setEnabled(existingFilterPanelCount < this.maxFilterPanelCount);
    }

    /**
     * Panels after the removed one shift down one position, and both their property binding and
     * their preference-store key depend on position. Each shifted panel is therefore cleared,
     * unbound and rebound for its new index, and its state is then restored. For example, removing
     * index 1 of 3 moves the panel keyed "<widgetID>$fltr3" to index 1, where it gets binding 1
     * and key "<widgetID>$fltr2".
     */
    private void rebindFilterPanelsAfterRemovedPanel(final int indexOfRemoved)
    {
        if (indexOfRemoved < 0)
        {
            throw new IndexOutOfBoundsException(
                "In rebindFilterPanelsAfterRemovedPanel: indexOfRemoved must be an 0-based index but was " + indexOfRemoved);
        }

        final int updatedFilterPanelCount = this.removableFilterPanels.size();

        for (int updatedIdx = indexOfRemoved; updatedIdx < updatedFilterPanelCount; updatedIdx++)
        {
            final RemovableFilterPanel removableFilterPanel = this.removableFilterPanels.get(updatedIdx);
            final SwtFilterPanel filterPanel = removableFilterPanel.getFilterPanel();
            // Capture the whole panel state first, because setField(null) below resets the
            // operator and the related values.
            final QueryField selectedQueryField = filterPanel.getField();
            final SwtFilterPanel.FilterOperator operator = filterPanel.getOperator();
            final Object fromValue = filterPanel.getFromValue();
            final Object toValue = filterPanel.getToValue();
            final Object pluginValues = filterPanel.getPluginValues();

            if (null != selectedQueryField)
            {
                filterPanel.setField(null);
            }

            filterPanel.unbindFieldAndOperatorWidgets();
            filterPanel.unbindWidgetsFromPreferenceStore();

            // When no binding exists for the new index, setPropertyBinding is not called, so the
            // panel keeps whatever binding it had before.
            if (updatedIdx < this.queryPropertyBindingList.size())
            {
                final QueryPanelPropertyBinding binding = this.queryPropertyBindingList.get(updatedIdx);
                filterPanel.setPropertyBinding(binding);
    
                if (null != this.dataProvider && null != this.dataBindingManager)
                {
                    filterPanel.bindWidgets(this.dataProvider, this.dataBindingManager, this.metaDataConnector);
                }
            }

            final String filterPanelID = getWidgetKey().getWidgetID() + IDKEY_FILTER_PANEL + (updatedIdx + 1);
            filterPanel.setFilterPanelKey(filterPanelID);

            if (null != this.prefStoreDataProvider && null != this.prefStoreDataBindingManager)
            {
                filterPanel.bindWidgetsToPreferenceStore(this.prefStoreDataProvider,
                                                         this.prefStoreDataBindingManager,
                                                         this.prefStoreMetaDataConnector);
            }

            // Restore the field before the operator and values that depend on it. Setting the
            // field after them would reset them again.
            if (null != selectedQueryField)
            {
                filterPanel.setField(selectedQueryField);
                filterPanel.setOperator(operator);
                filterPanel.setFromValue(fromValue);
                filterPanel.setToValue(toValue);
                filterPanel.setPluginValues(pluginValues);
            }
        }
    }

    /**
     * The list object is kept and its contents replaced, and null counts as empty. Every panel
     * then gets the new list.
     */
    private void loadQueryFieldList(final QueryFieldList newQueryFieldList)
    {
        this.queryFieldList.clear();

        if (null != newQueryFieldList)
        {
            this.queryFieldList.addAll(newQueryFieldList);
        }

        for (final RemovableFilterPanel removableFilterPanel : this.removableFilterPanels)
        {
            final SwtFilterPanel filterPanel = removableFilterPanel.getFilterPanel();

            filterPanel.setQueryFields(this.queryFieldList);
        }
    }

    /**
     * Null counts as empty. Panels beyond the binding count get a null binding: with 3 panels and
     * 2 bindings, the third gets null.
     */
    private void loadQueryPropertyBindingList(final QueryPropertyBindingList newQueryPropertyBindingList)
    {
        this.queryPropertyBindingList.clear();

        if (null != newQueryPropertyBindingList)
        {
            this.queryPropertyBindingList.addAll(newQueryPropertyBindingList);
        }

        final int currentFilterPanelCount = this.removableFilterPanels.size();
        final int bindingCount = this.queryPropertyBindingList.size();

        for (int i = 0; i < currentFilterPanelCount; i++)
        {
            final QueryPanelPropertyBinding binding = i < bindingCount ? this.queryPropertyBindingList.get(i) : null;
            final RemovableFilterPanel removableFilterPanel = this.removableFilterPanels.get(i);
            final SwtFilterPanel filterPanel = removableFilterPanel.getFilterPanel();
            
            filterPanel.setPropertyBinding(binding);
        }
    }

    private static class SwtQueryPanelCreator
        implements SwtWidgetCreator
    {
        @Override
        public SwtWidget createWidget(final WidgetKey widgetKey, final SwtErrorStack errorStack)
        {
            return new SwtQueryPanel(widgetKey, errorStack);
        }
    }

    /**
     * A panel for adding a filter to the query panel that is used to uniquely identify the filter and
     * display the delete filter image button when there is a query field.
     * The content of the panel is the filter panel for the filter.
     */
    private class RemovableFilterPanel
        extends Composite
    {
        private final InternalFilterPanelListener filterListener;
        private final SwtFilterPanel filterPanel;
        private final SwtImageButton deleteFilterImgButton;
        private final SwtHorizontalPanel overallPanel;
        /**
         * Initialized from the enclosing query panel's error stack.
         */
        private final SwtErrorStack errorStack = getErrorStack();

        /**
         * Constructs a RemovableFilterPanel
         *
         * @param debugID
         *     the debug ID of the widget to be created; must be non-empty
         */
        public RemovableFilterPanel(final String debugID)
        {
            if (null == debugID || debugID.isEmpty())
            {
                throw new IllegalArgumentException("Debug ID for removable filter panel widget must be non-empty");
            }

            this.filterListener = new InternalFilterPanelListener(this);

            // Filter panel keys are the widget ID, then "$fltr", then the 1-based position, taken
            // from the list size at construction time. The panel must therefore be built before it
            // is added to removableFilterPanels. With two panels already listed, the new one gets
            // "<widgetID>$fltr3".
            final String filterPanelID = getWidgetKey().getWidgetID() + IDKEY_FILTER_PANEL + (SwtQueryPanel.this.removableFilterPanels.size() + 1);
    
            this.filterPanel = new SwtFilterPanel(new WidgetKey("", debugID + "-filterPanel"), this.errorStack, filterPanelID);

            this.filterPanel.setSelectFieldWidth(SwtQueryPanel.this.selectFieldWidth);
            this.filterPanel.setOperatorWidth(SwtQueryPanel.this.operatorWidth);
            this.filterPanel.setValueFieldsWidth(SwtQueryPanel.this.valueFieldsWidth);
            this.filterPanel.setFindersAdvancedSearchEnabled(isFinderAdvancedSearchEnabled());
            this.filterPanel.addFilterPanelListener(this.filterListener);

            this.overallPanel = new SwtHorizontalPanel(new WidgetKey("", debugID + "-overallPanel"), this.errorStack);
            this.deleteFilterImgButton = new SwtImageButton(new WidgetKey("", debugID + "-deleteFilterImgButton"), this.errorStack);

            final Widget deleteFilterImagePanel = getDeleteFilterImagePanel();

            this.overallPanel.add(filterPanel);
            this.overallPanel.add(deleteFilterImagePanel);
            this.overallPanel.setCellVerticalAlignment(deleteFilterImagePanel, HasVerticalAlignment.ALIGN_MIDDLE);
            this.overallPanel.setStyleName("RemovableFilterPanel");

            initWidget(this.overallPanel);
        }

        /**
         * Gets the delete filter image panel
         *
         * @return
         *     the delete filter image panel
         */
        private Widget getDeleteFilterImagePanel()
        {
            final SwtFlowPanel deleteFilterImageButtonPanel = new SwtFlowPanel();
            this.deleteFilterImgButton.setImageUrl(SwtQueryPanel.DELETE_FILTER_IMAGES.getImageUrl());
            this.deleteFilterImgButton.setDisabledImageUrl(SwtQueryPanel.DELETE_FILTER_IMAGES.getDisabledImageUrl());
            this.deleteFilterImgButton.setMouseOverImageUrl(SwtQueryPanel.DELETE_FILTER_IMAGES.getMouseOverImageUrl());
            this.deleteFilterImgButton.addClickListener(new DeleteFilterClickListener(this));
            deleteFilterImageButtonPanel.add(this.deleteFilterImgButton);
            deleteFilterImageButtonPanel.setStyleName("DeleteFilterImagePanel");
            return deleteFilterImageButtonPanel;
        }

        /**
         * Gets the contained filter panel
         *
         * @return
         *     the filter panel
         */
        public SwtFilterPanel getFilterPanel()
        {
            return this.filterPanel;
        }

        /**
         * Sets whether the delete filter image button is enabled
         *
         * @param enabled
         *     whether the delete filter image button is enabled
         */
        public void setDeleteFilterEnabled(final boolean enabled)
        {
            this.deleteFilterImgButton.setEnabled(enabled);
        }
    }

    /**
     * This filter panel listener is added to the filter panels owned by the query panel
     * to keep track of the filter panel's state (what the field is).
     */
    private class InternalFilterPanelListener implements FilterPanelListener
    {
        private final RemovableFilterPanel removableFilterPanel;

        /**
         * Constructs a filter panel listener
         *
         * @param removableFilterPanel
         *     the removable filter panel that is listening for events on the contained
         *     filter panel
         */
        public InternalFilterPanelListener(final RemovableFilterPanel removableFilterPanel)
        {
            if (null == removableFilterPanel)
            {
                throw new NullPointerException("removableFilterPanel cannot be null");
            }

            this.removableFilterPanel = removableFilterPanel;
        }

        /**
         * The query panel keeps no plugin values. The filter panels' own values are used in
         * rebinding.
         */
        @Override
        public Object getPluginValues()
        {
            return null;
        }

        @Override
        public void setPluginValues(Object pluginValues)
        {
        }

        @Override
        public void onOperatorChanged(final SwtFilterPanel filterPanel, final SwtFilterPanel.FilterOperator filterOperator, final boolean isPreferenceStoreChange)
        {
        }

        /**
         * Keeps currentFieldSelections in step with this panel's field. When multi-selection is
         * off, it also keeps each field selectable in at most one panel. For example, switching
         * this panel from X to Y gives X back to every other panel and takes Y away from them.
         */
        @Override
        public void onQueryFieldChanged(final SwtFilterPanel filterPanel, final QueryField queryField, final boolean isPreferenceStoreChange)
        {
            final QueryField prevQueryField = SwtQueryPanel.this.currentFieldSelections.get(this.removableFilterPanel);

            // No change: both null, or the same field (by equals) selected again.
            if (null == queryField && null == prevQueryField)
            {
                return;
            }

            if (null != queryField && null != prevQueryField && prevQueryField.equals(queryField))
            {
                return;
            }

            SwtQueryPanel.this.currentFieldSelections.put(this.removableFilterPanel, queryField);

            for (final RemovableFilterPanel rfp : SwtQueryPanel.this.removableFilterPanels)
            {
                if (rfp.equals(this.removableFilterPanel))
                {
                    continue;
                }

                final SwtFilterPanel otherFilterPanel = rfp.getFilterPanel();

                if (null != prevQueryField && !SwtQueryPanel.this.AllowMultiSelectionQueryField)
                {
                    otherFilterPanel.addQueryField(prevQueryField);
                }

                if (null != queryField && !SwtQueryPanel.this.AllowMultiSelectionQueryField)
                {
                    otherFilterPanel.removeQueryField(queryField);
                }
            }

            // With two or more panels, delete stays enabled everywhere. Only a lone panel ties its
            // delete button to having a field.
            if (SwtQueryPanel.this.removableFilterPanels.size() < 2)
            {
                this.removableFilterPanel.setDeleteFilterEnabled(null != queryField);
            }
        }

        @Override
        public void onFromValueChanged(final SwtFilterPanel filterPanel, final Object value, final boolean isPreferenceStoreChange)
        {
        }

        @Override
        public void onToValueChanged(final SwtFilterPanel filterPanel, final Object value, final boolean isPreferenceStoreChange)
        {
        }
    }

    /**
     * The click listener for the Add Filter image widget.
     */
    private class AddFilterClickListener implements ClickListener
    {
        @Override
        public void onClick(Widget sender)
        {
            doAddFilterPanel();
        }
    }

    /**
     * The click listener for the Delete Filter image widget.
     */
    private class DeleteFilterClickListener implements ClickListener
    {
        private final RemovableFilterPanel removableFilterPanel;

        /**
         * Constructs a DeleteFilterClickListener
         *
         * @param removableFilterPanel
         *     the removable filter panel associated with this delete filter listener
         */
        public DeleteFilterClickListener(final RemovableFilterPanel removableFilterPanel)
        {
            if (null == removableFilterPanel)
            {
                throw new NullPointerException("removableFilterPanel cannot be null");
            }

            this.removableFilterPanel = removableFilterPanel;
        }

        @Override
        public void onClick(Widget sender)
        {
            doRemoveFilterPanel(this.removableFilterPanel);
        }
    }

    /**
     * Combines the non-null expressions of all panels with "and" in panel order. For panels
     * returning A, null and C, the result is A.and(C). Returns null when no panel yields an
     * expression.
     */
    public QueryExpression getQueryExpression()
    {
    	QueryExpression queryExpression = null;
    	final QueryExpressionBuilder queryExpressionFactory = QueryExpressionBuilderImplementation.getInstance();
    	final List<SwtError> errors = new ArrayList<SwtError>();
    	for(RemovableFilterPanel filterPanel : removableFilterPanels)
    	{
    		QueryExpression temp = null;
    		try
    		{
    			temp = filterPanel.getFilterPanel().getQueryExpression(queryExpressionFactory, errors);
    		}
    		catch(IllegalArgumentException e)
    		{
    			if(filterPanel.getFilterPanel().getOperator() != SwtFilterPanel.FilterOperator.BETWEEN)
    			{
    				throw new IllegalArgumentException(LanguageResources.setParameters(SystemLanguageResources.FilterPanelContent.SPECIFYVALUE.getValue(),filterPanel.getFilterPanel().getField().getSelectableItem().getDisplay().getText()));
    			}
    		}
    		if(temp != null)
    		{
	    		if(queryExpression != null)
	    		{
	    			queryExpression = queryExpression.and(temp);
	    		}
	    		else
	    		{
	    			queryExpression = temp;
	    		}
    		}
    	}
    	
    	// Collected errors go to the instance context's error stack, and a RuntimeException with
    	// no message is then thrown, so no expression is returned.
    	if(errors.size() > 0)
    	{
            this.getInstanceContext().getErrorStack().putError(errors);
            throw new RuntimeException();
    	}
    	
        return queryExpression;
    }

    @Override
    public void bindWidgetsToPreferenceStore(final BindableDataProvider prefStoreDataProvider,
                                             final WidgetDataBindingManager prefStoreDataBindingManager,
                                             final MetaDataConnector prefStoreMetaDataConnector)
    {
        // Stored even when null, so panels added or rebound later skip preference binding when
        // these are unset.
        this.prefStoreDataProvider = prefStoreDataProvider;
        this.prefStoreDataBindingManager = prefStoreDataBindingManager;
        this.prefStoreMetaDataConnector = prefStoreMetaDataConnector;

        if (null != this.prefStoreDataProvider && null != this.prefStoreDataBindingManager)
        {
            for (final RemovableFilterPanel removableFilterPanel : this.removableFilterPanels)
            {
                final SwtFilterPanel filterPanel = removableFilterPanel.getFilterPanel();

                filterPanel.setInstanceContext(getInstanceContext());
                filterPanel.bindWidgetsToPreferenceStore(this.prefStoreDataProvider,
                                                         this.prefStoreDataBindingManager,
                                                         this.prefStoreMetaDataConnector);
            }
            
            // Register this widget for two-way data binding with the preference store, so we can
            // remember the filter panel count as an extra field.
            prefStoreDataBindingManager.bindWidget(
                            this,
                            prefStoreDataProvider,
                            getWidgetKey().getWidgetID() + PREFSTORE_PANEL_COUNT);
        }
    }

    /**
     * Every panel is unbound even when no preference store is set. The stored fields are cleared
     * last, so later panels are not rebound.
     */
    public void unbindWidgetsFromPreferenceStore(final boolean temporary)
    {
        // Unbind all preference store filter panels
        for (final RemovableFilterPanel removableFilterPanel : this.removableFilterPanels)
        {
            final SwtFilterPanel filterPanel = removableFilterPanel.getFilterPanel();

            filterPanel.unbindWidgetsFromPreferenceStore(temporary);
        }

        // Remove the two-way data binding we registered with the pref-store for panel count
        if (this.prefStoreDataBindingManager != null && this.prefStoreDataProvider != null)
        {
            this.prefStoreDataBindingManager.unbindWidget(
                    this, this.prefStoreDataProvider,
                    getWidgetKey().getWidgetID() + PREFSTORE_PANEL_COUNT);
        }

        // Clear out pref store fields.
        this.prefStoreDataProvider = null;
        this.prefStoreDataBindingManager = null;
        this.prefStoreMetaDataConnector = null;
    }

    @Override
    public void setValue(Object value)
    {
        // Not needed
    }

    /**
     * Sets the filter panel count. This is reached through the "-PanelCount" binding to the
     * preference store. A non-Integer value means 1, and a value of 0 or less is ignored.
     */
    @Override
    public void setValue(EventObject event, Object value)
    {
        // Adjusts the number of filter panels to the given count
        int defaultFilterPanelCount = value instanceof Integer ? ((Integer)value).intValue() : 1;

        if(defaultFilterPanelCount > 0)
        {
            int currentSize = removableFilterPanels.size();

            // The count should not exceed maxFilterPanelCount, because doAddFilterPanel throws
            // IllegalStateException once the maximum is reached. Each add notifies the change
            // listeners.
            if(defaultFilterPanelCount > currentSize)
            {
                int numberToAdd = defaultFilterPanelCount - currentSize;

                for(int x = 0; x < numberToAdd; x++)
                {
                    doAddFilterPanel();
                }
            }
            else if(defaultFilterPanelCount < currentSize)
            {
                int numberToRemove = currentSize - defaultFilterPanelCount;

                // Removes from the end and never touches index 0. For 4 panels and a target of 2,
                // indexes 3 and then 2 are removed.
                for(int x = currentSize; x > (currentSize-numberToRemove); x--)
                {
                    int curIndex = x - 1;

                    if (curIndex > 0 && curIndex < removableFilterPanels.size())
                    {
                        final RemovableFilterPanel removableFilterPanel = removableFilterPanels.get(curIndex);

                        doRemoveFilterPanel(removableFilterPanel);
                    }
                }
            }
        }
    }

    /**
     * Duplicates are allowed; a listener added twice is notified twice.
     */
    @Override
    public void addChangeListener(final SwtChangeListener listener)
    {
        if(this.swtChangeListeners == null)
        {
            this.swtChangeListeners = new ArrayList<SwtChangeListener>();
        }
        this.swtChangeListeners.add(listener);
    }

    @Override
    public void removeChangeListener(SwtChangeListener listener)
    {
        if(this.swtChangeListeners != null)
        {
            this.swtChangeListeners.remove(listener);
        }
    }

    /**
     * Each listener gets its own event carrying the current panel count as an Integer.
     */
    private void notifyFilterPanelCountChange()
    {
        if(this.swtChangeListeners != null)
        {
            for(SwtChangeListener changeListener : this.swtChangeListeners)
            {
                SwtChangeEvent evt = new SwtChangeEvent(this, Integer.valueOf(removableFilterPanels.size()));
                changeListener.onChange(evt);
            }
        }
    }

    /**
     * Guards both the add button and setValue against going past the maximum.
     */
    private void doAddFilterPanel()
    {
        final int existingFilterPanelCount = SwtQueryPanel.this.removableFilterPanels.size();

        if (existingFilterPanelCount >= this.maxFilterPanelCount)
        {
            throw new IllegalStateException(
                "There should be no onClick for an Add Filter button when there are " +
                existingFilterPanelCount + "filters but the maximum number of filters allowed is " + this.maxFilterPanelCount);
        }
        addRemovableFilterPanel();
    }

    private void doRemoveFilterPanel(final RemovableFilterPanel removableFilterPanel)
    {
        final int existingFilterPanelCount = SwtQueryPanel.this.removableFilterPanels.size();

        if (existingFilterPanelCount < 1)
        {
            throw new IllegalStateException(
                "There should be no onClick for a Delete Filter button when existingFilterPanelCount is " +
                    existingFilterPanelCount);
        }

        // The last remaining panel is never removed. It is cleared instead, returned to key
        // "$fltr1" and rebound to the preference store. The count is unchanged, so listeners are
        // not notified.
        if (1 == existingFilterPanelCount)
        {
            final SwtFilterPanel onlyFilterPanel = removableFilterPanel.getFilterPanel();
            final QueryField existingQueryField = onlyFilterPanel.getField();

            // A lone panel without a field has its delete button disabled, so this click should
            // not happen.
            if (null == existingQueryField)
            {
                throw new IllegalStateException(
                    "Should not be able to click tbe Delete Filter button when there is only one filter panel and it" +
                    " is already cleared (so it has a null query field)");
            }

            // Need to clear out the filter panel and change its key
            onlyFilterPanel.setField(null);     // sets operator and related fields to defaults
            onlyFilterPanel.unbindWidgetsFromPreferenceStore();

            final String filterPanelID = getWidgetKey().getWidgetID() + IDKEY_FILTER_PANEL + 1;
            onlyFilterPanel.setFilterPanelKey(filterPanelID);

            if (null != SwtQueryPanel.this.prefStoreDataProvider && null != SwtQueryPanel.this.prefStoreDataBindingManager)
            {
                onlyFilterPanel.bindWidgetsToPreferenceStore(SwtQueryPanel.this.prefStoreDataProvider,
                                                             SwtQueryPanel.this.prefStoreDataBindingManager,
                                                             SwtQueryPanel.this.prefStoreMetaDataConnector);
            }
        }
        else
        {
            // indexOf relies on the panel's equals, which RemovableFilterPanel does not override,
            // so the lookup is by identity.
            removeRemovableFilterPanel(removableFilterPanels.indexOf(removableFilterPanel));
            notifyFilterPanelCountChange();
        }
    }

    /**
     * Gets whether the finders embedded within the filter panels have the advanced
     * search button enabled.
     *
     * @return
     *     <code>true</code> if the advanced search button on the finder should be enabled,
     *     <code>false</code> otherwise.
     */
    protected Boolean isFinderAdvancedSearchEnabled()
    {        
        return true;
    }

	/**
	 * Reads the operators from the first panel only.
	 */
	public List<SwtFilterPanel.FilterOperator> getOperatorList() {
		
		 final RemovableFilterPanel onlyRemovableFilterPanel = this.removableFilterPanels.get(0);
	        final SwtFilterPanel onlyFilterPanel = onlyRemovableFilterPanel.getFilterPanel();
	        return onlyFilterPanel.getOperatorList();
	}

	/**
	 * One (from, to) data source ID pair per finder field, in query field list order. Non-finder
	 * fields are skipped.
	 */
	@Override
	public List<Pair<String, String>> getDSIDPairs()
	{
		final List<Pair<String, String>> ids = new ArrayList<Pair<String, String>>();
		for(QueryField queryField : queryFieldList)
		{
			if(queryField.isFinder())
			{
				final String fromFinderDSID = queryField.getFinderPairPropertyValue().getFirstFinderProvertyValue().getDataSourceID();
				final String toFinderDSID = queryField.getFinderPairPropertyValue().getSecondFinderProvertyValue().getDataSourceID();
				ids.add(new Pair<String, String>(fromFinderDSID, toFinderDSID));
			}
		}
		return ids;
	}

	/**
	 * The index counts only finder fields, in list order, matching the pairs from getDSIDPairs.
	 * For fields [text, finderA, text, finderB], index 1 is finderB. An index with no matching
	 * finder field changes nothing.
	 */
	@Override
	public void setDataSourcePair(final int index, final Pair<DataSource, DataSource> dataSourcePair)
	{
		int i = 0;
		for(QueryField queryField : queryFieldList)
		{
			if(queryField.isFinder())
			{
				if (i == index)
				{
					queryField.getFinderPairPropertyValue().getFirstFinderProvertyValue().setDataSource(dataSourcePair.getFirst());
					queryField.getFinderPairPropertyValue().getSecondFinderProvertyValue().setDataSource(dataSourcePair.getSecond());
					return;
				}
				i++;
			}
		}

	}

}
