/*
 * Provides a data-entry widget made of a text box, a toggle picker button and an optional label
 * showing an associated field, with a lazily built drop-down table for choosing a value. A picker
 * click or Alt+Down resolves the finder's DataSourceProxy by ID from the InstanceContext and asks
 * it to create its delayed data source. When FinderProxyCallback.onDone fires, showDropDownPanel
 * builds the RowDataTableModel and FinderPopupPanel from the FinderPropertyValue column list and
 * shows the popup. A row chosen there flows through setCurrentRowValueToTextBox into setValue,
 * which formats the text and refills the associate label. Change events come from that selection,
 * from focus loss on the text box and from an auto-closed popup, and each path compares against
 * the shared oldValue through isValueChanged. The bShowHintText flag makes getValue report null
 * while the box shows its hint, and property updates reach the widget through setPropertyValue.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.gen2.commonevent.shared.BeforeOpenEvent;
import com.google.gwt.gen2.commonevent.shared.BeforeOpenHandler;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SourcesClickEvents;
import com.google.gwt.user.client.ui.SourcesMouseEvents;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.ToggleButton;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyChangeEvent;
import com.zenvonor.swt.client.customization.PropertyChangeListener;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.format.Formatter;
import com.zenvonor.swt.client.format.PatternFormatter;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.sdata.WidgetDataBindingManager;
import com.zenvonor.swt.client.sdata.datasource.DataSourceProxy;
import com.zenvonor.swt.client.ui.builder.DefaultDataBindingAssembler;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.event.SwtBeforeFocusEvent;
import com.zenvonor.swt.client.widget.event.SwtClickEvent;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.event.SwtFocusEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyDownEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyPressEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyUpEvent;
import com.zenvonor.swt.client.widget.event.SwtLostFocusEvent;
import com.zenvonor.swt.client.widget.property.AccessKeyProperty;
import com.zenvonor.swt.client.widget.property.CurrentTabProperty;
import com.zenvonor.swt.client.widget.property.DataTypeProperty;
import com.zenvonor.swt.client.widget.property.EnabledProperty;
import com.zenvonor.swt.client.widget.property.FinderAssociateFieldProperty;
import com.zenvonor.swt.client.widget.property.FinderAssociateFieldPropertyValue;
import com.zenvonor.swt.client.widget.property.FinderProperty;
import com.zenvonor.swt.client.widget.property.FinderPropertyValue;
import com.zenvonor.swt.client.widget.property.FormatPatternProperty;
import com.zenvonor.swt.client.widget.property.FractionDigitsProperty;
import com.zenvonor.swt.client.widget.property.HeightProperty;
import com.zenvonor.swt.client.widget.property.HintProperty;
import com.zenvonor.swt.client.widget.property.MaxLengthProperty;
import com.zenvonor.swt.client.widget.property.ReadOnlyProperty;
import com.zenvonor.swt.client.widget.property.ShowAdvancedSearchProperty;
import com.zenvonor.swt.client.widget.property.ShowAdvancedSearchQueryPanelProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TabIndexProperty;
import com.zenvonor.swt.client.widget.property.TotalDigitsProperty;
import com.zenvonor.swt.client.widget.property.VisibleProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;
import com.zenvonor.swt.client.widget.table.FinderPopupPanel;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableModel;
import com.zenvonor.swt.client.widget.table.event.BeforeFinderTableLoadedEvent;
import com.zenvonor.swt.client.widget.table.event.BeforeFinderTableLoadedHandler;
import com.zenvonor.swt.client.widget.table.event.FinderValueSelectionEvent;
import com.zenvonor.swt.client.widget.table.event.FinderValueSelectionHandler;
import com.zenvonor.swt.client.widget.table.event.HasBeforeFinderTableLoadedHandlers;
import com.zenvonor.swt.client.widget.table.event.HasFinderValueSelectionHandlers;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Exposes click, focus and keyboard listeners through forwarders attached to the inner text box,
 * and registers finder selection and before-load handlers on the widget's own GWT handler manager.
 */
