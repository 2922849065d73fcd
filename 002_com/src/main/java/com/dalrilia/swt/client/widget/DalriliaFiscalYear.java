package com.dalrilia.swt.client.widget;

import com.dalrilia.swt.client.property.AsOfPeriodVisibleProperty;
import com.dalrilia.swt.client.property.FiscalCalendarProperty;
import com.dalrilia.swt.client.property.FiscalYearFieldsProperty;
import com.dalrilia.swt.client.property.PeriodRangeVisibleProperty;
import com.dalrilia.swt.client.resource.DalriliaLanguageResources;
import com.dalrilia.swt.client.widget.fiscalyear.FiscalCalendarPropertyBinding;
import com.dalrilia.swt.client.widget.fiscalyear.FiscalYearFieldsPropertyBinding;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.ui.ChangeListener;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.sdata.PreferenceStore;
import com.zenvonor.swt.client.sdata.WidgetDataBindingManager;
import com.zenvonor.swt.client.ui.builder.DefaultDataBindingAssembler;
import com.zenvonor.swt.client.widget.AbstractSwtWidget;
import com.zenvonor.swt.client.widget.BeforeFocusListener;
import com.zenvonor.swt.client.widget.BehavesAsFocusWidget;
import com.zenvonor.swt.client.widget.CancellableFocusEventForwarder;
import com.zenvonor.swt.client.widget.ChangeEventForwarder;
import com.zenvonor.swt.client.widget.ClickEventForwarder;
import com.zenvonor.swt.client.widget.CompositePreferenceStoreWidget;
import com.zenvonor.swt.client.widget.HasBindablePreferenceStoreWidgets;
import com.zenvonor.swt.client.widget.HasBindableWidgets;
import com.zenvonor.swt.client.widget.HasExtraDataSource;
import com.zenvonor.swt.client.widget.KeyboardEventForwarder;
import com.zenvonor.swt.client.widget.SelectableItem;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.SwtChangeEvent;
import com.zenvonor.swt.client.widget.SwtChangeListener;
import com.zenvonor.swt.client.widget.SwtGridPanel;
import com.zenvonor.swt.client.widget.SwtLabel;
import com.zenvonor.swt.client.widget.SwtListBox;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.SwtWidgetCreator;
import com.zenvonor.swt.client.widget.WidgetCategory;
import com.zenvonor.swt.client.widget.WidgetKey;
import com.zenvonor.swt.client.widget.event.SwtBeforeFocusEvent;
import com.zenvonor.swt.client.widget.event.SwtClickEvent;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtFocusEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyDownEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyPressEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyUpEvent;
import com.zenvonor.swt.client.widget.event.SwtLostFocusEvent;
import com.zenvonor.swt.client.widget.property.AccessKeyProperty;
import com.zenvonor.swt.client.widget.property.CaptionProperty;
import com.zenvonor.swt.client.widget.property.EnabledProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TabIndexProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
  * Class to create Dalrilia Fiscal Year Widget
  */
