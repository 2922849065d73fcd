package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtError;
import com.zenvonor.swt.client.error.SwtErrorImpl;
import com.zenvonor.swt.client.error.SwtErrorLevel;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.sdata.PreferenceStore;
import com.zenvonor.swt.client.sdata.WidgetDataBindingManager;
import com.zenvonor.swt.client.ui.builder.DefaultDataBindingAssembler;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.util.UUID;
import com.zenvonor.swt.client.widget.property.FinderPairPropertyValue;
import com.zenvonor.swt.client.widget.querypanel.FilterPanelListener;
import com.zenvonor.swt.client.widget.querypanel.FinderDataSource;
import com.zenvonor.swt.client.widget.querypanel.QueryExpressionBuilder;
import com.zenvonor.swt.client.widget.querypanel.QueryField;
import com.zenvonor.swt.client.widget.querypanel.QueryPanelPropertyBinding;
import com.zenvonor.swt.client.widget.querypanel.SourcesFilterPanelEvents;
import com.zenvonor.swt.client.widget.table.FirstLastOptionFinderTableModel;
import com.zenvonor.swt.common.filter.Operator;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SwtFilterPanel class is used to create a filter panel consisting of a
 * dropdown for filter fields, a dropdown for filter operators, a textbox for a
 * "from" value, and an additional textbox for a "to" value. The "to" value is
 * hidden when the "IS" operator is selected. All the built in
 * fields and operators in this widget is for the most part generic and reusable
 * by other apps. An application will be able to link into this widget to insert
 * the fields and operators that are only related to the application.
 */
