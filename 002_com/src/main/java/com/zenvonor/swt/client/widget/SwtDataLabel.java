/*
 * Displays a single read-only value in a GWT Label, either formatted according to its data type
 * and format pattern or mapped through a list of selectable items. Every visible setting (text,
 * alignment, wrap, direction, style, format options) is set through a widget property, and
 * setPropertyValue applies each one to the label or to the two formatters. getValue and setValue
 * each choose one of three paths: the selectable-item mapping when the list is non-empty,
 * PatternFormatter for CHAR data, and Formatter for any other type. Click and mouse-wheel events
 * from the label are passed on to listeners through forwarder objects, and setMouseOver switches
 * between the mouse-over and mouse-leave style names.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.i18n.client.HasDirection;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.HasWordWrap;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MouseWheelListener;
import com.google.gwt.user.client.ui.SourcesClickEvents;
import com.google.gwt.user.client.ui.SourcesMouseWheelEvents;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.format.Formatter;
import com.zenvonor.swt.client.format.PatternFormatter;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.event.SwtClickEvent;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtMouseWheelEvent;
import com.zenvonor.swt.client.widget.property.DataTypeProperty;
import com.zenvonor.swt.client.widget.property.DirectionProperty;
import com.zenvonor.swt.client.widget.property.FormatPatternProperty;
import com.zenvonor.swt.client.widget.property.FractionDigitsProperty;
import com.zenvonor.swt.client.widget.property.HorizontalAlignmentProperty;
import com.zenvonor.swt.client.widget.property.SelectableItemsProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TextProperty;
import com.zenvonor.swt.client.widget.property.TotalDigitsProperty;
import com.zenvonor.swt.client.widget.property.WrapProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SwtDataLabel extends AbstractSwtDataWidget
    implements HasHorizontalAlignment, HasText, HasWordWrap, HasDirection, SourcesClickEvents,
        SourcesMouseWheelEvents, HasSelectableItems, HasTransText {

  /**
   * Wrapped GWT widget; all displayed text, alignment, wrapping, direction and style names end up
   * on this one Label.
   */
  private Label label = new Label();
  /**
   * Last TransText applied through TextProperty; getTransText returns it unchanged, while the
   * label shows the text only after setValue has formatted it.
   */
  private TransText transTextProperty;
  private ClickEventForwarder clickEventForwarder;
  private MouseWheelEventForwarder mouseWheelEventForwarder;
  /**
   * Used for every data type except CHAR; its pattern, type, total digits and fraction digits are
   * kept in step by setPropertyValue.
   */
  private Formatter formatter;
  /**
   * Used only when the data type is CHAR; it receives the same pattern and data type as formatter
   * but not the digit settings.
   */
  private PatternFormatter pformatter;
  /**
   * A null or empty list means no mapping: getValue and setValue then fall back to the formatters.
   */
  private SelectableItemList selectableItems;

  /**
   * Event name to event map, built in initEvents; getEvent and getEvents read from it.
   */
  private Map<String, SwtEvent> events;

  /**
   * Shared by all instances and unmodifiable, so getProperties can return it directly.
   */
  private static final Collection<Property> WIDGET_PROPERTIES;

  static {
    // Starts from the base data-widget properties and adds the label-specific ones; a HashSet
    // drops any property already in the defaults.
    Set<Property> properties = new HashSet<>(AbstractSwtDataWidget.getDefaultProperties());
    properties.add(SelectableItemsProperty.getInstance());
    properties.add(HorizontalAlignmentProperty.getInstance());
    properties.add(WrapProperty.getInstance());
    properties.add(DirectionProperty.getInstance());
    properties.add(TextProperty.getInstance());

    WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
  }

  /**
   * Null key and error stack are passed straight to the base constructor; init later reads the
   * widget ID from getWidgetHelper().getWidgetKey().
   */
  public SwtDataLabel() {
    this(null, null);
  }

  public SwtDataLabel(WidgetKey widgetKey, SwtErrorStack errorStack) {
    super(widgetKey, errorStack);
    init();
  }

  /**
   * The order matters here: setWordWrap(false) runs before setupPropertyDefaultValues, so the
   * captured wrap default is false, and both formatters must exist before any property call
   * reaches setPropertyValue.
   */
  private void init() {
    initWidget(label);
    initEventForwarders();
    initEvents();

    // Applies the default base style plus its mouse-leave variant, which matches the state that
    // setMouseOver(false) would produce for the default style.
    label.setStyleName("swt-Label");
    label.addStyleName("swt-Label-mouseLeave");
    formatter = new Formatter(null);
    pformatter = new PatternFormatter(null);
    setWordWrap(false);
    setupPropertyDefaultValues();

    // set the debug id if a non-empty widget id has
    // been provided
    if (!getWidgetHelper().getWidgetKey().getWidgetID()
                                          .isEmpty()) {
      setDebugID();
    }
  }

  private void initEvents() {
    // Events
    SwtClickEvent clickEvent = new SwtClickEvent(this);
    SwtMouseWheelEvent mouseEvent = new SwtMouseWheelEvent(this);
    // Copies the base events so this widget's additions do not change the map the superclass
    // returned; entries are keyed by each event editor's tag name, and a matching key overwrites
    // the base entry.
    events = new HashMap<>(super.getEvents()); // add super events
    events.put(clickEvent.getEditor().getTagName(), clickEvent);
    events.put(mouseEvent.getEditor().getTagName(), mouseEvent);
  }

  private void initEventForwarders() {
    clickEventForwarder = new ClickEventForwarder(this);
    mouseWheelEventForwarder = new MouseWheelEventForwarder(this);

    // The forwarders listen on the inner label and pass events on to listeners registered through
    // addClickListener and addMouseWheelListener.
    label.addClickListener(clickEventForwarder);
    label.addMouseWheelListener(mouseWheelEventForwarder);
  }
  
  /**
   * Derives the style names from the current StyleProperty value; for example, style "box" with
   * bOver true removes "box-mouseLeave" and adds "box-mouseOver", and false reverses this.
   */
  void setMouseOver(boolean bOver) {
    String style = (String)getPropertyValue(StyleProperty.getInstance());
    // Falls back to the constructor's default style when no style property value has been stored.
    if (style == null) style = "swt-Label";
    
    ClientLogManager.info("SwtLabel::setMouseOver " + style + " " + Boolean.toString(bOver));
    if (bOver) {
      label.removeStyleName(style + "-mouseLeave");
      label.addStyleName(style + "-mouseOver");
    } else {
      label.addStyleName(style + "-mouseLeave");
      label.removeStyleName(style + "-mouseOver");
    }
  }

  @Override
  protected Widget getWidget() {
    return label;
  }

  public static String getDesignerTypeName() {
    return DesignerLanguageResources.DesignerContent.DATALABEL.getTypeName();
  }

  public static String getDesignerTooltip() {
    return DesignerLanguageResources.DesignerContent.DATALABEL.getTooltip();
  }

  public static ImageBundleMgr.BundledImage getDesignerImage() {
    return ImageBundleMgr.BundledImage.SWTDATALABEL;
  }

  public static WidgetCategory getDesignerCategory() {
    return WidgetCategory.DATAINPUT;
  }

  public static SwtWidgetCreator getWidgetCreator() {
    return new SwtDataLabelCreator();
  }

  /**
   * Reads the value back from the label's text instead of a separate stored field, except on the
   * formatter paths, where the formatters supply the value.
   */
  @Override
  public Object getValue() {
    // if it has selectable items
    if (hasSelectableItems()) {
      // Reverse mapping: the shown display string is looked up in the item list to recover the
      // underlying data object.
      return getDisplayValue(getText());
    }

    // default behavior
    Object value = getText();
    // For CHAR without a pattern the raw label text is returned; with a non-empty pattern
    // pformatter supplies the value.
    if(getDataType() == SwtDataType.CHAR){
      if(getFormatPattern() != null && !getFormatPattern().isEmpty()){
          value = pformatter.getValue();
      }
    }
    else{
      value = formatter.getValue();
    }

    return value;
  }

  /**
   * Nothing is stored here apart from the label text and the formatter state, so getValue depends
   * on what this method wrote.
   */
  @Override
  public void setValue(Object value) {
    // if it has selectable items
    if (hasSelectableItems()) {
      // A null value clears the label rather than asking the item list to map null.
      if (value == null) {
        label.setText("");
      } else {
        label.setText(getDisplay(value));
      }

      // for display only, no other action is applied on selectable items.
      return;
    }

    // default behavior for non-selectable items
    String text;
    // For CHAR the value goes through pformatter.formatString, and for any other type through
    // formatter.format; for example, after setDataType, CHAR data with a pattern is formatted by
    // the pattern formatter.
    if(getDataType() == SwtDataType.CHAR){
      text = pformatter.formatString(value);
    }
    else{
      text = formatter.format(value);
    }
    label.setText(text);
  }

  /**
   * Reformats with the formatter's current state and no new input, for example after a format
   * property changed; with selectable items the mapped display text is left as it is.
   */
  @Override
  public void refreshFormattedValue() {
    // if it has selectable items
    if (hasSelectableItems()) {
      return;
    }

    // default behavior for non-selectable items
    String text;
    if(getDataType() == SwtDataType.CHAR){
      text = pformatter.formatString();
    }
    else{
      text = formatter.format();
    }
    label.setText(text);    
  }

  /**
   * Both change-listener methods accept the listener and do nothing with it, so no change events
   * come from this widget.
   */
  @Override
  public void addChangeListener(SwtChangeListener listener) {}

  @Override
  public void removeChangeListener(SwtChangeListener listener) {}

  @Override
  public HorizontalAlignmentConstant getHorizontalAlignment() {
    return label.getHorizontalAlignment();
  }

  public boolean getWordWrap() {
    return label.getWordWrap();
  }

  public Direction getDirection() {
    return label.getDirection();
  }

  @Override
  public SelectableItemList getSelectableItems() {
    return selectableItems;
  }

  @Override
  public TransText getTransText() {
    return transTextProperty;
  }

  @Override
  public String getText() {
    return label.getText();
  }

  /**
   * Goes through setClientProperty with the matching property; the label is changed in the
   * HorizontalAlignmentProperty branch of setPropertyValue.
   */
  @Override
  public void setHorizontalAlignment(HorizontalAlignmentConstant align) {
    setClientProperty(HorizontalAlignmentProperty.getInstance(), align);
  }

  public void setWordWrap(boolean wrap) {
    setClientProperty(WrapProperty.getInstance(), wrap);
  }

  public void setDirection(Direction direction) {
    setClientProperty(DirectionProperty.getInstance(), direction);
  }

  @Override
  public void setSelectableItems(SelectableItemList items) {
    setClientProperty(SelectableItemsProperty.getInstance(), items);
  }

  @Override
  public void setTransText(TransText transText) {
    setClientProperty(TextProperty.getInstance(), transText);
  }

  /**
   * Wraps plain text in a TransText with an empty second argument, so it follows the TextProperty
   * path and is formatted like any value.
   */
  @Override
  public void setText(String text) {
    setTransText(new TransText(text, ""));
  }

  /**
   * Format-related properties are recorded with the base class and then pushed into the
   * formatters; the label text is not reformatted here, which is what refreshFormattedValue does.
   */
  @Override
  public void setPropertyValue(Property property, Object newValue) {

    if (property
            .equals(FormatPatternProperty.getInstance())) {
      super.setDefaultPropertyValue(property, newValue);
      pformatter.setFormatPattern((String)newValue);
      formatter.setFormatPattern((String)newValue);
    } else if (property
                   .equals(DataTypeProperty.getInstance())) {
      super.setDefaultPropertyValue(property, newValue);
      pformatter.setDataType((SwtDataType)newValue);
      formatter.setDataType((SwtDataType)newValue);
    } else if (property
                   .equals(TotalDigitsProperty.getInstance())) {
      super.setDefaultPropertyValue(property, newValue);
      // Converts through toString, so either an Integer or a numeric string such as "5" gives 5;
      // any other text throws NumberFormatException.
      formatter.setTotalDigits(Integer.valueOf(newValue.toString()));
    } else if (property
                   .equals(FractionDigitsProperty.getInstance())) {
      super.setDefaultPropertyValue(property, newValue);
      formatter.setFractionDigits(Integer.valueOf(newValue.toString()));
    } else {
      // Give it chance to pass through to default implementation
      if (setDefaultPropertyValue(property, newValue))
        return;

      if (property.equals(SelectableItemsProperty.getInstance())) {
        // Storing a non-empty list here switches getValue and setValue to the display mapping from
        // the next call onward.
        selectableItems = (SelectableItemList)newValue;
      } else if (property
                     .equals(HorizontalAlignmentProperty.getInstance())) {
        label.setHorizontalAlignment(
            (HorizontalAlignmentConstant)newValue);
      } else if (property
                     .equals(WrapProperty.getInstance())) {
        label.setWordWrap((Boolean)newValue);
      } else if (property.equals(DirectionProperty.getInstance())) {
        label.setDirection((Direction)newValue);
      } else if (property.equals(TextProperty.getInstance())) {
        // Keeps the TransText and shows its text through setValue, so the text is mapped or
        // formatted before display.
        transTextProperty = (TransText)newValue;
        setValue(transTextProperty.getText()); // set the Text property value.
      } else if (property.equals(StyleProperty.getInstance())) {
        // setStyleName replaces every current style name, so the mouse-leave variant is added
        // again to keep setMouseOver's removal and addition consistent.
        label.setStyleName((String)newValue);
        label.addStyleName(newValue + "-mouseLeave");
      }
    }
  }

  /**
   * Records the label's current state as defaults, so it runs after init has created the label and
   * turned off wrapping.
   */
  @Override
  protected void setupPropertyDefaultValues() {
    super.setupPropertyDefaultValues();
    setPropertyDefaultValue(SelectableItemsProperty.getInstance(),
                            this.getSelectableItems());
    setPropertyDefaultValue(
        HorizontalAlignmentProperty.getInstance(),
        this.getHorizontalAlignment());
    setPropertyDefaultValue(WrapProperty.getInstance(),
                            this.getWordWrap());
    setPropertyDefaultValue(DirectionProperty.getInstance(),
                            this.getDirection());
    // Matches the style set in init and the fallback in setMouseOver.
    setPropertyDefaultValue(StyleProperty.getInstance(), "swt-Label");
  }

  @Override
  public Collection<Property> getProperties() {
    return WIDGET_PROPERTIES;
  }

  /**
   * Any list with size 0 counts as no items, so setValue and getValue use the formatters for it.
   */
  private boolean hasSelectableItems() {
    return (selectableItems != null && selectableItems.size() > 0);
  }

  /**
   * Called only after hasSelectableItems returned true, so selectableItems is non-null here.
   */
  private String getDisplay(Object value) {
    return selectableItems.getDisplay(value);
  }

  private Object getDisplayValue(String display) {
    return selectableItems.getData(display);
  }

  @Override
  public void addClickListener(ClickListener listener) {
    clickEventForwarder.addClickListener(listener);
  }

  public void removeClickListener(ClickListener listener) {
    clickEventForwarder.removeClickListener(listener);
  }

  @Override
  public void addMouseWheelListener(
      MouseWheelListener listener) {
    mouseWheelEventForwarder.addMouseWheelListener(listener);
  }

  public void removeMouseWheelListener(
      MouseWheelListener listener) {
    mouseWheelEventForwarder
        .removeMouseWheelListener(listener);
  }

  /**
   * Factory returned by getWidgetCreator; each call creates a new label with the given key and
   * error stack.
   */
  private static class SwtDataLabelCreator
      implements SwtWidgetCreator {

    @Override
    public SwtWidget createWidget(WidgetKey widgetKey,
        SwtErrorStack errorStack) {
      return new SwtDataLabel(widgetKey, errorStack);
    }
  }

  /**
   * Returns null for any name that initEvents did not register.
   */
  @Override
  public SwtEvent getEvent(String eventName) {
    return events.get(eventName);
  }

  @Override
  public Map<String, SwtEvent> getEvents() {
    return events;
  }

}
