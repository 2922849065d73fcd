package com.zenvonor.swt.client.widget;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.ChangeListener;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.event.SwtBeforeFocusEvent;
import com.zenvonor.swt.client.widget.event.SwtClickEvent;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtFocusEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyDownEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyPressEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyUpEvent;
import com.zenvonor.swt.client.widget.event.SwtLostFocusEvent;
import com.zenvonor.swt.client.widget.property.AccessKeyProperty;
import com.zenvonor.swt.client.widget.property.EnabledProperty;
import com.zenvonor.swt.client.widget.property.FormatPatternProperty;
import com.zenvonor.swt.client.widget.property.FractionDigitsProperty;
import com.zenvonor.swt.client.widget.property.SelectableItemsProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TabIndexProperty;
import com.zenvonor.swt.client.widget.property.TotalDigitsProperty;
import com.zenvonor.swt.client.widget.property.VisibleProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SwtMultiComboBox widget gets its name from the fact that it is displayed as a textbox that contains an arrow that when pressed
 * makes a column of checkboxes pop up.  The column will contain one item for each available choice and the user is allowed
 * to select one or more items or select all items by a »Select All« entry that is automatically provided as the first item.
 * Dependent on how many items were selected, the SwtMultiComboBox will set its text property to a return value of the
 * multiple selected items that were selected.
 *
 * Inherits from: {@link AbstractSwtDataWidget}.
 */
