/*
 * Combines a date box with a drop-down list of preset items into one data-entry widget. The root
 * widget is a horizontal panel holding the date box, with an image picker button inserted into the
 * date box's own panel. Clicking that button, or pressing Alt+Down, opens a popup grid of the
 * items' display texts; clicking a row writes that item's data into the date box. Property changes
 * arrive through setPropertyValue, which routes each one to the date box, the combo panel or the
 * popup, and setting new items rebuilds the popup. Click, focus and keyboard listeners added to
 * this widget are held by forwarders that listen on the date box.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.ChangeListener;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.MouseListenerAdapter;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SourcesTableEvents;
import com.google.gwt.user.client.ui.TableListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.sdata.WidgetDataBindingManager;
import com.zenvonor.swt.client.ui.builder.DefaultDataBindingAssembler;
import com.zenvonor.swt.client.widget.property.AccessKeyProperty;
import com.zenvonor.swt.client.widget.property.DataPropertyBindingProperty;
import com.zenvonor.swt.client.widget.property.DatasourceIDProperty;
import com.zenvonor.swt.client.widget.property.EnabledProperty;
import com.zenvonor.swt.client.widget.property.FormatPatternProperty;
import com.zenvonor.swt.client.widget.property.FractionDigitsProperty;
import com.zenvonor.swt.client.widget.property.HeightProperty;
import com.zenvonor.swt.client.widget.property.ReadOnlyProperty;
import com.zenvonor.swt.client.widget.property.SelectableItemsProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TabIndexProperty;
import com.zenvonor.swt.client.widget.property.TotalDigitsProperty;
import com.zenvonor.swt.client.widget.property.VisibleProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

/**
 * Date box with a drop-down list of selectable items.
 */