public class DalriliaFiscalYear extends AbstractSwtWidget
    implements HasBindableWidgets, HasExtraDataSource, BehavesAsFocusWidget, HasBindablePreferenceStoreWidgets {

  /**
   * Field keys under which each list box's value is kept in the preference store; all eight boxes
   * share the panel key from getFiscalYearPanelKey and are told apart only by these names, so
   * renaming one changes where its stored value is looked up.
   */
  private static final String FIELD_KEY_TO_QUARTER_RANGE_LIST = "toQuarterRangeList";
  private static final String FIELD_KEY_FROM_QUARTER_RANGE_LIST = "fromQuarterRangeList";
  private static final String FIELD_KEY_TO_PERIOD_RANGE_LIST = "toPeriodRangeList";
  private static final String FIELD_KEY_FROM_PERIOD_RANGE_LIST = "fromPeriodRangeList";
  private static final String FIELD_KEY_RANGE_LIST = "rangeFieldList";
  private static final String FIELD_KEY_SELECT_LIST = "selectFieldList";
  private static final String FIELD_KEY_PERIOD_LIST = "periodFieldList";
  private static final String FIELD_KEY_YEAR_LIST = "yearFieldList";

  /**
   * Stays null until late in initComponents, and updateQuarterRange, updatePeriodRange and
   * showRangeBoxesVisibilityHelper return early while it is null, because initComponents sets list
   * values before the grid exists.
   */
  private SwtGridPanel topPanel;
  private YearFieldListBox yearFieldList; //fiscal year list box
  private PeriodFieldListBox periodFieldList; //period list box
  private SelectFieldListBox selectFieldList; //select list box
  private RangeFieldListBox rangeFieldList; //Range list box
  private PeriodRangeListBox fromPeriodRangeList; //from period range list box
  private PeriodRangeListBox toPeriodRangeList; //to period range list box
  private QuarterRangeListBox fromQuarterRangeList; //from quarter range list box
  private QuarterRangeListBox toQuarterRangeList; //to quarter range list box
  private SwtLabel lblYear; //label for fiscal year
  private SwtLabel lblPeriods; //label for periods
  private SwtLabel lblShow;    //label for show

  /**
   * An empty string in any of these eight names means the matching box is unbound: its change
   * listener runs the widget's own logic and its setter writes to the list box and preference
   * store instead of the data provider.
   */
  private String fnYear;      // bound data property for the year
  private String fnPeriods;   // bound data property for the period
  private String fnSelect;
  private String fnRange;
  private String fnFromPeriod; // bound data property for the from period
  private String fnToPeriod; // bound data property for the to period
  private String fnFromQuarter; // bound data property for the from quarter
  private String fnToQuarter; // bound data property for the to quarter
  /**
   * Taken from the fiscal calendar binding and handed out by getExtraDataSourceID; the source
   * passed back through setExtraDataSource is then queried for years and period counts.
   */
  private String strDataSourceID;

  /**
   * Set by bindWidgets and read by the setters and the range checks; fireChangeYear and
   * updateSelectedYearandPeriod do nothing while it is null.
   */
  private BindableDataProvider dataProvider;
  private ChangeEventForwarder changeEventForwarder;
  private ClickEventForwarder clickEventForwarder;
  private CancellableFocusEventForwarder focusEventForwarder;
  private KeyboardEventForwarder keyboardEventForwarder;
  /**
   * Events this widget exposes, keyed by each event editor's tag name and read through getEvent
   * and getEvents.
   */
  private Map<String,SwtEvent> events;
  /**
   * Built once in the static block and shared, unmodifiable, by every instance.
   */
  private static final Collection<Property> WIDGET_PROPERTIES;
  /**
   * Maps a fiscal year string to its number of periods; filled by setData and read by
   * fireChangeYear and updateSelectedYearandPeriod to size the period lists.
   */
  private Map<String, Short> data;
  /**
   * Entity property names that setData reads for each year and its period count; a fiscal calendar
   * binding replaces either only with a non-empty name.
   */
  private String fiscalYearName; //Bindable name for fiscal year field
  private String fiscalPeriodsName; //Bindable name for fiscal period name

  /**
   * Preference-store wiring kept by bindWidgetsToPreferenceStore; updatePreferenceStore writes
   * only when the provider is a PreferenceStore, and the list boxes compare an event's source with
   * it to recognize restore events.
   */
  private WidgetDataBindingManager prefStoreDataBindingManager;
  private BindableDataProvider prefStoreDataProvider;
  private MetaDataConnector prefStoreMetaDataConnector;

  /**
   * Item data of the select and range lists, stored as Short: the select list holds SHOW_PERIOD or
   * SHOW_QUARTER and the range list RANGE_BETWEEN or RANGE_IS.
   */
  private static final short SHOW_PERIOD   = 0;
  private static final short SHOW_QUARTER  = 1;
  private static final short RANGE_BETWEEN = 0;
  private static final short RANGE_IS      = 1;
  private static final short ASOFPERIOD_GRIDROW      = 1;
  private static final short RANGEPERIODFROM_GRIDROW = 2;
  private static final short RANGEPERIODTO_GRIDROW   = 3;

  static {
    // Starts from the base widget's default properties and adds caption, tab index, access key and
    // the four fiscal-year properties; a HashSet drops any property the defaults already hold.
    Set<Property> properties = new HashSet<Property>(AbstractSwtWidget.getDefaultProperties());
    properties.add(CaptionProperty.getInstance());
    properties.add(TabIndexProperty.getInstance());
    properties.add(AccessKeyProperty.getInstance());
    properties.add(FiscalYearFieldsProperty.getInstance());
    properties.add(FiscalCalendarProperty.getInstance());
    properties.add(AsOfPeriodVisibleProperty.getInstance());
    properties.add(PeriodRangeVisibleProperty.getInstance());
    WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
  }

  public DalriliaFiscalYear() {
    this(null, null);
  }

  public DalriliaFiscalYear(WidgetKey widgetKey, SwtErrorStack errorStack) {

    super(widgetKey, errorStack);

    init();

  }


  /**
   * Order matters: the components exist before the forwarders and listeners attach to them, and
   * changeEventForwarder is still null while initComponents sets starting values, which is why
   * every setValue override checks it for null.
   */
  private void init() {

    data = new HashMap<String, Short>();

    fnYear = "";
    fnPeriods = "";
    fnSelect = "";
    fnRange = "";
    fnFromPeriod = "";
    fnToPeriod = "";
    fnFromQuarter = "";
    fnToQuarter = "";
    // Default entity property names for the year and its period count, used by setData until a
    // fiscal calendar binding supplies non-empty ones.
    fiscalYearName = "FSCYEAR";
    fiscalPeriodsName = "PERIODS";

    // With changeEventForwarder and topPanel explicitly null, the guards in the setValue overrides
    // and the range and visibility updates take effect while initComponents sets starting values.
    changeEventForwarder = null;
    topPanel = null;

    initComponents();
    initEventForwarders();
    initEvents();
    setupPropertyDefaultValues();
  }

  private void initComponents() {

    lblYear = new SwtLabel();
    lblPeriods = new SwtLabel();
    lblShow = new SwtLabel();

    // Each from/to box takes a flag that its setValue override passes on as the edited end: true
    // for from, false for to.
    yearFieldList = new YearFieldListBox();
    periodFieldList = new PeriodFieldListBox();
    selectFieldList = new SelectFieldListBox();
    rangeFieldList = new RangeFieldListBox();
    fromPeriodRangeList = new PeriodRangeListBox(true);
    toPeriodRangeList = new PeriodRangeListBox(false);
    fromQuarterRangeList = new QuarterRangeListBox(true);
    toQuarterRangeList = new QuarterRangeListBox(false);

    // getStyle falls back to "dalrilia-FiscalYear", the same name that setupPropertyDefaultValues
    // sets later.
    lblYear.setStyleName(getStyle() + "-Label");
    lblPeriods.setStyleName(getStyle() + "-Label");
    lblShow.setStyleName(getStyle() + "-Label");

    // Each child style is the widget style plus a fixed suffix; with the default style the year
    // box gets dalrilia-FiscalYear-ListBox-Year-Text.
    yearFieldList.setStyleName(getStyle() + "-ListBox-Year-Text");
    periodFieldList.setStyleName(getStyle() + "-ListBox-Period-Number");
    selectFieldList.setStyleName(getStyle() + "-ListBox-Select-Text");
    rangeFieldList.setStyleName(getStyle() + "-ListBox-Range-Text");
    fromPeriodRangeList.setStyleName(getStyle() + "-ListBox-FromPeriod-Number");
    toPeriodRangeList.setStyleName(getStyle() + "-ListBox-ToPeriod-Number");
    fromQuarterRangeList.setStyleName(getStyle() + "-ListBox-FromQuarter-Number");
    toQuarterRangeList.setStyleName(getStyle() + "-ListBox-ToQuarter-Number");

    lblYear.setText(DalriliaLanguageResources.FiscalYearContent.YEAR.getValue());
    lblPeriods.setText(DalriliaLanguageResources.FiscalYearContent.ASOFPERIOD.getValue());
    lblShow.setText(DalriliaLanguageResources.FiscalYearContent.SHOW.getValue());

    // The lists declare the INT data type but carry Short item data, which is why the getters and
    // range checks cast list values to Short.
    SelectableItemList itemList = new SelectableItemList(SwtDataType.INT);

    // Select
    itemList.add( new SelectableItem(DalriliaLanguageResources.FiscalYearContent.PERIOD.getValue(), Short.valueOf(SHOW_PERIOD)) );
    itemList.add( new SelectableItem(DalriliaLanguageResources.FiscalYearContent.QUARTER.getValue(), Short.valueOf(SHOW_QUARTER)) );

    selectFieldList.setSelectableItems(itemList);
    // Starts on periods; the visibility update this setValue triggers returns early because
    // topPanel is still null, so the quarter boxes are hidden explicitly further down instead.
    selectFieldList.setValue(Short.valueOf(SHOW_PERIOD));

    // Range
    itemList = new SelectableItemList(SwtDataType.INT);
    itemList.add( new SelectableItem(DalriliaLanguageResources.FiscalYearContent.BETWEEN.getValue(), Short.valueOf(RANGE_BETWEEN)) );
    itemList.add( new SelectableItem(DalriliaLanguageResources.FiscalYearContent.IS.getValue(), Short.valueOf(RANGE_IS)) );

    rangeFieldList.setSelectableItems(itemList);
    // Starts on between, the choice under which both a from and a to box show.
    rangeFieldList.setValue(Short.valueOf(RANGE_BETWEEN));

    // quarter range
    itemList = new SelectableItemList(SwtDataType.INT);
    // Quarters 1 to 4, each item showing its number as text and carrying the same number as Short
    // data.
    for(short i = 1; i <= 4 ; i++)
      itemList.add( new SelectableItem(Short.toString(i), Short.valueOf(i)) );

    // One item list serves both quarter boxes; the range check each setValue triggers returns
    // early here because topPanel is still null, so both simply start at quarter 1.
    fromQuarterRangeList.setSelectableItems(itemList);
    fromQuarterRangeList.setValue(Short.valueOf((short)1));
    toQuarterRangeList.setSelectableItems(itemList);
    toQuarterRangeList.setValue(Short.valueOf((short)1));

    //show/hide
    fromQuarterRangeList.setVisible(false);
    toQuarterRangeList.setVisible(false);

    // Row 0 holds the year, row 1 the as-of period, row 2 the show label, select and range boxes
    // and the from boxes, row 3 the to boxes; columns 3 and 4 take the period and quarter pairs,
    // and showRangeBoxesVisibilityHelper later swaps them so the visible pair sits in column 3.
    topPanel = new SwtGridPanel(4,5);
    topPanel.setWidget(0, 0, lblYear);
    topPanel.setWidget(0, 1, yearFieldList);
    topPanel.setWidget(1, 0, lblPeriods);
    topPanel.setWidget(1, 1, periodFieldList);
    topPanel.setWidget(2, 0, lblShow);
    topPanel.setWidget(2, 1, selectFieldList);
    topPanel.setWidget(2, 2, rangeFieldList);
    topPanel.setWidget(2, 3, fromPeriodRangeList);
    topPanel.setWidget(2, 4, fromQuarterRangeList);
    topPanel.setWidget(3, 3, toPeriodRangeList);
    topPanel.setWidget(3, 4, toQuarterRangeList);

    int i = 0;

    // All four rows align to the bottom; in rows 0 to 2 the labels in column 0 align right and the
    // boxes in column 1 align left.
    for (i = 0; i < 4; i++)
      topPanel.getRowFormatter().setVerticalAlign(i, HasVerticalAlignment.ALIGN_BOTTOM);

    for (i = 0; i < 3; i++) {
      topPanel.getCellFormatter().setAlignment(i, 0, HasHorizontalAlignment.ALIGN_RIGHT, HasVerticalAlignment.ALIGN_MIDDLE);
    }

    for (i = 0; i < 3; i++) {
      topPanel.getCellFormatter().setAlignment(i, 1, HasHorizontalAlignment.ALIGN_LEFT, HasVerticalAlignment.ALIGN_MIDDLE);
    }

    //extra alignment for the range list
    topPanel.getCellFormatter().setAlignment(2, 2, HasHorizontalAlignment.ALIGN_LEFT, HasVerticalAlignment.ALIGN_MIDDLE);

    //extra alignment for from / to fields
    for (i = 2; i < 4; i++)
    {
      topPanel.getCellFormatter().setAlignment(i, 3, HasHorizontalAlignment.ALIGN_LEFT, HasVerticalAlignment.ALIGN_MIDDLE);
      topPanel.getCellFormatter().setAlignment(i, 4, HasHorizontalAlignment.ALIGN_LEFT, HasVerticalAlignment.ALIGN_MIDDLE);
    }

    // The grid becomes the widget's root, the same object getWidget returns.
    initWidget(topPanel);
  }

  /**
   * Registers the seven exposed events and attaches a change listener to each of the eight list
   * boxes.
   */
  private void initEvents() {

    SwtClickEvent clickEvent = new SwtClickEvent(this);
    SwtBeforeFocusEvent beforeFocusEvent = new SwtBeforeFocusEvent(this);
    SwtFocusEvent focusEvent = new SwtFocusEvent(this);
    SwtLostFocusEvent lostFocusEvent = new SwtLostFocusEvent(this);
    SwtKeyDownEvent keyDownEvent = new SwtKeyDownEvent(this);
    SwtKeyUpEvent keyUpEvent = new SwtKeyUpEvent(this);
    SwtKeyPressEvent keyPressEvent = new SwtKeyPressEvent(this);

    events = new HashMap<String, SwtEvent>();
    events.put(clickEvent.getEditor().getTagName(), clickEvent);
    events.put(beforeFocusEvent.getEditor().getTagName(), beforeFocusEvent);
    events.put(focusEvent.getEditor().getTagName(), focusEvent);
    events.put(lostFocusEvent.getEditor().getTagName(), lostFocusEvent);
    events.put(keyDownEvent.getEditor().getTagName(), keyDownEvent);
    events.put(keyUpEvent.getEditor().getTagName(), keyUpEvent);
    events.put(keyPressEvent.getEditor().getTagName(), keyPressEvent);

    // Change listeners only act for list boxes that are not bound to a data property
    yearFieldList.addChangeListener(new SwtChangeListener(){

      @Override
      public void onChange(SwtChangeEvent evt) {

        // A bound year returns here, skipping both the period resizing and the change forwarding;
        // an unbound year first resizes the period lists to the new year's count, then listeners
        // hear of the change.
        if(!fnYear.equalsIgnoreCase(""))
          return;
        fireChangeYear();

        changeEventForwarder.onChange(yearFieldList);
      }
    });

    periodFieldList.addChangeListener(new SwtChangeListener() {

      @Override
      public void onChange(SwtChangeEvent evt) {

        if(!fnPeriods.equalsIgnoreCase(""))
          return;

        changeEventForwarder.onChange(periodFieldList);
      }
    });

    selectFieldList.addChangeListener(new SwtChangeListener(){

      @Override
      public void onChange(SwtChangeEvent evt) {

        // Only an unbound select box switches between period and quarter boxes from this listener.
        if(!fnSelect.equalsIgnoreCase(""))
          return;

        //set visibility of child widgets
        showRangeBoxesVisibility();

        changeEventForwarder.onChange(selectFieldList);
      }
    });

    rangeFieldList.addChangeListener(new SwtChangeListener(){

      @Override
      public void onChange(SwtChangeEvent evt) {

        // An unbound range change shows or hides the to box before forwarding.
        if(!fnRange.equalsIgnoreCase(""))
          return;

        showRangeBoxesVisibility();

        changeEventForwarder.onChange(rangeFieldList);
      }
    });

    fromQuarterRangeList.addChangeListener(new SwtChangeListener(){

      @Override
      public void onChange(SwtChangeEvent evt) {

        // An unbound from-quarter change may pull the to-quarter up before the change is
        // forwarded.
        if(!fnFromQuarter.equalsIgnoreCase(""))
          return;

        //true for from field
        updateQuarterRange(true);

        changeEventForwarder.onChange(fromQuarterRangeList);
      }
    });

    toQuarterRangeList.addChangeListener(new SwtChangeListener(){

      @Override
      public void onChange(SwtChangeEvent evt) {

        // An unbound to-quarter change may pull the from-quarter down before the change is
        // forwarded.
        if(!fnToQuarter.equalsIgnoreCase(""))
          return;

        //false for updating "to" field
        updateQuarterRange(false);

        changeEventForwarder.onChange(toQuarterRangeList);
      }
    });

    fromPeriodRangeList.addChangeListener(new SwtChangeListener(){

      @Override
      public void onChange(SwtChangeEvent evt) {

        // An unbound from-period change may pull the to-period up before the change is forwarded.
        if(!fnFromPeriod.equalsIgnoreCase(""))
          return;

        //true for from field
        updatePeriodRange(true);

        changeEventForwarder.onChange(fromPeriodRangeList);
      }
    });

    toPeriodRangeList.addChangeListener(new SwtChangeListener(){

      @Override
      public void onChange(SwtChangeEvent evt) {

        // An unbound to-period change may pull the from-period down before the change is
        // forwarded.
        if(!fnToPeriod.equalsIgnoreCase(""))
          return;

        //false for updating "to" field
        updatePeriodRange(false);

        changeEventForwarder.onChange(toPeriodRangeList);
      }
    });
  }

  /**
   * Keeps the from/to quarter range consistent
   */
  private void updateQuarterRange(boolean bChangeFromValue) {

    // topPanel is null while initComponents sets the starting quarters, so nothing is adjusted
    // during construction.
    if (null == topPanel)
      return;

    // An empty box has no value to compare, so either box being empty ends the check.
    if(fromQuarterRangeList.getItemCount() <= 0 || toQuarterRangeList.getItemCount() <= 0)
      return;

    Short sFrom = (Short) fromQuarterRangeList.getValue();
    Short sTo = (Short) toQuarterRangeList.getValue();

    // lets start getting the from quarter from the binding property (if it is bound to a property)
    if (null != dataProvider && !fnFromQuarter.equalsIgnoreCase("")) {
      Short sTemp = (Short) dataProvider.getPropertyValue(fnFromQuarter);
      if (sTemp != sFrom) {
          // We are setting the list value because (we do not want to fire the chagne event)
          fromQuarterRangeList.setListValue(sTemp);
          sFrom = sTemp;
      }
    }

    // lets start getting the to quarter from the binding property (if it is bound to a property)
    if (null != dataProvider && !fnToQuarter.equalsIgnoreCase("")) {
        Short sTemp = (Short) dataProvider.getPropertyValue(fnToQuarter);
        if (sTemp != sTo) {
            // We are setting the list value because (we do not want to fire the chagne event)
            toQuarterRangeList.setListValue(sTemp);
            sTo = sTemp;
        }
    }

    // An unset end leaves nothing to compare, so the pair is left as it is.
    if (sFrom == null || sTo == null) {
      return;
    }

    // keep the range valid: a "from" past "to" moves "to" along, a "to" before "from" moves "from" back
    if (sFrom.shortValue() > sTo.shortValue() && bChangeFromValue) {

      // check if bound property
      if (null != dataProvider && !fnToQuarter.equalsIgnoreCase(""))
          dataProvider.setPropertyValue(fnToQuarter, sFrom);
      else {
          toQuarterRangeList.setValue(sFrom);
          updatePreferenceStore(toQuarterRangeList, sFrom);
      }
    }
    else if (sTo.shortValue() < sFrom.shortValue() && !bChangeFromValue) {
        // check if bound property
        if (null != dataProvider && !fnFromQuarter.equalsIgnoreCase(""))
          dataProvider.setPropertyValue(fnFromQuarter, sTo);
        else {
          fromQuarterRangeList.setValue(sTo);
          updatePreferenceStore(fromQuarterRangeList, sTo);
        }
    }
  }

  public void setAsOfPeriodVisible(boolean visible) {
    // The as-of row itself is shown or hidden in setPropertyValue under this property.
    setClientProperty(AsOfPeriodVisibleProperty.getInstance(), visible);
  }

  public void setFiscalCalendar(FiscalCalendarPropertyBinding bindFields) {
    setClientProperty(FiscalCalendarProperty.getInstance(), bindFields);
  }

  public void setFiscalYearFields(FiscalYearFieldsPropertyBinding bindFields) {
    setClientProperty(FiscalYearFieldsProperty.getInstance(), bindFields);
  }

  public void setPeriodRangeVisible(boolean visible) {
    setClientProperty(PeriodRangeVisibleProperty.getInstance(), visible);
  }

  /**
   * Reads the visibility of grid row 1, the as-of period row, rather than the stored property
   * value.
   */
  public boolean getAsOfPeriodVisible() {
    return topPanel.getRowFormatter().isVisible(1);
  }

  /**
   * Builds a new binding from the current entity property names alone; the data source id is not
   * part of it.
   */
  public FiscalCalendarPropertyBinding getFiscalCalendar() {
    return new FiscalCalendarPropertyBinding(fiscalYearName, fiscalPeriodsName);
  }

  /**
   * Returns a fresh binding holding the eight current property names, with empty strings for
   * unbound boxes.
   */
  public FiscalYearFieldsPropertyBinding getFiscalYearFields() {
    return new FiscalYearFieldsPropertyBinding(fnYear, fnPeriods, fnSelect, fnRange,
                                               fnFromQuarter, fnToQuarter, fnFromPeriod,
                                               fnToPeriod);
  }

  /**
   * Checks row 2 only; setPropertyValue shows or hides rows 2 and 3 together, so row 2 stands for
   * both.
   */
  public boolean getPeriodRangeVisible() {
    return topPanel.getRowFormatter().isVisible(2);
  }


  /**
   * Keeps the from/to period range consistent
   */
  private void updatePeriodRange(boolean bChangeFromValue) {

    // topPanel is null while initComponents runs, so nothing is adjusted during construction; an
    // empty box likewise ends the check.
    if (null == topPanel)
      return;

    if(fromPeriodRangeList.getItemCount() <= 0 || toPeriodRangeList.getItemCount() <= 0)
      return;

    Short sFrom = (Short)fromPeriodRangeList.getValue();
    Short sTo = (Short)toPeriodRangeList.getValue();

    // lets start getting the from period from the binding property (if it is bound to a property)
    if (null != dataProvider && !fnFromPeriod.equalsIgnoreCase("")) {

        Short sTemp = (Short)dataProvider.getPropertyValue(fnFromPeriod);

        if (sTemp != sFrom) {

            // We are setting the list value because
            // (we do not want to fire the chagne event)
            fromPeriodRangeList.setListValue(sTemp);

            sFrom = sTemp;
        }
    }

    // lets start getting the to period from the binding property (if it is bound to a property)
    if (null != dataProvider && !fnToPeriod.equalsIgnoreCase("")) {

        Short sTemp = (Short)dataProvider.getPropertyValue(fnToPeriod);

        if (sTemp != sTo) {

            // We are setting the list value because
            // (we do not want to fire the chagne event)
            toPeriodRangeList.setListValue(sTemp);

            sTo = sTemp;
        }
    }

    if (sFrom == null || sTo == null) {

        return;
    }

    // keep the range valid: a "from" past "to" moves "to" along, a "to" before "from" moves "from" back
    if (sFrom.shortValue() > sTo.shortValue() && bChangeFromValue) {

        // check if bound property
        if (null != dataProvider && !fnToPeriod.equalsIgnoreCase("")) {

            dataProvider.setPropertyValue(fnToPeriod, sFrom);
        }
        else { //otherwise update preference store and the list box

            toPeriodRangeList.setValue(sFrom);
            updatePreferenceStore(toPeriodRangeList, sFrom);
        }
    }
    else if (sTo.shortValue() < sFrom.shortValue() && !bChangeFromValue) {

        // check if bound property
        if ((null != dataProvider && !fnFromPeriod.equalsIgnoreCase(""))) {

            dataProvider.setPropertyValue(fnFromPeriod, sTo);
        }
        else { //otherwise update preference store and the list box

            fromPeriodRangeList.setValue(sTo);
            updatePreferenceStore(fromPeriodRangeList, sTo);
        }
    }
  }

  /**
   * Show/Hide Period and Quarter range fields based on the
   * list box values for Select & Range
   */
  private void showRangeBoxesVisibility() {

    // The select value is unboxed directly, so the select box must have a value; SHOW_PERIOD picks
    // the period boxes and any other value the quarter boxes.
    Short iSelect = (Short) selectFieldList.getValue();

    if(iSelect.shortValue() == SHOW_PERIOD)
        showRangeBoxesVisibilityHelper(true);
    else
        showRangeBoxesVisibilityHelper(false);

   }

  /**
   * Shows either the period or the quarter range boxes and moves them into place.
   * @param bShowPeriod true for the period boxes, false for the quarter boxes
   */
  private void showRangeBoxesVisibilityHelper(boolean bShowPeriod) {

    //object from range select list
    Object rangeFieldValue = rangeFieldList.getValue();

    //if above failed OR widget creation failed
    if(null == rangeFieldValue     ||
       null == fromQuarterRangeList  ||
       null == toQuarterRangeList    ||
       null == fromPeriodRangeList ||
       null == toPeriodRangeList   ||
       null == topPanel
    )
      return;
    //get value from range select list
    short iShowRange = (Short) rangeFieldValue;

    // Example: periods with IS gives false here, so only the from-period box shows; quarters with
    // BETWEEN shows both quarter boxes and hides both period boxes.
    boolean bShowFromTo = (iShowRange == RANGE_BETWEEN);

    fromQuarterRangeList.setVisible(!bShowPeriod);
    toQuarterRangeList.setVisible(!bShowPeriod && bShowFromTo);

    fromPeriodRangeList.setVisible(bShowPeriod);
    toPeriodRangeList.setVisible(bShowPeriod && bShowFromTo);

    //move widgets around

    if(bShowPeriod)
    {
      topPanel.setWidget(2, 4, fromQuarterRangeList);
      topPanel.setWidget(2, 3, fromPeriodRangeList);
      topPanel.setWidget(3, 4, toQuarterRangeList);
      topPanel.setWidget(3, 3, toPeriodRangeList);
    }
    else
    {
      topPanel.setWidget(2, 3, fromQuarterRangeList);
      topPanel.setWidget(2, 4, fromPeriodRangeList);
      topPanel.setWidget(3, 3, toQuarterRangeList);
      topPanel.setWidget(3, 4, toPeriodRangeList);
    }
  }

  /**
   * One forwarder per event kind is shared by all eight list boxes, so a listener added to this
   * widget hears that kind of event from any child.
   */
  private void initEventForwarders()
  {
    changeEventForwarder = new ChangeEventForwarder(this);
    clickEventForwarder = new ClickEventForwarder(this);
    focusEventForwarder = new CancellableFocusEventForwarder(this);
    keyboardEventForwarder = new KeyboardEventForwarder(this);

    // Add event forwarders to composite widgets
    yearFieldList.addClickListener(clickEventForwarder);
    periodFieldList.addClickListener(clickEventForwarder);
    selectFieldList.addClickListener(clickEventForwarder);
    rangeFieldList.addClickListener(clickEventForwarder);
    fromPeriodRangeList.addClickListener(clickEventForwarder);
    toPeriodRangeList.addClickListener(clickEventForwarder);
    fromQuarterRangeList.addClickListener(clickEventForwarder);
    toQuarterRangeList.addClickListener(clickEventForwarder);

    yearFieldList.addFocusListener(focusEventForwarder);
    periodFieldList.addFocusListener(focusEventForwarder);
    selectFieldList.addFocusListener(focusEventForwarder);
    rangeFieldList.addFocusListener(focusEventForwarder);
    fromPeriodRangeList.addFocusListener(focusEventForwarder);
    toPeriodRangeList.addFocusListener(focusEventForwarder);
    fromQuarterRangeList.addFocusListener(focusEventForwarder);
    toQuarterRangeList.addFocusListener(focusEventForwarder);

    yearFieldList.addKeyboardListener(keyboardEventForwarder);
    periodFieldList.addKeyboardListener(keyboardEventForwarder);
    selectFieldList.addKeyboardListener(keyboardEventForwarder);
    rangeFieldList.addKeyboardListener(keyboardEventForwarder);
    fromPeriodRangeList.addKeyboardListener(keyboardEventForwarder);
    toPeriodRangeList.addKeyboardListener(keyboardEventForwarder);
    fromQuarterRangeList.addKeyboardListener(keyboardEventForwarder);
    toQuarterRangeList.addKeyboardListener(keyboardEventForwarder);
  }

  @Override
  protected Widget getWidget() {
    return topPanel;
  }

  /**
   * Static function to return the designer type name
   */
  public static String getDesignerTypeName() {
      return DesignerLanguageResources.DesignerContent.FISCALYEAR.getTypeName();
  }

  /**
   * Static function to return the tooltip of the designer
   */
  public static String getDesignerTooltip() {
      return DesignerLanguageResources.DesignerContent.FISCALYEAR.getTooltip();
  }

  /**
   * Static function to return the designer image
   */
  public static ImageBundleMgr.BundledImage getDesignerImage() {
      return ImageBundleMgr.BundledImage.SWTCALENDAR;
  }

  /**
   * Static function to return the creator widget
   */
  public static SwtWidgetCreator getWidgetCreator() {
      return new DalriliaFiscalYearCreator();
  }

  @Override
  protected void setDebugID() {
    // Each child's debug id is the parent's id plus a fixed suffix, such as parentID-yearFieldList
    // for the year box.
    super.setDebugID();
    String parentID = getWidgetHelper().getDebugID();

    yearFieldList.ensureDebugId(parentID + "-yearFieldList");
    periodFieldList.ensureDebugId(parentID + "-periodFieldList");
    selectFieldList.ensureDebugId(parentID + "-selectFieldList");
    rangeFieldList.ensureDebugId(parentID + "-rangeFieldList");
    fromQuarterRangeList.ensureDebugId(parentID + "-fromQuarterRangeList");
    toQuarterRangeList.ensureDebugId(parentID + "-toQuarterRangeList");
    fromPeriodRangeList.ensureDebugId(parentID + "-fromPeriodRangeList");
    toPeriodRangeList.ensureDebugId(parentID + "-toPeriodRangeList");

    topPanel.ensureDebugId(parentID + "-topPanel");

    lblYear.ensureDebugId(parentID + "-lblYear");
    lblPeriods.ensureDebugId(parentID + "-lblPeriods");
    lblShow.ensureDebugId(parentID + "-lblShow");
  }

  /**
   * Null when no year is selected.
   */
  public String getYear() {
      return yearFieldList.getValue();
  }

  /**
   * Each of these short getters falls back when its box has no value: 1 for the period, the
   * from/to periods and the quarters, and 0, meaning period and between, for select and range.
   */
  public short getPeriod() {

      Short sValue = (Short)periodFieldList.getValue();

      if (sValue == null) {
          return 1;
      }

      return sValue.shortValue();
  }

  public short getSelect() {

      Short sValue = (Short)selectFieldList.getValue();

      if (sValue == null) {
          return 0; //default as period
      }

      return sValue.shortValue();
  }

  public short getRange() {

      Short sValue = (Short)rangeFieldList.getValue();

      if (sValue == null) {
          return 0; //default as BETWEEN
      }

      return sValue.shortValue();
  }

  public short getFromQuarter() {

      Short sValue = (Short) fromQuarterRangeList.getValue();

      if (sValue == null) {
          return 1;
      }

      return sValue.shortValue();
  }

  public short getToQuarter() {

      Short sValue = (Short) toQuarterRangeList.getValue();

      if (sValue == null) {
          return 1;
      }

      return sValue.shortValue();
  }

  public short getFromPeriod() {

      Short sValue = (Short) fromPeriodRangeList.getValue();

      if (sValue == null) {
          return 1;
      }

      return sValue.shortValue();
  }

  public short getToPeriod() {

      Short sValue = (Short) toPeriodRangeList.getValue();

      if (sValue == null) {
          return 1;
      }

      return sValue.shortValue();
  }

  /**
   * Bound: the value goes only to the data provider and the box is not touched here. Unbound: the
   * year box's setValue also resizes the period lists and forwards a change, then the preference
   * store gets the value.
   */
  public void setYear(String value) {

      // check if bound property
      if (null != dataProvider && !fnYear.equals(""))
          dataProvider.setPropertyValue(fnYear, value);
      else { //otherwise update preference store and the list box

          yearFieldList.setValue(value);
          updatePreferenceStore(yearFieldList, value);
      }
  }

  /**
   * Same bound-or-unbound split as setYear; unbound, the as-of period box only forwards a change.
   */
  public void setPeriod(Short sPeriod) {

      // check if bound property
      if (null != dataProvider && !fnPeriods.equals(""))
          dataProvider.setPropertyValue(fnPeriods, sPeriod);
      else { //otherwise update preference store and the list box

          periodFieldList.setValue(sPeriod);
          updatePreferenceStore(periodFieldList, sPeriod);
      }
  }

  /**
   * Unbound, setting the select box also switches between the period and quarter boxes.
   */
  public void setSelect(Short sSelect) {
      if (null != dataProvider && !fnSelect.equals(""))
          dataProvider.setPropertyValue(fnSelect, sSelect);
      else {

          selectFieldList.setValue(sSelect);
          updatePreferenceStore(selectFieldList, sSelect);
      }
  }

  /**
   * Unbound, setting the range box also shows or hides the to box.
   */
  public void setRange(Short sRange) {

      if (null != dataProvider && !fnRange.equals(""))
          dataProvider.setPropertyValue(fnRange, sRange);
      else {

          rangeFieldList.setValue(sRange);
          updatePreferenceStore(rangeFieldList, sRange);
      }
  }

  /**
   * Unbound, each range-end setter runs the from/to check with its own box as the edited end,
   * which may move and save the other end as well.
   */
  public void setFromQuarter(Short sFromQuarter)
  {
      if (null != dataProvider && !fnFromQuarter.equals(""))
          dataProvider.setPropertyValue(fnFromQuarter, sFromQuarter);
      else {

          fromQuarterRangeList.setValue(sFromQuarter);
          updatePreferenceStore(fromQuarterRangeList, sFromQuarter);
      }
  }

  public void setToQuarter(Short sToQuarter)
  {
      if (null != dataProvider && !fnToQuarter.equals(""))
          dataProvider.setPropertyValue(fnToQuarter, sToQuarter);
      else {

          toQuarterRangeList.setValue(sToQuarter);
          updatePreferenceStore(toQuarterRangeList, sToQuarter);
      }
  }

  public void setFromPeriod(Short sFromPeriod)
  {
      if (null != dataProvider && !fnFromPeriod.equals(""))
          dataProvider.setPropertyValue(fnFromPeriod, sFromPeriod);
      else {

          fromPeriodRangeList.setValue(sFromPeriod);
          updatePreferenceStore(fromPeriodRangeList, sFromPeriod);
      }
  }

  public void setToPeriod(Short sToPeriod)
  {
      if (null != dataProvider && !fnToPeriod.equals(""))
          dataProvider.setPropertyValue(fnToPeriod, sToPeriod);
      else {

          toPeriodRangeList.setValue(sToPeriod);
          updatePreferenceStore(toPeriodRangeList, sToPeriod);
      }
  }

  /**
   * An unset or empty style property falls back to the default name, so the child style names
   * built in initComponents always have a prefix.
   */
  private String getStyle() {
    String style = (String) getPropertyValue(StyleProperty.getInstance());
    if (style == null || style.isEmpty()) {
      style = "dalrilia-FiscalYear";
    }
    return style;
  }
  /**
   * Fire when we have a new change in the fiscal year so that the period gets updated
   */
  protected void fireChangeYear() {
    ClientLogManager.info("SwtDalriliaFiscalYear::fireChangeYear ", null);

    // Needs a data provider and a filled period list; before updateSelectedYearandPeriod has built
    // the periods there is nothing to resize.
    if (dataProvider == null)
      return;

    if(periodFieldList.getItemCount() <= 0)
      return;

    //Number of periods for this fiscal year
    Short sMaxPeriod = 0;
    // get max period for this year
    Object obj = data.get(yearFieldList.getItemData(yearFieldList.getSelectedIndex()));
    if (obj != null) {
      // get the current period, and from, to values
      Short sCurrentPeriod = (Short)periodFieldList.getValue();
      Short sCurrentFromPeriod = (Short)fromPeriodRangeList.getValue();
      Short sCurrentToPeriod = (Short)toPeriodRangeList.getValue();
      // The period lists are built as 1 to n, so the last item's data is the current period count.
      Short sCurrentMaxPeriod = (Short) periodFieldList.getItemData(periodFieldList.getItemCount()-1);
      // check if we need to update the list boxes and set a new period value
      sMaxPeriod = (Short)obj;
      if (!sMaxPeriod.equals(sCurrentMaxPeriod)) {
        // first set the list boxes
        SelectableItemList itemList = new SelectableItemList(SwtDataType.INT);
        itemList.addAll(periodFieldList.getSelectableItems());

        // add items if we need to, otherwise, remove
        if (sMaxPeriod.shortValue() > sCurrentMaxPeriod.shortValue()) {
          for (int i = sCurrentMaxPeriod.shortValue(); i < sMaxPeriod.shortValue(); i++) {
            itemList.add(new SelectableItem(Integer.toString(i + 1), Short.valueOf((short) (i + 1))));
          }
        } else {

          for (int i = sMaxPeriod.shortValue(); i < sCurrentMaxPeriod.shortValue(); i++) {
            int k = itemList.getItemIndex(Short.valueOf((short) (i + 1)));
            if (k >= 0)
              itemList.remove(k);
          }
        }
        // Set widgets
        periodFieldList.setSelectableItems(itemList);
        fromPeriodRangeList.setSelectableItems(itemList);
        toPeriodRangeList.setSelectableItems(itemList);
      }
      // Set new values if needed
      if (sMaxPeriod.shortValue() < sCurrentPeriod) {
        // check if bound property
        if (null != fnPeriods && !fnPeriods.equals(""))
          dataProvider.setPropertyValue(fnPeriods, sMaxPeriod);
        sCurrentPeriod = sMaxPeriod;
      }
      if (sMaxPeriod.shortValue() < sCurrentFromPeriod) {
        // check if bound property
        if (null != fnFromPeriod && !fnFromPeriod.equals(""))
          dataProvider.setPropertyValue(fnFromPeriod, sMaxPeriod);
        sCurrentFromPeriod = sMaxPeriod;
      }
      if (sMaxPeriod.shortValue() < sCurrentToPeriod) {
          // check if bound property
          if (null != fnToPeriod && !fnToPeriod.equals(""))
            dataProvider.setPropertyValue(fnToPeriod, sMaxPeriod);
          sCurrentToPeriod = sMaxPeriod;
      }
      //update list boxes & preference store data
      if (!sMaxPeriod.equals(sCurrentMaxPeriod)) {
        //current period list:
        periodFieldList.setValue(sCurrentPeriod);
        updatePreferenceStore(periodFieldList, sCurrentPeriod);
        //from period list
        fromPeriodRangeList.setValue(sCurrentFromPeriod);
        updatePreferenceStore(fromPeriodRangeList, sCurrentFromPeriod);
        //to period list
        toPeriodRangeList.setValue(sCurrentToPeriod);
        updatePreferenceStore(toPeriodRangeList, sCurrentToPeriod);
      }
    }
  }

  @Override
  public int getTabIndex() {
    // Reported from the year box, the same box setFocus targets.
    return yearFieldList.getTabIndex();
  }

  @Override
  public void setAccessKey(char key) {
    setClientProperty(AccessKeyProperty.getInstance(), key);
  }

  @Override
  public void setFocus(final boolean focused) {
    // Focus the year list in a deferred command
    DeferredCommand.add(new Command() {
      @Override
      public void execute() {
        yearFieldList.setFocus(focused);
      }
    });
  }

  @Override
  public void setTabIndex(int index) {
    setClientProperty(TabIndexProperty.getInstance(), index);
  }

  /**
   * Set property value
   */
  @Override
  public void setPropertyValue(Property property, Object newValue) {

    // enable/disable composite widgets
    if (property.equals(EnabledProperty.getInstance())) {
      yearFieldList.setEnabled((Boolean) newValue);
      periodFieldList.setEnabled((Boolean) newValue);
    }

    if (setDefaultPropertyValue(property, newValue)) {
        return;
    }

    // Replaces all eight property names at once; the setters use them immediately, but boxes are
    // attached to their properties only when bindWidgets runs.
    if (property.equals(FiscalYearFieldsProperty.getInstance())) {
      FiscalYearFieldsPropertyBinding fiscalfield = (FiscalYearFieldsPropertyBinding)newValue;
      fnYear = fiscalfield.getYearBinding();
      fnPeriods = fiscalfield.getPeriodBinding();
      fnSelect = fiscalfield.getSelectBinding();
      fnRange = fiscalfield.getRangeBinding();
      fnFromQuarter = fiscalfield.getFromQuarterBinding();
      fnToQuarter = fiscalfield.getToQuarterBinding();
      fnFromPeriod = fiscalfield.getFromPeriodBinding();
      fnToPeriod = fiscalfield.getToPeriodBinding();
    }
    else if (property.equals(FiscalCalendarProperty.getInstance())) {
      FiscalCalendarPropertyBinding fiscalcal = (FiscalCalendarPropertyBinding)newValue;
      // get the binding ids
      String sBindName = fiscalcal.getYearBinding();
      if (!sBindName.equals(""))
          fiscalYearName = sBindName;
      sBindName = fiscalcal.getPeriodsBinding();
      if (!sBindName.equals(""))
          fiscalPeriodsName = sBindName;
      //store datasource ID
      strDataSourceID = fiscalcal.getDataSourceID();
    }
    else if(property.equals(AsOfPeriodVisibleProperty.getInstance())) {

      boolean bVisible = (Boolean)newValue;
      // Row 1 holds the as-of period label and list.
      topPanel.getRowFormatter().setVisible(1, bVisible);
    }
    else if(property.equals(PeriodRangeVisibleProperty.getInstance())) {

      boolean bVisible = (Boolean)newValue;
      // Rows 2 and 3 toggle together: the show row with the from boxes and the row with the to
      // boxes.
      topPanel.getRowFormatter().setVisible(2, bVisible);
      topPanel.getRowFormatter().setVisible(3, bVisible);

    }
  }

  /**
   * Initialize property default values.
   */
  @Override
  protected void setupPropertyDefaultValues() {
    super.setupPropertyDefaultValues();

    // The default style matches the fallback in getStyle, and both rows start visible.
    setPropertyDefaultValue(StyleProperty.getInstance(),"dalrilia-FiscalYear");
    setPropertyDefaultValue(PeriodRangeVisibleProperty.getInstance(), true);
    setPropertyDefaultValue(AsOfPeriodVisibleProperty.getInstance(), true);
  }

  @Override
  public Collection<Property> getProperties() {
    return WIDGET_PROPERTIES;
  }

  /**
   * Adds a click-handler to the widget.
   *
   * @param listener The {@link ClickListener} to add
   */
  @Override
  public void addClickListener(ClickListener listener) {
    clickEventForwarder.addClickListener(listener);
  }

  /**
   * Removes a click-handler.
   *
   * @param listener The {@link ClickListener} to remove
   */
  public void removeClickListener(ClickListener listener) {
    clickEventForwarder.removeClickListener(listener);
  }

  /**
   * Adds a before-focus-handler to the widget.
   *
   * @param listener The {@link BeforeFocusListener} to add
   */
  @Override
  public void addBeforeFocusListener(BeforeFocusListener listener) {
    focusEventForwarder.addBeforeFocusListener(listener);
  }

  /**
   * Removes a before-focus-handler.
   *
   * @param listener The {@link BeforeFocusListener} to remove
   */
  @Override
  public void removeBeforeFocusListener(BeforeFocusListener listener) {
    focusEventForwarder.removeBeforeFocusListener(listener);
  }

  /**
   * Adds a focus-handler to the widget.
   *
   * @param listener The {@link FocusListener} to add
   */
  @Override
  public void addFocusListener(FocusListener listener) {
    focusEventForwarder.addFocusListener(listener);
  }

  /**
   * Removes a focus-handler.
   *
   * @param listener The {@link FocusListener} to remove
   */
  public void removeFocusListener(FocusListener listener) {
    focusEventForwarder.removeFocusListener(listener);
  }

  /**
   * Adds a keyboard-handler to the widget.
   *
   * @param listener The {@link KeyboardListener} to add
   */
  @Override
  public void addKeyboardListener(KeyboardListener listener) {
    keyboardEventForwarder.addKeyboardListener(listener);
  }

  /**
   * Removes a keyboard-handler.
   *
   * @param listener The {@link KeyboardListener} to remove
   */
  public void removeKeyboardListener(KeyboardListener listener) {
    keyboardEventForwarder.removeKeyboardListener(listener);
  }

  /**
   * @return SwtEvent with respect to the eventName
   */
  public SwtEvent getEvent(String eventName) {
    // An unknown event name gives null.
    return events.get(eventName);
  }

  /**
   * @return list of available events
   */
  public Map<String,SwtEvent> getEvents() {
    // Returns the live map rather than a copy.
    return events;
  }

  @Override
  public void bindWidgets(BindableDataProvider dataProvider,
                          WidgetDataBindingManager dataBindingManager,
                          MetaDataConnector metaDataConnector) {

    // keep the data provider for use in the change events
    this.dataProvider = dataProvider;

    if (null == this.dataProvider || null == dataBindingManager || null == metaDataConnector)
      return;

    // We need a binding to continue with this method, if not, don't do anything
    if (null == dataProvider || null == dataBindingManager || null == metaDataConnector)
      return;

    // set up data binding for each sub widget
    if (null != fnYear && !fnYear.equals("")) {
      yearFieldList.setDataPropertyBinding(fnYear);
      DefaultDataBindingAssembler.bindSimpleDataWidget(yearFieldList, dataProvider, dataBindingManager, metaDataConnector);
    }

    if (null != fnPeriods && !fnPeriods.equals("")) {
      periodFieldList.setDataPropertyBinding(fnPeriods);
      DefaultDataBindingAssembler.bindSimpleDataWidget(periodFieldList, dataProvider, dataBindingManager, metaDataConnector);
    }

    if (null != fnSelect && !fnSelect.equals("")) {
      selectFieldList.setDataPropertyBinding(fnSelect);
      DefaultDataBindingAssembler.bindSimpleDataWidget(selectFieldList, dataProvider, dataBindingManager, metaDataConnector);
    }

    if (null != fnRange && !fnRange.equals("")) {
      rangeFieldList.setDataPropertyBinding(fnRange);
      DefaultDataBindingAssembler.bindSimpleDataWidget(rangeFieldList, dataProvider, dataBindingManager, metaDataConnector);
    }

    if (null != fnFromQuarter && !fnFromQuarter.equals("")) {
      fromQuarterRangeList.setDataPropertyBinding(fnFromQuarter);
      DefaultDataBindingAssembler.bindSimpleDataWidget(fromQuarterRangeList, dataProvider, dataBindingManager, metaDataConnector);
    }

    if (null != fnToQuarter && !fnToQuarter.equals("")) {
      toQuarterRangeList.setDataPropertyBinding(fnToQuarter);
      DefaultDataBindingAssembler.bindSimpleDataWidget(toQuarterRangeList, dataProvider, dataBindingManager, metaDataConnector);
    }

    if (null != fnFromPeriod && !fnFromPeriod.equals("")) {
      fromPeriodRangeList.setDataPropertyBinding(fnFromPeriod);
      DefaultDataBindingAssembler.bindSimpleDataWidget(fromPeriodRangeList, dataProvider, dataBindingManager, metaDataConnector);
    }

    if (null != fnToPeriod && !fnToPeriod.equals("")) {
      toPeriodRangeList.setDataPropertyBinding(fnToPeriod);
      DefaultDataBindingAssembler.bindSimpleDataWidget(toPeriodRangeList, dataProvider, dataBindingManager, metaDataConnector);
    }

    // If setData already filled the year list, the periods are built now with the first year as
    // default; otherwise setData does it when the data source answers.
    if(yearFieldList.getItemCount() > 0)
        updateSelectedYearandPeriod((String)yearFieldList.getItemData(0));
  }

  private void setDataSource(DataSource ds) {
    ClientLogManager.info("Get year and max periods from datasource", null);

    // The request is answered later through the callback; a failure is only logged and leaves the
    // year list as it was.
    ds.getEntities(1, 9999, new DataRequestCallback() {

      @Override
      public void onFailure(DataRequestEvent event, int statusCode) {
        ClientLogManager.info("Failed to get year and max periods from datasource, status " + statusCode, null);
      }

      @Override
      public void onSuccess(DataRequestEvent event) {
        setData(event.getEntities());
      }
    });
  }

  /**
   * Each entity gives one year and its period count, read from the properties named by
   * fiscalYearName and fiscalPeriodsName; an entity lacking them yields year 0000 with 0 periods.
   * The map is cleared first, and a repeated year overwrites its map entry but adds a second list
   * item.
   */
  private void setData(List<EntityData> data) {
    this.data.clear();
    SelectableItemList itemList = new SelectableItemList(SwtDataType.CHAR);
    for (EntityData entity : data) {
      String year = "0000";
      Short periods = 0;
      for (String name : entity.getPropertyNames()) {
        if (name.equals(fiscalYearName))
          year = (String)entity.getProperty(name);
        else if (name.equals(fiscalPeriodsName))
            periods = (Short)entity.getProperty(name);
      }
      this.data.put(year, periods);
      itemList.add( new SelectableItem(year, year) );
    }
    // The list is populated, which means completion of datasource loading.
    // Update the list box, if itemlist
    if (!itemList.isEmpty()) {
        yearFieldList.setSelectableItems(itemList);
        updateSelectedYearandPeriod((String)itemList.get(0).getData());
    }
  }
  /**
   *  used for initial loading of list
   */
  private void updateSelectedYearandPeriod(String defYear) {

    // Stays empty unless the year is bound; it is used at the end to put the bound year back into
    // the box.
    String sBindYear = "";

    // Needs year items and a data provider, and runs once: a filled period list means it already
    // ran, which is why bindWidgets and setData may both call it.
    if(yearFieldList.getItemCount() <= 0)
      return;

    if (null == dataProvider)
        return;

    // Make sure we do not do this multiple times
    if(periodFieldList.getItemCount() > 0)
      return;

    String sYear;

    // lets start getting the default year from the binding property (if it is bound to a property)
    if (null != fnYear && !fnYear.equals("")) {

        // read the current year
        sYear = (String)dataProvider.getPropertyValue(fnYear);
        sBindYear = sYear;
    }
    else {
        sYear = defYear;
    }

    // Defaults of period 1 and 12 periods apply when the year is not in the map.
    Short sPeriod = (short)1;
    Short sMaxPeriod = (short)12;

    // lets start getting the default period from the binding property (if it is bound to a property)
    if (null != fnPeriods && !fnPeriods.equals("")) {

        // read the current active period
        sPeriod = (Short)dataProvider.getPropertyValue(fnPeriods);
    }
    else { // Without a bound period, fall back to the default year and the first period

        sYear = defYear;
        sPeriod = (short) 1;
    }

    // get max period for this year
    Object obj = data.get(sYear);
    // A year found in the map is selected and supplies the period count.
    if (obj != null) {
      sMaxPeriod = (Short)obj;
      yearFieldList.setValue(sYear);
    }

    // add the list of values into the Fiscal Combo Box
    SelectableItemList itemList = new SelectableItemList(SwtDataType.INT);
    // Example: a count of 4 builds items 1 to 4, each with its number as text and as Short data.
    for (int i = 1; i <= sMaxPeriod.shortValue(); i++) {
      itemList.add( new SelectableItem(Integer.toString(i), Short.valueOf((short)i)) );
    }
    // Set widgets
    periodFieldList.setSelectableItems(itemList);
    fromPeriodRangeList.setSelectableItems(itemList);
    toPeriodRangeList.setSelectableItems(itemList);
    // update the current fiscal period
    if (sPeriod.shortValue() > sMaxPeriod.shortValue())
        sPeriod = sMaxPeriod;
    // set lists and preference store data
    //current period list:
    periodFieldList.setValue(Short.valueOf(sPeriod.shortValue()));
    updatePreferenceStore(periodFieldList, sPeriod);
    //from period list
    fromPeriodRangeList.setValue(Short.valueOf(sPeriod.shortValue()));
    updatePreferenceStore(fromPeriodRangeList, sPeriod);
    //to period list
    toPeriodRangeList.setValue(Short.valueOf(sPeriod.shortValue()));
    updatePreferenceStore(toPeriodRangeList, sPeriod);
    //update the year value
    if (!sYear.equals(sBindYear) && !sBindYear.equalsIgnoreCase("")) {
        yearFieldList.setValue(sBindYear);
        updatePreferenceStore(yearFieldList, sBindYear);
    }
  }

  /**
   * Factory returned by getWidgetCreator; each call builds a new widget with the given key and
   * error stack.
   */
  private static class DalriliaFiscalYearCreator implements SwtWidgetCreator {
    @Override
    public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
      return new DalriliaFiscalYear(widgetKey, errorStack);
    }
  }

  /*
   * This method will returned the ID of the datasource used to populate the fiscal year and fiscal period of
   * the fiscal calendar widget.
   */
  @Override
  public String getExtraDataSourceID() {
    // Null until a fiscal calendar binding has been set.
    return strDataSourceID;
  }

  @Override
  public void setExtraDataSource(DataSource dataSource) {
    setDataSource(dataSource);
  }

  public void addChangeListener(ChangeListener listener) {
    changeEventForwarder.addChangeListener(listener);
  }

  public void removeChangeListener(ChangeListener listener) {
    changeEventForwarder.removeChangeListener(listener);
  }

  public static WidgetCategory getDesignerCategory() {
    return WidgetCategory.DALRILIA;
  }

  /**
   * Year box: a non-null value also resizes the period lists for that year and forwards a change,
   * and a preference-store event restores the whole panel from stored values.
   */
  private class YearFieldListBox extends SwtListBox implements CompositePreferenceStoreWidget{

    @Override
    public String getValue() {

      String yearFieldValue = (String)super.getValue();

      if (null == yearFieldValue) {
        return null;
      }

      return yearFieldValue;
    }

    @Override
    public void setValue(Object value) {

      super.setValue(value);

      if (null != value) {
        fireChangeYear();

        // changeEventForwarder is null while construction is under way.
        if (null != changeEventForwarder)
          changeEventForwarder.onChange(yearFieldList);
      }
    }

    @Override
    public void setValue(EventObject event, Object value) {
      // Only events from the preference store restore the panel; any other source just sets the
      // year.
      if (event != null && event.getSource() == prefStoreDataProvider
          && prefStoreDataProvider instanceof PreferenceStore) {
          PreferenceStore prefStore = (PreferenceStore)prefStoreDataProvider;
            // Nothing stored under the panel key means nothing to restore, and the year box is
            // left as it is.
            if (!prefStore.containsProperty(getParentWidgetKey()))
              return;

            //Set yearFieldList value
            if (value == null && getItemCount() > 0)
              value = getItemData(0);
            if (value != null)
              setValue(value);

            //Set periodFieldList value
            Object periodVal = prefStore.getPropertyValue(getParentWidgetKey(), FIELD_KEY_PERIOD_LIST);
            if (periodVal == null && periodFieldList.getItemCount() > 0)
              periodVal = periodFieldList.getItemData(0);
            if (periodVal != null)
              periodFieldList.setValue(periodVal);

            //Set selectFieldList value
            Object selectVal = prefStore.getPropertyValue(getParentWidgetKey(), FIELD_KEY_SELECT_LIST);
            // Missing select and range values default to 0, that is, period and between.
            if (selectVal == null)
              selectVal = (short)0;
            selectFieldList.setValue(selectVal);

            //Set rangeFieldList value
            Object rangeVal = prefStore.getPropertyValue(getParentWidgetKey(), FIELD_KEY_RANGE_LIST);
            if (rangeVal == null)
              rangeVal = (short)0;
            rangeFieldList.setValue(rangeVal);

            //Set fromPeriodRangeList value
            Object fromPeriodRangeVal = prefStore.getPropertyValue(getParentWidgetKey(), FIELD_KEY_FROM_PERIOD_RANGE_LIST);
            if (fromPeriodRangeVal == null && fromPeriodRangeList.getItemCount() > 0)
              fromPeriodRangeVal = fromPeriodRangeList.getItemData(0);

            //Set toPeriodRangeList value
            Object toPeriodRangeVal = prefStore.getPropertyValue(getParentWidgetKey(), FIELD_KEY_TO_PERIOD_RANGE_LIST);
            if (toPeriodRangeVal == null && toPeriodRangeList.getItemCount() > 0)
              toPeriodRangeVal = toPeriodRangeList.getItemData(0);


            if (fromPeriodRangeVal != null)
              fromPeriodRangeList.setValue(fromPeriodRangeVal);
            if (toPeriodRangeVal != null)
              toPeriodRangeList.setValue(toPeriodRangeVal);


          //Set fromQuarterRangeVal value
          Object fromQuarterRangeVal = prefStore.getPropertyValue(getParentWidgetKey(), FIELD_KEY_FROM_QUARTER_RANGE_LIST);
          if (fromQuarterRangeVal == null && fromQuarterRangeList.getItemCount() > 0)
            fromQuarterRangeVal = fromQuarterRangeList.getItemData(0);

          //Set toQuarterRangeVal value
          Object toQuarterRangeVal = prefStore.getPropertyValue(getParentWidgetKey(), FIELD_KEY_TO_QUARTER_RANGE_LIST);
          if (toQuarterRangeVal == null && toQuarterRangeList.getItemCount() > 0)
            toQuarterRangeVal = toQuarterRangeList.getItemData(0);

          if (fromQuarterRangeVal != null)
            fromQuarterRangeList.setValue(fromQuarterRangeVal);
          if (toQuarterRangeVal != null)
            toQuarterRangeList.setValue(toQuarterRangeVal);

      } else {
        // Not a preference-store event, so this is a plain value set.
        setValue(value);
      }
    }

    @Override
    public String getParentWidgetKey() {
      // Every box reports this one panel key, so all eight values are stored together under it.
      return getFiscalYearPanelKey();
    }
  }

  /**
   * Select box: a non-null value switches between period and quarter boxes and forwards a change.
   */
  private class SelectFieldListBox extends SwtListBox implements CompositePreferenceStoreWidget{

    @Override
    public Object getValue() {

      Object selectFieldValue = super.getValue();

      if (null == selectFieldValue) {
        return null;
      }

      return selectFieldValue;
    }

    @Override
    public void setValue(Object value) {

      super.setValue(value);

      if (null != value) {

        showRangeBoxesVisibility();

        if (null != changeEventForwarder)
          changeEventForwarder.onChange(selectFieldList);
      }
    }

    @Override
    public void setValue(EventObject event, Object value) {
      if (event != null ) {
        //Don't perform any event since the change event
        //has been called once from the YearFieldListBox
        if( event.getSource() == prefStoreDataProvider )
          return;
      }

      super.setValue(event, value);
    }

    @Override
    public String getParentWidgetKey() {
      return getFiscalYearPanelKey();
    }
  }

  /**
   * Range box: a non-null value re-runs the visibility update, which shows or hides the to box,
   * and forwards a change.
   */
  private class RangeFieldListBox extends SwtListBox implements CompositePreferenceStoreWidget{

    @Override
    public Object getValue() {

      Object rangeFieldValue = super.getValue();

      if (null == rangeFieldValue) {
        return null;
      }

      return rangeFieldValue;
    }

    @Override
    public void setValue(Object value) {

      super.setValue(value);

      if (null != value) {

      showRangeBoxesVisibility();

      if (null != changeEventForwarder)
        changeEventForwarder.onChange(rangeFieldList);
    }
    }

    @Override
    public void setValue(EventObject event, Object value) {
      if (event != null ) {
        //Don't perform any event since the change event
        //has been called once from the YearFieldListBox
        if( event.getSource() == prefStoreDataProvider )
          return;
      }

      super.setValue(event, value);
    }

    @Override
    public String getParentWidgetKey() {
      return getFiscalYearPanelKey();
    }

  }

  /**
   * From or to period box; bFromBox tells updatePeriodRange which end was edited.
   */
  private class PeriodRangeListBox extends SwtListBox implements CompositePreferenceStoreWidget{

    protected Boolean bFromBox;

    public PeriodRangeListBox(boolean bFromBox) {
      super(null, null);
      this.bFromBox = bFromBox;
    }

    /**
     * Sets the value through the base class only, skipping the range check and change forwarding;
     * updatePeriodRange uses it to copy a bound value into the box without re-entering itself.
     */
    public void setListValue(Object value) {
      super.setValue(value);
    }

    @Override
    public void setValue(EventObject event, Object value) {
      if (event != null ) {
        //Don't perform any event since the change event
        //has been called once from the YearFieldListBox
        if( event.getSource() == prefStoreDataProvider )
          return;
      }

      super.setValue(event, value);
    }

    @Override
    public Object getValue() {

      Object periodFieldValue = super.getValue();

      if (null == periodFieldValue) {
        return null;
      }

      return periodFieldValue;
    }

    @Override
    public void setValue(Object value) {

      // super method that sets the value
      super.setValue(value);

      if (null != value) {

        //send request to update period
        updatePeriodRange(bFromBox);

        if (null != changeEventForwarder) {
          changeEventForwarder.onChange(this);
        }
      }
    }

    @Override
    public String getParentWidgetKey() {
      return getFiscalYearPanelKey();
    }
  }

  /**
   * From or to quarter box; bFromBox tells updateQuarterRange which end was edited.
   */
  private class QuarterRangeListBox extends SwtListBox implements CompositePreferenceStoreWidget{

    protected Boolean bFromBox;

    public QuarterRangeListBox(boolean bFromBox) {
      super(null, null);
      this.bFromBox = bFromBox;
    }

    /**
     * Sets the value through the base class only, so updateQuarterRange can sync a bound value
     * without re-entering itself or forwarding a change.
     */
    public void setListValue(Object value) {
      super.setValue(value);
    }

    @Override
    public Object getValue() {

      Object quarterFieldValue = super.getValue();

      if (null == quarterFieldValue) {
        return null;
      }

      return quarterFieldValue;
    }

    @Override
    public void setValue(Object value) {

      // super method that sets the value
      super.setValue(value);

      if (null != value) {

        //send request to update quarters
        updateQuarterRange(bFromBox);

        if (null != changeEventForwarder) {
          changeEventForwarder.onChange(this);
        }
      }
    }

    @Override
    public void setValue(EventObject event, Object value) {
      if (event != null ) {
        //Don't perform any event since the change event
        //has been called once from the YearFieldListBox
        if( event.getSource() == prefStoreDataProvider )
          return;
      }

      super.setValue(event, value);
    }

    @Override
    public String getParentWidgetKey() {
      return getFiscalYearPanelKey();
    }
  }

  /**
   * As-of period box: a non-null value only forwards a change, with no range logic.
   */
  private class PeriodFieldListBox extends SwtListBox implements CompositePreferenceStoreWidget{

    @Override
    public Object getValue() {

      Object periodFieldValue = super.getValue();

      if (null == periodFieldValue) {
        return null;
      }

      return periodFieldValue;
    }

    @Override
    public void setValue(Object value) {

      super.setValue(value);

      if (null != value) {

        if (null != changeEventForwarder)
          changeEventForwarder.onChange(periodFieldList);
      }
    }

    @Override
    public void setValue(EventObject event, Object value) {
      if (event != null ) {
        //Don't perform any event since the change event
        //has been called once from the YearFieldListBox
        if( event.getSource() == prefStoreDataProvider )
          return;
      }

      super.setValue(event, value);
    }

    @Override
    public String getParentWidgetKey() {
      return getFiscalYearPanelKey();
    }

  }

  @Override
  public void bindWidgetsToPreferenceStore(BindableDataProvider dataProvider,
                                           WidgetDataBindingManager dataBindingManager,
                                           MetaDataConnector metaDataConnector) {

    // The references are kept even when null; a missing provider or manager then stops binding,
    // and updatePreferenceStore writes nothing unless the provider is a PreferenceStore.
    this.prefStoreDataProvider = dataProvider;
    this.prefStoreDataBindingManager = dataBindingManager;
    this.prefStoreMetaDataConnector = metaDataConnector;

        // We need a binding to continue with this method, if not, don't do anything
    if (null == prefStoreDataProvider || null == prefStoreDataBindingManager)
      return;

    //yearfield list box
    yearFieldList.setPreferenceBinding(FIELD_KEY_YEAR_LIST);
    DefaultDataBindingAssembler.bindSimpleDataWidgetToPrefStore(yearFieldList,
        prefStoreDataProvider, prefStoreDataBindingManager, prefStoreMetaDataConnector);

    //periodfield list box
    periodFieldList.setPreferenceBinding(FIELD_KEY_PERIOD_LIST);
    DefaultDataBindingAssembler.bindSimpleDataWidgetToPrefStore(periodFieldList,
        prefStoreDataProvider, prefStoreDataBindingManager, prefStoreMetaDataConnector);

    //selectfield list box
    selectFieldList.setPreferenceBinding(FIELD_KEY_SELECT_LIST);
    DefaultDataBindingAssembler.bindSimpleDataWidgetToPrefStore(selectFieldList,
        prefStoreDataProvider, prefStoreDataBindingManager, prefStoreMetaDataConnector);

    //rangefield list box
    rangeFieldList.setPreferenceBinding(FIELD_KEY_RANGE_LIST);
    DefaultDataBindingAssembler.bindSimpleDataWidgetToPrefStore(rangeFieldList,
        prefStoreDataProvider, prefStoreDataBindingManager, prefStoreMetaDataConnector);

    //fromPeriod list box
    fromPeriodRangeList.setPreferenceBinding(FIELD_KEY_FROM_PERIOD_RANGE_LIST);
    DefaultDataBindingAssembler.bindSimpleDataWidgetToPrefStore(fromPeriodRangeList,
        prefStoreDataProvider, prefStoreDataBindingManager, prefStoreMetaDataConnector);

    //toPeriod list box
    toPeriodRangeList.setPreferenceBinding(FIELD_KEY_TO_PERIOD_RANGE_LIST);
    DefaultDataBindingAssembler.bindSimpleDataWidgetToPrefStore(toPeriodRangeList,
        prefStoreDataProvider, prefStoreDataBindingManager, prefStoreMetaDataConnector);

    //fromQuarter list box
    fromQuarterRangeList.setPreferenceBinding(FIELD_KEY_FROM_QUARTER_RANGE_LIST);
    DefaultDataBindingAssembler.bindSimpleDataWidgetToPrefStore(fromQuarterRangeList,
        prefStoreDataProvider, prefStoreDataBindingManager, prefStoreMetaDataConnector);

    //toQuarter list box
    toQuarterRangeList.setPreferenceBinding(FIELD_KEY_TO_QUARTER_RANGE_LIST);
    DefaultDataBindingAssembler.bindSimpleDataWidgetToPrefStore(toQuarterRangeList,
        prefStoreDataProvider, prefStoreDataBindingManager, prefStoreMetaDataConnector);

    //refresh widgets - any data provider change will update values of widgets
    prefStoreDataBindingManager.refreshWidget(yearFieldList);
    prefStoreDataBindingManager.refreshWidget(periodFieldList);
    prefStoreDataBindingManager.refreshWidget(selectFieldList);
    prefStoreDataBindingManager.refreshWidget(rangeFieldList);
    prefStoreDataBindingManager.refreshWidget(fromPeriodRangeList);
    prefStoreDataBindingManager.refreshWidget(toPeriodRangeList);
    prefStoreDataBindingManager.refreshWidget(fromQuarterRangeList);
    prefStoreDataBindingManager.refreshWidget(toQuarterRangeList);

  }

  /*
   * Returns a unique key for fiscal panel widget panel
   */
  private String getFiscalYearPanelKey() {
    // Example: a widget id of w1 gives the key w1-fiscalYearPanel.
    return getWidgetKey().getWidgetID() + "-fiscalYearPanel";
  }

  /**
   * Updates preference store for a widget with a new value
   */
  private void updatePreferenceStore(SwtWidget widget, Object value) {
    // A null widget or a provider that is not a PreferenceStore writes nothing; otherwise the
    // value goes under the panel key and the widget's field key, for example toPeriodRangeList for
    // the to-period box.
    if (widget == null)
      return;

    if (prefStoreDataProvider instanceof PreferenceStore)
      ((PreferenceStore)prefStoreDataProvider).setPropertyValue(getFiscalYearPanelKey(), widget.getPreferenceBinding(), value);
  }
}
