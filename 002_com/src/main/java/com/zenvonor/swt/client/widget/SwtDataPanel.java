/*
 * Builds a data-entry form from a list of property entries: for each entry it adds a row with a
 * caption label and an input widget bound to that property of a data provider. The rows are built
 * by populateWidgets, which runs only when the property list, data provider, binding manager and
 * metadata connector are all non-null, so it can be triggered either by bindWidgets or by setting
 * the properties list, whichever happens last. Each rebuild clears the panel and makes new rows.
 * Focus events from each input widget that sources them go through one shared forwarder, so focus
 * listeners added to the panel hear focus changes inside it.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.DefaultSimpleTypeSchema;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.sdata.TypeElementInfo;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.sdata.WidgetDataBindingManager;
import com.zenvonor.swt.client.ui.builder.DefaultDataBindingAssembler;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.property.DataPanelPropertiesProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SwtDataPanel extends AbstractSwtWidget
    implements HasBindableWidgets, Resizeable, SourcesCancellableFocusEvents {

  /**
   * Flow panel holding one horizontal row per property entry; it is cleared and refilled on each
   * rebuild.
   */
  private final SwtFlowPanel dataPanel =
      new SwtFlowPanel();

  /**
   * Nothing in this class adds to this map, so getEvent returns null and getEvents returns an
   * empty map.
   */
  private final Map<String, SwtEvent> events;
  /**
   * Entries describing which properties get rows and how wide their widgets are; the constructor
   * sets an empty list, and DataPanelPropertiesProperty replaces it.
   */
  private DataPanelPropertyList propertiesList;
  /**
   * The data provider, binding manager and metadata connector are set together in bindWidgets;
   * until all three are non-null, populateWidgets does nothing.
   */
  private BindableDataProvider dataProvider;
  private WidgetDataBindingManager dataBindingManager;
  private MetaDataConnector metaDataConnector;
  /**
   * Added as focus listener to every generated widget that sources cancellable focus events, and
   * holds the listeners registered on the panel.
   */
  private CancellableFocusEventForwarder focusEventForwarder;

  private static final Collection<Property> WIDGET_PROPERTIES;

  static {
    Set<Property> properties = new HashSet<>(
        AbstractSwtWidget.getDefaultProperties());
    properties
        .add(DataPanelPropertiesProperty.getInstance());
    properties.add(WidthProperty.getInstance());

    WIDGET_PROPERTIES =
        Collections.unmodifiableCollection(properties);
  }

  public SwtDataPanel() {
    this(null, null);
  }

  public SwtDataPanel(WidgetKey widgetKey,
      SwtErrorStack errorStack) {
    super(widgetKey, errorStack);
    // Style and empty list are set before setupPropertyDefaultValues records defaults; the
    // forwarder must exist before any rows can be built.
    initWidget(dataPanel);
    dataPanel.setStyleName("swt-DataPanel");
    propertiesList = new DataPanelPropertyList();
    events = new HashMap<String, SwtEvent>();
    dataProvider = null;
    dataBindingManager = null;
    metaDataConnector = null;
    initEventForwarders();
    setupPropertyDefaultValues();

    // set the debug id if a non-empty widget id has
    // been provided
    if (!getWidgetHelper().getWidgetKey().getWidgetID()
        .isEmpty()) {
      setDebugID();
    }
  }

  private void initEventForwarders() {
    focusEventForwarder =
        new CancellableFocusEventForwarder(this);
  }

  @Override
  protected Widget getWidget() {
    return dataPanel;
  }

  public static String getDesignerTypeName() {
    return DesignerLanguageResources.DesignerContent.DATAPANEL
        .getTypeName();
  }

  public static String getDesignerTooltip() {
    return DesignerLanguageResources.DesignerContent.DATAPANEL
        .getTooltip();
  }

  public static ImageBundleMgr.BundledImage getDesignerImage() {
    return ImageBundleMgr.BundledImage.SWTDATAPANEL;
  }

  public static WidgetCategory getDesignerCategory() {
    return WidgetCategory.OTHERS;
  }

  public static SwtWidgetCreator getWidgetCreator() {
    return new SwtDataPanelCreator();
  }

  /**
   * Height is ignored; only width is handled, through WidthProperty.
   */
  @Override
  public void setHeight(int height) {
    // Does Nothing
  }

  /**
   * Stored as a property; the panel's CSS width is set in the WidthProperty branch of
   * setPropertyValue.
   */
  @Override
  public void setWidth(int width) {
    setClientProperty(WidthProperty.getInstance(), width);
  }

  @Override
  public void setupDefaultSizeProperties() {
    AbstractSwtWidget.setupDefaultWidthProperty(this);
  }

  /**
   * Properties that the base class handles never reach the two branches below.
   */
  @Override
  public void setPropertyValue(Property property,
      Object newValue) {

    // Give it chance to pass through to default
    // implementation
    if (setDefaultPropertyValue(property, newValue))
      return;

    if (property.equals(
        DataPanelPropertiesProperty.getInstance())) {
      // A new list rebuilds the rows straight away if binding has already happened; otherwise
      // populateWidgets returns early and bindWidgets rebuilds later.
      propertiesList = (DataPanelPropertyList)newValue;
      populateWidgets();
    } else if (property
        .equals(WidthProperty.getInstance())) {
      // The stored integer becomes a CSS pixel width, for example 250 becomes "250px".
      setWidth((Integer)newValue + "px");
    }
  }

  @Override
  protected void setupPropertyDefaultValues() {
    super.setupPropertyDefaultValues();
    setPropertyDefaultValue(StyleProperty.getInstance(),
        "swt-DataPanel");
  }

  @Override
  public Collection<Property> getProperties() {
    return WIDGET_PROPERTIES;
  }

  private static class SwtDataPanelCreator
      implements SwtWidgetCreator {
    @Override
    public SwtWidget createWidget(WidgetKey widgetKey,
        SwtErrorStack errorStack) {
      return new SwtDataPanel(widgetKey, errorStack);
    }

  }

  public SwtEvent getEvent(String eventName) {
    return events.get(eventName);
  }

  public Map<String, SwtEvent> getEvents() {
    return events;
  }

  /**
   * The references are stored even when some are null, so a later properties change can still
   * rebuild once they are all set.
   */
  @Override
  public void bindWidgets(
      BindableDataProvider dataProvider,
      WidgetDataBindingManager dataBindingManager,
      MetaDataConnector metaDataConnector) {
    this.dataProvider = dataProvider;
    this.dataBindingManager = dataBindingManager;
    this.metaDataConnector = metaDataConnector;

    if (null == this.dataProvider
        || null == dataBindingManager
        || null == metaDataConnector) {
      return;
    }

    populateWidgets();
  }

  /**
   * Returns without changes unless all four inputs are present; otherwise it clears the panel and
   * builds the rows again.
   */
  private void populateWidgets() {
    if (null == propertiesList || null == dataProvider
        || null == dataBindingManager
        || null == metaDataConnector) {
      return;
    }

    // Type information of the whole data source; each entry's property type is looked up in it by
    // name.
    TypeInfo dataSourceTypeInfo =
        dataProvider.getTypeInfo();

    // remove all widgets
    dataPanel.clear();

    SwtWidget swtWidget;
    SwtDataPanelProperty dataPanelProperty;

    // Listener implementations
    ArrayList<HandlesWidgetBeforeFocusEvents> focusListenerWidgets =
        new ArrayList<HandlesWidgetBeforeFocusEvents>();

    for (SwtWidget widget : getInstanceContext()
        .getWidgets().values()) {
      if (widget instanceof HandlesWidgetBeforeFocusEvents)
        focusListenerWidgets
            .add((HandlesWidgetBeforeFocusEvents)widget);
    }

    // One row per entry, in the list's iteration order, each with a new caption label and
    // horizontal panel.
    for (Iterator<SwtDataPanelProperty> iterator =
        propertiesList.iterator(); iterator
            .hasNext();) {
      SwtLabel label = new SwtLabel();
      SwtHorizontalPanel hPanel =
          new SwtHorizontalPanel();
      dataPanelProperty = iterator.next();

      // In case it is enumerated, we need to add a
      // list box
      swtWidget = null;

      // The entry's property name must exist in the source type, and its type must carry an
      // "sme:label" attribute, because the caption is read from it with toString.
      final TypeInfo propertyInfo =
          dataSourceTypeInfo.getPropertyType(
              dataPanelProperty.getDataPanelProperty());
      label.setText(propertyInfo
          .getAttributeValue("sme:label").toString());
      DefaultSimpleTypeSchema list =
          new DefaultSimpleTypeSchema("", null);

      // The POSSIBLE_VALUES attribute is cast before the null test below; casting null is allowed,
      // and getValues is called only when the attribute is non-null.
      list = (DefaultSimpleTypeSchema)propertyInfo
          .getAttributeValue("POSSIBLE_VALUES");

      // Widget choice, first match wins: a non-empty value list gives a list box, DATE a date box,
      // BOOLEAN a check box, anything else a text box; for example, an enumerated DATE property
      // gets a list box.
      if (null != propertyInfo
          .getAttributeValue("POSSIBLE_VALUES")
          && list.getValues().size() != 0) {
        swtWidget = new SwtListBox();
        ((SwtListBox)swtWidget).setWidth(
            dataPanelProperty.getWidgetWidth());
        ((SwtListBox)swtWidget).setDataPropertyBinding(
            dataPanelProperty.getDataPanelProperty());
      } else if (propertyInfo
          .getType() == TypeElementInfo.DataType.DATE) {
        swtWidget = new SwtDateBox();
        ((SwtDateBox)swtWidget).setWidth(
            dataPanelProperty.getWidgetWidth());
        ((SwtDateBox)swtWidget).setDataPropertyBinding(
            dataPanelProperty.getDataPanelProperty());
      } else if (propertyInfo
          .getType() == TypeElementInfo.DataType.BOOLEAN) {
        // The check box receives its width as a pixel string, while the other widgets get the
        // integer width through their own setters.
        swtWidget = new SwtCheckBox();
        ((SwtCheckBox)swtWidget)
            .setWidth(dataPanelProperty.getWidgetWidth()
                + "px");
        ((SwtCheckBox)swtWidget).setDataPropertyBinding(
            dataPanelProperty.getDataPanelProperty());
      } else {
        swtWidget = new SwtTextBox();
        ((SwtTextBox)swtWidget).setWidth(
            dataPanelProperty.getWidgetWidth());
        ((SwtTextBox)swtWidget).setDataPropertyBinding(
            dataPanelProperty.getDataPanelProperty());
      }

      // Each generated widget is bound to the same provider, binding manager and connector as the
      // panel, using the property name set just above.
      DefaultDataBindingAssembler.bindSimpleDataWidget(
          (SwtSimpleDataWidget)swtWidget,
          dataProvider,
          dataBindingManager,
          metaDataConnector);

      // The row is caption first, then the input, and is added to the panel only after binding.
      hPanel.add(label);
      hPanel.add((Widget)swtWidget);
      dataPanel.add(hPanel);

      // Lets the panel's focus listeners see focus changes inside the generated widgets.
      if (swtWidget instanceof SourcesCancellableFocusEvents) {

        // add the panel handler to the new widget
        ((SourcesCancellableFocusEvents)swtWidget)
            .addFocusListener(focusEventForwarder);
      }
    }
  }

  /**
   * Listeners are kept by the shared forwarder, so they also cover widgets that later rebuilds
   * create.
   */
  @Override
  public void addBeforeFocusListener(
      BeforeFocusListener listener) {
    focusEventForwarder.addBeforeFocusListener(listener);
  }

  @Override
  public void removeBeforeFocusListener(
      BeforeFocusListener listener) {
    focusEventForwarder
        .removeBeforeFocusListener(listener);
  }

  @Override
  public void addFocusListener(FocusListener listener) {
    focusEventForwarder.addFocusListener(listener);
  }

  public void removeFocusListener(FocusListener listener) {
    focusEventForwarder.removeFocusListener(listener);
  }
}
