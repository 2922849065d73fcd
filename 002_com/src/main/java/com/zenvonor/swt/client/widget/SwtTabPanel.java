/*
 * Wraps a GWT DecoratedTabPanel as a designer widget that tracks its tabs in three places: the
 * displayed tab panel, a second undisplayed TabPanel handed to each SwtTab child, and a
 * WidgetCollection that holds every child in logical order whether shown or not. Property changes
 * enter through setPropertyValue, which applies size, animation, auto-size and current-tab values
 * to the inner panel. Tab clicks on the inner panel pass through a TabEventForwarder back into
 * onBeforeTabSelected and onTabSelected, which veto or record the selection and re-run auto-size.
 * SwtTab children are positioned by their tab order rather than by call order. The selectTab and
 * selectDisabledTab flags are shared state that callers set around selection calls and then
 * restore.
 */
package com.zenvonor.swt.client.widget;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.allen_sauer.gwt.dnd.client.drop.DropController;
import com.google.gwt.event.logical.shared.BeforeSelectionEvent;
import com.google.gwt.event.logical.shared.BeforeSelectionHandler;
import com.google.gwt.user.client.ui.DecoratedTabPanel;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.SourcesTabEvents;
import com.google.gwt.user.client.ui.TabBar;
import com.google.gwt.user.client.ui.TabListener;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.client.ui.WidgetCollection;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.dnd.SimplePanelDropController;
import com.zenvonor.swt.client.widget.event.SwtBeforeTabSelectedEvent;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.event.SwtTabSelectedEvent;
import com.zenvonor.swt.client.widget.property.AnimationEnabledProperty;
import com.zenvonor.swt.client.widget.property.AutoSizeProperty;
import com.zenvonor.swt.client.widget.property.CaptionProperty;
import com.zenvonor.swt.client.widget.property.CurrentTabProperty;
import com.zenvonor.swt.client.widget.property.EnabledProperty;
import com.zenvonor.swt.client.widget.property.HeightProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TabOrderProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SwtTabPanel extends AbstractSwtWidget implements HasWidgets,
            HasDropController, TabListener, SourcesTabEvents,
            Resizeable, ValidateDropTarget, SwtEventSource,
            SourcesCancellableFocusEvents {

    /**
     * The displayed panel; "visible" indexes throughout this class are positions in this panel,
     * not in widgetCollection.
     */
    private DecoratedTabPanel tabPanel;
    private String tabCaption = "";
    private DropController dropController;
    private PickupDragController dragController;
    /**
     * -1 means no tab has been chosen; setupAutoSize only looks up the current tab when this is 0
     * or more.
     */
    private int currentTab = -1;
    private int droppedSwtTabIndex = 0;
    /**
     * Serves both as the numeric suffix for default captions and as the next tab order; it goes up
     * once per SwtTab added and down once per removeFromWidgetCollection.
     */
    private int defaultCaptionTabsCount = 0;
    /**
     * Width and height are kept even while auto-size ignores them, so turning auto-size off can
     * reapply them.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Keyed by each event editor's tag name, so getEvent takes that tag name.
     */
    private Map<String,SwtEvent> events;
    private static final Collection<Property> WIDGET_PROPERTIES;
    private TabEventForwarder tabEventForwarder;
    private TabPanel hiddenTabPanel;
    /**
     * Every child in logical order, including tabs not in tabPanel; getWidgetCount, getWidget,
     * getWidgetIndex and iterator all read this, while the visible variants read tabPanel.
     */
    private WidgetCollection widgetCollection;
    /**
     * When false, selectTab(int, boolean) reselects currentTab instead of the requested index and
     * insert(Widget, String, int) selects nothing.
     */
    private boolean selectTab = true;
    /**
     * Lets onBeforeTabSelected allow a disabled tab; set to true only around programmatic
     * selection, then set back to false.
     */
    private boolean selectDisabledTab = false;
    private boolean autoSize = false;
    private CancellableFocusEventForwarder focusEventForwarder;

    static {
        // Five size and tab properties are added to the shared defaults, and the result is frozen
        // and shared by all instances.
        Set<Property> properties
                = new HashSet<Property>(getDefaultProperties());
        properties.add(HeightProperty.getInstance());
        properties.add(WidthProperty.getInstance());
        properties.add(CurrentTabProperty.getInstance());
        properties.add(AnimationEnabledProperty.getInstance());
        properties.add(AutoSizeProperty.getInstance());
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    public SwtTabPanel(final WidgetKey widgetKey,
            final SwtErrorStack errorStack) {
        super(widgetKey, errorStack);
        tabPanel = new DecoratedTabPanel();
        hiddenTabPanel = new TabPanel();
        initWidget(tabPanel);
        widgetCollection = new WidgetCollection(this);
        // Forwarders must exist before anything registers a tab or focus listener, since
        // addTabListener and the focus methods delegate to them.
        initEventForwarders();
        initEvents();
        tabPanel.setStyleName("swt-TabPanel");
        setupPropertyDefaultValues();
        // A debug ID is only assigned when the widget key carries a non-empty ID.
        if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
            setDebugID();
        }
    }

    public SwtTabPanel() {
        this(null, null);
    }

    private void initEvents() {
        SwtTabSelectedEvent tabEvent = new SwtTabSelectedEvent(this);
        SwtBeforeTabSelectedEvent beforeEvent =
                new SwtBeforeTabSelectedEvent(this);
        events = new HashMap<String,SwtEvent>();
        events.put(tabEvent.getEditor().getTagName(), tabEvent);
        events.put(beforeEvent.getEditor().getTagName(), beforeEvent);
    }

    /**
     * Inner panel tab events go to the forwarder, and this panel listens to the forwarder, so
     * external listeners and this panel receive the same events. Every before-selection event on
     * the inner panel is also reported to focus listeners as focus on this panel.
     */
    private void initEventForwarders() {
        tabEventForwarder = new TabEventForwarder(this);
        tabPanel.addTabListener(tabEventForwarder);
        tabEventForwarder.addTabListener(this);
        focusEventForwarder = new CancellableFocusEventForwarder(this);
        tabPanel.addBeforeSelectionHandler(new BeforeSelectionHandler<Integer>() {

            @Override
            public void onBeforeSelection(
                    BeforeSelectionEvent<Integer> event) {
                focusEventForwarder.onFocus(SwtTabPanel.this);
            }
        });
    }

    @Override
    protected Widget getWidget() {
        return tabPanel;
    }

    /**
     * Current tab: the raw value is compared with currentTab before clamping, then negatives
     * become 0 (for example -3 becomes 0). The index is stored even when no such tab exists, but
     * selection only happens for an index below the tab count, so setting 3 with two tabs only
     * records it. Height and width are always stored but only applied when auto-size is off. Every
     * property, including those handled here, then goes to the default handling.
     */
    @Override
    public void setPropertyValue(final Property property,
            final Object newValue) {
        if (property.equals(CurrentTabProperty.getInstance())) {
              int tab = (Integer) newValue;
              if (currentTab != tab) {
                  tab = (tab < 0) ? 0 : tab;
                  setCurrentTab(tab);
                  if (tabPanel.getWidgetCount() > 0 && tab < tabPanel.getWidgetCount()) {
                      tabPanel.selectTab(tab);
                  }
              }
        } else if (property.equals(AnimationEnabledProperty
                .getInstance())) {
            tabPanel.setAnimationEnabled((Boolean) newValue);
        } else if (property.equals(HeightProperty.getInstance())) {
            height = (Integer)newValue;
            if (!autoSize) {
                tabPanel.setHeight((Integer)newValue + "px");
                setTabsHeight(height);
            }
        } else if (property.equals(WidthProperty.getInstance())) {
            width = (Integer)newValue;
            if (!autoSize) {
                tabPanel.setWidth((Integer)newValue + "px");
                setTabsWidth(width);
            }
        } else if (property.equals(AutoSizeProperty.getInstance())) {
            autoSize = (Boolean) newValue;
            setupAutoSize();
        }
        if (setDefaultPropertyValue(property, newValue)) {
            // Enabling the panel reselects the current tab, subject to the selectTab flag.
            if (property.equals(EnabledProperty.getInstance()) && null != newValue) {
                boolean makeVisible = ((Boolean) newValue).booleanValue();
                if (makeVisible) {
                    selectTab(getCurrentTab(), false);
                }
            }
            return;
        }
    }

    /**
     * Goes through the client-property path rather than assigning the field, so the value is
     * recorded as a property as well.
     */
    public void setAutoSize(boolean autoSize) {
        setClientProperty(AutoSizeProperty.getInstance(), autoSize);
    }

    public boolean getAutoSize() {
        return autoSize;
    }

    /**
     * With auto-size on, a valid current index and an SwtTab in that slot, the panel's fixed size
     * is cleared and each visible child is first pinned to its rendered offset size and then
     * styled to 100%. If auto-size is on but the current slot holds another widget, nothing
     * changes. In every other case (auto-size off, or no valid current tab), the stored width and
     * height are reapplied to the panel and each visible child.
     */
    private void setupAutoSize() {
        if (autoSize && currentTab >= 0
                && tabPanel.getWidgetCount() > currentTab) {
            Widget currentTabWidget = tabPanel.getWidget(currentTab);
            if (currentTabWidget instanceof SwtTab) {
                tabPanel.getElement().getStyle().setProperty("height", "");
                tabPanel.getElement().getStyle().setProperty("width", "");
                Iterator<Widget> i = tabPanel.iterator();
                while (i.hasNext()) {
                    Widget widget = i.next();
                    widget.setPixelSize(widget.getOffsetWidth(), widget.getOffsetHeight());
                    widget.getElement().getStyle().setProperty("height", "100%");
                    widget.getElement().getStyle().setProperty("width", "100%");
                }
            }
        } else {
            tabPanel.setPixelSize(width, height);
            setTabsWidth(width);
            setTabsHeight(height);
        }
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // Reapplied on attach because setupAutoSize reads offset sizes, which a browser only
        // reports for elements in the document.
        setClientProperty(AutoSizeProperty.getInstance(), autoSize);
    }

    /**
     * Only children of tabPanel are resized; tabs in the hidden panel keep their size.
     */
    public void setTabsWidth(int width) {
        Iterator<Widget> i = tabPanel.iterator();
        while (i.hasNext()) {
            i.next().setWidth(width + "px");
        }
    }

    public void setTabsHeight(int height) {
        Iterator<Widget> i = tabPanel.iterator();
        while (i.hasNext()) {
            i.next().setHeight(height + "px");
        }
    }

    @Override
    protected void setupPropertyDefaultValues() {
        super.setupPropertyDefaultValues();
        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-TabPanel");
        setPropertyDefaultValue(AutoSizeProperty.getInstance(), false);
    }

    /**
     * For an SwtTab: parent links and caption are set, the tab is placed by tab order, and the
     * current tab is reselected with disabled tabs allowed. Other widgets are only sized here and
     * are not added to any panel. Before any size is set, width and height are 0, so the child
     * gets 0 by 0 pixels.
     */
    public void add(Widget w) {
        if (w instanceof SwtTab) {
            SwtTab swtTab = (SwtTab) w;
            setParentAndTabCaption(swtTab);
            insert(swtTab);
            selectDisabledTab = true;
            selectTab(getCurrentTab(), false);
            selectDisabledTab = false;
        }
        w.setPixelSize(getWidth(), getHeight());
        setClientProperty(AutoSizeProperty.getInstance(), autoSize);
    }

    /**
     * A tab without a caption takes the default caption with the counter appended: if the default
     * text were "Tab" and the counter 2, the caption becomes "Tab2", its tab order becomes 2, the
     * counter moves to 3, and the new tab becomes current because its index is the visible count.
     * A tab that already has a caption turns selectTab off, which stays off until something sets
     * it back, keeps its caption, and only gets the counter as its order when its order is -1; the
     * counter rises in both branches.
     */
    private void setParentAndTabCaption(SwtTab swtTab) {
        swtTab.setParentTabPanel(this);
        swtTab.setParentHiddenTabPanel(hiddenTabPanel);
        Caption caption = swtTab.getCaption();
        if(null == caption) {
            Caption defaultCaption = null;
            defaultCaption = (Caption) swtTab.getPropertyDefaultValue(CaptionProperty.getInstance());
            swtTab.setClientProperty(TabOrderProperty.getInstance(), defaultCaptionTabsCount);
            tabCaption = defaultCaption.getText()+defaultCaptionTabsCount++;
            defaultCaption.getTransText().setText(tabCaption);
            Caption defaultCaptionClone = new Caption(defaultCaption.getTransText(),defaultCaption.isHTML());
            swtTab.setClientProperty(CaptionProperty.getInstance(), defaultCaptionClone);
            droppedSwtTabIndex = tabPanel.getWidgetCount();
            setCurrentTab(droppedSwtTabIndex);
        } else {
            selectTab = false;
            tabCaption = caption.getText();
            int tabOrder = (Integer)swtTab.getPropertyValue(TabOrderProperty.getInstance());
            if (tabOrder == -1) {
                swtTab.setClientProperty(TabOrderProperty.getInstance(), defaultCaptionTabsCount);
            }
            defaultCaptionTabsCount++;
        }
    }

    /**
     * Appends without regard to tab order and always selects the new tab through the inner panel.
     */
    public void add(final Widget w, final String caption) {
        tabCaption = caption;
        tabPanel.add(w, caption, true);
        widgetCollection.add(w);
    }

    public void clear() {
        tabPanel.clear();
        hiddenTabPanel.clear();
        // Repeatedly removes index 0 until the collection is empty, since the collection is
        // changed while being emptied.
        while (widgetCollection.size() > 0) {
            widgetCollection.remove(0);
        }
    }

    public Iterator<Widget> iterator() {
        return widgetCollection.iterator();
    }

    /**
     * Returns true even when w was not a child; the hidden panel is not touched.
     */
    public boolean remove(final Widget w) {
        widgetCollection.remove(w);
        tabPanel.remove(w);
        return true;
    }

    /**
     * Meant to run after a tab has left widgetCollection: each SwtTab whose collection index is at
     * least the removed tab's order moves down by one. For example, removing order 1 from orders
     * 0, 1, 2 leaves the last tab at index 1, so its order 2 becomes 1, closing the gap.
     */
    private void alterTabOrderAfterSwtTab(SwtTab swtTabWidget) {
        int index = swtTabWidget.getTabOrder();
        Iterator<Widget> widgetCollection = this.iterator();
        while (widgetCollection.hasNext()) {
            Widget widget = widgetCollection.next();
            if (this.widgetCollection.indexOf(widget) >= index && widget instanceof SwtTab) {
                SwtTab swtTab = (SwtTab) widget;
                swtTab.setClientProperty(TabOrderProperty.getInstance(), swtTab.getTabOrder() - 1);
            }
        }
    }

    /**
     * The index is read before removal. The next selection then falls on the tab that slid into
     * the same slot, or on the previous tab if the last one went: with three tabs, removing index
     * 2 leaves a count of 2, so index 1 is selected. If one tab remains it is selected; if none
     * remain, -1 is passed, which selectTab ignores.
     */
    public boolean removeVisible(final Widget w) {
        int tabIndex = getVisibleWidgetIndex(w);
        if (tabPanel.remove(w)) {
            int tabCount = getVisibleWidgetCount();
            if (tabCount == 1) {
                tabIndex = 0;
            } else if (tabCount == tabIndex) {
                tabIndex--;
            } else if (tabCount < 1) {
                tabIndex = -1;
            }
            selectTab(tabIndex, false);
            return true;
        }
        return false;
    }

    protected boolean removeHidden(final Widget w) {
        if (hiddenTabPanel.remove(w)) {
            return true;
        }
        return false;
    }

    /**
     * The drop controller targets this panel and is registered with the given drag controller,
     * which is kept for later unregistering.
     */
    public void addDragDrop(final PickupDragController dragController,
            final String style) {
        this.dragController = dragController;
        dropController
                = new SimplePanelDropController(this, this);
        this.dragController.registerDropController(dropController);
    }

    public void removeDragDrop() {
        // Does nothing if drag and drop was never added; the drop controller field is not cleared
        // afterwards.
        if (null == dropController) {
            return;
        }
        dragController.unregisterDropController(dropController);
    }

    /**
     * Static metadata that the designer reads for this widget type.
     */
    public static String getDesignerTypeName() {
        return DesignerLanguageResources.DesignerContent.TABPANEL.getTypeName();
    }

    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.TABPANEL.getTooltip();
    }

    public static ImageBundleMgr.BundledImage getDesignerImage() {
        return ImageBundleMgr.BundledImage.SWTTABPANEL;
    }

    public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.TABS;
    }

    public static SwtWidgetCreator getWidgetCreator() {
        return new SwtTabPanelCreator();
    }

    @Override
    public Collection<Property> getProperties() {
        return WIDGET_PROPERTIES;
    }

    /**
     * Selecting the already selected tab is always vetoed. An SwtTab is allowed when both it and
     * the panel are enabled, or whenever selectDisabledTab is set, because && binds tighter than
     * ||. Other widgets are always allowed.
     */
    public boolean onBeforeTabSelected(SourcesTabEvents sender,
            int tabIndex) {
        if (tabIndex == tabPanel.getTabBar().getSelectedTab()) {
            return false;
        }
        Widget widget = tabPanel.getWidget(tabIndex);
        if (widget instanceof SwtTab) {
            return ((SwtTab) widget).isEnabled() && this.isEnabled() || selectDisabledTab;
        }
        return true;
    }

    /**
     * Records the new index as the current-tab property; a repeat of the same index is vetoed in
     * onBeforeTabSelected, so this does not fire twice for one tab.
     */
    public void onTabSelected(SourcesTabEvents sender, int tabIndex) {
        this.setClientProperty(CurrentTabProperty.getInstance(),
                tabIndex);
        setupAutoSize();
    }

    /**
     * The boolean argument is not read. Out-of-range indexes, including -1, are ignored.
     */
    public void selectTab(int tabIndex, boolean temp) {
        if (!selectTab) {
            tabIndex = getCurrentTab();
        }
        if (tabIndex >= 0 && tabIndex < tabPanel.getWidgetCount()) {
            tabPanel.selectTab(tabIndex);
        }
    }

    /**
     * Three index spaces exist: all children (widgetCollection), visible ones (tabPanel) and
     * hidden ones (hiddenTabPanel).
     */
    public int getWidgetCount() {
        return widgetCollection.size();
    }

    public int getVisibleWidgetCount() {
        return tabPanel.getWidgetCount();
    }

    protected int getHiddenWidgetCount() {
        return hiddenTabPanel.getWidgetCount();
    }

    public Widget getWidget(int index) {
        return widgetCollection.get(index);
    }

    protected Widget getVisibleWidget(int index) {
        return tabPanel.getWidget(index);
    }

    protected Widget getHiddenWidget(int index) {
        return hiddenTabPanel.getWidget(index);
    }

    /**
     * The widget is added to the collection only if it is not already there, so a tab already
     * placed by insert(SwtTab) is not listed twice.
     */
    public void insert(Widget widget, String tabText, int beforeIndex) {
        tabPanel.insert(widget, tabText, beforeIndex);
        if(widgetCollection.indexOf(widget) == -1) {
            widgetCollection.add(widget);
        }
        if (selectTab) {
            tabPanel.selectTab(beforeIndex);
        }
        widget.setPixelSize(getWidth(), getHeight());
    }

    /**
     * Selection goes through selectTab(int, boolean), so with the selectTab flag off the current
     * tab is reselected instead of the new one.
     */
    public void insert(Widget widget, Widget tabWidget, int beforeIndex) {
        tabPanel.insert(widget, tabWidget, beforeIndex);
        if(widgetCollection.indexOf(widget) == -1) {
            widgetCollection.add(widget);
        }
        selectTab(beforeIndex, false);
        widget.setPixelSize(getWidth(), getHeight());
    }

    public int getWidgetIndex(Widget w) {
        return widgetCollection.indexOf(w);
    }

    public int getVisibleWidgetIndex(Widget w) {
        return tabPanel.getWidgetIndex(w);
    }

    protected int getHiddenWidgetIndex(Widget w) {
        return hiddenTabPanel.getWidgetIndex(w);
    }

    /**
     * Only records the index; it does not select anything in the panel.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Adds the specified tab listener.
     *
     * @param listener the listener to be added
     */
    public void addTabListener(final TabListener listener) {
        tabEventForwarder.addTabListener(listener);
    }

    /**
     * Removes the specified tab listener.
     *
     * @param listener the listener to be removed
     */
    public void removeTabListener(final TabListener listener) {
        tabEventForwarder.removeTabListener(listener);
    }

    public void setHeight(int height) {
        this.setClientProperty(HeightProperty.getInstance(), height);
    }

    public void setWidth(int width) {
        this.setClientProperty(WidthProperty.getInstance(), width);
    }

    @Override
    protected void setDebugID() {
        super.setDebugID();
        String parentID = getWidgetHelper().getDebugID();
        // The hidden panel's debug ID is the widget's own debug ID plus a fixed suffix.
        hiddenTabPanel.ensureDebugId(parentID + "-hiddenTabPanel");
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void setupDefaultSizeProperties() {
        AbstractSwtWidget.setupDefaultWidthProperty(this);
        AbstractSwtWidget.setupDefaultHeightProperty(this);
    }

    public boolean isAnimationEnabled() {
        return tabPanel.isAnimationEnabled();
    }

    public void setAnimationEnabled(boolean enable) {
        setClientProperty(AnimationEnabledProperty.getInstance(), enable);
    }

    public TabBar getTabBar() {
        return tabPanel.getTabBar();
    }

    /**
     * Sizes only the content area below the tab bar.
     */
    public void setDeckPanelWidth(int width) {
        tabPanel.getDeckPanel().setWidth(width + "px");
    }

    public TabPanel getHiddenTabPanel() {
        return hiddenTabPanel;
    }

    /**
     * Every child is cast to SwtTab, so the collection must hold only SwtTab instances. The loop
     * stops at the first child whose order is not lower than the new tab's. That child's
     * collection slot receives the new tab, and its visible position counts only the shown tabs
     * before it. Example: orders 0, 1 (hidden), 3 and a new order 2 stop at order 3, giving
     * collection index 2 and visible index 1. If no child qualifies, the tab goes after the last
     * visible tab and is appended to the collection inside insert.
     */
    public void insert(SwtTab swtTab) {
        boolean insertAtLast = true;
        Widget tabCaptionWidget = null;
        Iterator<Widget> iterator = this.iterator();
        while (iterator.hasNext()) {
            Widget widget = iterator.next();
            if (((SwtTab) widget).getTabOrder() < swtTab.getTabOrder()) {
                continue;
            }
            if (swtTab.getCaption().isHTML()) {
                tabCaptionWidget = swtTab.getTabCaptionWidgetHTML();
            } else {
                tabCaptionWidget = swtTab.getTabCaptionWidgetLabel();
            }
            int beforeIndex = getVisibleIndexBefore(widget);
            if (widgetCollection.indexOf(swtTab) == -1) {
                widgetCollection.insert(swtTab, widgetCollection.indexOf(widget));
            }
            insert(swtTab, tabCaptionWidget, beforeIndex);
            insertAtLast = false;
            break;
        }
        if (insertAtLast) {
            if (swtTab.getCaption().isHTML()) {
                tabCaptionWidget = swtTab.getTabCaptionWidgetHTML();
            } else {
                tabCaptionWidget = swtTab.getTabCaptionWidgetLabel();
            }
            int beforeIndex = this.getVisibleWidgetCount();
            insert(swtTab, tabCaptionWidget, beforeIndex);
        }
    }

    /**
     * Removes the tab from the collection only, not from either panel. It then shifts later tab
     * orders down and selects visible tab 0 with disabled tabs allowed. Afterwards selectTab is
     * left on and selectDisabledTab is set back to false.
     */
    public void removeFromWidgetCollection(SwtTab swtTab) {
        widgetCollection.remove(swtTab);
        alterTabOrderAfterSwtTab(swtTab);
        defaultCaptionTabsCount--;
        this.setSelectDisabledTab(true);
        this.setSelectTab(true);
        selectTab(0, false);
        this.setSelectDisabledTab(false);
    }

    public void setSelectTab(boolean selectTab) {
        this.selectTab = selectTab;
    }

    /**
     * A widget missing from the collection has index -1, so the loop never runs and the result is
     * 0.
     */
    private int getVisibleIndexBefore(Widget widget) {
        int visibleIndex = 0;
        int collectionIndex = widgetCollection.indexOf(widget);
        for (int i = 0; i < collectionIndex; i++) {
            if (tabPanel.getWidgetIndex(widgetCollection.get(i)) != -1) {
                visibleIndex++;
            }
        }
        return visibleIndex;
    }

    public boolean getSelectTab() {
        return selectTab;
    }

    public void setSelectDisabledTab(boolean selectDisabledTab) {
        this.selectDisabledTab = selectDisabledTab;
    }

    /**
     * The index is a collection index and is converted to a visible index. A tab whose isVisible
     * is false is skipped. selectTab is forced on for the call so the request is not replaced by
     * the current tab, then restored. A widget not in tabPanel maps to -1 and is ignored.
     */
    public void selectTab(int tabIndex) {
        Widget widget = widgetCollection.get(tabIndex);
        if (widget instanceof SwtTab) {
            SwtTab swtTab = (SwtTab) widget;
            if (swtTab.isVisible()) {
                boolean holdSelectTab = false;
                holdSelectTab = this.getSelectTab();
                this.setSelectTab(true);
                selectTab(getVisibleWidgetIndex(widget), false);
                this.setSelectTab(holdSelectTab);
            }
        } else {
            boolean holdSelectTab = false;
            holdSelectTab = this.getSelectTab();
            this.setSelectTab(true);
            selectTab(getVisibleWidgetIndex(widget), false);
            this.setSelectTab(holdSelectTab);
        }
    }

    private static class SwtTabPanelCreator implements SwtWidgetCreator {

        @Override
        public SwtWidget createWidget(WidgetKey widgetKey,
                SwtErrorStack errorStack) {
            return new SwtTabPanel(widgetKey, errorStack);
        }
    }

    /**
     * Returns null for a name that was not registered in initEvents.
     */
    public SwtEvent getEvent(String eventName) {
        return events.get(eventName);
    }

    /**
     * Returns the internal map itself, so changes made by callers affect getEvent.
     */
    public Map<String, SwtEvent> getEvents() {
        return events;
    }

    /**
     * Focus listener registration is delegated to the forwarder that the before-selection handler
     * notifies.
     */
    public void addBeforeFocusListener(BeforeFocusListener listener) {
        focusEventForwarder.addBeforeFocusListener(listener);        
    }

    public void removeBeforeFocusListener(BeforeFocusListener listener) {
        focusEventForwarder.removeBeforeFocusListener(listener);
    }

    public void addFocusListener(FocusListener listener) {
        focusEventForwarder.addFocusListener(listener);
    }

    public void removeFocusListener(FocusListener listener) {
        focusEventForwarder.removeFocusListener(listener);
    }
}
