/*
 * Wraps a GWT ListBox as a data widget whose value is the data of the selected entry. The entries
 * live in a SelectableItemList, and only their display texts are copied into the native list box.
 * Public setters for the items, width, tab index and access key call setClientProperty;
 * setPropertyValue then applies each value to the ListBox once setDefaultPropertyValue has passed
 * on it. Click, focus and keyboard events from the ListBox go through forwarder objects, and
 * change events call fireChangeEvent. Designer metadata and a creator are exposed through static
 * methods.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ChangeListener;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.event.SwtBeforeFocusEvent;
import com.zenvonor.swt.client.widget.event.SwtClickEvent;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtFocusEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyDownEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyPressEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyUpEvent;
import com.zenvonor.swt.client.widget.event.SwtLostFocusEvent;
import com.zenvonor.swt.client.widget.property.AccessKeyProperty;
import com.zenvonor.swt.client.widget.property.FormatPatternProperty;
import com.zenvonor.swt.client.widget.property.FractionDigitsProperty;
import com.zenvonor.swt.client.widget.property.SelectableItemsProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TabIndexProperty;
import com.zenvonor.swt.client.widget.property.TotalDigitsProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SwtListBox extends AbstractSwtDataWidget implements BehavesAsFocusWidget, HasSelectableItems, Resizeable {

   /**
    * Native control; its entry at index i shows the display text of listBoxItems entry i, because
    * loadListBoxItems adds one entry per item in list order.
    */
   private ListBox listbox = new ListBox();
   private ClickEventForwarder clickEventForwarder;
   private CancellableFocusEventForwarder focusEventForwarder;
   private KeyboardEventForwarder keyboardEventForwarder;
   /**
    * Event name (the editor's tag name) to event, built once in initEvents and returned as-is by
    * getEvents.
    */
   private Map<String, SwtEvent> events;

   /**
    * Holds item data and display text; getItemCount, getItemData and getItemDisplay read from
    * here, not from the native list box.
    */
   private SelectableItemList listBoxItems;

   /**
    * Shared by all instances: the default data-widget properties without format pattern, total
    * digits and fraction digits, plus items, width, tab index and access key.
    */
   private static final Collection<Property> WIDGET_PROPERTIES;
   static {
      final Set<Property> properties = new HashSet<Property>(AbstractSwtDataWidget.getDefaultProperties());
      properties.remove(FormatPatternProperty.getInstance());
      properties.remove(TotalDigitsProperty.getInstance());
      properties.remove(FractionDigitsProperty.getInstance());
      properties.add(SelectableItemsProperty.getInstance());
      properties.add(WidthProperty.getInstance());
      properties.add(TabIndexProperty.getInstance());
      properties.add(AccessKeyProperty.getInstance());
      WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
   }

   public SwtListBox() {
      this(null, null);
   }

   public SwtListBox(WidgetKey widgetKey, SwtErrorStack errorStack) {
      super(widgetKey, errorStack);
      init();
   }

   /**
    * The order of steps matters: the ListBox must be the wrapped widget before listeners are added
    * to it, and setupPropertyDefaultValues reads the ListBox's tab index.
    */
   private void init() {
      initWidget(listbox);
      listbox.setStyleName("swt-ListBox");

      initEventForwarders();

      initEvents();

      // Starts empty, with the widget's current data type, so getItemCount is 0 until items are
      // set.
      listBoxItems = new SelectableItemList(getDataType());

      setupPropertyDefaultValues();

      // A debug ID is assigned only when the widget key carries a non-empty widget ID.
      if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
         setDebugID();
      }
   }

   private void initEventForwarders() {
      clickEventForwarder = new ClickEventForwarder(this);
      focusEventForwarder = new CancellableFocusEventForwarder(this);
      keyboardEventForwarder = new KeyboardEventForwarder(this);

      listbox.addClickListener(clickEventForwarder);
      listbox.addFocusListener(focusEventForwarder);
      listbox.addKeyboardListener(keyboardEventForwarder);

      // Selection changes made in the browser reach the data widget's change handling through
      // fireChangeEvent.
      listbox.addChangeListener(new ChangeListener() {
         public void onChange(Widget sender) {
            fireChangeEvent();
         }
      });
   }

   private void initEvents() {
      SwtClickEvent clickEvent = new SwtClickEvent(this);
      SwtFocusEvent focusEvent = new SwtFocusEvent(this);
      SwtBeforeFocusEvent beforeFocusEvent = new SwtBeforeFocusEvent(this);
      SwtLostFocusEvent lostFocusEvent = new SwtLostFocusEvent(this);
      SwtKeyDownEvent keyDownEvent = new SwtKeyDownEvent(this);
      SwtKeyUpEvent keyUpEvent = new SwtKeyUpEvent(this);
      SwtKeyPressEvent keyPressEvent = new SwtKeyPressEvent(this);

      // Starts from a copy of the inherited events, so adding these seven does not touch the map
      // the superclass returns; an entry with the same tag name replaces the inherited one.
      this.events = new HashMap<String, SwtEvent>(super.getEvents());
      this.events.put(clickEvent.getEditor().getTagName(), clickEvent);
      this.events.put(beforeFocusEvent.getEditor().getTagName(), beforeFocusEvent);
      this.events.put(focusEvent.getEditor().getTagName(), focusEvent);
      this.events.put(lostFocusEvent.getEditor().getTagName(), lostFocusEvent);
      this.events.put(keyDownEvent.getEditor().getTagName(), keyDownEvent);
      this.events.put(keyUpEvent.getEditor().getTagName(), keyUpEvent);
      this.events.put(keyPressEvent.getEditor().getTagName(), keyPressEvent);
   }

   @Override
   protected Widget getWidget() {
      return listbox;
   }

   public static String getDesignerTypeName() {
      return DesignerLanguageResources.DesignerContent.LISTBOX.getTypeName();
   }

   public static String getDesignerTooltip() {
      return DesignerLanguageResources.DesignerContent.LISTBOX.getTooltip();
   }

   public static ImageBundleMgr.BundledImage getDesignerImage() {
      return ImageBundleMgr.BundledImage.SWTLISTBOX;
   }

   public static WidgetCategory getDesignerCategory() {
      return WidgetCategory.LISTSANDMENUS;
   }

   public static SwtWidgetCreator getWidgetCreator() {
      return new SwtListBoxCreator();
   }

   /**
    * Returns null when nothing is selected (index -1) or when the index is not below the item
    * count; with three items and index 1 selected it returns getItemData(1).
    */
   @Override
   public Object getValue() {
      final int idxSelected = getSelectedIndex();
      if (idxSelected >= 0 && idxSelected < getItemCount()) {
         return getItemData(idxSelected);
      }
      return null;
   }

   /**
    * Selects the first item whose data equals the value, and a null value matches the first item
    * with null data; when nothing matches the selection is cleared. Example: with item data [A,
    * null, B], setValue(null) selects index 1 and setValue(C) selects -1.
    */
   @Override
   public void setValue(final Object value) {
      boolean bValueSet = false;
      final int itemCount = getItemCount();
      for (int currIdx = 0; currIdx < itemCount; ++currIdx) {
         final SelectableItem currSelectableItem = listBoxItems.get(currIdx);
         if (null == value) {
            if (null == currSelectableItem.getData()) {
               setSelectedIndex(currIdx);
               bValueSet = true;
               break;
            }
         } else if (value.equals(currSelectableItem.getData())) {
            setSelectedIndex(currIdx);
            bValueSet = true;
            break;
         }
      }
      if (!bValueSet) {
         setSelectedIndex(-1);
      }
   }

   @Override
   public SelectableItemList getSelectableItems() {
      // Callers get a copy, so changing it has no effect until it is passed back through
      // setSelectableItems.
      return listBoxItems.makeCopy();
   }

   @Override
   public void setSelectableItems(final SelectableItemList items) {
      // Goes through the property mechanism; setPropertyValue then replaces the list and rebuilds
      // the native entries.
      setClientProperty(SelectableItemsProperty.getInstance(), items);
   }

   @Override
   public void setHeight(int height) {
      // can't change the height of a list box.
   }

   @Override
   public void setWidth(int width) {
      // Stored as an Integer; setPropertyValue turns it into a pixel string.
      setClientProperty(WidthProperty.getInstance(), width);
   }

   @Override
   public void setPropertyValue(final Property property, final Object newValue) {
      // Properties shared with the base data widget are handled there, and a true result means
      // nothing below needs to run.
      if (setDefaultPropertyValue(property, newValue)) {
         return;
      }
      if (property.equals(SelectableItemsProperty.getInstance())) {
         // A null value resets to an empty list of the current data type. The widget then takes on
         // the list's data type, and the native box is cleared and refilled, so the previous
         // selection is lost.
         listBoxItems = null != newValue ? (SelectableItemList) newValue : new SelectableItemList(getDataType());
         setDataType(listBoxItems.getDataType());
         loadListBoxItems();
      } else if (property.equals(WidthProperty.getInstance())) {
         // Builds a CSS width, e.g. 120 becomes "120px".
         setWidth((Integer) newValue + "px");
      } else if (property.equals(TabIndexProperty.getInstance())) {
         listbox.setTabIndex((Integer) newValue);
      } else if (property.equals(AccessKeyProperty.getInstance())) {
         listbox.setAccessKey((Character) newValue);
      }
   }

   @Override
   protected void setupPropertyDefaultValues() {
      super.setupPropertyDefaultValues();
      setPropertyDefaultValue(StyleProperty.getInstance(), "swt-ListBox");
      // The default tab index is whatever the ListBox reports when defaults are set up, not a
      // fixed number.
      setPropertyDefaultValue(TabIndexProperty.getInstance(), getTabIndex());
   }

   @Override
   public Collection<Property> getProperties() {
      return WIDGET_PROPERTIES;
   }

   @Override
   public void setupDefaultSizeProperties() {
      // Only a default width is set up, to match setHeight ignoring heights.
      AbstractSwtWidget.setupDefaultWidthProperty(this);
   }

   /**
    * Clears first so that entries are not duplicated on reload, then adds display texts in list
    * order so indexes line up with listBoxItems.
    */
   private void loadListBoxItems() {
      listbox.clear();
      for (final SelectableItem selectableItem : listBoxItems) {
         listbox.addItem(selectableItem.getDisplay().getText());
      }
   }

   @Override
   public void addClickListener(ClickListener listener) {
      clickEventForwarder.addClickListener(listener);
   }

   public void removeClickListener(ClickListener listener) {
      clickEventForwarder.removeClickListener(listener);
   }

   @Override
   public void addBeforeFocusListener(BeforeFocusListener listener) {
      focusEventForwarder.addBeforeFocusListener(listener);
   }

   @Override
   public void removeBeforeFocusListener(BeforeFocusListener listener) {
      focusEventForwarder.removeBeforeFocusListener(listener);
   }

   @Override
   public void addFocusListener(FocusListener listener) {
      focusEventForwarder.addFocusListener(listener);
   }

   public void removeFocusListener(FocusListener listener) {
      focusEventForwarder.removeFocusListener(listener);
   }

   @Override
   public int getTabIndex() {
      return listbox.getTabIndex();
   }

   @Override
   public void setAccessKey(char key) {
      setClientProperty(AccessKeyProperty.getInstance(), key);
   }

   @Override
   public void setFocus(boolean focused) {
      listbox.setFocus(focused);
   }

   @Override
   public void setTabIndex(int index) {
      setClientProperty(TabIndexProperty.getInstance(), index);
   }

   @Override
   public void addKeyboardListener(KeyboardListener listener) {
      keyboardEventForwarder.addKeyboardListener(listener);
   }

   public void removeKeyboardListener(KeyboardListener listener) {
      keyboardEventForwarder.removeKeyboardListener(listener);
   }

   public int getItemCount() {
      return listBoxItems.size();
   }

   public String getItemDisplay(int index) {
      return listBoxItems.get(index).getDisplay().getText();
   }

   /**
    * Read from the native list box; -1 means no selection.
    */
   public int getSelectedIndex() {
      return listbox.getSelectedIndex();
   }

   public Object getItemData(int index) {
      return listBoxItems.get(index).getData();
   }

   public void setSelectedIndex(int index) {
      listbox.setSelectedIndex(index);
   }

   private static class SwtListBoxCreator implements SwtWidgetCreator {
      @Override
      public SwtWidget createWidget(final WidgetKey widgetKey, final SwtErrorStack errorStack) {
         return new SwtListBox(widgetKey, errorStack);
      }
   }

   /**
    * Returns null for an event name that is not in the map.
    */
   @Override
   public SwtEvent getEvent(String eventName) {
      return events.get(eventName);
   }

   @Override
   public Map<String, SwtEvent> getEvents() {
      return this.events;
   }

}