public class SwtMultiComboBox extends AbstractSwtDataWidget implements BehavesAsFocusWidget,
    HasSelectableItems, Resizeable {

    /* Members */

    /** The combo panel is the visible portion of the MultiSelect Combo. **/
    private multiSelectComboPanel comboPanel;

    /** The drop down panel contains the check box list of all selectable items. **/
    private multiSelectPopupPanel msPopupPanel;

    /** Indicates whether or not the widget fires a change event. **/
    private boolean suppressChangeEvent;

    /** Used to save the events for this widget past the default. **/
    private Map<String, SwtEvent> events;

    /** The list of selectable items. */
    private SelectableItemList multiComboboxItems;

    /** Event forwarder for click events. */
    private ClickEventForwarder clickEventForwarder;

    /** Event forwarder for focus events. */
    private CancellableFocusEventForwarder focusEventForwarder;

    /** Event forwarder for keyboard events. */
    private KeyboardEventForwarder keyboardEventForwarder;

    /**
     * The shared property set is built once per class and wrapped as unmodifiable, so
     * getProperties hands every instance the same collection and callers cannot change it.
     */
    private static final Collection<Property> WIDGET_PROPERTIES;
    static {
        // It starts from the text box defaults and drops the numeric formatting properties, which
        // have no meaning for a list selection. It then adds the item list, width, tab index and
        // access key.
        Set<Property> properties = new HashSet<>(AbstractSwtTextBox.getDefaultProperties());
        properties.remove(FormatPatternProperty.getInstance());
        properties.remove(TotalDigitsProperty.getInstance());
        properties.remove(FractionDigitsProperty.getInstance());
        properties.add(SelectableItemsProperty.getInstance());
        properties.add(WidthProperty.getInstance());
        properties.add(TabIndexProperty.getInstance());
        properties.add(AccessKeyProperty.getInstance());
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    private String styleName = "swt-MultiComboBox";
    private String DropdownstyleName = "swt-MultiComboBox-dropdown";
    private String checkboxHighlightStyle = "swt-CheckBox-highlight";
    private String checkboxStyle = "swt-CheckBox";

    // The display string, whenever all items are selected.
    private String displayAll = null;

    // The display string whenever multiple (but not all) items are selected.
    private String displayMultiple = null;

    private int ListSize = 0;

    final int VISIBLE_DELAY = 500;  // delay in ms

    /* Constructors */

    /**
     * Calls the constructor of the superclass with minimal parameters. Creates an empty SwtMultiComboBox.
     * The available selectable items can be configured with the //setSelectableItems// method or the
     * according property.
     */
    public SwtMultiComboBox() {
        // All three nulls give an empty combo; setSelectableItems is skipped for a null list, so
        // ListSize stays 0.
        this((WidgetKey) null, (SwtErrorStack) null, (SelectableItemList) null);
    }

    /**
     * Calls the implicit constructor of the superclass. Creates an empty SwtMultiComboBox. The available
     * selectable items can be configured with the //setSelectableItems// method or the according property.
     *
     * @param widgetKey
     *            The widget key which identifies the widget.
     * @param errorStack
     *            The error stack of the widget.
     * @param selItemList
     *            The available selectable items of the SwtMultiComboBox.
     */
    public SwtMultiComboBox(final WidgetKey widgetKey, final SwtErrorStack errorStack,
        final SelectableItemList selItemList) {
        super(widgetKey, errorStack);
        // The items must be set before init(), because initComponents builds the popup grid from
        // getSelectableItems(). With null items the popup gets only the 'All' row.
        if (selItemList != null) {
            setSelectableItems(selItemList);
        }
        // init() runs after the super constructor, so getWidgetHelper() and the widget key are
        // available here.
        init();
    }

    /**
     * Calls the constructor of the superclass with minimal parameters.
     *
     * @param selItemList
     *            The available selectable items of the SwtMultiComboBox.
     */
    public SwtMultiComboBox(final SelectableItemList selItemList) {
        this((WidgetKey) null, (SwtErrorStack) null, selItemList);
    }

    /* Private and protected methods */

    /**
     * Inits the widget and sets the different styles.
     */
    private void init() {
        suppressChangeEvent = false;
        // The components must exist first, because setEnabled, the event forwarders and setDebugID
        // all reach into comboPanel and its text box.
        initComponents();
        setEnabled(true);
        initEventForwarders();
        initEvents();
        // Debug IDs are only assigned when the widget key carries a non-empty ID.
        if (!(getWidgetHelper().getWidgetKey().getWidgetID().isEmpty())) {
            setDebugID();
        }
    }

    /**
     * Initializes the different components of the widget.
     */
    private void initComponents() {
        // The combo panel has to be created before the popup, because the popup's constructor
        // reads comboPanel.getOffsetWidth() for the row widths.
        comboPanel = new multiSelectComboPanel();
        msPopupPanel = new multiSelectPopupPanel(getSelectableItems());

        // The SwtMultiComboBox is a composite, and it must call initWidget()
        initWidget(comboPanel);
    }

    /**
     * Inits the different events, that are about to be registered.
     */
    private void initEvents() {
        SwtClickEvent clickEvent = new SwtClickEvent(this);
        SwtBeforeFocusEvent beforeFocusEvent = new SwtBeforeFocusEvent(this);
        SwtFocusEvent focusEvent = new SwtFocusEvent(this);
        SwtLostFocusEvent lostFocusEvent = new SwtLostFocusEvent(this);
        SwtKeyDownEvent keyDownEvent = new SwtKeyDownEvent(this);
        SwtKeyUpEvent keyUpEvent = new SwtKeyUpEvent(this);
        SwtKeyPressEvent keyPressEvent = new SwtKeyPressEvent(this);

        // This copies the inherited events, then adds this widget's own. Each entry is keyed by
        // its editor tag name, so a later put with the same key replaces an inherited one.
        events = new HashMap<String, SwtEvent>(super.getEvents());
        events.put(clickEvent.getEditor().getTagName(), clickEvent);
        events.put(beforeFocusEvent.getEditor().getTagName(), beforeFocusEvent);
        events.put(focusEvent.getEditor().getTagName(), focusEvent);
        events.put(lostFocusEvent.getEditor().getTagName(), lostFocusEvent);
        events.put(keyDownEvent.getEditor().getTagName(), keyDownEvent);
        events.put(keyUpEvent.getEditor().getTagName(), keyUpEvent);
        events.put(keyPressEvent.getEditor().getTagName(), keyPressEvent);
    }

    /**
     * Inits the event forwarders and adds the listeners to the widget.
     */
    private void initEventForwarders() {
        // click event
        clickEventForwarder = new ClickEventForwarder(this);
        // BeforeFocus event / focus event
        focusEventForwarder = new CancellableFocusEventForwarder(this);
        // Keyboard
        keyboardEventForwarder = new KeyboardEventForwarder(this);

        // Add the forwarders as a listeners to the widget.
        comboPanel.getTextBox().addClickListener(clickEventForwarder);
        // The forwarders listen on the inner text box, not on the panel, so clicks on the picker
        // button are not forwarded as widget clicks.
        comboPanel.getTextBox().addFocusListener(focusEventForwarder);
        comboPanel.getTextBox().addKeyboardListener(keyboardEventForwarder);
    }

    @Override
    public void onLoad() {
        super.onLoad();
    }

    @Override
    public void onUnload() {
        super.onUnload();
        // The popup is a separate top-level panel, so it has to be hidden explicitly when the
        // widget leaves the page, or it would stay on screen.
        hideDropDown();
    }

    @Override
    public void setVisible(final boolean visible) {
        comboPanel.setVisible(visible);
        // Showing or hiding the widget always closes the drop down; only the combo panel's
        // visibility changes.
        hideDropDown();
    }

    @Override
    public SelectableItemList getSelectableItems() {
        return multiComboboxItems;
    }

    @Override
    public void setSelectableItems(final SelectableItemList items) {
        multiComboboxItems = items;
        // ListSize is the highest popup row index, because row 0 is 'All' and items occupy rows
        // 1..ListSize. For 3 items, highlightRows(0, ListSize, ...) covers rows 0 to 3.
        ListSize = items.size();
        if (null != msPopupPanel) {
            hideDropDown();
            msPopupPanel = new multiSelectPopupPanel(items);
            if (!(getWidgetHelper().getWidgetKey().getWidgetID().isEmpty())) {
                msPopupPanel.setDebugID(getWidgetHelper().getDebugID() + "-finderPopupPanel");
            }
        }
    }

    /**
     * Fires the change event unless change events are suppressed.
     */
    @Override
    public void fireChangeEvent() {
        // While suppressed, the event is dropped, not queued; nothing is fired later when
        // suppression is lifted.
        if (suppressChangeEvent) {
            return;
        }
        ClientLogManager.info("SwtMultiComboBox::fireChangeEvent ", null);
        super.fireChangeEvent();
    }

    /**
     * Height requests are ignored. The visible height comes from the text box, and the popup's
     * scroll area is fixed at MAXHEIGHT.
     */
    @Override
    public void setHeight(final int height) {
    }

    @Override
    public void setWidth(final int width) {
        comboPanel.setWidth(width);
        // The popup rows get the same width as the combo panel; see multiSelectPopupPanel.setWidth
        // for the extra scroll panel width.
        msPopupPanel.setWidth(width);
    }

    @Override
    public void setupDefaultSizeProperties() {
        AbstractSwtWidget.setupDefaultWidthProperty(this);
    }

    @Override
    public void setPropertyValue(final Property property, final Object newValue) {
        // Enabled and visible changes are applied to the inner panels first, and then still passed
        // on to setDefaultPropertyValue below.
        if (property.equals(EnabledProperty.getInstance())) {
            enabledChanged((Boolean) newValue);
        } else if (property.equals(VisibleProperty.getInstance())) {
            visibleChanged((Boolean) newValue);
        }

        // When the default handling accepts the property, the widget-specific branches below are
        // skipped.
        if (setDefaultPropertyValue(property, newValue)) {
            return;
        } else if (property.equals(WidthProperty.getInstance())) {
            Integer width = (Integer) newValue;
            comboPanel.setWidth(width);
        } else if (property.equals(StyleProperty.getInstance())) {
            if (newValue instanceof String && ((String) newValue).isEmpty()) {
                styleName = (String) newValue;
                if (null != comboPanel) {
                    comboPanel.setStyleName(styleName);
                }
            }
        }
    }

    @Override
    protected void setupPropertyDefaultValues() {
        super.setupPropertyDefaultValues();

        setPropertyDefaultValue(StyleProperty.getInstance(), styleName);
    }

    @Override
    public Collection<Property> getProperties() {
        return WIDGET_PROPERTIES;
    }

    public void suppressChangeEvent(final boolean suppress) {
        this.suppressChangeEvent = suppress;
    }

    /**
     * Changes the display of the widget when the enabled property of the widget changed.
     *
     * @param enabled
     *            If true, then the widget is now enabled
     * @see HasEnabled
     */
    private void enabledChanged(final boolean enabled) {
        // The widget has been enabled or disabled.
        comboPanel.setEnabled(enabled);
    }

    /**
     * Changes the display of the widget when the visible property of the widget changed. The drop down is hidden.
     *
     * @param enabled
     *            If true, then the widget is now visible.
     */
    private void visibleChanged(final boolean enabled) {
        // The widget has been hidden or shown.
        hideDropDown();
    }

    /**
     * Hide the drop down if the SwtMultiComboBox's popup panel is actually visible.
     */
    private void hideDropDown() {
        ClientLogManager.info("SwtMultiComboBox::hideDropDown ", null);
        if (null != msPopupPanel) {
            if (msPopupPanel.isShow()) {
                msPopupPanel.hide();
            }
        }
    }

    /**
     * Show the drop down if the SwtMultiComboBox's popup panel is not visible yet.
     */
    private void showDropDown() {
        ClientLogManager.info("SwtMultiComboBox::showDropDown ", null);
        // Opening is only done when the popup is hidden, so repeated calls do not move it or reset
        // the highlight.
        if (!msPopupPanel.isShow()) {
            // position the popup right below the combo panel
            msPopupPanel.setPopupPosition(comboPanel.getAbsoluteLeft(), comboPanel.getAbsoluteTop()
                + comboPanel.getOffsetHeight());
            // The popup is placed at the combo's left edge, just below it. For a combo at top 100
            // with height 22, the popup top is 122.
            msPopupPanel.show();
            // Every open starts from a clean state: all highlights are cleared and row 0 ('All')
            // is focused and highlighted.
            msPopupPanel.highlightRows(0, ListSize, false);
            msPopupPanel.setFocusAndhighlightRow(0, true);
        }
    }

    /**
     * Sets the value of the widget.
     *
     * @param value
     *            the list of values, that is about to be set, or null to clear the selection.
     */
    @Override
    public void setValue(final Object value) {
        ClientLogManager.info("SwtMultiComboBox::setValue ", null);
        if (value == null) {
            msPopupPanel.setValues(null);
        } else if (value instanceof List) {
            @SuppressWarnings("unchecked")
            List<Object> values = (List<Object>) value;
            msPopupPanel.setValues(values);
        }
        // The text is rebuilt from the new selection, so the text box always shows the 'All',
        // 'Multiple', single-item or empty text.
        setText(getText());
    }

    /**
     * Sets the text displayed by the textbox part of the combobox.
     */
    public void setText(final String value) {
        ClientLogManager.info("SwtMultiComboBox::setText " + value, null);
        comboPanel.getTextBox().setText(value);
    }

    /**
     * @return Returns a list of selected values or null, if no value was selected
     */
    @Override
    public Object getValue() {
        // Popup row i maps to item i - 1, because row 0 is the 'All' entry.
        List<Object> valueList = new ArrayList<>();

        boolean[] selectedRows = msPopupPanel.selectedValues;

        for (int i = 0; i < selectedRows.length; i++) {
            // If 'All' is checked, the full item list is returned whatever the other rows hold.
            if (selectedRows[0]) {
                // we currently have - effectively - a ALL selection
                valueList = getAllValue();
                break;
            }
            if (selectedRows[i]) {
                // getSelectableItems is 0-based, index i - 1 to get the right selected item
                valueList.add(getSelectableItems().get(i - 1).getData());
            }
        }

        // An empty selection gives null, never an empty list.
        return (valueList.size() != 0 ? valueList : null);
    }

    /**
     * Returns the data of every item in list order, taken from rows 1 to the last row.
     */
    private List<Object> getAllValue() {
        List<Object> valueList = new ArrayList<>();
        boolean[] selectedRows = msPopupPanel.selectedValues;

        // Item 0 of the list is always the 'ALL' item.
        for (int i = 1; i < selectedRows.length; i++) {
            valueList.add(getSelectableItems().get(i - 1).getData());
        }

        return valueList;
    }

    /**
     * Returns the text describing the current selection.
     */
    public String getText() {
        String text = "";
        // Used to validate, that we will not return a multiple text.
        boolean firstTimeChoice = true;

        boolean[] selectedRows = msPopupPanel.selectedValues;

        // The result is "" with nothing selected, the item's display text with exactly one
        // selected, the 'Multiple' text from the second hit on, and the 'All' text when row 0 is
        // checked.
        for (int i = 0; i < selectedRows.length; i++) {
            if (selectedRows[0]) {
                if (null == displayAll) {
                    // The localized texts are fetched lazily on first use and then cached in the
                    // fields.
                    displayAll = SystemLanguageResources.WidgetsContent.MULTICOMBO_ALL.getValue();
                }
                text = displayAll;
                break;
            } else if (selectedRows[i]) {
                if (!firstTimeChoice) {
                    if (null == displayMultiple) {
                        displayMultiple = SystemLanguageResources.WidgetsContent.MULTICOMBO_MULTIPLE.getValue();
                    }
                    text = displayMultiple;
                    break;
                }
                firstTimeChoice = false;
                // row 0 is the 'All' item, so the selectable items are shifted by one
                text = getSelectableItems().get(i - 1).getDisplay().getText();
            }
        }

        return text;
    }

    @Override
    public int getTabIndex() {
        return comboPanel.getTextBox().getTabIndex();
    }

    @Override
    public void setAccessKey(final char key) {
        comboPanel.getTextBox().setAccessKey(key);
    }

    @Override
    public void setFocus(final boolean focused) {
        comboPanel.getTextBox().setFocus(focused);
    }

    @Override
    public void setTabIndex(final int index) {
        comboPanel.getTextBox().setTabIndex(index);
    }

    @Override
    protected Widget getWidget() {
        return comboPanel;
    }

    @Override
    protected void setDebugID() {
        super.setDebugID();
        String widgetDebugID = this.getWidgetHelper().getDebugID();
        comboPanel.setDebugID(widgetDebugID + "-comboPanel");
        if (null != msPopupPanel) {
            msPopupPanel.setDebugID(widgetDebugID + "-finderPopupPanel");
        }
    }

    public static String getDesignerTypeName() {
        return DesignerLanguageResources.DesignerContent.MULTICOMBOBOX.getTypeName();
    }

    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.MULTICOMBOBOX.getTooltip();
    }

    public static ImageBundleMgr.BundledImage getDesignerImage() {
        return ImageBundleMgr.BundledImage.SWTFINDER;
    }

    public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.DATAINPUT;
    }

    @Override
    public void addClickListener(final ClickListener listener) {
        clickEventForwarder.addClickListener(listener);
    }

    public void removeClickListener(final ClickListener listener) {
        clickEventForwarder.removeClickListener(listener);
    }

    @Override
    public void addBeforeFocusListener(final BeforeFocusListener listener) {
        focusEventForwarder.addBeforeFocusListener(listener);
    }

    @Override
    public void removeBeforeFocusListener(final BeforeFocusListener listener) {
        focusEventForwarder.removeBeforeFocusListener(listener);
    }

    @Override
    public void addFocusListener(final FocusListener listener) {
        focusEventForwarder.addFocusListener(listener);
    }

    public void removeFocusListener(final FocusListener listener) {
        focusEventForwarder.removeFocusListener(listener);
    }

    @Override
    public void addKeyboardListener(final KeyboardListener listener) {
    }

    public void removeKeyboardListener(final KeyboardListener listener) {
    }

    @Override
    public SwtEvent getEvent(final String eventName) {
        return events.get(eventName);
    }

    @Override
    public Map<String, SwtEvent> getEvents() {
        return events;
    }

    /**
     * Returns the creator for instances of SwtMultiComboBox.
     */
    public static SwtWidgetCreator getWidgetCreator() {
        return new SwtMultiSelectCreator();
    }

    /**
     * Cancelling before scheduling restarts the delay on each call, so repeated mouse-outs give
     * one hide VISIBLE_DELAY ms after the last one, not several.
     */
    private void startDelayedHide(final Timer hideDelay) {
        hideDelay.cancel();
        hideDelay.schedule(VISIBLE_DELAY);
    }

    private void cancelDelayedHide(final Timer hideDelay) {
        hideDelay.cancel();
    }

    /* Private Classes */

    /**
     * @class multiSelectComboPanel
     * @brief an horizontal panel for the combo of multiselect.
     */
    private class multiSelectComboPanel extends HorizontalPanel {
        private SwtImageButton btnPicker;
        private TextBox textBox;
        private Timer combohideDelay;
        private int pickerWidth = 10;

        /**
         * Creates the multiselect combo panel with textbox and button inside. In addition initializes events.
         */
        public multiSelectComboPanel() {
            initComponents();
            initEvent();
            combohideDelay = new Timer() {
                @Override
                public void run() {
                    hideDropDown();
                }
            };
        }

        /**
         * Init the components insides, that is - The textbox on the left side - The picker on the right side
         */
        void initComponents() {
            // Set the textbox
            textBox = new TextBox();
            textBox.setStyleName(styleName + "-textbox");
            // Set the button
            btnPicker = new SwtImageButton(null, getWidgetHelper().getErrorStack(),
                    ImageBundleMgr.BundledImage.COMBODROPARROW, ImageBundleMgr.BundledImage.COMBODROPARROWDOWN,
                    ImageBundleMgr.BundledImage.COMBODROPARROWOVER);
            // add the created objects to the horizontal panel
            setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
            add(textBox);
            add(btnPicker);
            textBox.setWidth("100%");
            // remove the spacing between picker and text box
            setSpacing(0);

            // Manage the align of the componnents The textbox - left align The button - right align
            setCellHorizontalAlignment(btnPicker, HasHorizontalAlignment.ALIGN_RIGHT);
            setCellHorizontalAlignment(textBox, HasHorizontalAlignment.ALIGN_LEFT);
            setCellVerticalAlignment(textBox, HasVerticalAlignment.ALIGN_MIDDLE);
        }

        /**
         * Initialize all the events. The events are mouse events, focus events, keyboard events and change events. In addition
         * register the click event of the picker. Also added the option for show/hide the pop up list with Alt+Down/Alt+Up.
         */
        void initEvent() {
            // set the event masks
            sinkEvents(Event.MOUSEEVENTS);
            // The text box element is sunk separately so that its focus events, such as blur,
            // reach onBrowserEvent of this panel.
            DOM.sinkEvents(textBox.getElement(), Event.FOCUSEVENTS | Event.MOUSEEVENTS);

            // connect the listener to the button that let's the popup appear when being clicked
            btnPicker.addClickListener(new ClickListener() {
                @Override
                public void onClick(final Widget sender) {
                    // The picker toggles the popup. Closing returns focus to the text box, and
                    // opening moves it to row 0.
                    if (null != msPopupPanel && msPopupPanel.isShow()) {
                        hideDropDown();
                        textBox.setFocus(true);
                    } else {
                        ClientLogManager.info("SwtMutiComboBox::btnPicker::onClick", null);
                        showDropDown();
                        if (null != msPopupPanel && msPopupPanel.isShow()) {
                            msPopupPanel.setFocus(0, true);
                        }
                    }
                }
            });

            textBox.addChangeListener(new ChangeListener() {

                @Override
                public void onChange(final Widget sender) {
                    ClientLogManager.info("SwtMutiComboBox::TextBox::onChange ", null);
                    // confirm that the selection has been changed.
                    fireChangeEvent();
                }

            });

            textBox.addKeyboardListener(new KeyboardListener() {
                @Override
                public void onKeyDown(final Widget sender, final char keyCode, final int modifiers) {
                    // Every key except the ones listed is cancelled, so the text box cannot be
                    // typed into. Its text only changes through the selection.
                    switch (keyCode) {
                        // Tab is not cancelled, so focus can still move on; the popup is closed
                        // first.
                        case KeyCodes.KEY_TAB:
                            hideDropDown();

                            // do not cancel, so the next element gets the focus
                            return;

                        case KeyCodes.KEY_LEFT:
                        case KeyCodes.KEY_RIGHT:
                            // don't cancel that
                            return;

                        case KeyCodes.KEY_UP:
                            // The modifiers must equal Alt exactly, so Alt+Shift+Up does not close
                            // the popup.
                            if (modifiers == KeyboardListener.MODIFIER_ALT) {
                                // Close the popup
                                hideDropDown();
                            }
                            return;

                        // Alt+Down opens the popup and focuses row 0. A plain Down only moves
                        // focus into the popup if it is already open.
                        case KeyCodes.KEY_DOWN:
                            // if alt is pressed too, the list should be dropped down
                            if (modifiers == KeyboardListener.MODIFIER_ALT) {
                                showDropDown();
                                if (null != msPopupPanel && msPopupPanel.isShow()) {
                                    msPopupPanel.setFocus(0, true);
                                }
                            } else {
                                if (null != msPopupPanel && msPopupPanel.isShow()) {
                                    msPopupPanel.setFocus(0, true);
                                }
                            }
                            return;

                        default:
                            // cancel that event
                            TextBox t = (TextBox) sender;
                            t.cancelKey();
                            return;
                    }
                }

                @Override
                public void onKeyPress(final Widget sender, final char keyCode, final int modifiers) {
                }

                @Override
                public void onKeyUp(final Widget sender, final char keyCode, final int modifiers) {
                    // Key-up only logs unlisted keys; it changes no state.
                    switch (keyCode) {
                        case KeyCodes.KEY_TAB:
                        case KeyCodes.KEY_ENTER:
                        case KeyCodes.KEY_ALT:
                        case KeyCodes.KEY_ESCAPE:
                        case KeyCodes.KEY_PAGEUP:
                        case KeyCodes.KEY_PAGEDOWN:
                        case KeyCodes.KEY_UP:
                        case KeyCodes.KEY_DOWN:
                            // nothing to do here...
                            break;
                        default:
                            ClientLogManager.info("SwtMutiComboBox::ComboPanel:onKeyUp  keyCode="
                                    + Integer.toString(keyCode), null);
                            break;
                    }
                }
            });
        }

        @Override
        public void onBrowserEvent(final Event event) {
            switch (DOM.eventGetType(event)) {
                case Event.ONMOUSEOVER:
                    // showDropDown does nothing while the popup is already showing, so entering
                    // the panel here in effect only cancels a pending hide.
                    if (msPopupPanel.isShow()) {
                        Element elem = DOM.eventGetTarget(event);
                        if (getElement().isOrHasChild(elem)) {
                            cancelDelayedHide(combohideDelay);
                            showDropDown();
                        }

                    }
                    break;
                case Event.ONMOUSEOUT:
                    ClientLogManager.info("SwtMutiComboBox::multiSelectComboPanel::ONMOUSEOUT=", null);
                    if (msPopupPanel.isShow()) {
                        // Moving between the text box and the picker button fires mouse-out on the
                        // panel but must not start the hide.
                        Element toElem = DOM.eventGetToElement(event);
                        // If the mouse is pointing to child of the combo panel widget
                        if (toElem != null && getElement().isOrHasChild(toElem)) {
                            return;
                        }
                        // If the mouse is pointing over the combo panel or over the panel widget
                        int clientX = event.getClientX() + Window.getScrollLeft();
                        // Client coordinates are relative to the viewport. Adding the scroll
                        // offset makes them comparable with getAbsoluteLeft/Top, which are page
                        // coordinates.
                        int clientY = event.getClientY() + Window.getScrollTop();
                        int rowTop = getAbsoluteTop();
                        int rowHeight = getOffsetHeight();
                        int rowBottom = rowTop + rowHeight;

                        int popuprowWidth = msPopupPanel.getOffsetWidth();
                        int popuprowHeight = msPopupPanel.getOffsetHeight();
                        // The tested region runs from the combo's top down to the popup's bottom,
                        // and horizontally across the popup's width. Leaving the combo downward
                        // into the popup therefore does not hide it.
                        rowBottom += popuprowHeight;
                        int rowLeft = msPopupPanel.getAbsoluteLeft();
                        int rowRight = rowLeft + popuprowWidth;
                        // The comparisons are strict, so a pointer exactly on an edge counts as
                        // outside.
                        if (clientX > rowLeft && clientX < rowRight && clientY > rowTop && clientY < rowBottom) {
                            return;
                        }
                        startDelayedHide(combohideDelay);
                    }
                    break;
                case Event.ONBLUR:
                    // The focus is lost by object other then the multiselect component and its child.
                    Element toElem = DOM.eventGetToElement(event);
                    // The popup is hidden only when focus moves to a known element outside both
                    // the combo panel and the popup. A null target, as when the window loses
                    // focus, keeps it open.
                    if (null != toElem && !getElement().isOrHasChild(toElem)) {
                        if ((null != msPopupPanel) && (!msPopupPanel.getElement().isOrHasChild(toElem))) {
                            hideDropDown();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Returns the textbox inside the combo panel.
         *
         * @return TextBox textBox
         */
        public TextBox getTextBox() {
            return textBox;
        }

        @Override
        public void setStyleName(final String style) {
            super.setStyleName(style);
            textBox.setStyleName(style + "-textBox");
        }

        /**
         * Enables/Disables the text box and the button. Combination of the textbox and the button when the multiselect combobox
         * widget is enabled.
         *
         * @param enabled
         *            If true, the text box and the button are enabled and the button is shown.
         */
        public void setEnabled(final boolean enabled) {
            textBox.setEnabled(enabled);
            btnPicker.setVisible(enabled);
            btnPicker.setEnabled(enabled);
        }

        /**
         * Sets the combination widget (textbox and button). We left space of the button width to be on the right side. (the width is
         * fixed - button width)
         */
        public void setWidth(final int width) {
            if (btnPicker != null) {
                // The picker keeps a fixed width of pickerWidth, and the text box gets the rest. A
                // width of 150 gives a 140px text box; any width of 10 or less gives 0px.
                if (width > pickerWidth) {
                    textBox.setWidth((width - pickerWidth + "px"));
                } else {
                    textBox.setWidth("0px");
                }
            } else {
                textBox.setWidth(width + "px");
            }
        }

        public void setDebugID(final String debugID) {
            btnPicker.ensureDebugId(debugID + "-btnPicker");
            textBox.ensureDebugId(debugID + "-textBox");
        }
    }

    /**
     * Panel for SwtMultiCombobox
     *
     * Derives from PopupPanel.
     *
     */

    private class multiSelectPopupPanel extends PopupPanel {
        private ScrollPanel scrollPanel;
        private Grid checkboxListGrid;
        private boolean bIsPopupShow = false;
        private boolean[] selectedValues;
        private boolean[] highlighted;
        /**
         * The scroll area height is fixed at this value, so long lists scroll inside the popup.
         */
        private int MAXHEIGHT = 250;
        private Timer popuphideDelay;
        /**
         * -1 means no row has been focused yet. setFocus updates this field on every call.
         */
        private int oldSelectedRow = -1;

        /**
         * Set the multiselect combo pop up panel. The construction is built from a grid of check boxes inside a scroll panel.
         */
        public multiSelectPopupPanel(final SelectableItemList selItemList) {
            initComponents(selItemList);
            initEvents();
            popuphideDelay = new Timer() {
                @Override
                public void run() {
                    hide();
                }
            };
        }

        /**
         * init the components of the pop up list. The popup panel includes list of the items such as the SwtMultiComboBox items list
         * that the user can select in the SwtMultiComboBox.
         */
        private void initComponents(final SelectableItemList selItemList) {
            int selectableItemListCount = 0;
            if (selItemList != null) {
                selectableItemListCount = selItemList.size();
            }
            scrollPanel = new ScrollPanel();
            // The grid has one row more than there are items: row 0 is 'All' and rows 1..n are the
            // items. selectedValues and highlighted use the same indexing.
            checkboxListGrid = new Grid(selectableItemListCount + 1, 1);
            selectedValues = new boolean[selectableItemListCount + 1];
            highlighted = new boolean[selectableItemListCount + 1];

            // Add the 'Select all' checkbox.
            addCheckboxToGrid(checkboxListGrid, 0, comboPanel.getOffsetWidth() + "px",
                    SystemLanguageResources.WidgetsContent.MULTICOMBO_SELECT_ALL.getValue());

            // The comboPanel is not yet attached when this runs, so its offset width is 0.
            // setWidth later resizes every row.
            for (int i = 0; i < selectableItemListCount; i++) {
                addCheckboxToGrid(checkboxListGrid, i + 1, comboPanel.getOffsetWidth() + "px", selItemList.get(i)
                        .getDisplay().getText());
            }

            scrollPanel.add(checkboxListGrid);
            // initWidget is not called, since this is a non composite widget
            super.setWidget(scrollPanel);
            // add style
            checkboxListGrid.setStyleName(DropdownstyleName);
            // The height is fixed at MAXHEIGHT even for short lists.
            scrollPanel.setHeight(MAXHEIGHT + "px");
        }

        /**
         * Insert a CheckBox into a Grid, with the given parameter and all the necessary handlers to handle user action properly.
         */
        private void addCheckboxToGrid(final Grid checkboxListGrid, final int row, final String width, final String displayText) {
            // Each checkbox's handlers capture its row index, so the rows must not be reordered
            // after creation.
            CheckBox cb = new CheckBox();
            // Events for CheckBox
            cb.addValueChangeHandler(new CheckBoxValueChangeHandler(row));

            cb.addKeyDownHandler(new CheckBoxKeyDownHandler(row));

            // Add the 'MouseDown' handler.
            cb.addMouseDownHandler(new CheckBoxMouseDownHandler(row));

            cb.setText(displayText);
            // Programmatic setValue on a GWT CheckBox fires no ValueChangeEvent. Code that sets
            // boxes directly must therefore also update selectedValues itself.
            cb.setValue(false);
            cb.setWidth(width);
            checkboxListGrid.setWidget(row, 0, cb);
        }

        /**
         * Sets the list of values, that were selected by the user.
         *
         * @param values
         *            the values that were selected by the user.
         */
        protected void setValues(final List<Object> values) {
            // itemCount doubles as the last row index, so both resets clear every row from 0
            // ('All') to itemCount inclusive.
            int itemCount = multiComboboxItems.size();
            // Clear the current selection.
            resetSelectedValues(0, itemCount, false);
            // Clear the current selection.
            resetCheckBoxes(0, itemCount, false);

            if (values == null) {
                return;
            }

            // Only the count is compared here: a list with as many entries as there are items
            // selects everything, including 'All', without looking at the entries. For 3 items,
            // any 3 values select all.
            if (itemCount == values.size()) {
                // we have a selection of all items
                setAllValues();
                return;
            }

            // Values that match no item are ignored, and a repeated value just marks the same row
            // again.
            for (Object value : values) {
                String valueText;

                if (value instanceof String) {
                    valueText = (String) value;
                } else {
                    valueText = value.toString();
                }

                for (int currIdx = 0; currIdx < itemCount; currIdx++) {
                    SelectableItem currSelectableItem = multiComboboxItems.get(currIdx);

                    // A row matches when the item's data equals the value's string form. For each
                    // value only the first matching item is checked.
                    if (valueText.equals(currSelectableItem.getData())) {
                        // Item currIdx lives in row currIdx + 1.
                        selectedValues[currIdx + 1] = true;
                        setCheckBox(currIdx + 1, true);
                        break;
                    }
                }
            }
        }

        /* select all values */
        private void setAllValues() {
            ClientLogManager.info("SwtMultiComboBox::PopupPanel::setAllValues ", null);

            // Both calls cover the whole range, from row 0 to selectedValues.length - 1 inclusive.
            resetSelectedValues(0, selectedValues.length - 1, true);
            resetCheckBoxes(0, selectedValues.length - 1, true);
        }

        /* set the selected values in the given range */
        private void resetSelectedValues(final int fromIdx, final int toIdx, final boolean checked) {
            // Both bounds are inclusive.
            for (int i = fromIdx; i <= toIdx; i++) {
                selectedValues[i] = checked;
            }
        }

        private void resetCheckBoxes(final int fromIdx, final int toIdx, final boolean checked) {
            for (int i = fromIdx; i <= toIdx; i++) {
                setCheckBox(i, checked);
            }
        }

        private void setCheckBox(final int row, final boolean checked) {
            CheckBox cb = (CheckBox) checkboxListGrid.getWidget(row, 0);
            cb.setValue(checked);
        }

        private CheckBox getCheckBox(final int row) {
            // The valid rows are 0 to the item count inclusive; anything else gives null.
            if (row < 0 || row > getSelectableItems().size()) {
                return null;
            }

            return (CheckBox) checkboxListGrid.getWidget(row, 0);
        }

        private void highlightRow(final int idx, final boolean highlight) {
            if (highlight) {
                getCheckBox(idx).setStyleName(checkboxHighlightStyle);
            } else {
                getCheckBox(idx).setStyleName(checkboxStyle);
            }

            highlighted[idx] = highlight;
        }

        private void highlightRows(final int Fromidx, final int Toidx, final boolean highlight) {
            for (int i = Fromidx; i <= Toidx; i++) {
                // Rows already in the requested state are skipped. The loop only runs upward from
                // Fromidx to Toidx; if Fromidx is greater, it runs zero times.
                if (highlighted[i] != highlight) {
                    if (highlight) {
                        getCheckBox(i).setStyleName(checkboxHighlightStyle);
                    } else {
                        getCheckBox(i).setStyleName(checkboxStyle);
                    }

                    highlighted[i] = highlight;
                }
            }
        }

        // Handler of the popup check box events.
        private class CheckBoxValueChangeHandler implements ValueChangeHandler<Boolean> {

            int currentRow;

            public CheckBoxValueChangeHandler(final int row) {
                currentRow = row;
            }

            @Override
            public void onValueChange(final ValueChangeEvent<Boolean> event) {
                boolean checked = event.getValue();
                ClientLogManager.info("SwtMultiComboBox::PopupPanel::CheckBox::onValueChange " + currentRow, null);
                // Unchecking any item also unchecks 'All'. Checking or unchecking 'All' sets rows
                // 1..n to match. Checking an item never sets 'All' by itself.
                if (currentRow > 0) {
                    // one of the items has been changed
                    if (!checked) {
                        // if one of the items has been checked to false uncheck "All" too
                        selectedValues[0] = checked;
                        setCheckBox(0, checked);
                    }
                } else {
                    // 'All' has been changed
                    if (checked) {
                        resetSelectedValues(1, selectedValues.length - 1, true);
                        resetCheckBoxes(1, selectedValues.length - 1, true);
                    } else {
                        resetSelectedValues(1, selectedValues.length - 1, false);
                        resetCheckBoxes(1, selectedValues.length - 1, false);
                    }
                }

                // All highlights are cleared, focus moves from the previously focused row to this
                // one, and only this row stays highlighted.
                highlightRows(0, ListSize, false);
                setFocus(oldSelectedRow, false);
                setFocusAndhighlightRow(currentRow, true);

                oldSelectedRow = currentRow;
                // The changed row's own flag is stored before the text is rebuilt, because getText
                // reads selectedValues.
                selectedValues[currentRow] = event.getValue();

                // set the text in the text box
                setText(getText());
                SwtMultiComboBox.this.fireChangeEvent();
            }
        }

        // Handles the individual checkbox - keyevents
        private class CheckBoxKeyDownHandler implements KeyDownHandler {

            int currentRow;

            public CheckBoxKeyDownHandler(final int row) {
                currentRow = row;
            }

            @Override
            public void onKeyDown(final KeyDownEvent event) {
                switch (event.getNativeKeyCode()) {
                    // Hide the popup by escape , enter and Tab.
                    case KeyCodes.KEY_ESCAPE:
                    case KeyCodes.KEY_ENTER:
                    case KeyCodes.KEY_TAB:
                        // Escape, Enter and Tab all close the popup and return focus to the text
                        // box. preventDefault keeps Tab from also moving focus onward.
                        hide();
                        comboPanel.getTextBox().setFocus(true);
                        event.preventDefault();
                        break;
                    case KeyCodes.KEY_UP:
                        ClientLogManager.info("SwtMultiComboBox::PopupPanel: KEY_UP Row= " + currentRow, null);
                        // Up stops at row 0 and Down stops at the last item row, so focus never
                        // leaves the grid.
                        if (currentRow > 0) {
                            // With Shift held, the row being left keeps its highlight, so the
                            // highlight grows as a range.
                            if (!event.isShiftKeyDown()) {
                                setFocusAndhighlightRow(currentRow, false);
                            }
                            setFocusAndhighlightRow(currentRow - 1, true);
                            oldSelectedRow = currentRow - 1;
                        }
                        event.preventDefault();
                        break;
                    case KeyCodes.KEY_DOWN:
                        ClientLogManager.info("SwtMultiComboBox::PopupPanel: KEY_DOWN row = " + currentRow, null);
                        if (currentRow < getSelectableItems().size()) {
                            if (!event.isShiftKeyDown()) {
                                setFocusAndhighlightRow(currentRow, false);
                            }
                            setFocusAndhighlightRow(currentRow + 1, true);
                            oldSelectedRow = currentRow + 1;
                        }
                        event.preventDefault();
                        break;
                    default:
                        break;
                }
            }
        }

        // Handle the pop up check box event
        private class CheckBoxMouseDownHandler implements MouseDownHandler {

            int currentRow;

            public CheckBoxMouseDownHandler(final int row) {
                currentRow = row;
            }

            @Override
            public void onMouseDown(final MouseDownEvent event) {
                ClientLogManager.info("SwtMultiComboBox::PopupPanel: MOUSE_DOWN row = " + currentRow, null);
                int button = event.getNativeButton();
                if (button == NativeEvent.BUTTON_LEFT) {
                    // Ctrl+click moves focus and highlight to the clicked row without clearing
                    // other highlights.
                    if (event.isControlKeyDown()) {
                        setFocus(oldSelectedRow, false);
                        setFocusAndhighlightRow(currentRow, true);
                    } else if (event.isShiftKeyDown()) {
                        // Shift+click needs an anchor row and highlights from the anchor to the
                        // clicked row; highlightRows walks upward only.
                        if (oldSelectedRow >= 0) {
                            setFocus(oldSelectedRow, false);
                            highlightRows(oldSelectedRow, currentRow, true);
                            setFocus(currentRow, true);
                        }
                    }
                    // The clicked row becomes the anchor for the next Shift+click, whatever
                    // modifier was held.
                    oldSelectedRow = currentRow;
                }
            }
        }

        private void initEvents() {
            sinkEvents(Event.FOCUSEVENTS | Event.MOUSEEVENTS);
        }

        @Override
        public void onBrowserEvent(final Event event) {
            switch (DOM.eventGetType(event)) {
                case Event.ONMOUSEOVER:
                    Element elem = DOM.eventGetTarget(event);
                    // Re-entering the popup cancels a pending hide.
                    if (getElement().isOrHasChild(elem)) {
                        cancelDelayedHide(popuphideDelay);
                        // The show() here sets bIsPopupShow again.
                        show();
                    }
                    break;
                case Event.ONMOUSEOUT:
                    ClientLogManager.info("SwtMutiComboBox::multiSelectPopupPanel:: ONMOUSEOUT=", null);
                    Element toElem = DOM.eventGetToElement(event);
                    // If the mouse is pointing to child of the combo panel widget
                    if (toElem != null && getElement().isOrHasChild(toElem)) {
                        return;
                    }

                    // If the mouse is pointing over the combo panel or over the panel widget
                    int clientX = event.getClientX() + Window.getScrollLeft();
                    int clientY = event.getClientY() + Window.getScrollTop();
                    int rowLeft = getAbsoluteLeft();
                    int rowWidth = getOffsetWidth();
                    int rowHeight = getOffsetHeight();
                    int rowTop = comboPanel.getAbsoluteTop();
                    int comborowHeight = comboPanel.getOffsetHeight();
                    // The tested region spans from the combo's top to the popup's bottom, with the
                    // popup's left and right edges. Moving back up onto the combo therefore does
                    // not start the hide.
                    int rowBottom = rowTop + comborowHeight + rowHeight;
                    int rowRight = rowLeft + rowWidth;
                    if (clientX > rowLeft && clientX < rowRight && clientY > rowTop && clientY < rowBottom) {
                        return;
                    }
                    // This timer calls hide() directly, which also returns focus to the text box.
                    startDelayedHide(popuphideDelay);
                    break;
                default:
                    break;
            }
        }

        /**
         * Sets the focus on the item of the pop up list.
         */
        public void setFocus(final int row, final boolean focused) {
            ClientLogManager.info("SwtMultiComboBox::PopupPanel, setFocus" + focused);
            ((CheckBox) checkboxListGrid.getWidget(row, 0)).setFocus(focused);
            // Every focus change, including unfocusing, records the row as the last selected one.
            oldSelectedRow = row;
        }

        /**
         * Sets the focus and highlights each item of the pop up list when focused is true.
         */
        public void setFocusAndhighlightRow(final int row, final boolean focused) {
            ClientLogManager.info("SwtMultiComboBox::PopupPanel, setFocus");
            setFocus(row, focused);
            highlightRow(row, focused);
        }

        public void setDebugID(final String debugID) {
            scrollPanel.ensureDebugId(debugID + "-scrollPanel");
        }

        /**
         * Check status of the visibility of the popup.
         */
        public boolean isShow() {
            // This flag, not PopupPanel's own state, is what the combo code checks. Only this
            // class's show() and hide() keep it in step.
            return bIsPopupShow;
        }

        @Override
        public void hide() {
            // Hiding always returns focus to the text box, also when triggered by the delay timer.
            super.hide();
            // Set the flag
            bIsPopupShow = false;
            // Set the focus to the Combo panel
            comboPanel.getTextBox().setFocus(true);
        }

        @Override
        public void show() {
            super.show();
            bIsPopupShow = true;
        }

        /**
         * sets the width of this pop up list.
         *
         * @param width
         *            the width, that is about to be set.
         */
        public void setWidth(final int width) {
            // The loop goes to size() inclusive so that row 0 ('All') and every item row are
            // resized.
            for (int i = 0; i <= getSelectableItems().size(); i++) {
                checkboxListGrid.getWidget(i, 0).setWidth(width + "px");
            }
            // The scroll panel is 22px wider than the rows. A width of 150 gives 150px rows in a
            // 172px scroll panel.
            scrollPanel.setWidth(width + 22 + "px");
        }
    }

    /**
     * creates instances of SwtMultiComboBox.
     */
    private static class SwtMultiSelectCreator implements SwtWidgetCreator {

        @Override
        public SwtWidget createWidget(final WidgetKey widgetKey, final SwtErrorStack errorStack) {
            return new SwtMultiComboBox(widgetKey, errorStack, null);
        }
    }

}