public class SwtFilterPanel extends AbstractSwtWidget implements SourcesFilterPanelEvents,
    HasBindableWidgets, HasBindablePreferenceStoreWidgets {

  /**
   * Keys used for the preference bindings and debug IDs of the sub-widgets. Stored preferences are
   * looked up by these names, so changing them orphans saved values.
   */
  public static final String IDKEY_LIST_FIELD = "listField";
  public static final String IDKEY_LIST_OPERATOR = "listOperator";
  public static final String IDKEY_FROM = "from";
  public static final String IDKEY_TO = "to";

  //true iff executing preference store change
  private boolean isPrefStoreChange;
  //Notify plugin widget on firing QueryFieldChange
  private boolean notifyPluginsPrefStoreChange;
  /**
   * true iff advanced search is to be enabled for SwtFinder instances created
   * by this filter panel.
   */
  private boolean findersAdvancedSearchEnabled;
  /**
   * The key (widget ID) of this filter panel.
   */
  private String filterPanelKey;
  /**
   * The list of listeners that will be notified of the changes in any of the
   * components.
   */
  private final List<FilterPanelListener> filterPanelListeners;
  /**
   * The width of the operator fields
   */
  private int operatorWidth = 83;
  /**
   * The total width of ONLY the value fields. This is the width of the widget
   * after assuming no plugin widget is involved.
   */
  private int valueFieldsWidth = 166;
  /**
   * Set by bindWidgets. While it stays null, every data binding call returns early.
   */
  private BindableDataProvider dataProvider;
  private WidgetDataBindingManager dataBindingManager;
  private MetaDataConnector metaDataConnector;
  private QueryPanelPropertyBinding queryPropertyBinding;
  private BindableDataProvider prefStoreDataProvider;
  private WidgetDataBindingManager prefStoreDataBindingManager;
  private MetaDataConnector prefStoreMetaDataConnector;
  private QueryFieldListBox listField;
  private OperatorListBox listOperator;
  private SimplePanel listBoxValuePanelSpacer;

  /**
   * Enumeration of the available filter operators, each with its integer
   * value, its display value and the number of values it takes.
   */
  public static enum FilterOperator {

    /**
     * The integer values are what OperatorListBox exposes to data and preference bindings, and
     * what fromValue maps back, so existing numbers must stay stable. The third argument is the
     * number of values: 2 for a range, 1 for one value, 0 for none and -1 for a list.
     */
    BETWEEN(0, SystemLanguageResources.FilterPanelContent.BETWEEN.getValue(), 2),
    IS(1, SystemLanguageResources.FilterPanelContent.IS.getValue(), 1),
    GE(2, SystemLanguageResources.FilterPanelContent.GE.getValue(), 1),
    LE(3, SystemLanguageResources.FilterPanelContent.LE.getValue(), 1),
    NIS(4, SystemLanguageResources.FilterPanelContent.NIS.getValue(), 1),
    INCL(5, SystemLanguageResources.FilterPanelContent.INCL.getValue(), 1),
    IN(6, SystemLanguageResources.FilterPanelContent.IN.getValue(), -1),
    EXCL(7, SystemLanguageResources.FilterPanelContent.EXCL.getValue(), -1),
    ISTOD(8, SystemLanguageResources.FilterPanelContent.ISTOD.getValue(), 0),
    ISYEST(9, SystemLanguageResources.FilterPanelContent.ISYEST.getValue(), 0),
    MTODATE(10, SystemLanguageResources.FilterPanelContent.MTODATE.getValue(), 0),
    YTODATE(11, SystemLanguageResources.FilterPanelContent.YTODATE.getValue(), 0),
    PYTODATE(12, SystemLanguageResources.FilterPanelContent.PYTODATE.getValue(), 0);
    private final int value;
    private final String displayValue;
    private final int numberValue;
    private static Map<Integer, FilterOperator> operatorMap;

    static {
      // Every constant must be registered here under its integer value. A missing entry makes
      // fromValue throw for that operator.
      operatorMap = new HashMap<Integer, FilterOperator>();

      operatorMap.put(0, FilterOperator.BETWEEN);
      operatorMap.put(1, FilterOperator.IS);
      operatorMap.put(2, FilterOperator.GE);
      operatorMap.put(3, FilterOperator.LE);
      operatorMap.put(4, FilterOperator.NIS);
      operatorMap.put(5, FilterOperator.INCL);
      operatorMap.put(6, FilterOperator.IN);
      operatorMap.put(7, FilterOperator.EXCL);
      operatorMap.put(8, FilterOperator.ISTOD);
      operatorMap.put(9, FilterOperator.ISYEST);
      operatorMap.put(10, FilterOperator.MTODATE);
      operatorMap.put(11, FilterOperator.YTODATE);
      operatorMap.put(12, FilterOperator.PYTODATE);
    }

    /**
     * 
     * @param value the integer value of this filter operator.
     * @param displayValue the literal display value of this filter operator
     * @param numberV number of values. If this has more values, numberV = -1.
     */
    FilterOperator(int value, String displayValue, int numberV) {
      this.value = value;
      this.displayValue = displayValue;
      this.numberValue = numberV;
    }

    /**
     * @return The integer value of this filter operator.
     */
    public int getValue() {
      return value;
    }

    /**
     * Gets the display value of the FilterOperator.
     *
     * @return The string of the display value.
     */
    public String getDisplayValue() {
      return displayValue;
    }

    /**
     * @return The number of values this operator takes, or -1 for a list of
     * values.
     */
    public int getNumberFilterValue() {
      return numberValue;
    }

    /**
     * Retrieves the FilterOperator based on the integer value specified.
     *
     * @param value The integer value of the FilterOperator.
     * @return A FilterOperator based on the specified value.
     * @throws IllegalArgumentException if the specified value is not
     * recognized.
     */
    public static FilterOperator fromValue(int value) {

      // For example, fromValue(6) returns IN and fromValue(13) throws.
      FilterOperator filterOP = operatorMap.get(value);

      if (filterOP == null) {
        throw new IllegalArgumentException("Invalid value: '" + value + "'");
      }

      return filterOP;
    }

    /**
     * Lists the field data types an operator applies to; only IS accepts BOOL. IN and EXCL have no
     * branch and throw IllegalArgumentException, so neither can go through addDataTypeOperatorMap,
     * addFilterOperator or resetOperatorList(List).
     */
    public static List<SwtDataType> getOperatorList(int value) {
      List<SwtDataType> dataTypeList = new ArrayList<SwtDataType>();
      if (FilterOperator.BETWEEN.value == value) {
        dataTypeList.add(SwtDataType.CHAR);
        dataTypeList.add(SwtDataType.DATE);
        dataTypeList.add(SwtDataType.DECIMAL);
        dataTypeList.add(SwtDataType.INT);
        dataTypeList.add(SwtDataType.LONG);
        dataTypeList.add(SwtDataType.REAL);
        dataTypeList.add(SwtDataType.TIME);
      } else if (FilterOperator.IS.value == value) {
        dataTypeList.add(SwtDataType.CHAR);
        dataTypeList.add(SwtDataType.DATE);
        dataTypeList.add(SwtDataType.DECIMAL);
        dataTypeList.add(SwtDataType.INT);
        dataTypeList.add(SwtDataType.LONG);
        dataTypeList.add(SwtDataType.REAL);
        dataTypeList.add(SwtDataType.TIME);
        dataTypeList.add(SwtDataType.BOOL);
      } else if (FilterOperator.GE.value == value) {
        dataTypeList.add(SwtDataType.CHAR);
        dataTypeList.add(SwtDataType.DATE);
        dataTypeList.add(SwtDataType.DECIMAL);
        dataTypeList.add(SwtDataType.INT);
        dataTypeList.add(SwtDataType.LONG);
        dataTypeList.add(SwtDataType.REAL);
        dataTypeList.add(SwtDataType.TIME);
      } else if (FilterOperator.LE.value == value) {
        dataTypeList.add(SwtDataType.CHAR);
        dataTypeList.add(SwtDataType.DATE);
        dataTypeList.add(SwtDataType.DECIMAL);
        dataTypeList.add(SwtDataType.INT);
        dataTypeList.add(SwtDataType.LONG);
        dataTypeList.add(SwtDataType.REAL);
        dataTypeList.add(SwtDataType.TIME);
      } else if (FilterOperator.NIS.value == value) {
        dataTypeList.add(SwtDataType.CHAR);
        dataTypeList.add(SwtDataType.DATE);
        dataTypeList.add(SwtDataType.DECIMAL);
        dataTypeList.add(SwtDataType.INT);
        dataTypeList.add(SwtDataType.LONG);
        dataTypeList.add(SwtDataType.REAL);
        dataTypeList.add(SwtDataType.TIME);
      } else if (FilterOperator.INCL.value == value) {
        dataTypeList.add(SwtDataType.CHAR);
      } else if (FilterOperator.ISTOD.value == value) {
        dataTypeList.add(SwtDataType.DATE);
      } else if (FilterOperator.ISYEST.value == value) {
        dataTypeList.add(SwtDataType.DATE);
      } else if (FilterOperator.MTODATE.value == value) {
        dataTypeList.add(SwtDataType.DATE);
      } else if (FilterOperator.YTODATE.value == value) {
        dataTypeList.add(SwtDataType.DATE);
      } else if (FilterOperator.PYTODATE.value == value) {
        dataTypeList.add(SwtDataType.DATE);
      } else {
        throw new IllegalArgumentException("Invalid value: '" + value + "'");
      }
      return dataTypeList;
    }
  }
  /**
   * Shared by every filter panel. Operators added by one panel, or reset by resetOperatorList,
   * change what all panels offer for a data type.
   */
  private static Map<SwtDataType, List<FilterOperator>> dataTypeOperatorMap = new HashMap<SwtDataType, List<FilterOperator>>();
  /**
   * The order here is the order in which operators are added to each new panel's operator list
   * box.
   */
  private static List<FilterOperator> OperatorList = new ArrayList<FilterOperator>();

  /**
   * The widget that represents the values of the currently selected filter
   * field.
   */
  private AbstractFilterFieldValues currentFieldValues;
  /**
   * Shown in place of the value widgets for operators that take no value.
   */
  private NonRangedOperatorLabel lblcurrentFieldValues;
  /**
   * The current plugin widget for the currently selected filter field, if any.
   */
  private FilterPanelListener pluginWidget;
  /**
   * The parent panel that has all the contents of this filter widget.
   */
  private SwtVerticalPanel filterPanel;
  /**
   * The parent panel that contains all the widget except the the plugin widget.
   */
  private SwtHorizontalPanel nonPluginContentPanel;
  /**
   * The child panel inside the parent panel that contains the built in fields
   * and operator widgets without any values fields.
   */
  private SwtHorizontalPanel fieldAndOperatorPanel;
  /**
   * The listener for the anytime the value of the "From" textbox changes.
   */
  private final FromValueChangeListener fromValueChangeListener;
  /**
   * The listener for the anytime the value of the "To" textbox changes.
   */
  private final ToValueChangeListener toValueChangeListener;
  /**
   * The default selectable item list used by the filter field listbox.
   */
  private static final SelectableItemList DEFAULT_QUERYFIELD_LIST = new SelectableItemList(SwtDataType.OBJECT);
  /**
   * Shared by all BOOL fields. The data of each item is a Boolean.
   */
  private static final SelectableItemList YES_NO_LIST = new SelectableItemList(SwtDataType.BOOL);

  static {
    OperatorList.add(FilterOperator.BETWEEN);
    OperatorList.add(FilterOperator.IS);
    addDataTypeOperatorMap(FilterOperator.BETWEEN);
    addDataTypeOperatorMap(FilterOperator.IS);

    // The null data stands for "no field selected".
    DEFAULT_QUERYFIELD_LIST.addItem(SystemLanguageResources.FilterPanelContent.SELECT.getValue(), null);
    YES_NO_LIST.addItem(SystemLanguageResources.ButtonContent.YES.getValue(), Boolean.TRUE);
    YES_NO_LIST.addItem(SystemLanguageResources.ButtonContent.NO.getValue(), Boolean.FALSE);
  }
  /**
   * The factory used for creating widgets that represent the values of the
   * currently selected filter field.
   */
  private FilterFieldValuesFactory filterValuesWidget;
  /**
   * Hint texts for the First and Last options, read once when the class loads.
   */
  private static String firstOption = SystemLanguageResources.FilterPanelContent.FIRST.getValue();
  private static String lastOption = SystemLanguageResources.FilterPanelContent.LAST.getValue();
  /**
   * Hinttext, used when 'Between' operator is selected.
   */
  private String selectedFieldName;
  /**
   * Hinttext, used when 'Is' operator is selected.
   */
  private String enteredFieldName;
  private final WidgetKey widgetKey;
  private final SwtErrorStack errorStack;

  /**
   * Creates an empty SwtFilterPanel.
   */
  public SwtFilterPanel() {
    this(null, null);

  }

  /**
   * The constuctor for a filter panel. This instantiates the filterPanelKey
   * accordingly.
   *
   * @param widgetKey The key of the SwtWidget relevant for PreferenceStore.
   * @param errorStack The error stack of this widget.
   * @param filterPanelID key (widgetID) for this filter panel.
   */
  public SwtFilterPanel(WidgetKey widgetKey, SwtErrorStack errorStack, String filterPanelID) {
    this(widgetKey, errorStack);
    setFilterPanelKey(filterPanelID);
  }

  /**
   * The constuctor for a filter panel.
   *
   * @param widgetKey The key of the SwtWidget relevant for PreferenceStore.
   * @param errorStack The error stack of this widget.
   */
  public SwtFilterPanel(WidgetKey widgetKey, SwtErrorStack errorStack) {
    super(widgetKey, errorStack);
    this.errorStack = errorStack;
    this.widgetKey = widgetKey;
    this.dataProvider = null;
    this.dataBindingManager = null;
    this.metaDataConnector = null;
    this.queryPropertyBinding = null;
    this.filterPanelListeners = new ArrayList<FilterPanelListener>();
    this.fromValueChangeListener = new FromValueChangeListener();
    this.toValueChangeListener = new ToValueChangeListener();
    // Must exist before initComponents, which builds the first values widget with it.
    filterValuesWidget = new FilterFieldValuesFactory();
    initComponents();
  }

  /**
   * Initiates the components of this widget.
   */
  private void initComponents() {

    // initialize list field list box
    listField = new QueryFieldListBox(widgetKey, errorStack);
    listField.setDataType(SwtDataType.OBJECT);
    listField.addStyleName("ListFieldListBox");
    clearQueryFields();
    listField.addChangeListener(new QueryFieldChangeListener());

    // initialize list operator list box
    listOperator = new OperatorListBox(widgetKey, errorStack);
    listOperator.addStyleName("ListOperatorListBox");
    for (FilterOperator operator : OperatorList) {
      addFilterOperator(operator);
    }
    listOperator.addChangeListener(new OperatorChangeListener());
    // Stays disabled until a field is selected.
    listOperator.setEnabled(false);

    // initiate the listbox + value Spacer
    listBoxValuePanelSpacer = new SimplePanel();
    listBoxValuePanelSpacer.setWidth(valueFieldsWidth + "px");
    listBoxValuePanelSpacer.addStyleName("ListBoxValueSpacer");
    // Shown only when a list box takes the place of the operator.
    listBoxValuePanelSpacer.setVisible(false);

    // add an empty text filter values widget
    currentFieldValues = filterValuesWidget.CreateFilterFieldValueWidget(SwtDataType.CHAR, null);
    // The initial values widget is a text pair showing the First and Last hints of a range.
    SwtTextFilter from = (SwtTextFilter) currentFieldValues.getFromWidget();
    from.setFirstOption(true);
    SwtTextFilter to = (SwtTextFilter) currentFieldValues.getToWidget();
    to.setLastOption(true);

    currentFieldValues.setEnabled(false);

    // add a hidden label for non-ranged operator selection
    lblcurrentFieldValues = new NonRangedOperatorLabel(widgetKey, errorStack);
    lblcurrentFieldValues.setWidth(valueFieldsWidth);
    lblcurrentFieldValues.setVisible(false);

    // add both list box into a horizontal panel
    fieldAndOperatorPanel = new SwtHorizontalPanel();
    fieldAndOperatorPanel.add(listField);
    fieldAndOperatorPanel.add(listOperator);

    // create the non-plugin content panel
    nonPluginContentPanel = new SwtHorizontalPanel();
    nonPluginContentPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
    nonPluginContentPanel.add(fieldAndOperatorPanel);
    nonPluginContentPanel.add(currentFieldValues);
    nonPluginContentPanel.add(lblcurrentFieldValues);

    filterPanel = new SwtVerticalPanel();
    filterPanel.add(nonPluginContentPanel);
    filterPanel.setStyleName("swt-FilterPanel");

    // init widget
    initWidget(filterPanel);
    // Debug IDs are assigned only when the widget has a non-empty ID.
    if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
      setDebugID();
    }
  }

  @Override
  public void bindWidgets(BindableDataProvider dataProvider,
      WidgetDataBindingManager dataBindingManager,
      MetaDataConnector metaDataConnector) {
    this.dataProvider = dataProvider;
    this.dataBindingManager = dataBindingManager;
    this.metaDataConnector = metaDataConnector;

    // The references are stored before the null check. With either one null, nothing is bound
    // here, and values widgets created later are not bound either.
    if (null == this.dataProvider || null == this.dataBindingManager) {
      return;
    }

    DefaultDataBindingAssembler.bindSimpleDataWidget(listField, this.dataProvider,
            this.dataBindingManager, this.metaDataConnector);
    DefaultDataBindingAssembler.bindSimpleDataWidget(listOperator, this.dataProvider,
        this.dataBindingManager, this.metaDataConnector);
  }

  /**
   * Unbinds the first filter (list field) and operator widgets from data
   * provider
   */
  public void unbindFieldAndOperatorWidgets() {
    if (null == dataProvider || null == dataBindingManager) {
      return;
    }

    DefaultDataBindingAssembler.unbindSimpleDataWidget(listField,
            dataProvider, dataBindingManager, metaDataConnector);
    DefaultDataBindingAssembler.unbindSimpleDataWidget(listOperator,
        dataProvider, dataBindingManager, metaDataConnector);
  }

  /**
   * Clears all the fields in the listbox and leaves only the "SELECT" item.
   */
  public void clearQueryFields() {
    // A change is fired only if a field was selected before, so clearing an already empty panel
    // notifies no one.
    QueryField prevSelectedField = listField.getQueryField();

    listField.setSelectableItems(DEFAULT_QUERYFIELD_LIST);
    listField.setValue(null, null != prevSelectedField);
  }

  /**
   * Returns 2 when from is greater than to, and 0 otherwise, including when a bound is missing or
   * the data type is not listed. CHAR, DATE and TIME compare the text form, so from "beta" to
   * "alpha" returns 2. Numeric types compare as doubles, so from 10 to 9.5 returns 2.
   */
  private int validateFromAndToValues(SwtDataType datatype, Object fromValue, Object toValue) {
    if (fromValue == null || toValue == null) {
      return 0;
    }
    String from = fromValue.toString();
    String to = toValue.toString();
    if (datatype == SwtDataType.CHAR || datatype == SwtDataType.DATE
        || datatype == SwtDataType.TIME) {
      if (to.compareTo(from) < 0) {
        return 2; //From cannot be greater than to
      }
    } else if (datatype == SwtDataType.DECIMAL || datatype == SwtDataType.INT
        || datatype == SwtDataType.LONG || datatype == SwtDataType.REAL) {
      // Text that does not parse as a number throws NumberFormatException out of
      // getQueryExpression.
      double numberFrom = Double.valueOf(from);
      double numberTo = Double.valueOf(to);

      if (numberFrom > numberTo) {
        return 2; //From cannot be greater than to
      }
    }
    return 0; //No issues found
  }

  /**
   * Gets the query expression built from the specified query expression factory
   * with the current field, operator, and from and to values.
   *
   * @param queryExpressionFactory The query expression factory used to build
   * the query expression.
   * @param errors List to collect error messages.
   * @return The query expression that represents the current field, operator,
   * and the values.
   * @throws UnsupportedOperationException Is thrown if the operator selected is
   * not yet supported by the query expression factory.
   * @throws IllegalArgumentException Is thrown if the operator is IN/EXCL and
   * the from value is not an array list.
   */
  public QueryExpression getQueryExpression(QueryExpressionBuilder queryExpressionFactory, List<SwtError> errors)
      throws UnsupportedOperationException, IllegalArgumentException {
    QueryExpression expression = null;

    // Returns null when no field is selected, and after an error has been added to errors.
    if (null != getField()) {
      String fieldDisplayName = getField().getSelectableItem().getDisplay().getText();
      String message;
      // The list branch covers IN, EXCL, and IS when the from value is a list, as happens for
      // presentation lists of one or two items.
      if (getOperator() == FilterOperator.IN || getOperator() == FilterOperator.EXCL
          || (getOperator() == FilterOperator.IS && getFromValue() instanceof ArrayList)) {
        if (getFromValue() == null) {
          message = LanguageResources.setParameters(SystemLanguageResources.FilterPanelContent.MSG_INVALID_NULLVALUE.getValue(), fieldDisplayName);
          errors.add(new SwtErrorImpl(SwtErrorLevel.ERROR, message, "", "", "", ""));
          return null;
        }

        // Under IN or EXCL, a from value that is not a list throws IllegalArgumentException.
        if (getFromValue() instanceof ArrayList) {
          expression = queryExpressionFactory.buildQueryExpression(
              getField(), getOperator(), ((ArrayList) getFromValue()).toArray());
        } else {
          throw new IllegalArgumentException();
        }
      } else if (getOperator() == FilterOperator.BETWEEN) {
        int returnValue = validateFromAndToValues(getField().getDataType(),
            getFromValue(), getToValue());

        if (returnValue == 2) {
          message = LanguageResources.setParameters(SystemLanguageResources.FilterPanelContent.MSG_INVALID_BETWEEN.getValue(), fieldDisplayName);
          errors.add(new SwtErrorImpl(SwtErrorLevel.ERROR, message, "", "", "", ""));
          return null;
        } else {
          expression = queryExpressionFactory.buildQueryExpression(
              getField(), getOperator(), getFromValue(), getToValue());
        }
      } else if (getOperator() == FilterOperator.ISTOD
          || getOperator() == FilterOperator.ISYEST
          || getOperator() == FilterOperator.MTODATE
          || getOperator() == FilterOperator.YTODATE
          || getOperator() == FilterOperator.PYTODATE) {
        // operators without values do not use the filter value specified at the Filter Panel
        expression = queryExpressionFactory.buildQueryExpression(getField(), getOperator());
      } else {
        if (getFromValue() == null) {
          message = LanguageResources.setParameters(SystemLanguageResources.FilterPanelContent.MSG_INVALID_NULLVALUE.getValue(), fieldDisplayName);
          errors.add(new SwtErrorImpl(SwtErrorLevel.ERROR, message, "", "", "", ""));
          return null;
        }
        // Empty text counts as a missing value.
        if (getFromValue().toString().length() == 0) {
          message = LanguageResources.setParameters(SystemLanguageResources.FilterPanelContent.MSG_INVALID_BLANKVALUE.getValue(), fieldDisplayName);
          errors.add(new SwtErrorImpl(SwtErrorLevel.ERROR, message, "", "", "", ""));
          return null;
        } else {
          expression = queryExpressionFactory.buildQueryExpression(
              getField(), getOperator(), getFromValue(), getToValue());
        }
      }
    }
    return expression;
  }

  public void addQueryField(QueryField queryField) {
    if (null == queryField) {
      return;
    }
    QueryField currentField = listField.getQueryField();
    SelectableItemList itemList = listField.getSelectableItems();
    SelectableItem item = new SelectableItem(queryField.getSelectableItem().getDisplay(), queryField);
    // An item already in the list is not added again.
    if (itemList.contains(item)) {
      return;
    }
    itemList.add(item);
    listField.setSelectableItems(itemList);
    // Restores the previous selection without running changeQueryField.
    listField.setValue(currentField, false);
  }

  /**
   * Adds an item to the listbox, keeping the current selection, without firing
   * a change event.
   *
   * @param filterOperator The filter operator to add to the listbox.
   */
  private void addFilterOperator(FilterOperator filterOperator) {
    if (null == filterOperator) {
      return;
    }
    FilterOperator currentOperator = listOperator.getFilterOperator();
    SelectableItemList itemList = listOperator.getSelectableItems();
    SelectableItem item = new SelectableItem(filterOperator.getDisplayValue(), filterOperator);
    if (itemList.contains(item)) {
      return;
    }
    itemList.add(item);
    listOperator.setSelectableItems(itemList);
    listOperator.setValue(currentOperator, false);
    // The operator is also recorded in the shared static list and map. Panels created later offer
    // it too, and fields whose data type it supports get it in their operator list.
    if (!OperatorList.contains(filterOperator)) {
      OperatorList.add(filterOperator);
      addDataTypeOperatorMap(filterOperator);
    }
  }

  /**
   * Appends the operator to the operator list of every data type it applies to.
   */
  private static void addDataTypeOperatorMap(FilterOperator filterOperator) {
    List<SwtDataType> typeList = FilterOperator.getOperatorList(filterOperator.value);
    for (SwtDataType oneType : typeList) {
      if (dataTypeOperatorMap.containsKey(oneType)) {
        //Add filterOperator to this key;
        List<FilterOperator> operatorList = dataTypeOperatorMap.get(oneType);
        operatorList.add(filterOperator);
        dataTypeOperatorMap.put(oneType, operatorList);
      } else {
        List<FilterOperator> operatorList = new ArrayList<FilterOperator>();
        operatorList.add(filterOperator);
        dataTypeOperatorMap.put(oneType, operatorList);
      }
    }
  }

  /**
   * This is for applications to add additional operators if needed.
   *
   * @param filterOperatorList additional list of operators to list filter.
   */
  public void addFilterOperatorList(List<FilterOperator> filterOperatorList) {
    if (null == filterOperatorList) {
      return;
    }
    for (FilterOperator ff : filterOperatorList) {
      addFilterOperator(ff);
    }
  }

  /**
   * The list must not be empty, because its first operator is selected and get(0) throws
   * otherwise.
   */
  private void resetFilterOperatorList(List<FilterOperator> filterOperatorList) {
    if (null == filterOperatorList) {
      return;
    }
    SelectableItemList itemList = new SelectableItemList();
    for (FilterOperator ffo : filterOperatorList) {
      SelectableItem item = new SelectableItem(ffo.getDisplayValue(), ffo);
      itemList.add(item);
    }
    listOperator.setSelectableItems(itemList);
    // Fires the operator change event unless a preference store restore is running.
    setOperator(filterOperatorList.get(0));
  }

  /**
   * Returns the oprator list available for the selected datatype and
   * isPresentationList condition.
   *
   * @param datatype access datatype of the selected field.
   * @param isPresentationList PresentationList.
   * @return list of FilterOperators mapped to specified datatype and
   * isPrsentationList.
   */
  private List<FilterOperator> getCurrentOperatorList(SwtDataType datatype, boolean isPresentationList) {
    // Presentation lists get IN and EXCL regardless of data type. Data types with no registered
    // operator yield null.
    if (isPresentationList) {
      List<FilterOperator> operatorList = new ArrayList<FilterOperator>();
      operatorList.add(FilterOperator.IN);
      operatorList.add(FilterOperator.EXCL);
      return operatorList;
    } else {
      //If is not Prsentation list, base it on datatype.
      if (dataTypeOperatorMap.containsKey(datatype)) {
        // Returns the shared list itself; resetFilterOperatorList only reads it.
        return dataTypeOperatorMap.get(datatype);
      } else {
        return null;
      }
    }
  }

  /**
   * Sets the query fields for the field listbox.
   *
   * @param queryFields The list of fields to be put in the listbox. The
   * queryFields can be null, and this will be used to clear this instance of
   * all previously specified queryfields so that only the "SELECT" item remains
   * on the listbox.
   */
  public void setQueryFields(List<QueryField> queryFields) {
    // Clearing first means a null list leaves just the "SELECT" item. Null entries in the list are
    // skipped.
    clearQueryFields();
    if (null == queryFields) {
      return;
    }
    SelectableItemList itemList = listField.getSelectableItems();
    for (QueryField queryField : queryFields) {
      if (null == queryField) {
        continue;
      }
      SelectableItem item = new SelectableItem(queryField.getSelectableItem().getDisplay(), queryField);
      itemList.add(item);
    }
    listField.setSelectableItems(itemList);
    // The selection returns to no field without firing. clearQueryFields above has already fired
    // if a field had been selected.
    listField.setValue(null, false);
  }

  /**
   * Removes an item from the list of query fields that are in the listbox.
   * 
   * @param queryField The queryfield item to remove. This function will not do
   * anything if queryField is null
   */
  public void removeQueryField(QueryField queryField) {
    if (null == queryField) {
      //do nothing, if queryField is null
      return;
    }
    QueryField prevSelectedField = listField.getQueryField();
    // Removing the selected field leaves no selection; otherwise the selection is kept.
    QueryField newSelectedField = queryField.equals(prevSelectedField) ? null : prevSelectedField;

    SelectableItemList itemList = listField.getSelectableItems();
    SelectableItem item = new SelectableItem(queryField.getSelectableItem().getDisplay(), queryField);
    itemList.remove(item);
    // Change handling runs only when the selection really changes, that is, when the removed field
    // was the selected one.
    boolean selectedFieldChanged;
    if (null == prevSelectedField) {
      selectedFieldChanged = null != newSelectedField;
    } else {
      selectedFieldChanged = !prevSelectedField.equals(newSelectedField);
    }
    listField.setSelectableItems(itemList);
    listField.setValue(newSelectedField, selectedFieldChanged);
  }

  /**
   * Sets the width of the Select Field listbox.
   *
   * @param width The new width of the Select Field listbox.
   */
  public void setSelectFieldWidth(int width) {
    listField.setWidth(width);
  }

  /**
   * Sets the width of the Operator listbox.
   *
   * @param width The new width of the Operator listbox.
   */
  public void setOperatorWidth(int width) {
    // Stored because ListBoxValues use this width instead of the values width.
    operatorWidth = width;
    listOperator.setWidth(operatorWidth);
  }

  /**
   * Sets the widths for both the "From" and the "To" textfields and stores it
   * in the valueFieldsWidth attribute.
   *
   * @param width The new width of the "From" and "To" textfields.
   */
  public void setValueFieldsWidth(int width) {
    // The spacer is sized too, so a list box layout takes the same width as the value fields.
    valueFieldsWidth = width;
    currentFieldValues.setValuesWidth(valueFieldsWidth);
    listBoxValuePanelSpacer.setWidth(valueFieldsWidth + "px");
  }

  public void setPropertyBinding(QueryPanelPropertyBinding queryPropertyBinding) {
    this.queryPropertyBinding = queryPropertyBinding;

    // A null binding clears the data bindings of the built-in widgets. The preference keys below
    // are set either way.
    if (null == this.queryPropertyBinding) {
      listField.setDataPropertyBinding(null);
      listOperator.setDataPropertyBinding(null);
      currentFieldValues.setDataPropertyBinding(null, null);
    } else {
      // set data bindings for the built-in fields and values
      listField.setDataPropertyBinding(this.queryPropertyBinding.getFieldBinding());
      listOperator.setDataPropertyBinding(this.queryPropertyBinding.getOperatorBinding());
      currentFieldValues.setDataPropertyBinding(this.queryPropertyBinding.getFromValueBinding(), this.queryPropertyBinding.getToValueBinding());
    }
    // set preference bindings for the built-in fields and values
    listField.setPreferenceBinding(IDKEY_LIST_FIELD);
    listOperator.setPreferenceBinding(IDKEY_LIST_OPERATOR);
  }

  /**
   * Currently has no effect.
   *
   * @param allowed whether multiple query field selection is allowed
   */
  public void setAllowMultiQueryFieldselection(boolean allowed) {
  }

  /**
   * @return The currently selected query field.
   */
  public QueryField getField() {
    return listField.getQueryField();
  }

  /**
   * @return The currently selected operator.
   */
  public FilterOperator getOperator() {
    return listOperator.getFilterOperator();
  }

  /**
   * @return The value at the "From" textbox.
   */
  public Object getFromValue() {
    return currentFieldValues.getFromValue();
  }

  /**
   * @return The value at the "To" textbox.
   */
  public Object getToValue() {
    return currentFieldValues.getToValue();
  }

  public Object getPluginValues() {
    if (pluginWidget == null) {
      return null;
    }
    return pluginWidget.getPluginValues();
  }

  /**
   * @return The widget that represents the from filter.
   */
  public SwtSimpleDataWidget getFromWidget() {
    return currentFieldValues.getFromWidget();
  }

  /**
   * @return The widget that represents the to filter.
   */
  public SwtSimpleDataWidget getToWidget() {
    return currentFieldValues.getToWidget();
  }

  /**
   * Sets the query field widget with the specified query field.
   *
   * @param value The value to set the query field widget with.
   */
  public void setField(QueryField value) {
    listField.setValue(value);
    listField.fireChangeEvent();
  }

  public void setFieldEnabled(boolean enabled) {
    listField.setEnabled(enabled);
  }

  /**
   * Sets the filter operator.
   *
   * @param value The value to set the filter operator widget with.
   */
  public void setOperator(FilterOperator value) {
    listOperator.setValue(value);
    // During a preference store restore no change event is fired, so listeners are not told about
    // the interim operator.
    if (!isPrefStoreChange) {
      listOperator.fireChangeEvent();
    }
  }

  /**
   *
   * @param value The value to set the from widget with.
   */
  public void setFromValue(Object value) {
    currentFieldValues.setFromValue(value);
  }

  /**
   * Sets the value of the to widget.
   *
   * @param value The value to set the to widget with.
   */
  public void setToValue(Object value) {
    currentFieldValues.setToValue(value);
  }

  public void setPluginValues(Object values) {
    if (pluginWidget != null) {
      pluginWidget.setPluginValues(values);
    }
  }

  /**
   * Sets the properties of the filter panel.
   *
   * @param property A {@link Property} object that specifies the property name
   * and the property type.
   * @param newValue The value to associate with the property.
   */
  @Override
  public void setPropertyValue(Property property, Object newValue) {
    // Properties go only through the default handling.
    super.setDefaultPropertyValue(property, newValue);
  }

  /**
   * Adds a listener interested in events fired by this filter panel.
   *
   * @param listener the {@link FilterPanelListener} to add.
   */
  @Override
  public void addFilterPanelListener(FilterPanelListener listener) {
    filterPanelListeners.add(listener);
  }

  /**
   * Removes a listener from the filter panel; it will no longer be notified of
   * events.
   *
   * @param listener the listener to remove.
   */
  @Override
  public void removeFilterPanelListener(FilterPanelListener listener) {
    filterPanelListeners.remove(listener);
  }

  @Override
  public Widget getWidget() {
    return filterPanel;
  }

  /**
   * Assigns this widget a unique debug ID.
   */
  @Override
  protected void setDebugID() {
    super.setDebugID();
    // Sub-widget IDs are derived from the panel's widget ID; for example, "grid1" gives
    // "grid1-listField".
    String widgetID = null == widgetKey ? "" : widgetKey.getWidgetID();
    nonPluginContentPanel.ensureDebugId(widgetID + "-nonPluginContentPanel");
    fieldAndOperatorPanel.ensureDebugId(widgetID + "-fieldAndOperatorPanel");
    listField.ensureDebugId(widgetID + "-" + IDKEY_LIST_FIELD);
    listOperator.ensureDebugId(widgetID + "-" + IDKEY_LIST_OPERATOR);
  }

  /**
   * Gets the widget with the specified component ID as registered under this
   * filter panel's instance context.
   *
   * @param id The ID of the desired widget supposedly contained in the
   * filterpanel.
   * @return The widget that matches the specified ID or null if no instance
   * context is found or the specified ID does not have a matching widget.
   */
  private FilterPanelListener getPluginWidget(String id) {
    InstanceContext ic = getInstanceContext();

    // A widget registered under the id must implement FilterPanelListener, or the cast throws
    // ClassCastException.
    return null != ic ? (FilterPanelListener) ic.getWidgets().get(id) : null;
  }

  /**
   * Iterates through the FilterPanelListeners and fires the
   * onQueryFieldChanged event.
   *
   * @param queryField
   */
  private void fireQueryFieldChanged(QueryField queryField) {
    // Each event carries notifyPluginsPrefStoreChange, which is true only while
    // handlePreferenceStoreReset runs.
    for (FilterPanelListener listener : filterPanelListeners) {
      listener.onQueryFieldChanged(this, queryField, notifyPluginsPrefStoreChange);
    }
  }

  /**
   * Iterates through the FilterPanelListeners and fires the
   * onOperatorChanged event.
   */
  private void fireOperatorChanged(FilterOperator filterOperator) {
    for (FilterPanelListener listener : filterPanelListeners) {
      listener.onOperatorChanged(this, filterOperator, notifyPluginsPrefStoreChange);
    }
  }

  /**
   * Iterates through the FilterPanelListeners and fires the onFromValueChanged
   * event.
   */
  private void fireFromValueChanged(Object value) {
    for (FilterPanelListener listener : filterPanelListeners) {
      listener.onFromValueChanged(this, value, notifyPluginsPrefStoreChange);
    }
  }

  /**
   * Iterates through the FilterPanelListeners and fires the onToValueChanged
   * event.
   */
  private void fireToValueChanged(Object value) {
    for (FilterPanelListener listener : filterPanelListeners) {
      listener.onToValueChanged(this, value, notifyPluginsPrefStoreChange);
    }
  }

  /**
   * Disables plugin widget if there is one and instantiates new filter values
   * widget for the specified query field; or display appropriate widget for
   * building range of values if query field is null. This method also fires the
   * on query field changed event.
   *
   * @param queryField The query field to change to. This arg can be null
   */
  private void changeQueryField(QueryField queryField) {
    // The old values widget is unbound from both the data provider and the preference store before
    // it is discarded, so neither keeps updating a detached widget.
    currentFieldValues.unbindWidgets(dataProvider, dataBindingManager,
            metaDataConnector);
    currentFieldValues.unbindWidgetsFromPreferenceStore(prefStoreDataProvider, prefStoreDataBindingManager,
            prefStoreMetaDataConnector);

    // remove previous field values first
    nonPluginContentPanel.remove(currentFieldValues);
    // Removed here and re-added at the end, so the values widget and the spacer always come last
    // in the row, after the field and operator list boxes and the label.
    nonPluginContentPanel.remove(listBoxValuePanelSpacer);

    // dispose previous field values then create a new field values matching
    // the selected query field
    if (null == queryField) {

      currentFieldValues = filterValuesWidget.CreateFilterFieldValueWidget(SwtDataType.CHAR, null);
    } else {

      currentFieldValues = filterValuesWidget.CreateFilterFieldValueWidget(queryField.getDataType(), queryField);
    }
    // A new widget starts with its own width. The stored valueFieldsWidth is applied so that width
    // changes survive field switches.
    currentFieldValues.setValuesWidth(valueFieldsWidth);
    if (null != queryPropertyBinding) {
      currentFieldValues.setDataPropertyBinding(queryPropertyBinding.getFromValueBinding(),
          queryPropertyBinding.getToValueBinding());
    }

    // The operator has not been updated yet at this point. The range is shown only when the
    // current operator is BETWEEN or no operator is selected.
    if (currentFieldValues.isRanged()) {
      currentFieldValues.setShowRange(null == getOperator() || getOperator().equals(FilterOperator.BETWEEN));
    }

    if (null == queryField) {
      changePlugin(null);
    } else {
      currentFieldValues.setDataType(queryField.getDataType());
      currentFieldValues.setFormatPattern(queryField.getFormatPattern());
      if (null != queryPropertyBinding) {
        currentFieldValues.bindWidgets(dataProvider, dataBindingManager, metaDataConnector);
      }
      // Skipped while isPrefStoreChange is set. The restore path binds the new widgets itself once
      // the field switch is done.
      doPreferenceStoreBinding(currentFieldValues);
      changePlugin(queryField.getPluginID());
    }
    // Fires change events from the value widgets; a ranged widget sets both sides to null.
    currentFieldValues.resetValues();

    // There are three layouts. Ranged widgets keep the operator list box, enabled only when a
    // field is selected. List box values take the operator's slot, with the spacer filling the
    // value slot. Other non-ranged values keep the operator list box enabled.
    if (currentFieldValues.isRanged()) {
      // BETWEEN must be offered whenever a ranged widget is shown.
      addFilterOperator(FilterOperator.BETWEEN);
      listOperator.setEnabled(null != queryField);
      listOperator.setVisible(true);
      listBoxValuePanelSpacer.setVisible(false);

    } else if (currentFieldValues instanceof ListBoxValues) {

      listBoxValuePanelSpacer.setVisible(true);
      listOperator.setVisible(false);
      listOperator.setEnabled(false);
    } else {
      listBoxValuePanelSpacer.setVisible(false);
      listOperator.setVisible(true);
      listOperator.setEnabled(true);
    }
    // Values stay disabled while the "SELECT" item, a null field, is chosen.
    currentFieldValues.setEnabled(null != queryField);

    // add the new field values
    nonPluginContentPanel.add(currentFieldValues);
    nonPluginContentPanel.add(listBoxValuePanelSpacer);

    // Listeners learn of the new field before the operator list is repopulated, so an
    // onQueryFieldChanged handler still sees the previous operator.
    fireQueryFieldChanged(queryField);

    //If not null queryField, populate the Operator ListBox based on data Type.
    if (null != queryField) {
      // A presentation list with more than two items gets only IN and EXCL.
      // CreateFilterFieldValueWidget uses the same threshold to pick the multi-select combo box
      // for such lists, so the two checks must change together.
      List<FilterOperator> fList = getCurrentOperatorList(queryField.getDataType(),
          queryField.isPresentationList() && queryField.getPresentationList().size() > 2);

      // When no operators are mapped for the data type (OBJECT, for instance, with only BETWEEN
      // and IS registered), the operator list box keeps its current items.
      if (null != fList && !fList.isEmpty()) {
        //Fill the operator listbox and select its first operator
        resetFilterOperatorList(fList);
        // resetFilterOperatorList has already selected this operator through setOperator. This
        // call applies its effects directly, including when the change event was suppressed during
        // a preference store restore.
        changeOperator(fList.get(0));
      }
    }
    // BOOL fields and presentation lists of one or two items use a single list box, so the
    // operator is pinned to IS. With no field selected, the panel returns to BETWEEN with the
    // values disabled.
    if (currentFieldValues instanceof ListBoxValues) {
      setOperator(FilterOperator.IS);
    } else if (null == queryField) {
      setOperator(FilterOperator.BETWEEN);
      currentFieldValues.setEnabled(false);
    }
  }

  /**
   * Disposes plugin widget if there is an existing one; then creates new plugin
   * for the specified plugin ID.
   *
   * @param pluginWidgetID The ID of the plugin widget to instantiate.
   */
  private void changePlugin(String pluginWidgetID) {
    // The old plugin was registered as a listener when it was plugged in. It is unregistered and
    // detached so it stops receiving events.
    if (null != pluginWidget) {
      // the plugin widget itself was added as a listener when it was plugged in
      removeFilterPanelListener(pluginWidget);

      if (pluginWidget instanceof Widget) {
        ((Widget) pluginWidget).removeFromParent();
      }
    }

    // A null or empty plugin ID means the field has no plugin.
    if (null == pluginWidgetID || pluginWidgetID.isEmpty()) {
      pluginWidget = null;
      return;
    }
    pluginWidget = getPluginWidget(pluginWidgetID);
    // Only a registered widget that is also a Widget becomes the plugin. Anything else leaves the
    // panel without one.
    if (null != pluginWidget && pluginWidget instanceof Widget) {
      Widget pluginAsWidget = (Widget) pluginWidget;
      // Added to the vertical panel, so the plugin appears below the built-in row, aligned right.
      filterPanel.add(pluginAsWidget);
      filterPanel.setCellHorizontalAlignment(pluginAsWidget,
          HasHorizontalAlignment.ALIGN_RIGHT);
      pluginAsWidget.setVisible(true);
      addFilterPanelListener(pluginWidget);
    } else {
      pluginWidget = null;
      return;
    }
  }

  /**
   * The event of changing the FilterOperator.
   *
   * @param operator
   */
  private void changeOperator(FilterOperator operator) {
    // The operator's number of values decides the layout. 2 shows the "to" widget with the
    // First/Last options. 1 shows only "from". 0 hides the values and shows a blank label in their
    // place. -1 (IN, EXCL) leaves "from" visible without a range.
    boolean betweenOperatorChosen = false;

    currentFieldValues.setVisible(true);
    currentFieldValues.setEnabled(true);
    lblcurrentFieldValues.setVisible(false);

    //Determine whether between Operator is chosen
    if (operator.getNumberFilterValue() == 2) {
      betweenOperatorChosen = true;
    } else if (operator.getNumberFilterValue() == 1) {
      betweenOperatorChosen = false;
    } else if (operator.getNumberFilterValue() == 0) {
      currentFieldValues.setVisible(false);
      currentFieldValues.setEnabled(false);
      lblcurrentFieldValues.setWidth(valueFieldsWidth);
      lblcurrentFieldValues.showDisplayValue(false);
      lblcurrentFieldValues.setVisible(true);
    }

    //Only show the between textbox if the between operator has been chosen
    currentFieldValues.setShowRange(betweenOperatorChosen);

    //Indicates that the between opertor is selected
    if (betweenOperatorChosen) {
      // First marks the lower bound and Last the upper bound of the range. Each widget type keeps
      // its own flags, so each type is checked separately.
      if (currentFieldValues.getFromWidget() instanceof SwtFinderFilter) {
        ((SwtFinderFilter) currentFieldValues.getFromWidget()).setFirstOption(true);
      }
      if (currentFieldValues.getToWidget() instanceof SwtFinderFilter) {
        ((SwtFinderFilter) currentFieldValues.getToWidget()).setLastOption(true);
      }
      if (currentFieldValues.getFromWidget() instanceof SwtTextFilter) {
        ((SwtTextFilter) currentFieldValues.getFromWidget()).setFirstOption(true);
      }
      if (currentFieldValues.getToWidget() instanceof SwtTextFilter) {
        ((SwtTextFilter) currentFieldValues.getToWidget()).setLastOption(true);
      }
      if (currentFieldValues.getFromWidget() instanceof SwtDateFilter) {
        ((SwtDateFilter) currentFieldValues.getFromWidget()).setFirstOption(true);
      }
      if (currentFieldValues.getToWidget() instanceof SwtDateFilter) {
        ((SwtDateFilter) currentFieldValues.getToWidget()).setLastOption(true);
      }
      // Switching to a range discards any values entered under the previous operator.
      currentFieldValues.setFromValue(null);
      currentFieldValues.setToValue(null);
    } else {    //Indicates that between opertor is not selected
      // Leaving a range drops the First option and puts the field-name hint back on finders and
      // text boxes. Date boxes get no hint text here.
      if (currentFieldValues.getFromWidget() instanceof SwtFinderFilter) {
        ((SwtFinderFilter) currentFieldValues.getFromWidget()).setFirstOption(false);
        ((SwtFinderFilter) currentFieldValues.getFromWidget()).setHintText(selectedFieldName);
      }
      if (currentFieldValues.getFromWidget() instanceof SwtTextFilter) {
        ((SwtTextFilter) currentFieldValues.getFromWidget()).setFirstOption(false);
        ((SwtTextFilter) currentFieldValues.getFromWidget()).setHintText(enteredFieldName);
      }
      if (currentFieldValues.getFromWidget() instanceof SwtDateFilter) {
        ((SwtDateFilter) currentFieldValues.getFromWidget()).setFirstOption(false);
      }

      // A multi-select combo box is reset to all items selected instead of being cleared. List box
      // values are cleared and then go back to their first item.
      if (!(currentFieldValues.getFromWidget() instanceof SwtMultiComboBox)) {
        currentFieldValues.setFromValue(null);
        currentFieldValues.setToValue(null);
        if (currentFieldValues instanceof ListBoxValues) {
          currentFieldValues.resetValues();
        }
      } else {
        //Implies that it is a MultiSelectComboBox, set all the values in multiselectcombobox.                
        currentFieldValues.resetValues();
      }
    }

    fireOperatorChanged(operator);
  }

  private class QueryFieldListBox extends SwtListBox
      implements CompositePreferenceStoreWidget {

    public QueryFieldListBox(WidgetKey widgetKey, SwtErrorStack errorStack) {
      super(widgetKey, errorStack);
    }

    /**
     * Gets the <code>Object</code> data value of the selected
     * <code>QueryField</code>.
     *
     * @return The <code>Object</code> data value of the selected
     * <code>QueryField</code>.
     */
    @Override
    public Object getValue() {
      // Bindings see the data of the field's selectable item, not the QueryField. setValue(Object)
      // maps such data back to a field.
      QueryField queryField = (QueryField) super.getValue();
      if (null == queryField) {
        return null;
      } else {
        return queryField.getSelectableItem().getData();
      }
    }

    /**
     * Gets the currently selected query field.
     *
     * @return The currently selected query field.
     */
    public QueryField getQueryField() {
      return (QueryField) super.getValue();
    }

    /**
     * Sets the selected query field and optionally fires change event.
     *
     * @param queryField The query field to set.
     * @param changed Whether or not to fire query field changed event.
     */
    public void setValue(QueryField queryField, boolean changed) {
      // With changed false, only the list box changes; the values widget and the operator stay as
      // they are.
      super.setValue(queryField);
      if (changed) {
        changeQueryField(queryField);
      }
    }

    @Override
    public void setValue(Object value) {
      // Captured first so that the change handling below runs only when the selection actually
      // changes.
      QueryField currentValue = getQueryField();
      if (null == value) {
        super.setValue(null);
        if (null != currentValue) {
          changeQueryField(null);
        }
        return;
      }
      // A QueryField is selected directly. Any other value is matched against the data of each
      // item.
      if (value instanceof QueryField) {
        QueryField qf = (QueryField) value;
        super.setValue(qf);
        if (!qf.equals(currentValue)) {
          changeQueryField(qf);
        }
        return;
      }
      // A value matching no item leaves the selection unchanged.
      for (SelectableItem item : getSelectableItems()) {
        QueryField qf = (QueryField) item.getData();

        if (null != qf && qf.getSelectableItem().getData().equals(value)) {
          super.setValue(qf);
          if (!qf.equals(currentValue)) {
            changeQueryField(qf);
          }
        }
      }
    }

    @Override
    public void setValue(EventObject event, Object value) {
      // Events whose source is the preference store provider take the restore path. Events from
      // any other source are treated as a plain value set.
      if (event != null && event.getSource() == prefStoreDataProvider) {
        handlePreferenceStoreReset(value);
      } else {
        setValue(value);
      }
    }

    /**
     * Restores the field, operator and from/to values from the preference store in one pass. A
     * null value only clears the selection.
     */
    private void handlePreferenceStoreReset(Object value) {
      if (value == null) {
        setValue(value);
      } else {
        if (prefStoreDataProvider instanceof PreferenceStore) {
          PreferenceStore prefStore = (PreferenceStore) prefStoreDataProvider;
          // A store that holds nothing under this panel's key means there is nothing to restore,
          // so the field selection is cleared instead.
          if (!prefStore.containsProperty(getFilterPanelKey())) {
            setValue(null);
            return;
          }
        }
        // While set, setOperator fires no operator change event and doPreferenceStoreBinding does
        // not rebind. This stops the cascade started by setValue below from overwriting the stored
        // operator, from and to values before they are read back. Every listener event fired
        // inside this block also carries notifyPluginsPrefStoreChange, so plugins can tell a
        // restore from a user edit.
        isPrefStoreChange = true;  //setOperator and doPreferenceStoreBinding check this attribute
        notifyPluginsPrefStoreChange = true;
        try {
          AbstractSwtDataWidget from = currentFieldValues.getFromWidget();
          AbstractSwtDataWidget to = currentFieldValues.getToWidget();
          // The stored operator is read before anything is unbound or the field changes. setValue
          // below repopulates the operator list and selects its first entry, which would otherwise
          // replace the value to restore.
          Object listVal = getDefaultFieldValue(listOperator);

          // The operator and the value widgets are detached from the preference store first, so
          // the field switch below does not write their interim values into it.
          DefaultDataBindingAssembler.unbindSimpleDataWidgetFromPreferenceStore(listOperator, prefStoreDataProvider,
              prefStoreDataBindingManager, prefStoreMetaDataConnector);
          currentFieldValues.unbindWidgetsFromPreferenceStore(prefStoreDataProvider, prefStoreDataBindingManager, prefStoreMetaDataConnector);
          // Selects the stored field. When it differs from the current one, changeQueryField
          // replaces currentFieldValues.
          setValue(value);
          // Takes the same path as a user selection, so the values widget is rebuilt and the hint
          // texts are refreshed even when setValue found the field already selected.
          handleQueryChange(this);
          // Cleared before rebinding so that doPreferenceStoreBinding below actually binds the new
          // value widgets.
          isPrefStoreChange = false;
          // Same key as IDKEY_LIST_OPERATOR. The binding name must match the name the stored
          // operator was saved under.
          listOperator.setPreferenceBinding("listOperator");
          DefaultDataBindingAssembler.bindSimpleDataWidgetToPrefStore(listOperator, prefStoreDataProvider, prefStoreDataBindingManager, prefStoreMetaDataConnector);
          // Restores the operator read at the start. With isPrefStoreChange cleared,
          // OperatorListBox.setValue runs changeOperator when the operator differs, and that
          // clears the value widgets before they are filled below.
          listOperator.setValue(listVal);
          doPreferenceStoreBinding(currentFieldValues);
          // Fetched again because changeQueryField replaced currentFieldValues. The references
          // taken at the top of the try belong to the discarded widget.
          from = currentFieldValues.getFromWidget();
          to = currentFieldValues.getToWidget();
          Object frmDefault = getDefaultFieldValue(from);
          Object toDefault = getDefaultFieldValue(to);
          // A non-ranged values widget has no "to" widget, so to is null there and only the from
          // value is restored and announced.
          if (from != null) {
            from.setValue(frmDefault);
            fireFromValueChanged(frmDefault);
          }
          if (to != null) {
            to.setValue(toDefault);
            fireToValueChanged(toDefault);
          }
        } catch (Exception e) {
          // Any failure during the restore leaves the panel with no field selected rather than in
          // a partly restored state.
          setValue(null);
        } finally {
          // Covers an exception thrown before isPrefStoreChange was cleared inside the try.
          if (isPrefStoreChange) {
            isPrefStoreChange = false;
          }
          notifyPluginsPrefStoreChange = false;
        }
      }
    }

    @Override
    public String getParentWidgetKey() {
      return getFilterPanelKey();
    }
  }

  private class OperatorListBox extends SwtListBox
      implements CompositePreferenceStoreWidget {

    public OperatorListBox(WidgetKey widgetKey, SwtErrorStack errorStack) {
      super(widgetKey, errorStack);
    }

    /**
     * Gets the <code>int</code> data value of the selected
     * <code>FilterOperator</code>.
     *
     * @return The <code>int</code> data value of the selected
     * <code>FilterOperator</code>.
     */
    @Override
    public Object getValue() {
      // Bindings store the operator as its integer value, and setValue accepts that integer back.
      FilterOperator operator = (FilterOperator) super.getValue();
      if (null == operator) {
        return null;
      } else {
        return operator.getValue();
      }
    }

    public FilterOperator getFilterOperator() {
      return (FilterOperator) super.getValue();
    }

    public void setValue(FilterOperator filterOperator, boolean changed) {
      super.setValue(filterOperator);
      if (changed) {
        changeOperator(filterOperator);
      }
    }

    @Override
    public void setValue(Object value) {
      FilterOperator currentValue = getFilterOperator();

      // When the values widget is non-ranged and this list box's data type is BOOL, the operator
      // is pinned to IS whatever value is passed.
      if (!currentFieldValues.isRanged() && getDataType() == SwtDataType.BOOL) {
        super.setValue(FilterOperator.IS);
        if (currentValue == null || !currentValue.equals(FilterOperator.IS)) {
          changeOperator(FilterOperator.IS);
        }
      } else {
        // No value means BETWEEN.
        if (null == value) {
          super.setValue(FilterOperator.BETWEEN);
          if (currentValue == null || !currentValue.equals(FilterOperator.BETWEEN)) {
            changeOperator(FilterOperator.BETWEEN);
          }
          return;
        }
        if (value instanceof FilterOperator) {
          FilterOperator operator = (FilterOperator) value;
          super.setValue(operator);
          if (currentValue == null || !currentValue.equals(operator)) {
            changeOperator(operator);
          }
        } else if (value instanceof Integer) {
          // Integers come from bindings, and an unknown integer throws IllegalArgumentException.
          // Values of any other type are ignored.
          FilterOperator operator = FilterOperator.fromValue((Integer) value);
          super.setValue(operator);
          if (currentValue == null || !currentValue.equals(operator)) {
            changeOperator(operator);
          }
        }
      }
    }

    @Override
    public void setValue(EventObject event, Object value) {
      // Operator values coming from the preference store are ignored here.
      // handlePreferenceStoreReset restores the operator itself after the field has been switched.
      if (event != null && event.getSource() == prefStoreDataProvider) {
      } else {
        setValue(value);
      }
    }

    @Override
    public String getParentWidgetKey() {
      return getFilterPanelKey();
    }
  }

  private class NonRangedOperatorLabel extends SwtLabel {

    public NonRangedOperatorLabel(WidgetKey widgetKey, SwtErrorStack errorStack) {
      super(widgetKey, errorStack);
      this.showDisplayValue(true);
      this.setStyleName("NonRangedOperatorLabel");
    }

    public void setWidth(int width) {
      // Negative widths are clamped to 0; for example, -5 gives "0px".
      int actualWidthToUse = width > 0 ? width : 0;
      super.getWidget().setWidth(actualWidthToUse + "px");
    }

    public void showDisplayValue(boolean show) {
      // False leaves the label blank, which is how changeOperator uses it for operators without
      // values.
      String displayText = show ? FilterOperator.IS.getDisplayValue() : "";
      setText(displayText);
    }
  }

  private class QueryFieldChangeListener implements SwtChangeListener {

    @Override
    public void onChange(SwtChangeEvent evt) {
      // This listener is attached only to the field list box, so the cast holds.
      QueryFieldListBox qfListBox = (QueryFieldListBox) evt.getSource();
      handleQueryChange(qfListBox);
    }
  }

  /**
   * The listener for changes to the operator.
   */
  private class OperatorChangeListener implements SwtChangeListener {

    /**
     * When the operator changes, the filter panel will adjust its current field
     * values widget based on the newly selected operator. The filter panel will
     * fire the onOperatorChanged event.
     *
     * @param evt The event arguments of the operator which has changed.
     */
    @Override
    public void onChange(SwtChangeEvent evt) {
      // The operator list box reports its value as the operator's integer, hence the cast and the
      // lookup.
      FilterOperator operator = FilterOperator.fromValue((Integer) evt.getNewValue());

      changeOperator(operator);
    }
  }

  private class FromValueChangeListener implements SwtChangeListener {

    /**
     * Invoked after the value of a field value's from widget has changed in the
     * FilterPanel. The filter panel will fired the from value changed event.
     *
     * @param evt The event arguments of the FROM textbox whose value has
     * changed.
     */
    @Override
    public void onChange(SwtChangeEvent evt) {
      Object newValue = evt.getNewValue();

      fireFromValueChanged(newValue);

      // Only finder pairs narrow the "to" finder after a "from" change.
      if (currentFieldValues instanceof FinderFieldValues) {
        changeToFinderValueRange(((FinderFieldValues) currentFieldValues).getTypedToWidget(),
            newValue);
      }
    }

    /**
     * Limits the "to" finder to entries greater than or equal to the chosen "from" value, combined
     * by AND with the "from" finder's external filter F. For example, from "100" gives F AND field
     * >= "100". Clearing "from" leaves just F, and with neither, the filter becomes null.
     */
    private void changeToFinderValueRange(final SwtFinderFilter toFinder, Object newFromValue) {
      if (null == toFinder) {
        // Reached only for FinderFieldValues, whose constructor rejects a null "to" widget.
        throw new NullPointerException("toFinder is null");
      }

      QueryExpression fromValueFilter = null;
      final SwtFinderFilter fromFinder = ((FinderFieldValues) currentFieldValues).getTypedFromWidget();
      final QueryExpression fromFilter = fromFinder.getExternalFilter();
      // The bound is added only when the from finder holds a value and the new value has non-empty
      // text. The value is compared as text.
      if (null != fromFinder.getValue() && null != newFromValue && !newFromValue.toString().isEmpty()) {
        fromValueFilter = QueryExpression.identifierOpLiteral(toFinder.getFinderFilterField(), Operator.GREATER_OR_EQUAL, newFromValue.toString());
      }

      QueryExpression toFilter = null;
      if (null != fromFilter) {
        if (null != fromValueFilter) {
          toFilter = fromFilter.and(fromValueFilter);
        } else {
          toFilter = fromFilter;
        }
      } else {
        toFilter = fromValueFilter;
      }
      toFinder.setFilter(toFilter);
    }
  }

  private class ToValueChangeListener implements SwtChangeListener {

    /**
     * Invoked after the value of the To textbox has changed. The filter panel
     * will fired the to value changed event.
     *
     * @param evt The event arguments of the TO textbox whose value has
     * changed.
     */
    @Override
    public void onChange(SwtChangeEvent evt) {
      fireToValueChanged(evt.getNewValue());
    }
  }

  private abstract class AbstractFilterFieldValues extends Composite {

    public abstract void setDebugId(String widgetDebugID);

    public abstract AbstractSwtDataWidget getFromWidget();

    public abstract AbstractSwtDataWidget getToWidget();

    public abstract Object getFromValue();

    public abstract Object getToValue();

    public abstract boolean isRanged();

    public abstract void resetValues();

    public abstract void setEnabled(boolean enabled);

    public abstract void setFromValue(Object value);

    public abstract void setToValue(Object value);

    public abstract void setShowRange(boolean showRange);

    public abstract void setValuesWidth(int width);

    public abstract void setDataType(SwtDataType datatype);

    public abstract void setFormatPattern(FormatPatternInfo formatPatternInfo);

    public abstract void setDataPropertyBinding(String fromBinding, String toBinding);

    public abstract void bindWidgets(BindableDataProvider dataProvider,
        WidgetDataBindingManager dataBindingManager,
        MetaDataConnector metaDataConnector);

    public abstract void unbindWidgets(BindableDataProvider dataProvider,
        WidgetDataBindingManager dataBindingManager,
        MetaDataConnector metaDataConnector);

    public abstract void unbindWidgetsFromPreferenceStore(
        BindableDataProvider prefStoreDataProvider,
        WidgetDataBindingManager prefStoreDataBindingManager,
        MetaDataConnector prefStoreMetaDataConnector);
    
    public abstract void bindWidgetsToPreferenceStore(
    	BindableDataProvider prefStoreDataProvider,
    	WidgetDataBindingManager prefStoreDataBindingManager,
    	MetaDataConnector prefStoreMetaDataConnector);
  }

  /**
   * Two widgets of the same type stacked vertically, with "to" hidden when no range is shown. Both
   * report through the panel's from and to listeners.
   */
  private class RangedFilterFieldValues<T extends AbstractSwtDataWidget> extends AbstractFilterFieldValues {

    private final T from;
    private final T to;
    private SwtVerticalPanel fieldValuesPanel;

    public RangedFilterFieldValues(T from, T to) {
      super();

      if (null == from) {
        throw new NullPointerException("'from' widget is null");                
      }

      if (null == to) {
        throw new NullPointerException("'to' widget is null");                
      }

      this.from = from;
      this.to = to;
      initComponents();
    }

    private void initComponents() {
      fieldValuesPanel = new SwtVerticalPanel();

      fieldValuesPanel.add(from);
      fieldValuesPanel.add(to);

      // initially textbox filter will be displayed in two lines.
      from.addStyleName("FromToField");
      from.addStyleDependentName("nohint");
      to.addStyleName("FromToField");
      to.addStyleDependentName("nohint");

      initWidget(fieldValuesPanel);

      // add listener to the two textfilters
      from.addChangeListener(fromValueChangeListener);
      to.addChangeListener(toValueChangeListener);
    }

    @Override
    public void setDebugId(String widgetDebugID) {
      // The factory always passes the widget ID plus a suffix, so the argument is non-empty there.
      if (null == widgetDebugID || widgetDebugID.isEmpty()) {
        throw new IllegalArgumentException("Debug ID for ranged filter values widget must be non-empty");
      }

      fieldValuesPanel.ensureDebugId(widgetDebugID);
      // For example, "grid1-textFieldValues" gives "grid1-textFieldValues-from" and
      // "grid1-textFieldValues-to".
      from.setWidgetKey(new WidgetKey("", widgetDebugID + "-from"));
      to.setWidgetKey(new WidgetKey("", widgetDebugID + "-to"));
    }

    @Override
    public AbstractSwtDataWidget getFromWidget() {
      return getTypedFromWidget();
    }

    public T getTypedFromWidget() {
      return from;
    }

    @Override
    public AbstractSwtDataWidget getToWidget() {
      return getTypedToWidget();
    }

    public T getTypedToWidget() {
      return to;
    }

    @Override
    public boolean isRanged() {
      return true;
    }

    /**
     * Sets whether or not this widget is enabled.
     *
     * @param enabled <code>true</code> to enable the widget, <code>false</code>
     * to disable it.
     */
    @Override
    public void setEnabled(boolean enabled) {
      from.setEnabled(enabled);
      to.setEnabled(enabled);
    }

    @Override
    public void setShowRange(boolean showRange) {
      // Only "to" is hidden; "from" is always shown.
      to.setVisible(showRange);
    }

    @Override
    public void setValuesWidth(int width) {
      if (from instanceof Resizeable) {
        ((Resizeable) from).setWidth(width);
      }
      if (to instanceof Resizeable) {
        ((Resizeable) to).setWidth(width);
      }
    }

    @Override
    public Object getFromValue() {
      return from.getValue();
    }

    @Override
    public Object getToValue() {
      return to.getValue();
    }

    @Override
    public void setFromValue(Object value) {
      // Each set fires a change event, so resetValues notifies listeners twice, once per side.
      from.setValue(value);
      from.fireChangeEvent();
    }

    @Override
    public void setToValue(Object value) {
      to.setValue(value);
      to.fireChangeEvent();
    }

    @Override
    public void resetValues() {
      setFromValue(null);
      setToValue(null);
    }

    @Override
    public void setDataType(SwtDataType datatype) {
      from.setDataType(datatype);
      to.setDataType(datatype);
    }

    @Override
    public void setFormatPattern(FormatPatternInfo formatPatternInfo) {
      // Without pattern info the format is cleared and the digit limits stay as they were, as
      // they do for digits the info leaves unset.
      String format = "";
      if (null != formatPatternInfo) {
        format = formatPatternInfo.getPattern();
        Integer fractionDigits = formatPatternInfo.getFractionDigits();
        if (null != fractionDigits) {
          from.setFractionDigits(fractionDigits);
          to.setFractionDigits(fractionDigits);
        }
        Integer totalDigits = formatPatternInfo.getTotalDigits();
        if (null != totalDigits) {
          from.setTotalDigits(totalDigits);
          to.setTotalDigits(totalDigits);
        }
      }
      from.setFormatPattern(format);
      to.setFormatPattern(format);
    }

    @Override
    public void setDataPropertyBinding(String fromBinding, String toBinding) {
      // fields and operator of filter panel will be bound in the concrete implementation.
      from.setDataPropertyBinding(fromBinding);
      to.setDataPropertyBinding(toBinding);
    }

    @Override
    public void bindWidgets(BindableDataProvider dataProvider,
        WidgetDataBindingManager dataBindingManager,
        MetaDataConnector metaDataConnector) {
      if (null == dataProvider || null == dataBindingManager) {
        return;
      }

      DefaultDataBindingAssembler.bindSimpleDataWidget(from,
              dataProvider, dataBindingManager, metaDataConnector);
      DefaultDataBindingAssembler.bindSimpleDataWidget(to,
          dataProvider, dataBindingManager, metaDataConnector);
    }

    @Override
    public void unbindWidgets(BindableDataProvider dataProvider,
        WidgetDataBindingManager dataBindingManager,
        MetaDataConnector metaDataConnector) {
      if (null == dataProvider || null == dataBindingManager) {
        return;
      }

      DefaultDataBindingAssembler.unbindSimpleDataWidget(from,
              dataProvider, dataBindingManager, metaDataConnector);
      DefaultDataBindingAssembler.unbindSimpleDataWidget(to,
          dataProvider, dataBindingManager, metaDataConnector);
    }

    @Override
    public void bindWidgetsToPreferenceStore(
    	BindableDataProvider dataProvider,
    	WidgetDataBindingManager dataBindingManager,
    	MetaDataConnector metaDataConnector) {
      if (null == dataProvider || null == dataBindingManager) {
        return;
      }

      // bind filterfrom and filterto to preference store
      from.setPreferenceBinding(IDKEY_FROM);
      DefaultDataBindingAssembler.bindSimpleDataWidgetToPrefStore(from,
          dataProvider, dataBindingManager, metaDataConnector);
      to.setPreferenceBinding(IDKEY_TO);
      DefaultDataBindingAssembler.bindSimpleDataWidgetToPrefStore(to,
          dataProvider, dataBindingManager, metaDataConnector);
    }

    @Override
    public void unbindWidgetsFromPreferenceStore(
        BindableDataProvider prefStoreDataProvider,
        WidgetDataBindingManager prefStoreDataBindingManager,
        MetaDataConnector prefStoreMetaDataConnector) {
      if (null == prefStoreDataProvider || null == prefStoreDataBindingManager) {
        return;
      }

      DefaultDataBindingAssembler.unbindSimpleDataWidgetFromPreferenceStore(from,
              prefStoreDataProvider, prefStoreDataBindingManager, prefStoreMetaDataConnector);
      DefaultDataBindingAssembler.unbindSimpleDataWidgetFromPreferenceStore(to,
          prefStoreDataProvider, prefStoreDataBindingManager, prefStoreMetaDataConnector);
    }
  }

  /**
   * A single value widget on the "from" side. The "to" side is always absent: getToWidget and
   * getToValue return null, and setToValue does nothing.
   */
  private abstract class AbstractNonRangedFilterFieldValues<T extends AbstractSwtDataWidget> extends AbstractFilterFieldValues {

    private final T valueWidget;

    public AbstractNonRangedFilterFieldValues(T valueWidget) {
      super();

      if (null == valueWidget) {
        throw new NullPointerException("'valueWidget' is null");
      }

      this.valueWidget = valueWidget;

      initWidget(valueWidget);

      // The one widget reports through the "from" listener.
      valueWidget.addChangeListener(fromValueChangeListener);
    }

    @Override
    public void setDebugId(String widgetDebugID) {
      if (null == widgetDebugID || widgetDebugID.isEmpty()) {
        throw new IllegalArgumentException("Debug ID for non-ranged filter values widget must be non-empty");
      }

      valueWidget.setWidgetKey(new WidgetKey("", widgetDebugID));
    }

    @Override
    public AbstractSwtDataWidget getFromWidget() {
      return getTypedValueWidget();
    }

    public T getTypedValueWidget() {
      return valueWidget;
    }

    @Override
    public AbstractSwtDataWidget getToWidget() {
      return null;
    }

    @Override
    public boolean isRanged() {
      return false;
    }

    /**
     * Sets whether or not this widget is enabled.
     *
     * @param enabled <code>true</code> to enable the widget, <code>false</code>
     * to disable it.
     */
    @Override
    public void setEnabled(boolean enabled) {
      valueWidget.setEnabled(enabled);
    }

    @Override
    public void setShowRange(boolean showRange) {
      // do nothing
    }

    @Override
    public void setValuesWidth(int width) {
      if (valueWidget instanceof Resizeable) {
        ((Resizeable) valueWidget).setWidth(width);
      }
    }

    @Override
    public Object getFromValue() {
      return valueWidget.getValue();
    }

    @Override
    public Object getToValue() {
      return null;
    }

    @Override
    public void setFromValue(Object value) {
      valueWidget.setValue(value);
      valueWidget.fireChangeEvent();
    }

    @Override
    public void setToValue(Object value) {
      // do nothing
    }

    @Override
    public void resetValues() {
      resetValue();
    }

    protected abstract void resetValue();

    @Override
    public void setDataType(SwtDataType datatype) {
      valueWidget.setDataType(datatype);
    }

    @Override
    public void setFormatPattern(FormatPatternInfo formatPatternInfo) {
      String format = "";
      if (null != formatPatternInfo) {
        format = formatPatternInfo.getPattern();
        Integer fractionDigits = formatPatternInfo.getFractionDigits();
        if (null != fractionDigits) {
          valueWidget.setFractionDigits(fractionDigits);
        }
        Integer totalDigits = formatPatternInfo.getTotalDigits();
        if (null != totalDigits) {
          valueWidget.setTotalDigits(totalDigits);
        }
      }
      valueWidget.setFormatPattern(format);
    }

    @Override
    public void setDataPropertyBinding(String fromBinding, String toBinding) {
      // fields and operator of filter panel will be bound in the concrete impl.
      valueWidget.setDataPropertyBinding(fromBinding);
    }

    @Override
    public void bindWidgets(BindableDataProvider dataProvider,
        WidgetDataBindingManager dataBindingManager,
        MetaDataConnector metaDataConnector) {
      if (null == dataProvider || null == dataBindingManager) {
        return;
      }
      DefaultDataBindingAssembler.bindSimpleDataWidget(valueWidget,
          dataProvider, dataBindingManager, metaDataConnector);
    }

    @Override
    public void unbindWidgets(BindableDataProvider dataProvider,
        WidgetDataBindingManager dataBindingManager,
        MetaDataConnector metaDataConnector) {
      if (null == dataProvider || null == dataBindingManager) {
        return;
      }

      DefaultDataBindingAssembler.unbindSimpleDataWidget(valueWidget,
          dataProvider, dataBindingManager, metaDataConnector);
    }

    @Override
    public void bindWidgetsToPreferenceStore(
    	BindableDataProvider dataProvider,
    	WidgetDataBindingManager dataBindingManager,
    	MetaDataConnector metaDataConnector) {
      if (null == dataProvider || null == dataBindingManager) {
        return;
      }

      // bind filterfrom to preference store
      valueWidget.setPreferenceBinding(IDKEY_FROM);
      DefaultDataBindingAssembler.bindSimpleDataWidgetToPrefStore(valueWidget,
          dataProvider, dataBindingManager, metaDataConnector);
    }

    @Override
    public void unbindWidgetsFromPreferenceStore(
        BindableDataProvider prefStoreDataProvider,
        WidgetDataBindingManager prefStoreDataBindingManager,
        MetaDataConnector prefStoreMetaDataConnector) {
      if (null == prefStoreDataProvider || null == prefStoreDataBindingManager) {
        return;
      }

      DefaultDataBindingAssembler.unbindSimpleDataWidgetFromPreferenceStore(valueWidget,
          prefStoreDataProvider, prefStoreDataBindingManager, prefStoreMetaDataConnector);
    }
  }

  /**
   * The fields here refer to the same widgets as the superclass holds, typed as finders.
   */
  private class FinderFieldValues extends RangedFilterFieldValues<SwtFinderFilter> {

    private final SwtFinderFilter from;
    private final SwtFinderFilter to;

    public FinderFieldValues(WidgetKey widgetKey, SwtErrorStack errorStack) {
      super(new SwtFinderFilter(widgetKey, errorStack),
          new SwtFinderFilter(widgetKey, errorStack));

      from = super.getTypedFromWidget();
      to = super.getTypedToWidget();
    }

    @Override
    public void setFromValue(Object value) {
      from.setValue(value);
      from.fireChangeEvent();
    }

    @Override
    public void setToValue(Object value) {
      to.setValue(value);
      to.fireChangeEvent();
    }

    @Override
    public void setShowRange(boolean showRange) {
      // Showing the range turns on First/Last and turns empty text into null. Hiding it only drops
      // the First option.
      if (showRange) {
        from.setFirstOption(true);
        to.setLastOption(true);

        Object value = from.getValue();
        // An empty string counts as no value.
        if (null == value || (value instanceof String && ((String) value).isEmpty())) {
          from.setValue(null);
        }

        value = to.getValue();
        if (null == value || (value instanceof String && ((String) value).isEmpty())) {
          to.setValue(null);
        }

      } else {
        from.setFirstOption(false);
      }

      super.setShowRange(showRange);
    }

    public void setFinderPairProperty(FinderPairPropertyValue finderPairPropertyValue) {
      this.from.setFinderProperty(finderPairPropertyValue.getFirstFinderProvertyValue());
      this.to.setFinderProperty(finderPairPropertyValue.getSecondFinderProvertyValue());
    }
  }

  /**
   * A single list box placed in the operator's slot and always sized to operatorWidth.
   */
  private class ListBoxValues extends AbstractNonRangedFilterFieldValues<SwtListBox> {

    private final SwtListBox valueWidget;

    public ListBoxValues(WidgetKey widgetKey, SwtErrorStack errorStack, SelectableItemList items) {
      super(new QuerySwtListBox(widgetKey, errorStack, items));

      this.valueWidget = super.getTypedValueWidget();

      valueWidget.addStyleName("ListOperatorListBox");
      valueWidget.setWidth(operatorWidth);
    }

    @Override
    protected void resetValue() {
      // Resets to the first item.
      valueWidget.setSelectedIndex(0);
    }

    @Override
    public void setValuesWidth(int width) {
      // The width argument is ignored, so the list box matches the operator list box it replaces.
      valueWidget.setWidth(operatorWidth);
    }

    @Override
    public void setFromValue(Object value) {
      String str;
      if (value instanceof String) {
        str = (String) value;
      } else {
        // Non-string values are passed as their toString text; null stays null.
        str = value == null ? null : value.toString();
      }
      super.setFromValue(str);
    }
  }

  /**
   * For presentation lists of one or two items. It is shown as a single list box but read and
   * written as a list, so getQueryExpression takes its list branch under IS.
   */
  private class MultiSelectCompatibleListBoxValues extends ListBoxValues {

    public MultiSelectCompatibleListBoxValues(WidgetKey widgetKey, SwtErrorStack errorStack, SelectableItemList items) {
      super(widgetKey, errorStack, items);
    }

    @Override
    public void setFromValue(Object value) {
      // Only a non-empty ArrayList is applied, and only its first element. Anything else leaves
      // the selection unchanged.
      if (value != null && value instanceof ArrayList) {
        List<Object> values = (ArrayList<Object>) value;
        if (!values.isEmpty()) {
          super.setFromValue(values.get(0));
        }
      }
    }

    @Override
    public Object getFromValue() {
      // Always returns a one-element list, which is [null] when the list box value is null.
      List<Object> list = new ArrayList<Object>();

      list.add(super.getFromValue());
      return list;
    }
  }

  private class QuerySwtListBox extends SwtListBox implements CompositePreferenceStoreWidget {

    public QuerySwtListBox(WidgetKey widgetKey, SwtErrorStack errorStack, SelectableItemList items) {
      super(widgetKey, errorStack);

      setSelectableItems(items);
    }

    @Override
    public String getParentWidgetKey() {
      return getFilterPanelKey();
    }

    @Override
    public void setValue(EventObject event, Object value) {
      // Values from the preference store are ignored here. handlePreferenceStoreReset sets them
      // after the values widget has been rebuilt.
      if (event != null && event.getSource() == prefStoreDataProvider) {
      } else {
        setValue(value);
      }
    }
  }

  /**
   * For presentation lists with more than two items.
   */
  private class MultiSelectComboBoxValues extends AbstractNonRangedFilterFieldValues<SwtMultiComboBox> {

    private final SwtMultiComboBox valueWidget;

    public MultiSelectComboBoxValues(WidgetKey widgetKey, SwtErrorStack errorStack, SelectableItemList items) {
      super(new QuerySwtMultiComboBox(widgetKey, errorStack, items));

      valueWidget = super.getTypedValueWidget();
    }

    @Override
    protected void resetValue() {
      // A reset selects every item.
      valueWidget.setValue(getAllValues(valueWidget.getSelectableItems()));
    }

    private List<Object> getAllValues(SelectableItemList items) {
      if (items == null) {
        return null;
      }

      List<Object> values = new ArrayList<Object>();
      for (SelectableItem item : items) {
        values.add(item.getData());
      }
      return values;

    }
  }

  private class QuerySwtMultiComboBox extends SwtMultiComboBox
      implements CompositePreferenceStoreWidget {

    public QuerySwtMultiComboBox(WidgetKey widgetKey, SwtErrorStack errorStack, SelectableItemList items) {
      super(widgetKey, errorStack, items);
    }

    @Override
    public String getParentWidgetKey() {
      return getFilterPanelKey();
    }

    @Override
    public void setValue(EventObject event, Object value) {
      // Values from the preference store are ignored here. handlePreferenceStoreReset sets them
      // after the values widget has been rebuilt.
      if (event != null && event.getSource() == prefStoreDataProvider) {
      } else {
        setValue(value);
      }
    }
  }

  /**
   * Makes use of First and Last option on the FinderTableModel.
   */
  private class SwtFinderFilter extends SwtFinder implements CompositePreferenceStoreWidget {

    /**
     * Indicates whether the Between operator is active and also that the
     * lastOption flag is active.
     *
     * <p/>
     * true iff this has last option item.
     */
    private boolean bCanLastOption = false;
    /**
     * Indicates whether the Between operator is active and also that the
     * firstOption flag is active.
     *
     * <p/>
     * true iff this has first option item.
     */
    private boolean bCanFirstOption = false;

    /**
     * The advanced search flag is read at construction, so changing it later affects only finders
     * created afterwards.
     */
    public SwtFinderFilter(WidgetKey widgetKey, SwtErrorStack errorStack) {
      super(widgetKey, errorStack);
      super.setShowAdvancedSearchLink(findersAdvancedSearchEnabled);
    }

    /**
     * This is for the "To" edittext.
     *
     * @param bCanLastOption
     */
    public void setLastOption(boolean bCanLastOption) {
      // A repeated call with the same flag returns early and leaves the hint and the table model
      // untouched.
      if (this.bCanLastOption == bCanLastOption) {
        return;
      }

      this.bCanLastOption = bCanLastOption;
      if (bCanLastOption) {
        bCanFirstOption = false;    //Cannot have both first and last option at the same time.
        // Clearing Last removes the hint only when First is not set either.
        setHintText(lastOption);
      } else if (!bCanFirstOption) {
        setHintText(null);
      }

      // The table model may not exist yet. createTableModel applies the flags when it is built.
      if (tableModel != null) {

        ((FirstLastOptionFinderTableModel) tableModel).setShowFirstOption(bCanFirstOption);
        ((FirstLastOptionFinderTableModel) tableModel).setShowLastOption(this.bCanLastOption);
      }
    }

    /**
     * This is for the From edittext.
     *
     * @param bCanFirstOption
     */
    public void setFirstOption(boolean bCanFirstOption) {
      if (this.bCanFirstOption == bCanFirstOption) {
        return;
      }

      this.bCanFirstOption = bCanFirstOption;
      if (bCanFirstOption) {
        bCanLastOption = false;    //Cannot have both first and last option at the same time.
        setHintText(firstOption);
      } else if (!bCanLastOption) {
        setHintText(null);
      }

      if (tableModel != null) {
        ((FirstLastOptionFinderTableModel) tableModel).setShowFirstOption(this.bCanFirstOption);
        ((FirstLastOptionFinderTableModel) tableModel).setShowLastOption(bCanLastOption);
      }
    }

    @Override
    protected void createTableModel() {
      tableModel = new FirstLastOptionFinderTableModel(getWidgetHelper().getErrorStack());
      // First is checked before Last, but the setters never leave both set.
      if (bCanFirstOption) {
        ((FirstLastOptionFinderTableModel) tableModel).setShowFirstOption(true);
      } else if (bCanLastOption) {
        ((FirstLastOptionFinderTableModel) tableModel).setShowLastOption(true);
      }
    }

    @Override
    protected void setCurrentRowValueToTextBox(int row, Object value) {
      // Without First/Last the default row handling applies.
      if (!bCanFirstOption && !bCanLastOption) {
        super.setCurrentRowValueToTextBox(row, value);
        return;
      }
      // Row 0 holding null is taken as the First/Last entry: the value is cleared and a change
      // event is fired.
      if (row == 0 && value == null) {
        setValue(null);
        fireChangeEvent();
      } else {
        super.setCurrentRowValueToTextBox(row, value);
      }
    }

    @Override
    public String getParentWidgetKey() {
      return getFilterPanelKey();
    }

    @Override
    public void setValue(EventObject event, Object value) {
      // Values from the preference store are ignored here. handlePreferenceStoreReset sets them
      // after the values widget has been rebuilt.
      if (event != null && event.getSource() == prefStoreDataProvider) {
      } else {
        setValue(value);
      }
    }
  }

  /**
   * Makes use of First and Last option on the TextBox.
   */
  private class SwtTextFilter extends SwtTextBox implements CompositePreferenceStoreWidget {

    /**
     * Unlike in SwtFinderFilter, these setters have no early return, so each call sets the hint
     * again.
     */
    private boolean bCanLastOption = false;
    private boolean bCanFirstOption = false;

    public SwtTextFilter(WidgetKey widgetKey, SwtErrorStack errorStack) {
      super(widgetKey, errorStack);
    }

    /**
     * This is for the "To" edittext.
     *
     * @param bCanLastOption
     */
    public void setLastOption(boolean bCanLastOption) {
      this.bCanLastOption = bCanLastOption;
      if (bCanLastOption) {
        bCanFirstOption = false;    //Cannot have both first and last option at the same time.
        setHintText(lastOption);
      } else if (!bCanFirstOption) {
        setHintText(null);
      }
    }

    /**
     * This is for the From edittext.
     *
     * @param bCanFirstOption
     */
    public void setFirstOption(boolean bCanFirstOption) {
      this.bCanFirstOption = bCanFirstOption;
      if (bCanFirstOption) {
        bCanLastOption = false;    //Cannot have both first and last option at the same time.
        setHintText(firstOption);
      } else if (!bCanLastOption) {
        setHintText(null);
      }
    }

    @Override
    public String getParentWidgetKey() {
      return getFilterPanelKey();
    }

    @Override
    public void setValue(EventObject event, Object value) {
      // Values from the preference store are ignored here. handlePreferenceStoreReset sets them
      // after the values widget has been rebuilt.
      if (event != null && event.getSource() == prefStoreDataProvider) {
      } else {
        setValue(value);
      }
    }
  }

  /**
   * Makes use of First and Last option on the DateBox.
   */
  private class SwtDateFilter extends SwtDateBox implements CompositePreferenceStoreWidget {

    /**
     * Controls deactivating the hint and also sets this as the lastOption
     * field instance.
     *
     * <p/>
     * true iff this has last option item.
     */
    private boolean bCanLastOption = false;
    /**
     * Controls deactivating the hint and also sets this as the firstOption
     * field instance.
     *
     * <p/>
     * true iff this has first option item.
     */
    private boolean bCanFirstOption = false;

    /**
     * Date boxes show no hint text for First/Last. Clearing both flags resets the hint.
     */
    public SwtDateFilter(WidgetKey widgetKey, SwtErrorStack errorStack) {
      super(widgetKey, errorStack);
    }

    /**
     * This is for the "To" edittext.
     *
     * @param bCanLastOption
     */
    public void setLastOption(boolean bCanLastOption) {
      this.bCanLastOption = bCanLastOption;
      if (bCanLastOption) {
        bCanFirstOption = false;  //Cannot have both first and last option at the same time.
      } else if (!bCanFirstOption) {
        resetHint();
      }
    }

    /**
     * This is for the From edittext.
     *
     * @param bCanFirstOption
     */
    public void setFirstOption(boolean bCanFirstOption) {
      this.bCanFirstOption = bCanFirstOption;
      if (this.bCanFirstOption) {
        bCanLastOption = false;    //Cannot have both first and last option at the same time.
      } else if (!bCanLastOption) {
        resetHint();
      }
    }

    /**
     * Maximum width of this SwtDateBox.
     *
     * @param width The new width of this SwtDateBox.
     */
    @Override
    public void setWidth(int width) {
      // 16 px are reserved for the picker, so a width of 166 gives a 150px date box and widths of
      // 16 or less give 0px.
      int pickerWidth = 16;

      HorizontalPanel hp = (HorizontalPanel) super.getWidget();
      SwtDateBox.DateBox datebox = (SwtDateBox.DateBox) hp.getWidget(0);
      if (width > pickerWidth) {
        Integer newWidth = width - pickerWidth;
        datebox.setWidth(newWidth + "px");
      } else {
        datebox.setWidth("0px");
      }
    }

    @Override
    public String getParentWidgetKey() {
      return getFilterPanelKey();
    }

    @Override
    public void setValue(EventObject event, Object value) {
      // Values from the preference store are ignored here. handlePreferenceStoreReset sets them
      // after the values widget has been rebuilt.
      if (event != null && event.getSource() == prefStoreDataProvider) {
      } else {
        setValue(value);
      }
    }
  }

  /**
   * A factory that instantiates a container for the From and To textfield. This
   * is to facilitate matching the values widget with the query field data type
   * specified by the user.
   */
  public class FilterFieldValuesFactory {

    protected FilterFieldValuesFactory() {
    }

    /**
     * Creates a field values widget matching the data type of the specified
     * query field.
     *
     * @param datatype
     * @param queryField The query field to change to.
     * @return An instance of a widget representing the appropriate field values
     * for the specified query field.
     */
    public AbstractFilterFieldValues CreateFilterFieldValueWidget(SwtDataType datatype, QueryField queryField) {
      // Checks run in this order: presentation list, DATE, BOOL, finder, and text for everything
      // else. A DATE field with a finder therefore still gets date boxes.
      String widgetID = null == widgetKey ? "" : widgetKey.getWidgetID();

      if (null != queryField && queryField.isPresentationList()) {
        SelectableItemList presentationList = queryField.getPresentationList();
        AbstractFilterFieldValues multiComboBoxValues;
        // More than two items use the multi-select combo box, and one or two use a single list
        // box. This matches the threshold in changeQueryField.
        if (presentationList.size() > 2) {
          multiComboBoxValues = new MultiSelectComboBoxValues(widgetKey, errorStack, presentationList);

        } else {
          multiComboBoxValues = new MultiSelectCompatibleListBoxValues(widgetKey, errorStack, presentationList);
        }
        multiComboBoxValues.setDebugId(widgetID + "-multiComboBoxValues");
        return multiComboBoxValues;
      }

      if (datatype == SwtDataType.DATE) {

        RangedFilterFieldValues<SwtDateFilter> dateFieldValues = new RangedFilterFieldValues<SwtDateFilter>(new SwtDateFilter(widgetKey, errorStack),
            new SwtDateFilter(widgetKey, errorStack));
        dateFieldValues.setDebugId(widgetID + "-dateFieldValues");
        return dateFieldValues;
      }

      if (datatype == SwtDataType.BOOL) {
        ListBoxValues booleanFieldValues = new ListBoxValues(widgetKey, errorStack, YES_NO_LIST);

        booleanFieldValues.setDebugId(widgetID + "-booleanFieldValues");

        return booleanFieldValues;
      }

      if (null != queryField && queryField.isFinder()) {
        FinderFieldValues finderFieldValues = new FinderFieldValues(widgetKey, errorStack);

        finderFieldValues.setDebugId(widgetID + "-finderFieldValues");

        // Each finder gets its own data source ID, registered in the instance context with the
        // same data source info, so from and to can be filtered independently. A finder field
        // requires an instance context.
        String fromID = UUID.uuid();
        final SwtFinderFilter from = (SwtFinderFilter) finderFieldValues.getFromWidget();
        from.setFinderDataSourceID(fromID);
        from.setInstanceContext(getInstanceContext());

        FinderDataSource finderDSInfo = queryField.getFinderDataSourceInfo();
        getInstanceContext().addFinderDataSourceInfo(fromID, finderDSInfo);

        // The data source filter is applied to both finders. changeToFinderValueRange later
        // replaces the "to" finder's filter.
        QueryExpression queryFinderFilter = (finderDSInfo == null) ? null : finderDSInfo.getFilter();
        if (null != queryFinderFilter) {
          from.setFilter(queryFinderFilter);
        }

        String toID = UUID.uuid();
        final SwtFinderFilter to = (SwtFinderFilter) finderFieldValues.getToWidget();
        to.setFinderDataSourceID(toID);
        to.setInstanceContext(getInstanceContext());

        getInstanceContext().addFinderDataSourceInfo(toID, finderDSInfo);

        if (null != queryFinderFilter) {
          to.setFilter(queryFinderFilter);
        }

        FinderPairPropertyValue finderPairPropertyValue = queryField.getFinderPairPropertyValue();
        if (null != finderPairPropertyValue) {
          finderFieldValues.setFinderPairProperty(finderPairPropertyValue);
        }

        return finderFieldValues;
      }

      RangedFilterFieldValues<SwtTextFilter> textFieldValues = new RangedFilterFieldValues<SwtTextFilter>(new SwtTextFilter(widgetKey, errorStack),
          new SwtTextFilter(widgetKey, errorStack));

      textFieldValues.setDebugId(widgetID + "-textFieldValues");

      return textFieldValues;
    }
  }

  /**
   * Gets PreferenceStore's previously saved Value.
   *
   * @param field target Field to get the stored value from.
   * @return PreferenceStore's previously saved Value.
   */
  private Object getDefaultFieldValue(SwtSimpleDataWidget field) {
    // Returns null for a null widget and "" when the store is not a PreferenceStore. Otherwise the
    // value is looked up by the widget's bound property name under this panel's key.
    Object defaultFieldValue = null;
    if (field != null) {
      if (prefStoreDataProvider instanceof PreferenceStore) {
        String toPrefName = prefStoreDataBindingManager.getBoundPropertyName(field);
        defaultFieldValue = ((PreferenceStore) prefStoreDataProvider).getPropertyValue(
            getFilterPanelKey(), toPrefName);
      } else {
        defaultFieldValue = "";
      }
    }
    return defaultFieldValue;
  }

  /**
   * Bind preferenceStore to target fields.
   *
   * @param fieldsToBind target fields for PreferenceStore Data Binding.
   */
  private void doPreferenceStoreBinding(AbstractFilterFieldValues fieldsToBind) {
    // Skipped during handlePreferenceStoreReset, which binds the widgets once the restore is done.
    if (isPrefStoreChange) {
      return;
    }
    fieldsToBind.bindWidgetsToPreferenceStore(prefStoreDataProvider, prefStoreDataBindingManager, prefStoreMetaDataConnector);
  }

  /**
   * Binds the field and operator widgets of this filter panel to the
   * specified preference store.
   *
   * @param prefStoreDataProvider PreferenceStore object for this dialog
   * @param prefStoreDataBindingManager
   * @param prefStoreMetaDataConnector
   */
  @Override
  public void bindWidgetsToPreferenceStore(
      BindableDataProvider prefStoreDataProvider,
      WidgetDataBindingManager prefStoreDataBindingManager,
      MetaDataConnector prefStoreMetaDataConnector) {
    // Stored before the null check, so unbindWidgetsFromPreferenceStore and
    // doPreferenceStoreBinding work with the same references.
    this.prefStoreDataProvider = prefStoreDataProvider;
    this.prefStoreDataBindingManager = prefStoreDataBindingManager;
    this.prefStoreMetaDataConnector = prefStoreMetaDataConnector;
    if (null == this.prefStoreDataProvider || null == this.prefStoreDataBindingManager) {
      return;
    }

    // bind the filter field and filter operator dropdowns to the preference store
    listField.setPreferenceBinding(IDKEY_LIST_FIELD);
    DefaultDataBindingAssembler.bindSimpleDataWidgetToPrefStore(listField,
        this.prefStoreDataProvider, this.prefStoreDataBindingManager, this.prefStoreMetaDataConnector);
    listOperator.setPreferenceBinding(IDKEY_LIST_OPERATOR);
    DefaultDataBindingAssembler.bindSimpleDataWidgetToPrefStore(listOperator,
        this.prefStoreDataProvider, this.prefStoreDataBindingManager, this.prefStoreMetaDataConnector);
    if (prefStoreDataProvider instanceof PreferenceStore) {
      Object defListFieldVal = ((PreferenceStore) prefStoreDataProvider).getPropertyValue(
          getFilterPanelKey(), IDKEY_LIST_FIELD);
      // The field list box is refreshed only when a field was stored for this panel.
      if (defListFieldVal != null) {
        this.prefStoreDataBindingManager.refreshWidget(listField);
      }
    }
  }

  /**
   * Sets the key (widget ID) of this filter panel.
   *
   * @param filterPanelKey The id of this filter panel.
   */
  protected void setFilterPanelKey(String filterPanelKey) {
    this.filterPanelKey = filterPanelKey;
  }

  /**
   * Gets the widgetID associated with this filterPanel.
   *
   * @return The widgetID associated with this filterPanel.
   */
  protected String getFilterPanelKey() {
    return this.filterPanelKey;
  }

  /**
   * Should be called whenever some application user chooses to clear search
   * results and prep for a new set of values.
   *
   */
  public void unbindWidgetsFromPreferenceStore() {
    unbindWidgetsFromPreferenceStore(false);
  }

  /**
   * Should be called whenever some application user chooses to clear search
   * results and prep for a new set of values.
   *
   * @param temporary True to prevent preferenceStore.removePreference call.
   */
  public void unbindWidgetsFromPreferenceStore(boolean temporary) {
    // Nothing to do unless the panel is bound.
    if (null == prefStoreDataProvider || null == prefStoreDataBindingManager) {
      return;
    }

    //Detach datawidgets now, then unset dataProvider.
    DefaultDataBindingAssembler.unbindSimpleDataWidgetFromPreferenceStore(listField,
        prefStoreDataProvider, prefStoreDataBindingManager, prefStoreMetaDataConnector);
    DefaultDataBindingAssembler.unbindSimpleDataWidgetFromPreferenceStore(listOperator,
        prefStoreDataProvider, prefStoreDataBindingManager, prefStoreMetaDataConnector);
    if (currentFieldValues != null) {
      currentFieldValues.unbindWidgetsFromPreferenceStore(prefStoreDataProvider, prefStoreDataBindingManager,
          prefStoreMetaDataConnector);
    }

    // Unless the call is temporary, the saved preferences under this panel's key are removed. The
    // provider must then be a PreferenceStore, or the cast throws ClassCastException.
    if (!temporary) {
      ((PreferenceStore) prefStoreDataProvider).removePreference(getFilterPanelKey());
    }

    // After this, a new bindWidgetsToPreferenceStore call is needed before preferences are stored
    // again.
    prefStoreDataProvider = null;
    prefStoreDataBindingManager = null;
    prefStoreMetaDataConnector = null;
  }

  /**
   * Updates the field values based on the qfListBox, then determine field name
   * and use it for hintText creation.
   *
   * @param qfListBox the query field listbox whose selection changed.
   */
  private void handleQueryChange(QueryFieldListBox qfListBox) {
    QueryField queryField = qfListBox.getQueryField();

    changeQueryField(queryField);
    //Get Field Display Name, and use it.
    int selectedIndex = listField.getSelectedIndex();
    // The hint texts are built from the selected item's display text. changeOperator uses them for
    // operators that are not ranges.
    selectedFieldName = LanguageResources.setParameters(SystemLanguageResources.FilterPanelContent.SELECTFIELD.getValue(), listField.getItemDisplay(selectedIndex));
    enteredFieldName = LanguageResources.setParameters(SystemLanguageResources.FilterPanelContent.ENTERFIELD.getValue(), listField.getItemDisplay(selectedIndex));

  }

  /**
   * Set finderAdvancedSearch for SwtFinder instance creation.
   *
   * @param advancedSearchEnabled true iff advanced search is to be enabled for
   * SwtFinder instances created by this filter panel.
   */
  public void setFindersAdvancedSearchEnabled(Boolean advancedSearchEnabled) {
    // A null argument throws NullPointerException on unboxing.
    this.findersAdvancedSearchEnabled = advancedSearchEnabled;
  }

  /**
   * Resets the operator list and the data type map to the default BETWEEN and
   * IS operators.
   *
   */
  public void resetOperatorList() {
    // Affects every panel. Clearing the old list also empties any list returned earlier by
    // getOperatorList, while operator list boxes already built keep their items.
    dataTypeOperatorMap.clear();
    OperatorList.clear();
    dataTypeOperatorMap = new HashMap<SwtDataType, List<FilterOperator>>();
    OperatorList = new ArrayList<FilterOperator>();
    OperatorList.add(FilterOperator.BETWEEN);
    OperatorList.add(FilterOperator.IS);
    addDataTypeOperatorMap(FilterOperator.BETWEEN);
    addDataTypeOperatorMap(FilterOperator.IS);
  }

  /**
   * Resets the operator list and the data type map to the operators found in
   * list.
   *
   */
  public void resetOperatorList(List<FilterOperator> list) {
    // The list must not be null and must not contain IN or EXCL, which getOperatorList(int)
    // rejects.
    dataTypeOperatorMap.clear();
    OperatorList.clear();
    dataTypeOperatorMap = new HashMap<SwtDataType, List<FilterOperator>>();
    OperatorList = new ArrayList<FilterOperator>();
    for (FilterOperator ff : list) {
      OperatorList.add(ff);
      addDataTypeOperatorMap(ff);
    }
  }

  public List<FilterOperator> getOperatorList() {
    // Returns the shared static list, which resetOperatorList replaces.
    return OperatorList;
  }
}