public class SwtFinder extends AbstractSwtDataWidget implements
        BehavesAsFocusWidget, HasFinderDataSource,
        HasFinderValueSelectionHandlers, HasBeforeFinderTableLoadedHandlers,
        Resizeable, HasHint, HasBindableWidgets {

    /**
     * Root widget passed to initWidget, holding comboTextBox on the left and the picker button on
     * the right.
     */
    private HorizontalPanel comboPanel;
    /**
     * Holds the text box and the associate label; setTextWidth sizes it, and toggleHint reads its
     * offset width to stretch the text box.
     */
    private HorizontalPanel comboTextBox;
    private FinderToggleButton btnPicker;
    private TextBox textBox;
    /**
     * Shows a field bound to the chosen value; it stays hidden until a
     * FinderAssociateFieldProperty value with a property binding arrives.
     */
    private SwtDataLabel associateDisplay;
    /**
     * Mirrors whether associateDisplay is visible; setValue, the key handler and the width logic
     * all branch on it.
     */
    private boolean bShowAssociateFld;

    /**
     * Stays null until the first successful open; code throughout treats null as "not built yet"
     * and builds it in createFinderPopupPanel.
     */
    private FinderPopupPanel finderPopupPanel;
    /**
     * While true, fireChangeEvent returns without notifying, so programmatic updates can set
     * values silently.
     */
    private boolean suppressChangeEvent;
    /**
     * Set on picker mouse down, before the text box loses focus, so the blur that the click causes
     * does not commit a change; the text box's next focus clears it.
     */
    private boolean internalFocusChange;
    /**
     * Event descriptors keyed by editor tag name, starting from the superclass map so entries
     * added here replace any with the same tag.
     */
    private Map<String, SwtEvent> events;
    private ClickEventForwarder clickEventForwarder;
    private CancellableFocusEventForwarder focusEventForwarder;
    private KeyboardEventForwarder keyboardEventForwarder;

    /**
     * Rebuilt by every call to setFinderProperty(); before it is replaced it is removed as a
     * listener of the finder data source.
     */
    protected RowDataTableModel tableModel = null;
    /**
     * Carries the popup's column definitions, data source and data source ID. The picker click,
     * setFinderDataSource and showDropDownPanel dereference it without a null check, so
     * FinderProperty has to be set before those run.
     */
    private FinderPropertyValue finderPropertyValue;

    /**
     * Shared by the finder and its inner toggle button; built once in the static block and exposed
     * read-only.
     */
    private static final Collection<Property> WIDGET_PROPERTIES;

    /**
     * True while the text box shows the hint rather than user input; getValue returns null in that
     * state.
     */
    private boolean bShowHintText = false;

    /**
     * Filter supplied from outside through setFilter; it is pushed to the popup on creation and
     * again on every show.
     */
    private QueryExpression queryFilter;
    /**
     * Base style name; the inner panel gets this name plus "-textBox" and the popup gets it plus
     * "-dropDownPanel".
     */
    private String styleName = "swt-Finder";

    private HandlerRegistration clickHandler = null;
    /**
     * Kept so a rebuilt popup can drop the old panel's close handler before adding a new one.
     */
    private HandlerRegistration closeHandler = null;

    /**
     * Raw hint property value; setupHint turns it into sHintText.
     */
    private TransText hintTransText;
    /**
     * Hint actually shown, or null when the hint is absent or blank; its presence also makes the
     * formatters treat empty text as null.
     */
    private String sHintText;

    /**
     * Fallback data source ID from setFinderDataSourceID, used at picker click when the finder
     * property has neither a data source nor an ID.
     */
    private String dsID;

    /**
     * Formats and parses values for every data type except CHAR, which pformatter handles; both
     * wrap the same text box.
     */
    private Formatter formatter;
    private PatternFormatter pformatter;

    /**
     * Width in pixels of the associate label; 0 means setAssociateFieldWidth derives it from the
     * default ratio.
     */
    private int associateLen;
    /**
     * Text box width captured on the first associate layout and reused afterwards, so repeated
     * calls do not shrink the box again and again.
     */
    private int textBoxFullLen = 0;
    /**
     * Share of the full text box width given to the associate label when no width is configured;
     * for a 200 px box the label gets 120 px.
     */
    private static double DEFAULT_ASSOCIATEFLD_LEN_RATIO = 0.60;
    /**
     * Pixels subtracted from the available width so the text box fits inside the bordered panel.
     */
    private static int COMBOTEXTBOX_BORDER_WIDTH = 2;

    /**
     * Passed to the popup only when it is created, so a later change does not affect a popup that
     * already exists.
     */
    private boolean showAdvancedSearch;
    private boolean showAdvancedSearchQueryPanel;

    /**
     * When false, toggleHint leaves the text box width alone instead of fitting it to the panel.
     */
    private boolean bAdjustWidth = true;

    static {
        // Starts from the standard text box properties and adds the finder-specific ones; a set,
        // so a property that is already present is not added twice.
        Set<Property> properties = new HashSet<Property>(
                AbstractSwtTextBox.getDefaultProperties());
        properties.add(TabIndexProperty.getInstance());
        properties.add(FinderProperty.getInstance());
        properties.add(HintProperty.getInstance());
        properties.add(FormatPatternProperty.getInstance());
        properties.add(FinderAssociateFieldProperty.getInstance());
        properties.add(ShowAdvancedSearchProperty.getInstance());
        properties.add(ShowAdvancedSearchQueryPanelProperty.getInstance());
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    /**
     * Last value taken as committed; setValue, the popup close handler and the focus-loss handler
     * update it, and isValueChanged compares against it.
     */
    private Object oldValue;
    /**
     * True from the advanced search before-open event until that popup closes; while set, closing
     * the finder popup neither refocuses the box nor fires a change.
     */
    private boolean advancedSearchShowing;
    /**
     * True while the text box has focus; an auto-closed popup then leaves change detection to the
     * text box's own focus-loss handler.
     */
    private boolean focusOnTextBox;

    public SwtFinder() {
        this(null, null);
    }

    /**
     * The no-argument constructor passes a null key and error stack through to this one; init
     * needs the resulting widget key to have a widget ID.
     */
    public SwtFinder(WidgetKey widgetKey, SwtErrorStack errorStack) {
        super(widgetKey, errorStack);
        init();
    }

    /**
     * Order matters: the components must exist before the forwarders and key handlers attach to
     * them, and the outer focus forwarder must exist before the picker's forwarders, which reuse
     * it.
     */
    private void init() {
        suppressChangeEvent = false;
        internalFocusChange = false;
        advancedSearchShowing = false;
        focusOnTextBox = false;

        // Builds the panels, text box, associate label and picker before anything tries to attach
        // to them.
        this.initComponents();
        this.setEnabled(true);

        // make sure the event forwarders are created and initialized
        initEventForwarders();
        // All Events
        initEvents();

        // Two extra focus listeners on the text box: one restores the hint, the other commits
        // changes when focus leaves.
        textBox.addFocusListener(new HintFocusListener());
        textBox.addFocusListener(new FormattableTextBoxFocusHandler());
        formatter = new Formatter(textBox);
        pformatter = new PatternFormatter(textBox);

        // default property values
        setupPropertyDefaultValues();
        bShowAssociateFld = false;

        showAdvancedSearch = true;
        showAdvancedSearchQueryPanel = true;
        // Only set DebugID when the widget has an ID
        if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
            this.setDebugID();
        }
    }

    /**
     * Lays out comboPanel[comboTextBox[textBox, associateDisplay], btnPicker] with no spacing,
     * everything left-aligned and vertically centred.
     */
    private void initComponents() {
        comboPanel = new HorizontalPanel();
        this.initWidget(comboPanel);

        textBox = new TextBox();
        associateDisplay = new SwtDataLabel();
        associateDisplay.setStyleName("SwtFinder-AssociateFld");
        associateDisplay.setVisible(false);
        textBox.setStyleName("swt-Finder-NoBorder-textBox");

        comboTextBox = new HorizontalPanel();
        comboTextBox.add(textBox);
        comboTextBox.add(associateDisplay);

    	btnPicker = new FinderToggleButton(ImageBundleMgr.BundledImage.FINDER.createImage(), ImageBundleMgr.BundledImage.FINDEROVER.createImage());

        comboPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        comboPanel.add(comboTextBox);
        comboPanel.add(btnPicker);

        comboPanel.setSpacing(0);
        comboPanel.setCellHorizontalAlignment(btnPicker,
                HasHorizontalAlignment.ALIGN_LEFT);
        comboPanel.setCellHorizontalAlignment(comboTextBox,
                HasHorizontalAlignment.ALIGN_LEFT);

        comboPanel.setCellVerticalAlignment(comboTextBox,
                HasVerticalAlignment.ALIGN_MIDDLE);

        // Runs before any popup exists, so only the panel styles are set here;
        // createFinderPopupPanel applies the popup style later.
        setStyleName(styleName);
    }

    /**
     * Derives the inner style names from the given one; for example "swt-Finder" gives
     * "swt-Finder-textBox" and, once built, a "swt-Finder-dropDownPanel" popup.
     */
    @Override
    public void setStyleName(String style) {
        super.setStyleName(style);
        comboTextBox.setStyleName(style + "-textBox");
        comboTextBox.addStyleDependentName("nohint");

        if (null != finderPopupPanel) {
            finderPopupPanel.setStyleName(style + "-dropDownPanel");
        }
    }

    /**
     * Builds the event map and attaches the picker and keyboard handlers that drive opening and
     * closing the drop-down.
     */
    private void initEvents() {
        SwtClickEvent clickEvent = new SwtClickEvent(this);
        SwtBeforeFocusEvent beforeFocusEvent = new SwtBeforeFocusEvent(this);
        SwtFocusEvent focusEvent = new SwtFocusEvent(this);
        SwtLostFocusEvent lostFocusEvent = new SwtLostFocusEvent(this);
        SwtKeyDownEvent keyDownEvent = new SwtKeyDownEvent(this);
        SwtKeyUpEvent keyUpEvent = new SwtKeyUpEvent(this);
        SwtKeyPressEvent keyPressEvent = new SwtKeyPressEvent(this);

        // A copy of the superclass map, so the entries put below do not change the superclass's
        // own map.
        events = new HashMap<String, SwtEvent>(super.getEvents());
        events.put(clickEvent.getEditor().getTagName(), clickEvent);
        events.put(beforeFocusEvent.getEditor().getTagName(), beforeFocusEvent);
        events.put(focusEvent.getEditor().getTagName(), focusEvent);
        events.put(lostFocusEvent.getEditor().getTagName(), lostFocusEvent);
        events.put(keyDownEvent.getEditor().getTagName(), keyDownEvent);
        events.put(keyUpEvent.getEditor().getTagName(), keyUpEvent);
        events.put(keyPressEvent.getEditor().getTagName(), keyPressEvent);

        if (clickHandler != null) {
            clickHandler.removeHandler();
        }

        // Mouse down fires before the text box blurs, so setting the flag here lets
        // FormattableTextBoxFocusHandler skip the change on that blur.
        btnPicker.addMouseDownHandler(new MouseDownHandler() {
            @Override
            public void onMouseDown(MouseDownEvent arg0) {
                internalFocusChange = true;
            }
        });

        // When user click on the picker button
        // Make sure datasource is created
        // get Dropdown Table ready.
        final ClickListener pickerClickListener = new ClickListener() {
            // The same listener is reused by the Alt+Down key path, which sets the button down
            // first so that this method takes the opening branch.
            public void onClick(Widget sender) {
                // With neither a data source nor an ID on the finder property, the ID given
                // through setFinderDataSourceID is used instead.
                if ((finderPropertyValue.getDataSource() == null)
                        && (finderPropertyValue.getDataSourceID() == null)) {
                    // use dataSourceID on SwtFinder instead
                    finderPropertyValue.setDataSourceID(dsID);
                }

                // First-open path: the button's toggled state decides the action, and a button
                // just toggled up only hides. The finder data source is expected to be a
                // DataSourceProxy, and the cast fails for any other type.
                if (null == finderPopupPanel) {
                	ClientLogManager.info("SwtFinder::btnPicker::onClick, isDown=" + btnPicker.isDown(),null);
                    if (!btnPicker.isDown()) {
                        hideDropDown();
                    } else {
                        // Need create delayed data source.
                        DataSourceProxy proxy = (DataSourceProxy) finderPropertyValue
                                .getDataSource();
                        if (proxy == null
                                && finderPropertyValue.getDataSourceID() != null) {
                            // Finder Property DataSource not initialized, get
                            // it by ID directly
                            String dataSourceID = finderPropertyValue
                                    .getDataSourceID();
                            // Resolves the proxy by ID and stores it on the finder property, so
                            // later clicks skip this lookup.
                            proxy = (DataSourceProxy) getInstanceContext()
                                    .getDataProvider(dataSourceID);

                            // An unknown ID is logged and pushed to the error stack, and the popup
                            // is not created.
                            if (proxy == null) {
                                String error = LanguageResources
                                        .setParameters(
                                                SystemLanguageResources.UIBuilderContent.MISC_INVALID_DSID_ERROR
                                                        .getValue(),
                                                getWidgetKey().getWidgetID(),
                                                dataSourceID);
                                ClientLogManager.info(error);
                                getErrorStack().putError(error);
                                return;
                            } else {
                                finderPropertyValue.setDataSource(proxy);
                            }
                        }

                        if (proxy == null) {
                            return;
                        } else {
                            // Asynchronous: the popup is built and shown only when
                            // FinderProxyCallback.onDone runs.
                            proxy.createDelayedDataSource(new FinderProxyCallback());
                        }
                    }
                } else {
                    // Once the popup exists, clicks toggle it by whether it is showing rather than
                    // by the button state.
                    if (finderPopupPanel.isShowing()) {
                        hideDropDown();
                    } else {
                        showDropDownPanel();
                    }
                }
            }
        };
        btnPicker.addClickListener(pickerClickListener);

        // Keyboard control of the drop-down, plus clearing of the hint and associate text on the
        // first real keystroke.
        textBox.addKeyDownHandler(new KeyDownHandler() {

            @Override
            public void onKeyDown(KeyDownEvent event) {
                ClientLogManager.info("SwtFinder::TextBox::onKeyDown ",null);

                int keyCode = event.getNativeKeyCode();

                switch (keyCode) {
                // Tab closes the popup so focus can move on without leaving it open.
                case KeyCodes.KEY_TAB:
                    hideDropDown();
                    break;
                case KeyCodes.KEY_UP:
                    if (event.isAltKeyDown()) {
                        hideDropDown();
                    }
                    break;
                // The first Alt+Down presses the button in code and runs the click path so the
                // delayed data source is created; later presses show the existing popup.
                case KeyCodes.KEY_DOWN:
                    if (event.isAltKeyDown() && null == finderPopupPanel) {
                        // The first open makes the list's data source as the picker's click does
                        btnPicker.setDown(true);
                        pickerClickListener.onClick(btnPicker);
                    } else if (event.isAltKeyDown()) {
                        showDropDownPanel();
                    }
                    break;
                default:
                    // skip control keyCode, or other special keys
                    switch (keyCode) {
                    // Navigation and modifier keys return here so they neither clear the associate
                    // text nor the hint.
                    case KeyCodes.KEY_ENTER:
                    case KeyCodes.KEY_TAB:
                    case KeyCodes.KEY_SHIFT:
                    case KeyCodes.KEY_CTRL:
                    case KeyCodes.KEY_ALT:
                    case KeyCodes.KEY_DOWN:
                    case KeyCodes.KEY_UP:
                    case KeyCodes.KEY_HOME:
                    case KeyCodes.KEY_END:
                    case KeyCodes.KEY_PAGEUP:
                    case KeyCodes.KEY_PAGEDOWN:
                    case KeyCodes.KEY_ESCAPE:
                        return;
                    }

                    // clear the associate field pending on leave refresh.
                    if (bShowAssociateFld) {
                        // Typed text no longer matches the shown associate value; setValue refills
                        // it after the next selection.
                        associateDisplay.setText("");
                    }

                    // Key down comes before the character is inserted, so clearing the hint here
                    // leaves only the typed character in the box.
                    if (bShowHintText) {
                        bShowHintText = false;
                        textBox.setText("");

                        toggleHint();
                    }
                }
            }
        });
    }

    /**
     * Text box clicks, focus and keys go to listeners registered on the finder. The picker shares
     * focusEventForwarder, so focus on either part reaches the same listeners.
     */
    @SuppressWarnings("deprecation")
    private void initEventForwarders() {
        clickEventForwarder = new ClickEventForwarder(this);
        focusEventForwarder = new CancellableFocusEventForwarder(this);
        keyboardEventForwarder = new KeyboardEventForwarder(this);
        textBox.addClickListener(clickEventForwarder);
        textBox.addFocusListener(focusEventForwarder);
        textBox.addKeyboardListener(keyboardEventForwarder);
        btnPicker.initEventForwarders();
    }

    /**
     * Offset widths are only known once the widget is attached, so the associate layout is
     * computed here.
     */
    @Override
    public void onLoad() {
        super.onLoad();
        setAssociateFieldWidth();
    }

    /**
     * Hides the popup so it is not left floating after the widget is detached.
     */
    @Override
    public void onUnload() {
        super.onUnload();
        hideDropDown();
    }

    /**
     * Only the outer panel's visibility changes; an open popup is closed as well.
     */
    @Override
    public void setVisible(boolean visible) {
        comboPanel.setVisible(visible);
        hideDropDown();
    }

    @Override
    public String getHintText() {
        return sHintText;
    }

    /**
     * Goes through the client property, which ends in setPropertyValue and setupHint.
     */
    @Override
    public void setHintText(String hintText) {
        setClientProperty(HintProperty.getInstance(), new TransText(hintText, ""));
    }

    /**
     * A null or whitespace-only hint, such as "   ", disables the hint. Otherwise the hint shows
     * when the value is null or the box is empty, and the formatters treat empty text as null
     * whenever a hint exists.
     */
    private void setupHint() {
        String hintText = null;
        if (hintTransText != null) {
            hintText = hintTransText.getText();
        }

        if (hintText == null || hintText.trim().isEmpty()) {
            this.bShowHintText = false;
            this.sHintText = null;
        } else {
            this.sHintText = hintText;

            if (this.getValue() == null || this.textBox.getText().isEmpty()) {
                this.bShowHintText = true;
            }
        }

        toggleHint();
        formatter.setEmptyAsNull(sHintText != null);
        pformatter.setEmptyAsNull(sHintText != null);
    }

    private void toggleHint() {
        if (bShowHintText) {
            textBox.setText(sHintText);
            textBox.removeStyleDependentName("nohint");
            textBox.addStyleDependentName("hint");
        } else {
            textBox.removeStyleDependentName("hint");
            textBox.addStyleDependentName("nohint");
            // fit the textbox width to the panel if associate field not shown
            if (!bShowAssociateFld && bAdjustWidth) {
                // Example: a 150 px comboTextBox gives a 148 px text box; panels narrower than the
                // border width, such as unattached ones reporting 0, are left alone.
                if (comboTextBox.getOffsetWidth() >= COMBOTEXTBOX_BORDER_WIDTH) {
                    textBox.setWidth(String.valueOf(comboTextBox
                            .getOffsetWidth() - COMBOTEXTBOX_BORDER_WIDTH) + "px");
                }
            }
        }
        if (pformatter != null) {
            pformatter.setHintTextFlag(bShowHintText);
        }

        if (formatter != null) {
            formatter.setHintTextFlag(bShowHintText);
        }
    }

    /** HasFinderDataSource **/

    @Override
    public String getFinderDataSourceID() {
        // Null until a finder property has been set.
        String id = null;

        if (null != finderPropertyValue) {
            id = finderPropertyValue.getDataSourceID();
        }
        return id;
    }

    /**
     * Calls setPropertyValue directly, so the associate label is configured at once.
     */
    public void setAssociateFieldInfo(FinderAssociateFieldPropertyValue value) {
        ClientLogManager.info("SwtFinder::setAssociateFieldInfo",null);
        setPropertyValue(FinderAssociateFieldProperty.getInstance(), value);
    }

    public TextBox getTextBox() {
        return textBox;
    }

    /**
     * Used to stop toggleHint from resizing the text box, for example when its width is managed
     * elsewhere.
     */
    public void setAdjustFlag(boolean adjust) {
        this.bAdjustWidth = adjust;
    }

    /**
     * Stores the filter and forwards it to an existing popup; a popup built later picks it up at
     * creation.
     */
    public void setFilter(QueryExpression filter) {
        ClientLogManager.info("SwtFinder::setFilter, setFilter=" + filter,null);
        queryFilter = filter;
        if (finderPopupPanel != null) {
            finderPopupPanel.setFilter(queryFilter);
        }
    }

    /**
     * Only stored here; the picker click reads it when the finder property names no data source.
     */
    public void setFinderDataSourceID(String id) {
        dsID = id;
    }

    //only show combine finder and external filters
    public QueryExpression getFilter() {
    	// Before the popup exists, this is simply the external filter.
    	QueryExpression sTemp;
        if (finderPopupPanel == null) {
            sTemp = queryFilter;
        } else {
            sTemp = finderPopupPanel.getFilter();
        }
        ClientLogManager.info("SwtFinder::getFilter=" + sTemp,null);
        return sTemp;
    }

    //return external filter only
    public QueryExpression getExternalFilter() {
    	ClientLogManager.info("SwtFinder::getExtFilter=" + queryFilter,null);
    	return queryFilter;
    }
    
    /**
     * Returns the ID of the first column, so it needs a finder property with at least one column
     * definition.
     */
    public String getFinderFilterField() {
        return finderPropertyValue.getColumnDefinitionList().get(0)
                .getColumnID();
    }

    /**
     * An equal value is ignored, keeping the current model and popup. Otherwise the old table
     * model is detached from the old data source and its cache cleared; value must be non-null
     * because it is logged first.
     */
    public void setFinderProperty(FinderPropertyValue value) {
        ClientLogManager.info("SwtFinder::setFinderProperty()  ds= "
    			+ value.getDataSourceID(), null);

        if (null != finderPropertyValue) {
            ClientLogManager.info("SwtFinder::setFinderProperty  previous ds= "
        			+ finderPropertyValue.getDataSourceID(), null);

            if (finderPropertyValue.equals(value)) {
                // don't set a new finderPropertyValue if the value is the same as the old finderPropertyValue
                ClientLogManager.info("setFinderProperty  same finderProperty ignore ",
                        null);
                return;
            } else {
                if (null != finderPropertyValue.getDataSource()) {
                    if (tableModel != null) {
                        // remove prior data source
                        finderPropertyValue.getDataSource().removeDataSourceListener(tableModel);
                        tableModel.clearCache();
                    }
                }
            }
        }
        finderPropertyValue = value;
    }

    /**
     * Updates the finder property and any existing popup, then walks up the parents to the first
     * SwtTabPanel and hides the drop-down whenever its current tab changes.
     */
    @Override
    public void setFinderDataSource(DataSource dataSource) {
        finderPropertyValue.setDataSource(dataSource);
        if (finderPopupPanel != null) {
            finderPopupPanel.setDataSource(dataSource);
        }

        Widget w = this;
        while (null != w.getParent()) {
            Widget parent = w.getParent();
            if (parent instanceof SwtTabPanel) {
                ((SwtTabPanel) parent)
                        .addPropertyChangeListener(new PropertyChangeListener() {

                            @Override
                            public void propertyChanged(PropertyChangeEvent evt) {
                                if (evt.getProperty().equals(
                                        CurrentTabProperty.getInstance())) {

                                    hideDropDown();
                                }
                            }
                        });
                break;
            } else {
                w = parent;
            }
        }
    }

    /** End HasFinderDataSource **/

    @Override
    public void fireChangeEvent() {
        // Lets suppressChangeEvent(true) mute every change path, because they all end here.
        if (suppressChangeEvent) {
            return;
        }
        ClientLogManager.info("SwtFinder::fireChangeEvent ",null);

        super.fireChangeEvent();
    }

    /** Resizeable section **/

    @Override
    public void setHeight(int height) {

    }

    /**
     * Goes through the width property, which setPropertyValue turns into setTextWidth.
     */
    @Override
    public void setWidth(int width) {
    	setClientProperty(WidthProperty.getInstance(), width);
    }

    /**
     * @param width - must be integer
     */
    public void setTextWidth(int width) {
        // The picker width comes off the total; for example a width of 200 with a 16 px picker
        // gives a 184 px comboTextBox, and any width not larger than the picker gives 0px.
        if (btnPicker != null) {
            Integer pickerWidth = btnPicker.getOffsetWidth();
            if (pickerWidth == 0) {
                // fall back to the default picker width when no offset width is reported
                pickerWidth = 16;
            }

            if (width > pickerWidth) {
                comboTextBox.setWidth((width - pickerWidth) + "px");
            } else {
                comboTextBox.setWidth("0px");
            }
        } else {
            comboTextBox.setWidth(width + "px");
        }
    }

    /**
     * Suffixes the given ID for the picker and the text box so each part can be found on its own.
     */
    public void setDebugID(String debugID) {
        btnPicker.ensureDebugId(debugID + "-btnPicker");
        textBox.ensureDebugId(debugID + "-textBox");
    }
    
    @Override
    public void setupDefaultSizeProperties() {
    	AbstractSwtWidget.setupDefaultWidthProperty(this);
    }
    
    /** Resizeable section end **/

    @Override
    public void setPropertyValue(Property property, Object newValue) {
        // Two stages: the first chain applies finder side effects for properties also handled by
        // the default machinery; if setDefaultPropertyValue then reports the property as handled,
        // the finder-only properties below are skipped.
        if (property.equals(FinderAssociateFieldProperty.getInstance())) {
            FinderAssociateFieldPropertyValue value = (FinderAssociateFieldPropertyValue) newValue;
            // A binding shows and binds the associate label; no binding hides it. The value itself
            // must be non-null.
            if (null != value.getPropertyBinding()) {
                associateDisplay.setVisible(true);
                bShowAssociateFld = true;
                associateDisplay.setDataPropertyBinding(value
                        .getPropertyBinding());
                associateDisplay.setDatasourceID(value.getDataSourceID());
                // A null width is stored as 0, which makes setAssociateFieldWidth fall back to the
                // default ratio.
                if (null != value.getWidth()) {
                    associateLen = value.getWidth();
                } else {
                    associateLen = 0;
                }
            } else {
                associateDisplay.setVisible(false);
                bShowAssociateFld = false;
            }
        } else if (property.equals(FormatPatternProperty.getInstance())) {
            if (pformatter != null) {
                pformatter.setFormatPattern((String) newValue);
            }
            if (formatter != null) {
                formatter.setFormatPattern((String) newValue);
            }
        } else if (property.equals(DataTypeProperty.getInstance())) {
            if (pformatter != null) {
                pformatter.setDataType((SwtDataType) newValue);
            }
            if (formatter != null) {
                formatter.setDataType((SwtDataType) newValue);
            }
        } else if (property.equals(TotalDigitsProperty.getInstance())) {
            if (formatter != null) {
                // Parsing through toString accepts an Integer or a numeric string; anything else
                // throws NumberFormatException.
                formatter.setTotalDigits(Integer.valueOf(newValue.toString()));
            }
        } else if (property.equals(FractionDigitsProperty.getInstance())) {
            if (formatter != null) {
                formatter.setFractionDigits(Integer.valueOf(newValue.toString()));
            }
        } else if (property.equals(ReadOnlyProperty.getInstance())) {
            // Read-only is applied to the parts and also stored on the widget helper.
            readOnlyChanged((Boolean) newValue);
            getWidgetHelper().setPropertyValue(property, newValue);
        } else if(property.equals(EnabledProperty.getInstance())) {
            enabledChanged((Boolean) newValue);
        } else if(property.equals(VisibleProperty.getInstance())) {
            visibleChanged((Boolean) newValue);
        }
        else if (property.equals(MaxLengthProperty.getInstance())) {
            textBox.setMaxLength(integerOf(newValue));
        }

        if (setDefaultPropertyValue(property, newValue)) {
            return;
        }

        // Finder-only properties, reached only when the default handling did not take the
        // property.
        if (property.equals(HintProperty.getInstance())) {
            hintTransText = (TransText) newValue;

            setupHint();
        } else if (property.equals(ShowAdvancedSearchProperty.getInstance())) {
            this.showAdvancedSearch = (Boolean) newValue;
        } else if (property.equals(ShowAdvancedSearchQueryPanelProperty.getInstance())) {
            this.showAdvancedSearchQueryPanel = (Boolean) newValue;
        } else if (property.equals(WidthProperty.getInstance())) {
            Integer width = (Integer) newValue;

            // Minus btnPicker width to set textBox width
            setTextWidth(width);
        } else if (property.equals(FinderProperty.getInstance())) {
            // A null property value is replaced by an empty FinderPropertyValue, so the field is
            // not left null by this path.
            setFinderProperty(null != newValue ? (FinderPropertyValue) newValue
                    : new FinderPropertyValue());
        }
        // Need to change between swtFinder-readonly and swtFinder styles
        // on the fly
        else if (property.equals(StyleProperty.getInstance())) {
            if (newValue instanceof String && ((String) newValue).isEmpty()) {
                styleName = (String) newValue;
                if (null != comboPanel) {
                    setStyleName(styleName);
                }
            }
        }
    }

    /**
     * Adds style and advanced search defaults on top of the superclass defaults.
     */
    @Override
    protected void setupPropertyDefaultValues() {
        super.setupPropertyDefaultValues();
        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-TextBox");
        setPropertyDefaultValue(ShowAdvancedSearchProperty.getInstance(), true);
        setPropertyDefaultValue(ShowAdvancedSearchQueryPanelProperty.getInstance(), true);
    }

    /**
     * Same unmodifiable set for every instance.
     */
    @Override
    public Collection<Property> getProperties() {
        return WIDGET_PROPERTIES;
    }

    /**
     * Sets the flag read by fireChangeEvent.
     */
    public void suppressChangeEvent(boolean suppress) {
        suppressChangeEvent = suppress;
    }

    /**
     * Read-only keeps the text box visible but hides and disables the picker, so the popup cannot
     * be opened by mouse.
     */
    private void readOnlyChanged(boolean readonly) {
        textBox.setReadOnly(readonly);
        if (readonly) {
            comboTextBox.addStyleDependentName("readOnly");
            associateDisplay.addStyleDependentName("readonly");
        } else {
            comboTextBox.removeStyleDependentName("readOnly");
            associateDisplay.removeStyleDependentName("readonly");
        }
        btnPicker.setVisible(!readonly);
        btnPicker.setEnabled(!readonly);
    }
    
    /**
     * Disabling hides the picker as well; the associate label is left as is.
     */
    private void enabledChanged(boolean enabled) {
        textBox.setEnabled(enabled);
        btnPicker.setVisible(enabled);
        btnPicker.setEnabled(enabled);
    }
    
    /**
     * Any visibility change closes the popup.
     */
    private void visibleChanged(boolean enabled) {
        hideDropDown();
    }

    private void hideDropDown() {
        if (finderPopupPanel != null && finderPopupPanel.isShowing()) {
            // The popup's own close handler runs next; a close with false is not auto-closed, so
            // it refocuses the text box unless advanced search is open.
            finderPopupPanel.hide(false);
        }
    }

    /**
     * Builds the popup on first use, then syncs value and filter on every call and fires the
     * before-load event only when the popup is not yet showing.
     */
    private void showDropDownPanel() {
    	ClientLogManager.info("SwtFinder::showDropDown ", null);

        // Query panel visibility is pushed on every show, unlike the advanced search link, which
        // is set only at creation.
        finderPropertyValue.setAdvancedSearchQueryPanelVisible(showAdvancedSearchQueryPanel);

        if (null == finderPopupPanel) {
            setFinderProperty();
        }
        // Without a column definition list setFinderProperty() builds nothing, so the request ends
        // silently.
        if (null == finderPopupPanel) {
            return;
        }
        Object oValue = getValue();

        finderPopupPanel.setValue(oValue);
        finderPopupPanel.setFilter(queryFilter);

        // Listeners get BeforeFinderTableLoadedEvent before the filter is built and the table
        // shown, so they can still change the filter.
        if (!finderPopupPanel.isShowing()) {
            // notify listeners before the finder table is loaded
            fireEvent(new BeforeFinderTableLoadedEvent());
            finderPopupPanel.createFilter();

            finderPopupPanel.showRelativeTo(comboPanel);
            // Focus returns to the text box so typing continues there while the list is open.
            textBox.setFocus(true);
        }
    }

    /**
     * Rebuilds the table model and popup from the current finder property; it needs a column
     * definition list and, through createFinderPopupPanel, a widget key.
     */
    public void setFinderProperty() {
        if ((null == finderPropertyValue)
                || (null == finderPropertyValue.getColumnDefinitionList())) {
            return;
        }

        ClientLogManager.info("SwtFinder::setFinderProperty ", null);

        // The loop below only logs each column's preferred width.
        List<RowDataColumnDefinition> list = finderPropertyValue
                .getColumnDefinitionList();
        for (int i = 0; i < finderPropertyValue.getColumnDefinitionList().size(); i++) {
        	ClientLogManager.info("SwtFinder::setFinderProperty width="
        			+ Integer.toString(list.get(i).getPreferredColumnWidth()), null);
        }

        // Detaches the previous table model before it is replaced.
        if (null != finderPropertyValue.getDataSource()) {
            if (tableModel != null) {
                finderPropertyValue.getDataSource().removeDataSourceListener(tableModel);
            }
        }

        createTableModel();

        // Finder load with no tableDefinition exception.
        if (null == tableModel.getTableDefinition()) {
            RowDataTableDefinition tableDefinition = new RowDataTableDefinition(getErrorStack());
            tableModel.setTableDefinition(tableDefinition);
        }

        // The popup table shows the property's columns, read-only and without a header.
        tableModel.getTableDefinition().setRowDataColumnDefinitions(list);
        tableModel.getTableDefinition().setReadOnly(true);
        tableModel.getTableDefinition().setHeaderVisible(false);
        createFinderPopupPanel();
    }

    /**
     * Protected so that subclasses can supply a different model.
     */
    protected void createTableModel() {
        tableModel = new RowDataTableModel(getWidgetHelper().getErrorStack());
    }

    /**
     * Creates the popup with key "<widgetID>-FinderPopup" in the same form, then wires close,
     * advanced search and selection handlers.
     */
    private void createFinderPopupPanel() {
        ClientLogManager.info("SwtFinder::createFinderPopupPanel()",null);

        WidgetKey finderPopupWidgetKey = new WidgetKey(getWidgetKey().getFormID(), getWidgetKey().getWidgetID()+ "-FinderPopup");
        this.finderPopupPanel = new FinderPopupPanel(tableModel, finderPopupWidgetKey, getInstanceContext());
        finderPopupPanel.setShowAdvancedSearch(this.showAdvancedSearch);
        // if swtFinder dataSource set then set on popup panel
        if (finderPropertyValue.getDataSource() != null) {
            // Without a data source the popup is still built; the case is only logged.
            finderPopupPanel.setDataSource(finderPropertyValue.getDataSource());

            if (null != queryFilter && !queryFilter.isEmpty()) {
                finderPopupPanel.setFilter(queryFilter);
            }
        } else {
        	ClientLogManager.info("SwtFinder::setFinderProperty getDataSource() is null",null);
        }

        if (closeHandler != null) {
            closeHandler.removeHandler();
        }
        // Three cases: advanced search opening is ignored; a close in code refocuses the box; a
        // click-outside auto-close while the box is unfocused commits any change.
        closeHandler = finderPopupPanel.addCloseHandler(new CloseHandler() {
            public void onClose(CloseEvent event) {
                if (!advancedSearchShowing) {
                    if (!event.isAutoClosed()) {
                        textBox.setFocus(true);
                    } else {
                        // If the text box still has focus, its later focus loss makes the change
                        // check instead, so the change is not fired twice.
                        if (!focusOnTextBox) {
                            Object newValue = getValue();
                            if (isValueChanged(newValue)) {
                                fireChangeEvent();
                                oldValue = newValue;
                            }
                        }
                    }
                }

                // Every close releases the picker button and resets the root panel style.
                btnPicker.setDown(false);
                ClientLogManager.info("SwtFinder::btnPicker::onClose, isDown=" + btnPicker.isDown(),null);
                RootPanel.get().setStyleName("rootPanel");
            }
        });
        // Need to add handler for query button, if advanced search showing,
        // keep the Finder Popup Panel showing
        finderPopupPanel.addAdvancedSearchBeforeOpenHandler(new BeforeOpenHandler<FinderAdvancedSearchPopup>() {
            @Override
            public void onBeforeOpen(BeforeOpenEvent<FinderAdvancedSearchPopup> event) {
                // Marks advanced search as open before the popup closes, so the close handler
                // skips refocus and change detection.
                advancedSearchShowing = true;
            }
        });

        // Clears the advanced search flag and returns focus to the text box.
        finderPopupPanel.addAdvancedSearchCloseListener(new SwtPopupListener() {
            @Override
            public void onPopupClosed(Widget sender, boolean autoClosed) {
                advancedSearchShowing = false;
                textBox.setFocus(true);
            }

        });
        // A picked row writes its value into the box and may fire a change; the event is then
        // re-fired on the finder for handlers added through addFinderValueSelectionHandler.
        finderPopupPanel.addFinderValueSelectionHandler(new FinderValueSelectionHandler() {
            @Override
            public void onFinderValueSelected(FinderValueSelectionEvent event) {
                int row = event.getRowIndex();
                setCurrentRowValueToTextBox(row, event.getValue());
                fireEvent(event);
            }
        });
        // Starts the popup on the current value so it can reflect the existing selection.
        finderPopupPanel.setValue(getValue());

        ClientLogManager.info("SwtFinder::createFinderPopupPanel() sFilter="+queryFilter, null);

        // Need to set filter again for showAdvancedSearch
        if (null != queryFilter && !queryFilter.isEmpty()) {
            finderPopupPanel.setFilter(queryFilter);
        }

        finderPopupPanel.setStyleName(styleName + "-dropDownPanel");

        // Set debugID
        String widgetDebugID = getWidgetHelper().getDebugID();
        // The popup's debug ID is derived from the finder's own.
        finderPopupPanel.setDebugID(widgetDebugID + "-finderPopupPanel");
        finderPopupPanel.setFinderPropertyValue(finderPropertyValue);
    }

    /**
     * The change check runs before setValue because setValue overwrites oldValue; checking
     * afterwards would always report no change. The row index is not used.
     */
    protected void setCurrentRowValueToTextBox(int row, Object value) {
    	ClientLogManager.info("SwtFinder::setCurrentRowValueToTextBox " + value ,null);

    	boolean valueChanged = isValueChanged(value);
        setValue(value);
        if (value instanceof String && bShowAssociateFld) {
            String dsID = associateDisplay.getDatasourceID();
            // if datasource is the Finder datasource it will be set automatically.
            // so check for the case where it is different.
            if (!dsID.equals(getFinderDataSourceID()) && !dsID.equals(getDatasourceID())) {
                // Example: with the value "A" bound to property "code", the associate data source
                // moves to the record whose "code" is "A".
                InstanceContext context = getInstanceContext();
                Map<String, Object> properties = new HashMap<String, Object>();
                properties.put(getDataPropertyBinding(), getValue());
                final DataSource ds = context.getDataSource(associateDisplay.getDatasourceID());
                ds.moveToByPropertyName(properties, new DataRequestCallback() {
                    public void onSuccess(DataRequestEvent dataEvent) {
                        // setValue read the record before this move; show the one it reached
                        Object fieldValue = ds.getPropertyValue(associateDisplay.getDataPropertyBinding());
                        associateDisplay.setText(fieldValue == null ? "" : fieldValue.toString());
                    }

                    public void onFailure(DataRequestEvent dataEvent, int statusCode) {
                    }
                });
            }
        }

        // Fired after setValue and the associate lookup start, so listeners see the new text.
        if (valueChanged) {
            fireChangeEvent();
        }
    }

    /**
     * Splits the captured full width between text box and label; for example 200 px with no
     * configured width gives a 120 px label and a 200 - 120 - 2 = 78 px text box.
     */
    public void setAssociateFieldWidth() {
        if (!bShowAssociateFld) {
            return;
        }

        ClientLogManager.info("SwtFinder::setAssociateFieldValue ",null);

        if (textBoxFullLen == 0) {
            textBoxFullLen = textBox.getOffsetWidth();
        }
        int comboTextLen = textBoxFullLen;

        // associateLen keeps the derived width, so later calls reuse it.
        if (associateLen == 0) {
            associateLen = (int) (comboTextLen * DEFAULT_ASSOCIATEFLD_LEN_RATIO);
        }

        textBox.setWidth((comboTextLen - associateLen - COMBOTEXTBOX_BORDER_WIDTH) + "px");

        associateDisplay.setWidth(associateLen + "px");
    }

    /**
     * Sets the baseline for change detection, formats the value by data type, updates the hint
     * state and refreshes the associate label.
     */
    @Override
    public void setValue(Object value) {
        oldValue = value;
        String text = (value == null ? "" : value.toString());

        // CHAR values go through the pattern formatter; every other type through the general
        // formatter.
        if (this.getDataType() == SwtDataType.CHAR) {
            text = pformatter.formatString(value);
        } else {
            text = formatter.format(value);
        }

        textBox.setText(text);

        boolean bEmpty = text.isEmpty();
        // With a hint configured, an empty text or a null value shows the hint; without one
        // bShowHintText is left as it is.
        if (sHintText != null) {
            bShowHintText = bEmpty || value == null;
        }

        toggleHint();

        // An empty value clears the associate label. Otherwise an empty label is filled from the
        // current record of its own data source, when both an ID and a binding are set.
        if (bEmpty && bShowAssociateFld) {
            associateDisplay.setText("");
        } else {
            if (bShowAssociateFld && associateDisplay.getText().isEmpty()
                    && !(associateDisplay.getDatasourceID() == null || associateDisplay.getDatasourceID().isEmpty())) {
                DataSource ds = getInstanceContext().getDataSource(associateDisplay.getDatasourceID());
                String bindingField = associateDisplay.getDataPropertyBinding();
                if (!(bindingField == null || bindingField.isEmpty())) {
                    Object fieldValue = ds.getPropertyValue(bindingField);
                    if (fieldValue != null) {
                        associateDisplay.setText(fieldValue.toString());
                    }
                }
            }
        }
    }

    /**
     * Reformats whatever the formatter already holds, without supplying a new value.
     */
    @Override
    public void refreshFormattedValue() {
        String text = "";

        if (this.getDataType() == SwtDataType.CHAR) {
            text = pformatter.formatString();
        } else {
            text = formatter.format();
        }
        textBox.setText(text);
    }

    @Override
    public Object getValue() {
        // While the hint shows, the hint text never reaches callers as a value.
        if (bShowHintText) {
            return null;
        }

        Object value = textBox.getText();
        // Returns the value the matching formatter parses from the box, not the raw text.
        if (this.getDataType() == SwtDataType.CHAR) {
            value = pformatter.getValue();
        } else {
            value = formatter.getValue();
        }

        return value;
    }

    /**
     * Tab order, access key and focus all go to the text box; the picker is kept out of the tab
     * order.
     */
    @Override
    public int getTabIndex() {
        return textBox.getTabIndex();
    }

    @Override
    public void setAccessKey(char key) {
        textBox.setAccessKey(key);
    }

    @Override
    public void setFocus(boolean focused) {
        textBox.setFocus(focused);
    }

    @Override
    public void setTabIndex(int index) {
        textBox.setTabIndex(index);
    }

    @Override
    protected Widget getWidget() {
        return comboPanel;
    }

    /**
     * Adds debug IDs for the panel, picker, text box and any existing popup.
     */
    @Override
    protected void setDebugID() {
        super.setDebugID();

        String widgetDebugID = getWidgetHelper().getDebugID();
        comboPanel.ensureDebugId(widgetDebugID + "-comboPanel");

        btnPicker.ensureDebugId(widgetDebugID + "-btnPicker");
        textBox.ensureDebugId(widgetDebugID + "-textBox");
        if (null != finderPopupPanel) {
            finderPopupPanel.setDebugID(widgetDebugID + "-finderPopupPanel");
        }
    }

    /**
     * Designer metadata: type name, tooltip, icon and category for the palette.
     */
    public static String getDesignerTypeName() {
        return DesignerLanguageResources.DesignerContent.FINDER.getTypeName();
    }

    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.FINDER.getTooltip();
    }

    public static ImageBundleMgr.BundledImage getDesignerImage() {
        return ImageBundleMgr.BundledImage.SWTFINDER;
    }

    public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.DATAINPUT;
    }

    /**
     * Looks up the map built in initEvents by editor tag name.
     */
    @Override
    public SwtEvent getEvent(String eventName) {
        return events.get(eventName);
    }

    @Override
    public Map<String, SwtEvent> getEvents() {
        return events;
    }

    /**
     * A new creator each call; it builds finders with the given key and error stack.
     */
    public static SwtWidgetCreator getWidgetCreator() {
        return new SwtFinderCreator();
    }

    /**
     * Goes through the read-only property, which ends in readOnlyChanged.
     */
    public void setReadOnly(boolean readony) {
        setClientProperty(ReadOnlyProperty.getInstance(),readony);
    }

    /** BehavesAsFocusWidget **/
    @Override
    public void addClickListener(ClickListener listener) {
        // Listener registration goes to the forwarders created in initEventForwarders, so these
        // calls need init to have run.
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
    public void addKeyboardListener(KeyboardListener listener) {
        keyboardEventForwarder.addKeyboardListener(listener);
    }

    public void removeKeyboardListener(KeyboardListener listener) {
        keyboardEventForwarder.removeKeyboardListener(listener);
    }

    /**
     * Receives events re-fired from the popup's selection handler.
     */
    @Override
    public HandlerRegistration addFinderValueSelectionHandler(
            FinderValueSelectionHandler handler) {
        return addHandler(handler, FinderValueSelectionEvent.getType());
    }

    @Override
    public HandlerRegistration addBeforeFinderTableLoadedHandler(
            BeforeFinderTableLoadedHandler handler) {
        return addHandler(handler, BeforeFinderTableLoadedEvent.getType());
    }

    /** WidgetCreator **/
    private static class SwtFinderCreator implements SwtWidgetCreator {
        @Override
        public SwtWidget createWidget(WidgetKey widgetKey,
                SwtErrorStack errorStack) {
            return new SwtFinder(widgetKey, errorStack);
        }
    }

    /**
     * The value reaches the popup only when it is created.
     */
    public void setShowAdvancedSearchLink(boolean showAdvancedSearchLink) {
        setClientProperty(ShowAdvancedSearchProperty.getInstance(), showAdvancedSearchLink);
    }

    public boolean getShowAdvancedSearchLink() {
        return this.showAdvancedSearch;
    }
    
    /**
     * Applied to the finder property on every showDropDownPanel.
     */
    public void setShowAdvancedSearchQueryPanel(boolean showAdvancedSearchQueryPanel) {
        setClientProperty(ShowAdvancedSearchQueryPanelProperty.getInstance(), showAdvancedSearchQueryPanel);
    }
    
    public boolean getShowAdvancedSearchQueryPanel() {
        return this.showAdvancedSearchQueryPanel;
    }

    /** BindableWidget **/

    @Override
    public void bindWidgets(BindableDataProvider dataProvider,
            WidgetDataBindingManager dataBindingManager,
            MetaDataConnector metaDataConnector) {
        // The associate label is bound first, to its own data source, which defaults to the finder
        // data source; the finder is then bound to the given provider.
        InstanceContext context = getInstanceContext();
        if (bShowAssociateFld) {
            if (null == associateDisplay.getDatasourceID()) {
                associateDisplay.setDatasourceID(getFinderDataSourceID());
            }
            DefaultDataBindingAssembler
                    .bindSimpleDataWidget(associateDisplay, context
                            .getDataProvider(associateDisplay
                                    .getDatasourceID()), dataBindingManager,
                            metaDataConnector);
        }
        // The finder itself uses the instance context's metadata connector, while the associate
        // label uses the one passed in.
        DefaultDataBindingAssembler.bindSimpleDataWidget(this, dataProvider,
                dataBindingManager, getInstanceContext().getMetaDataConnector());
    }
    /** End bindableWidget **/

    private class FinderToggleButton extends AbstractSwtWidget implements
            BehavesAsButton, SourcesClickEvents, Resizeable,
            SourcesMouseEvents, SwtEventSource {
        /**
         * The picker button: a GWT ToggleButton wrapped as an SWT widget; its focus listeners go
         * to the outer finder's forwarder.
         */
        private ClickEventForwarder clickEventForwarder;
        private KeyboardEventForwarder keyboardEventForwarder;
        private Map<String, SwtEvent> events;

        /**
         * Created with the field, so it exists before init calls initWidget.
         */
        private ToggleButton toggleButton = new ToggleButton();

        /**
         * Tracks only the Enabled property value, which isEnabled returns.
         */
        private boolean isEnabled;

        public FinderToggleButton() {
            init();
        }

        /**
         * The first image is the released face, the second the pressed face.
         */
        public FinderToggleButton(Image upImage, Image downImage) {
            this();
            toggleButton.getUpFace().setImage(upImage);
            toggleButton.getDownFace().setImage(downImage);
        }


        /**
         * Does not create forwarders; the outer init calls initEventForwarders once the finder's
         * focus forwarder exists.
         */
        private void init() {
        	isEnabled = true;
            this.initWidget(toggleButton);

            setupPropertyDefaultValues();

            // Only set DebugID when the widget has an ID
            if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
                this.setDebugID();
            }

            // Keep the picker button out of the tab order
            toggleButton.setTabIndex(-1);
        }

        /**
         * The click forwarder also gets the finder's focus forwarder, and the button's focus goes
         * to that same forwarder.
         */
        @SuppressWarnings("deprecation")
        protected void initEventForwarders() {
            this.clickEventForwarder = new ClickEventForwarder(this,
                    SwtFinder.this.focusEventForwarder);
            this.keyboardEventForwarder = new KeyboardEventForwarder(this);
            this.toggleButton.addClickListener(this.clickEventForwarder);
            this.toggleButton.addFocusListener(SwtFinder.this.focusEventForwarder);
            initEvents();
        }

        private void initEvents() {
            SwtClickEvent clickEvent = new SwtClickEvent(this);
            SwtBeforeFocusEvent beforeFocusEvent = new SwtBeforeFocusEvent(this);
            SwtFocusEvent focusEvent = new SwtFocusEvent(this);
            SwtLostFocusEvent lostFocusEvent = new SwtLostFocusEvent(this);
            SwtKeyDownEvent keyDownEvent = new SwtKeyDownEvent(this);
            SwtKeyUpEvent keyUpEvent = new SwtKeyUpEvent(this);
            SwtKeyPressEvent keyPressEvent = new SwtKeyPressEvent(this);

            // Unlike the outer map, this one starts empty rather than copying superclass events.
            events = new HashMap<String, SwtEvent>();
            events.put(beforeFocusEvent.getEditor().getTagName(),
                    beforeFocusEvent);
            events.put(focusEvent.getEditor().getTagName(), focusEvent);
            events.put(lostFocusEvent.getEditor().getTagName(), lostFocusEvent);
            events.put(clickEvent.getEditor().getTagName(), clickEvent);
            events.put(keyDownEvent.getEditor().getTagName(), keyDownEvent);
            events.put(keyUpEvent.getEditor().getTagName(), keyUpEvent);
            events.put(keyPressEvent.getEditor().getTagName(), keyPressEvent);
        }

        /**
         * Used by the close handler to release the button and by Alt+Down to press it in code.
         */
        public void setDown(boolean down) {
            toggleButton.setDown(down);
        }

        public boolean isDown() {
            return toggleButton.isDown();
        }

        public void addMouseDownHandler(MouseDownHandler mouseDownHandler) {
            toggleButton.addMouseDownHandler(mouseDownHandler);
        }

        @Override
        public void setSize(String width, String height) {
            toggleButton.setWidth(width);
            toggleButton.setHeight(height);
        }

        @Override
        public boolean isEnabled() {
        	return this.isEnabled;
        }

        @Override
        protected Widget getWidget() {
            return toggleButton;
        }

        /** Resizeable section **/
        @Override
        public void setHeight(int height) {
        	// Size changes go through the client properties like any other SWT widget.
        	setClientProperty(HeightProperty.getInstance(), height);
        }

        @Override
        public void setWidth(int width) {
        	setClientProperty(WidthProperty.getInstance(), width);
        }
        /** Resizeable section end **/

        @Override
        public void setPropertyValue(Property property, Object newValue) {
            // Records the enabled state, then hands every property to the default handling.
            if (property.equals(EnabledProperty.getInstance())) {
            	isEnabled = (Boolean) newValue;
            } 
            
            if (setDefaultPropertyValue(property, newValue)) {
                return;
            }
        }

        /**
         * Shares the finder's property set.
         */
        @Override
        public Collection<Property> getProperties() {
            return SwtFinder.WIDGET_PROPERTIES;
        }
        
        @Override
        public void setupDefaultSizeProperties() {
        	AbstractSwtWidget.setupDefaultWidthProperty(this);
            AbstractSwtWidget.setupDefaultHeightProperty(this);
        }

        /** BehavesAsFocusWidget **/
        @Override
        public void addBeforeFocusListener(BeforeFocusListener listener) {
            // Focus listeners on the button are registered with the finder, so button and text box
            // focus go to the same listeners.
            SwtFinder.this.focusEventForwarder.addBeforeFocusListener(listener);
        }

        @Override
        public void removeBeforeFocusListener(BeforeFocusListener listener) {

            SwtFinder.this.focusEventForwarder.removeBeforeFocusListener(listener);
        }

        @Override
        public void addFocusListener(FocusListener listener) {
            SwtFinder.this.focusEventForwarder.addFocusListener(listener);
        }

        public void removeFocusListener(FocusListener listener) {
            SwtFinder.this.focusEventForwarder.removeFocusListener(listener);
        }

        @Override
        public int getTabIndex() {
            return toggleButton.getTabIndex();
        }

        @Override
        public void setAccessKey(char key) {
        	// Access key and tab index go through client properties rather than straight to the
        	// button.
        	setClientProperty(AccessKeyProperty.getInstance(), key);
        }

        @Override
        public void setFocus(boolean focused) {
            toggleButton.setFocus(focused);
        }

        @Override
        public void setTabIndex(int index) {
        	setClientProperty(TabIndexProperty.getInstance(), index);
        }

        /** End BehavesAsFocusWidget **/
        @Override
        public void addKeyboardListener(KeyboardListener listener) {
            this.keyboardEventForwarder.addKeyboardListener(listener);
        }

        public void removeKeyboardListener(KeyboardListener listener) {
            this.keyboardEventForwarder.removeKeyboardListener(listener);
        }

        /** BehavesAsButton **/
        @Override
        public void addClickListener(ClickListener listener) {
            clickEventForwarder.addClickListener(listener);
        }

        public void removeClickListener(ClickListener listener) {
            clickEventForwarder.removeClickListener(listener);
        }

        /** End of BehavesAsButton **/
        /** EventSource **/
        @Override
        public SwtEvent getEvent(String eventName) {
            return events.get(eventName);
        }

        @Override
        public Map<String, SwtEvent> getEvents() {
            return events;
        }

        /** End EventSource **/

        /** Pass along HTML Button methods **/
        public String getHTML() {
            return toggleButton.getHTML();
        }

        @Override
        public void setHTML(String html) {
            toggleButton.setHTML(html);
        }

        @Override
        public String getText() {
            return toggleButton.getText();
        }

        @Override
        public void setText(String text) {
            toggleButton.setText(text);
        }
        /** End passalong HTML Button methods **/
    }

    /**
     * Restores the hint when focus leaves an empty box and puts the cursor at the start when a
     * hinted box gains focus.
     */
    private class HintFocusListener implements FocusListener {

        private HintFocusListener() {
        }

        @Override
        public void onLostFocus(Widget sender) {
        	ClientLogManager.info("finder HintFocusListener : onLostFocus");

            Object newValue = getValue();

            // Shown only when a hint exists and the value is null or the text is empty.
            if (sHintText != null
                    && (newValue == null || textBox.getText().isEmpty())) {
                bShowHintText = true;
                toggleHint();
            }
        }

        @Override
        public void onFocus(Widget sender) {
        	ClientLogManager.info("finder HintFocusListener:onFocus");
            // Puts the cursor before the hint text so typing does not start in the middle of it.
            if (bShowHintText) {
                textBox.setCursorPos(0);
            }
        }
    }

    /**
     * Commits a change when focus leaves the text box and tracks whether the box has focus.
     */
    private class FormattableTextBoxFocusHandler implements FocusListener {
        @Override
        public void onLostFocus(Widget sender) {
        	ClientLogManager.info("finder FormattableTextBoxFocusHandler:onLostFocus");
            // Cleared first so the popup close handler knows the box no longer has focus.
            focusOnTextBox = false;

            // A picker click or an open popup means focus moved inside the widget; the change is
            // then left to selection or to the popup's close handler.
            if (internalFocusChange || (null != finderPopupPanel && finderPopupPanel.isShowing())) {
                return;
            }


            // The change fires only when the value differs from oldValue, which is then moved
            // forward.
            Object newValue = getValue();

            if (!isValueChanged(newValue)) {
                return;
            }

            fireChangeEvent();
            oldValue = newValue;
        }

        @Override
        public void onFocus(Widget sender) {
        	ClientLogManager.info("finder FormattableTextBoxFocusHandler:onFocus");
            // Regaining focus ends any picker-caused focus change.
            internalFocusChange = false;
            focusOnTextBox = true;
        }

    }

    /**
     * Receives the result of creating the delayed data source started by the picker click.
     */
    private class FinderProxyCallback implements DataSourceProxyCallback {
        /**
         * Shows the popup, which builds it on this first call.
         */
        @Override
        public void onDone() {
            showDropDownPanel();
        }

        /**
         * A failed creation shows nothing.
         */
        @Override
        public void onError() {
        }
    }

    /**
     * Examples: null and null give false, "A" and "A" give false, null and "A" give true, "A" and
     * null give true.
     */
    private boolean isValueChanged(Object value) {
        if (value == null && oldValue == null) {
            return false;
        }

        // Equality is checked on the new value, so oldValue may be null here without error.
        if (value != null && value.equals(oldValue)) {
            return false;
        }

        return true;
    }

}