public class SwtDateComboBox extends AbstractSwtDataWidget
        implements BehavesAsFocusWidget, Resizeable, HasSelectableItems, HasBindableWidgets {

    /**
     * comboPanel is the root passed to initWidget. msPopupPanel is replaced each time the
     * selectable items change, so code must read the field again rather than keep an old
     * reference.
     */
    private MultiSelectComboPanel comboPanel;
    private MultiSelectPopupPanel msPopupPanel;

    /**
     * Built in initEventForwarders during construction; the add and remove listener methods below
     * call these forwarders directly.
     */
    private ClickEventForwarder clickEventForwarder;
    private CancellableFocusEventForwarder focusEventForwarder;
    private KeyboardEventForwarder keyboardEventForwarder;

    /** The properties for this widget.*/
    private static final Collection<Property> WIDGET_PROPERTIES;

    static {
        // Start from the default text box properties.
        Set<Property> properties = new HashSet<Property>(AbstractSwtTextBox.getDefaultProperties());

        // Remove the number formatting properties.
        properties.remove(FormatPatternProperty.getInstance());
        properties.remove(TotalDigitsProperty.getInstance());
        properties.remove(FractionDigitsProperty.getInstance());

        // Add the following properties explicitly.
        properties.add(WidthProperty.getInstance());
        properties.add(TabIndexProperty.getInstance());
        properties.add(AccessKeyProperty.getInstance());
        properties.add(ReadOnlyProperty.getInstance());
        properties.add(VisibleProperty.getInstance());
        properties.add(SelectableItemsProperty.getInstance());

        // Shared by every instance through getProperties and wrapped so callers cannot change it.
        // Because it is a HashSet, adding a property that the text box defaults already hold still
        // leaves a single entry.
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    /**
     * styleName becomes the StyleProperty default in setupPropertyDefaultValues; DropdownstyleName
     * is applied to each popup grid.
     */
    private String styleName = "swt-MultiComboBox";
    private String DropdownstyleName = "swt-MultiComboBox-dropdown";
    private SwtDateBox dateBox;
    /**
     * Set to true on mouse down on either picker button, when the mouse enters the popup grid, and
     * after a row click that gets past the change check. Callers read and reset it through
     * isInternalFocus and setInternalFocus; no code in this class sets it back to false.
     */
    private boolean bInternalFocusChange = false;
    /**
     * Rows in the popup grid map by index to entries in this list; onCellClicked looks up the
     * clicked row here.
     */
    private SelectableItemList valueListItems;
    private String MouseOverStyleName = "swt-CheckBox-highlight";
    /**
     * When true, row clicks and text edits fire no change event, and setUseInCellEditor also tells
     * the date box to suppress its own.
     */
    private boolean bUsedByCellEditor = false;
    /**
     * Remembered width string, for example 120 becomes "120px". Setting new items builds a new
     * popup, and this value is applied to it again.
     */
    private String popupWidth;

    /**
     * Constructs an instance with no key and no error stack.
     */
    public SwtDateComboBox() {
        this(null, null);
    }

    /**
     * Constructs an instance.
     * @param widgetKey the key for this widget.
     * @param errorStack the error handling stack.
     */
    public SwtDateComboBox(WidgetKey widgetKey, SwtErrorStack errorStack) {
        super(widgetKey, errorStack);
        init();
    }

    /**
     * Order matters: the item list must exist before initComponents builds the popup from it, and
     * the date box must exist before the forwarders attach to it.
     */
    private void init() {
        valueListItems = new SelectableItemList(getDataType());
        initComponents();
        setEnabled(true);
        initEventForwarders();
        setupPropertyDefaultValues();
        // Debug IDs are assigned only when the widget key carries a non-empty widget ID.
        if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
            setDebugID();
        }
    }

    private void initComponents() {
        // The null check keeps a date box that addChangeListener may already have created.
        if (null == dateBox) {
            dateBox = new SwtDateBox(new WidgetKey("", getWidgetHelper().getDebugID() + "-DateBox"), getErrorStack());
        }

        // A mouse down on the date box's own picker button marks the coming focus change as
        // internal to this widget.
        dateBox.getPickerButton().addMouseListener(new MouseListenerAdapter() {
            public void onMouseDown(Widget sender, int button, int modifiers) {
                bInternalFocusChange = true;
            }
        });
        
        // The combo panel's constructor adds dateBox and inserts the picker into it, so dateBox
        // must be built before this line.
        comboPanel = new MultiSelectComboPanel(getErrorStack());

        msPopupPanel = new MultiSelectPopupPanel(valueListItems);

        initWidget(comboPanel);
    }

    /**
     * Sets up the event forwarding criteria for this widget.
     */
    private void initEventForwarders() {

        // Each forwarder gets this widget as its source.
        clickEventForwarder = new ClickEventForwarder(this);
        focusEventForwarder = new CancellableFocusEventForwarder(this);
        keyboardEventForwarder = new KeyboardEventForwarder(this);

        // Events from the date box are raised again by the forwarders, so listeners added through
        // addClickListener and the like hear the date box's events.
        dateBox.addClickListener(clickEventForwarder);
        dateBox.addFocusListener(focusEventForwarder);
        dateBox.addKeyboardListener(keyboardEventForwarder);

    }

    /**
     * @see Widget#onUnload()
     */
    public void onUnload() {
        super.onUnload();
        // The popup is not a child of comboPanel, so it has to be hidden on its own when this
        // widget unloads.
        hideDropDown();
    }

    /**
     * @see Resizeable#setHeight(int)
     */
    public void setHeight(int height) {
        // Goes through the property system; setPropertyValue turns the number into a pixel height
        // on comboPanel.
        setClientProperty(HeightProperty.getInstance(), height);
    }

    /**
     * @see Resizeable#setSize(String, String)
     */
    public void setSize(String width, String height) {
        // Sizes the combo panel directly, without the property system; the popup width is left as
        // it was.
        this.comboPanel.setSize(width, height);
    }

    /**
     * @see Resizeable#setWidth(int)
     */
    public void setWidth(int width) {
        setClientProperty(WidthProperty.getInstance(), width);
    }

    public void setupDefaultSizeProperties() {
        AbstractSwtWidget.setupDefaultWidthProperty(this);
    }

    public void setReadOnly(boolean readOnly) {
        setClientProperty(ReadOnlyProperty.getInstance(), readOnly);
    }

    /**
     * Stores the value first, then picks the first branch whose property equals the given one and
     * applies the value to the inner widgets.
     */
    public void setPropertyValue(Property property, Object newValue) {
        // First let the super set the property value.
        super.setDefaultPropertyValue(property, newValue);

        if (property.equals(TabIndexProperty.getInstance())) {
            // TabIndexProperty values must be Integers, or the cast fails.
            dateBox.setTabIndex((Integer) newValue);
        } else if (property.equals(AccessKeyProperty.getInstance())) {
            // Only the first character of the value's text is used.
            dateBox.setAccessKey(newValue.toString().charAt(0));
        } else if (property.equals(SelectableItemsProperty.getInstance())) {
            // A null value gives an empty list of this widget's data type.
            valueListItems = (null != newValue) ? (SelectableItemList) newValue : new SelectableItemList(getDataType());
            // Runs before msPopupPanel is reassigned, so the popup that may be on screen is the
            // one that gets hidden.
            hideDropDown();
            // The new popup is built from the new list; the stored width and debug ID are applied
            // to it again.
            msPopupPanel = new MultiSelectPopupPanel(valueListItems);
            if (null != popupWidth) {
                msPopupPanel.setWidth(popupWidth);
            }
            if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
                msPopupPanel.setDebugID(getWidgetHelper().getDebugID() + "-finderPopupPanel");
            }
        } else if (property.equals(HeightProperty.getInstance())) {
            // An Integer value such as 24 becomes "24px".
            this.comboPanel.setHeight((Integer) newValue + "px");
        } else if (property.equals(WidthProperty.getInstance())) {
            this.comboPanel.setWidth((Integer) newValue + "px");
            // The width is stored so that popups built later get the same width as the combo.
            popupWidth = (Integer) newValue + "px";
            this.msPopupPanel.setWidth(popupWidth);
        } else if (property.equals(VisibleProperty.getInstance())) {
            this.comboPanel.setVisible(((Boolean) newValue).booleanValue());
            hideDropDown();
        } else if (property.equals(ReadOnlyProperty.getInstance())) {
                // Read-only makes the text read-only and hides the picker, so the list cannot be
                // opened with the mouse.
                dateBox.setReadOnly((Boolean) newValue);
                this.comboPanel.getPickerButton().setVisible(!((Boolean) newValue).booleanValue());
        } else if (property.equals(DatasourceIDProperty.getInstance())) {
            // Binding settings go to the inner date box, because bindWidgets binds the date box,
            // not this widget.
            dateBox.setDatasourceID((String) newValue);
        } else if (property.equals(DataPropertyBindingProperty.getInstance())) {
            dateBox.setDataPropertyBinding((String) newValue);
        } else if (property.equals(EnabledProperty.getInstance())) {
            enabledChanged(((Boolean) newValue).booleanValue());
        } else if (property.equals(VisibleProperty.getInstance())) {
            visibleChanged(((Boolean) newValue).booleanValue());
        } else if (property.equals(StyleProperty.getInstance()) && newValue instanceof String
                && ((String) newValue).isEmpty()) {
            styleName = (String) newValue;
            if (null != comboPanel) {
                comboPanel.setStyleName(styleName);
            }
        }

    }


    /**
     * Overrides method to set default prop values.
     */
    protected void setupPropertyDefaultValues() {
        // Registers styleName as the default for StyleProperty on top of the inherited defaults.
        super.setupPropertyDefaultValues();
        setPropertyDefaultValue(StyleProperty.getInstance(), styleName);
    }


    /**
     * Returns properties for this widget.
     * @return the properties of this widget
     */
    public Collection<Property> getProperties() {
        return WIDGET_PROPERTIES;
    }

    private void enabledChanged(boolean enabled) {
        // Disabling also hides the picker button, as MultiSelectComboPanel.setEnabled shows.
        this.comboPanel.setEnabled(enabled);
    }

    private void visibleChanged(boolean visible) {
        hideDropDown();

    }

    /**
     * Does nothing when no popup exists or its own flag says it is closed. Closing it goes through
     * MultiSelectPopupPanel.hide, which also focuses the date box.
     */
    private void hideDropDown() {
        ClientLogManager.info("SwtDateComboBox::hideDropDown ",null);
        if (msPopupPanel != null && msPopupPanel.isShown()) {
            msPopupPanel.hide();
        }
    }

    /**
     * Places the popup just under the combo panel, with the same left edge. For example, a panel
     * at left 100, top 200 and 22 pixels tall gives a popup at (100, 222). Calling it while the
     * popup is open does nothing.
     */
    private void showDropDown() {
        ClientLogManager.info("SwtDateComboBox::showDropDown ",null);
        if (!msPopupPanel.isShown()) {
            msPopupPanel.setPopupPosition(comboPanel.getAbsoluteLeft(), comboPanel.getAbsoluteTop() + comboPanel.getOffsetHeight());
            msPopupPanel.show();
            msPopupPanel.setFocusAndHighlightRow(0, true);
        }
    }

    /**
     * Lets outside code clear or set the internal-focus flag; see bInternalFocusChange.
     */
    public void setInternalFocus(boolean bFocus) {
       bInternalFocusChange = bFocus;
    }

    public boolean isInternalFocus() {
        return bInternalFocusChange;
    }

    public void setValue(Object value) {
        ClientLogManager.info("SwtDateComboBox::setValue ", null);
        dateBox.setValue(value);
    }

    /**
     * Writes the text box directly rather than going through the date box's setValue.
     */
    public void setText(String value) {
        ClientLogManager.info("SwtDateComboBox::setText " + value, null);
        dateBox.getTextBox().setText(value);
    }

    public Object getValue() {
        return dateBox.getValue();
    }

    public String getText() {
        return dateBox.getTextBox().getText();
    }

    public int getTabIndex() {
        return dateBox.getTabIndex();
    }

    /**
     * Goes through the property system; only the first character is applied to the date box.
     */
    public void setAccessKey(char key) {
        setClientProperty(AccessKeyProperty.getInstance(), key);
    }

    public void setFocus(boolean focused) {
        this.dateBox.setFocus(focused);
    }

    public void setTabIndex(int index) {
        setClientProperty(TabIndexProperty.getInstance(), index);
    }

    /**
     * The combo panel is the widget that represents this control.
     */
    protected Widget getWidget() {
        return comboPanel;
    }

    /**
     * Each inner part gets the widget's debug ID plus a fixed suffix, for example "-comboPanel".
     */
    protected void setDebugID() {
        super.setDebugID();
        String widgetDebugID = getWidgetHelper().getDebugID();
        this.comboPanel.setDebugID(widgetDebugID + "-comboPanel");
        if (null != msPopupPanel) {
            this.msPopupPanel.setDebugID(widgetDebugID + "-finderPopupPanel");
        }
    }

    public static String getDesignerTypeName() {

        return DesignerLanguageResources.DesignerContent.DATECOMBOBOX.getTypeName();
    }

    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.DATECOMBOBOX.getTooltip();
    }

    public static ImageBundleMgr.BundledImage getDesignerImage() {
        // The designer shows this widget with the list box image.
        return ImageBundleMgr.BundledImage.SWTLISTBOX;
    }

    public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.DATAINPUT;
    }

    /**
     * Listeners are kept by the forwarder, which relays the date box's click events.
     */
    public void addClickListener(ClickListener listener) {
        clickEventForwarder.addClickListener(listener);
    }

    public void removeClickListener(ClickListener listener) {
        clickEventForwarder.removeClickListener(listener);
    }

    public void removeFocusListener(FocusListener listener) {
        focusEventForwarder.removeFocusListener(listener);
    }

    public void addKeyboardListener(KeyboardListener listener) {
        keyboardEventForwarder.addKeyboardListener(listener);
    }

    public void removeKeyboardListener(KeyboardListener listener) {
        keyboardEventForwarder.removeKeyboardListener(listener);
    }

    public static SwtWidgetCreator getWidgetCreator() {
        return new SwtDateComboBoxCreator();
    }

    public SwtDateBox getDateBox() {
        return dateBox;
    }

    /**
     * The event is ignored; only the value is used.
     */
    public void setValue(EventObject event, Object value) {
        this.setValue(value);
    }

        /**
         * Creates the date box lazily with the same key as initComponents, so a listener can be
         * added even before the date box exists.
         */
        public void addChangeListener(SwtChangeListener listener) {
        if (null == dateBox) {
            dateBox = new SwtDateBox(new WidgetKey("", getWidgetHelper().getDebugID() + "-DateBox"), getErrorStack());
        }

        dateBox.addChangeListener(listener);
    }

    public void removeChangeListener(SwtChangeListener listener) {
        if (dateBox != null) {
            dateBox.removeChangeListener(listener);
        }
    }

    public void addFocusListener(FocusListener listener) {
        focusEventForwarder.addFocusListener(listener);
    }

    public void addBeforeFocusListener(BeforeFocusListener listener) {
        focusEventForwarder.addBeforeFocusListener(listener);
    }

    public void removeBeforeFocusListener(BeforeFocusListener listener) {
        focusEventForwarder.removeBeforeFocusListener(listener);
    }

    public SelectableItemList getSelectableItems() {
        return valueListItems;
    }

    /**
     * Setting true also tells the date box to suppress its change events. Setting false only
     * clears the flag and does not call suppressChangeEvent.
     */
    public void setUseInCellEditor(boolean useInCellEditor) {
        this.bUsedByCellEditor = useInCellEditor;

        if (bUsedByCellEditor) {
            dateBox.suppressChangeEvent(true);
        }
    }

    /*
     * Sets the items shown in the drop-down list.
     */
    public void setSelectableItems(SelectableItemList items) {
        // Goes through the property system, so the popup is rebuilt with the new items.
        setClientProperty(SelectableItemsProperty.getInstance(), items);
    }

    /**
     * Binds a Business Entity to this Widget. Does nothing if any of the
     * arguments are null.
     *
     * @param dataProvider the provider of the Business Entity
     * @param dataBindingManager the binding manager
     * @param metaDataConnector the meta data connector
     */
    public void bindWidgets(BindableDataProvider dataProvider,
                            WidgetDataBindingManager dataBindingManager,
                            MetaDataConnector metaDataConnector) {

        // Binds the inner date box to the data source, then maps this widget's property bag under
        // its own data binding.
        if (null != dataProvider && null != dataBindingManager
            && null != metaDataConnector) {

            // Bind the actual widget to the data source.
            DefaultDataBindingAssembler.bindSimpleDataWidget(dateBox, dataProvider,
                                                             dataBindingManager,
                                                             metaDataConnector);

            // Ensure the property bag's key is in the data bean map.
            metaDataConnector.mapPropertyBag(this, dataProvider,
                                             getDataPropertyBinding());
        }

    }


    /**
     * Popup holding a one-column grid of item labels inside a scroll panel. It keeps its own shown
     * flag, which hideDropDown, showDropDown and the picker click read.
     */
    private class MultiSelectPopupPanel extends PopupPanel {

        private ScrollPanel scrollPanel;
        private SwtGridPanel valuesListGrid;
        /**
         * Kept in step by the show and hide overrides below; starts false.
         */
        private boolean bIsPopupShow = false;

        public MultiSelectPopupPanel(SelectableItemList selItemList) {
            initComponents(selItemList);
            initEvents();
        }

        private void initComponents(SelectableItemList selItemList) {
            // A null list gives a grid with zero rows.
            int selectableItemListCount = 0;
            if (selItemList != null) {
                selectableItemListCount = selItemList.size();
            }
            scrollPanel = new ScrollPanel();
            // One row per item and a single column; row i shows item i.
            valuesListGrid = new SwtGridPanel(selectableItemListCount, 1);

            for (int i = 0; i < selItemList.size(); i++) {
                SelectableItem element = selItemList.get(i);
                
                SwtLabel label = new SwtLabel();
                // The label shows the item's display text, while a click writes the item's data.
                label.setTransText(element.getDisplay());

                label.addMouseListener(new MouseOverLabelListener(label));

                valuesListGrid.setWidget(i, 0, label);
            }

            scrollPanel.add(valuesListGrid);
            add(scrollPanel);

            valuesListGrid.setStyleName(SwtDateComboBox.this.DropdownstyleName);
            valuesListGrid.addTableListener(new TableListener() {

                // Looks up the clicked row in the outer valueListItems, writes its data into the
                // date box and compares old and new values. Both null, or both non-null and equal,
                // means no change, so the method returns early. For example, going from null to a
                // date fires a change event. The click itself does not close the popup.
                public void onCellClicked(SourcesTableEvents sender, int row, int col) {
                   
                    final Object oldValue = dateBox.getValue();
                    dateBox.setValue(valueListItems.get(row).getData());

                    if (!bUsedByCellEditor) {
                        final Object newValue = SwtDateComboBox.this.getValue();

                        // Only bother calling for a change event if the value has changed.
                        if (newValue == null && oldValue == null) {
                            // Values have not changed.
                            return;
                        } else if (newValue != null && oldValue != null && newValue.equals(oldValue)) {
                            // Values have not changed.
                            return;
                        }
                        dateBox.fireChangeEvent();
                    }

                    // Reached in cell-editor mode or when the value changed; an unchanged value
                    // outside a cell editor returns before this line.
                    bInternalFocusChange = true;
                }
            });

            // When the mouse leaves the grid the popup closes, and hide then puts focus back on
            // the date box.
            valuesListGrid.addMouseListener(new MouseListenerAdapter() {

                public void onMouseLeave(Widget sender) {
                    msPopupPanel.hide();
                }

                public void onMouseEnter(Widget sender) {
                    bInternalFocusChange = true;
                }
            });

        }

        private void initEvents() {
            // Lets the popup receive focus and mouse events from the browser.
            sinkEvents(Event.FOCUSEVENTS | Event.MOUSEEVENTS);
        }

        /**
         * Only logs; no row is focused or highlighted.
         */
        public void setFocus(int row, boolean focused) {
            ClientLogManager.info("SwtDateComboBox::PopupPanel, setFocus" + focused);
        }

        public void setFocusAndHighlightRow(int row, boolean focused) {
            ClientLogManager.info("SwtDateComboBox::PopupPanel, setFocus");

            setFocus(row, focused);

        }

        public void setDebugID(String debugID) {
            scrollPanel.ensureDebugId(debugID + "-scrollPanel");
        }

        public boolean isShown() {
            return bIsPopupShow;
        }

        /**
         * Clears the shown flag and focuses the date box, so each close of the popup returns focus
         * to the text.
         */
        public void hide() {
            super.hide();
            bIsPopupShow = false;
            SwtDateComboBox.this.dateBox.setFocus(true);
        }

        public void show() {
            super.show();
            bIsPopupShow = true;
        }


    }

    /**
     * The combo panel consists of the date box with a picker button inserted
     * into it. When the button is clicked a <code>PopupPanel</code> appears
     * holding a scroll panel with a grid of the selectable items.
     */
    private class MultiSelectComboPanel extends HorizontalPanel {

        private SwtImageButton btnPicker;

        public MultiSelectComboPanel(SwtErrorStack errorStack) {
            initComponents(errorStack);
            initEvent();
        }

        void initComponents(SwtErrorStack errorStack) {

            // Uses four images for the button states; the key is built from this widget's debug
            // ID.
            btnPicker = new SwtImageButton(new WidgetKey("",getWidgetHelper().getDebugID() + "-btnPicker"), errorStack,
                    new Images("images/comboDropArrow.png",
                            "images/comboDropArrow_Down.png",
                            "images/comboDropArrow_Over.png",
                            "images/comboDropArrow_Down.png"));

            setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

            add(dateBox);

            // Index 1 places the button after the first child of the date box's panel.
            dateBox.getPanel().insert(btnPicker, 1);

            dateBox.getTextBox().addStyleName("swt-DateComboBox-TextBox");
            btnPicker.addStyleName("swt-DateComboBox-BtnPicker");
            setSpacing(0);

            setCellHorizontalAlignment(btnPicker, HasHorizontalAlignment.ALIGN_RIGHT);
            setCellHorizontalAlignment(dateBox, HasHorizontalAlignment.ALIGN_LEFT);
            setCellVerticalAlignment(dateBox, HasVerticalAlignment.ALIGN_MIDDLE);
            setCellVerticalAlignment(btnPicker, HasVerticalAlignment.ALIGN_MIDDLE);

        }

        protected SwtImageButton getPickerButton() {
            return btnPicker;
        }

        void initEvent() {

            sinkEvents(Event.MOUSEEVENTS);

            // Sinks focus and mouse events straight on the date box's element as well as on this
            // panel.
            DOM.sinkEvents(dateBox.getElement(), Event.FOCUSEVENTS | Event.MOUSEEVENTS);

            btnPicker.addMouseListener(new MouseListenerAdapter() {
                public void onMouseDown(Widget sender, int button, int modifiers) {
                    bInternalFocusChange = true;
                }
            });

            btnPicker.addClickListener(new ClickListener() {
                public void onClick(Widget sender) {
                    // Reads the popup's flag directly: an open popup is closed after focusing the
                    // date box, and a closed one is opened.
                    if (msPopupPanel.bIsPopupShow) {
                        dateBox.setFocus(true);
                        hideDropDown();
                    } else {
                        ClientLogManager.info("SwtDateComboBox::btnPicker::onClick",null);
                        showDropDown();
                    }
                }
            });

            // Edits in the text box fire this widget's change event, unless it is used in a cell
            // editor.
            dateBox.getTextBox().addChangeListener(new ChangeListener() {
                public void onChange(Widget sender) {
                    ClientLogManager.info("SwtDateComboBox::TextBox::onChange ",null);
                    if (!bUsedByCellEditor) {
                        fireChangeEvent();
                    }
                }
            });

            dateBox.addKeyboardListener(new KeyboardListener() {

                public void onKeyDown(Widget sender, char keyCode, int modifiers) {
                    // Alt+Down opens the popup; a plain Down only acts when it is already open.
                    // Tab and Alt+Up close it. The modifier test is an exact match, so
                    // Alt+Shift+Down is not treated as Alt+Down.
                    switch (keyCode) {
                        case KeyboardListener.KEY_DOWN:
                            if (modifiers == KeyboardListener.MODIFIER_ALT) {
                                showDropDown();
                                if (null != msPopupPanel && msPopupPanel.isShown() ) {
                                    msPopupPanel.setFocus(0, true);
                                }
                            } else {
                                if (null != msPopupPanel && msPopupPanel.isShown()) {
                                    msPopupPanel.setFocus(0, true);
                                }
                            }
                            break;

                        case KeyboardListener.KEY_TAB:
                            hideDropDown();
                            break;

                        case KeyboardListener.KEY_UP:
                            if (modifiers == KeyboardListener.MODIFIER_ALT) {
                                hideDropDown();
                            }
                            break;
                        }
                }


                public void onKeyPress(Widget sender, char keyCode, int modifiers) {

                }

                // Escape, Alt, paging, arrow, Tab and Enter keys return early; any other key is
                // only logged.
                public void onKeyUp(Widget sender, char keyCode, int modifiers) {
                    boolean dontHandle = false;
                    switch (keyCode) {

                        case KeyboardListener.KEY_ESCAPE:
                            dontHandle = true;
                            break;
                        case KeyboardListener.KEY_ALT:
                        case KeyboardListener.KEY_PAGEUP:
                        case KeyboardListener.KEY_PAGEDOWN:
                        case KeyboardListener.KEY_UP:
                        case KeyboardListener.KEY_DOWN:
                        case KeyboardListener.KEY_TAB:
                        case KeyboardListener.KEY_ENTER:
                            dontHandle = true;
                            break;
                    }
                    if (dontHandle) {
                        return;
                    }
                    ClientLogManager.info("SwtDateComboBox::ComboPanel:onKeyUp " + " keyCode=" + Integer.toString(keyCode),null);
                }

            });

        }

        /**
         * The date box gets the same style with a suffix; for example "swt-MultiComboBox" gives
         * "swt-MultiComboBox-textBox".
         */
        public void setStyleName(String style) {
            super.setStyleName(style);
            dateBox.setStyleName(style + "-textBox");
        }

        /**
         * The picker is hidden as well as disabled, so a disabled combo shows only the date box.
         */
        public void setEnabled(boolean enabled) {
            dateBox.setEnabled(enabled);
            btnPicker.setVisible(enabled);
            btnPicker.setEnabled(enabled);
        }

        /**
         * Debug IDs are built from the given prefix, for example prefix + "-btnPicker".
         */
        public void setDebugID(String debugID) {
            btnPicker.ensureDebugId(debugID + "-btnPicker");
            dateBox.ensureDebugId(debugID + "-textBox");
        }
    }

    /**
     * Adds the highlight style while the mouse is over an item label and removes it when the mouse
     * leaves.
     */
    private class MouseOverLabelListener extends MouseListenerAdapter {

        private SwtLabel label;

        MouseOverLabelListener(SwtLabel label) {
            this.label = label;
        }

        public void onMouseLeave(Widget sender) {
            label.removeStyleName(MouseOverStyleName);
        }

        public void onMouseEnter(Widget sender) {
            label.addStyleName(MouseOverStyleName);
        }
    }


    /**
     * Factory that lets the designer build this widget from a key and an error stack.
     */
    private static class SwtDateComboBoxCreator
            implements SwtWidgetCreator {

        /**
         * @see SwtWidgetCreator#createWidget(WidgetKey, SwtErrorStack)
         */
        public SwtWidget createWidget(WidgetKey widgetKey,
                                      SwtErrorStack errorStack) {
            return new SwtDateComboBox(widgetKey, errorStack);
        }

    }

}
