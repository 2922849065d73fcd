/*
 * Wraps a GWT MenuBar inside a SimplePanel so that the bar can be swapped for another one. A
 * MenuBar's orientation is fixed when it is constructed, so changing the vertical property builds
 * a new CustomMenuBar, copies the items, animation, auto-open and style names into it, and puts it
 * in the panel in place of the old one. The setters for auto-open, animation and orientation call
 * setClientProperty, and setPropertyValue applies each value after the base menu widget has seen
 * it. The constructors create the menu bar before init, because init places it in the panel.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.property.AnimationEnabledProperty;
import com.zenvonor.swt.client.widget.property.AutoOpenProperty;
import com.zenvonor.swt.client.widget.property.MenuBarVerticalProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SwtMenuBar extends AbstractSwtMenuWidget {

    /**
     * Outer widget given to initWidget; its single child is menuBar.
     */
    private SimplePanel panel;
    /**
     * Replaced as a whole when the orientation changes, so other code must read this field each
     * time rather than hold on to the bar.
     */
    private SwtMenuBar.CustomMenuBar menuBar;

    private static final Collection<Property> WIDGET_PROPERTIES;
    static {
       // Shared by all instances: the base menu properties plus auto-open, animation and vertical
       // orientation.
       final Set<Property> properties = new HashSet<Property>(AbstractSwtMenuWidget.getMenuProperties());
       properties.add(AutoOpenProperty.getInstance());
       properties.add(AnimationEnabledProperty.getInstance());
       properties.add(MenuBarVerticalProperty.getInstance());
       WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    public SwtMenuBar() {
       this(null, null);
    }

    public SwtMenuBar(final WidgetKey widgetKey, final SwtErrorStack errorStack) {
        super(widgetKey, errorStack);
        // Must be assigned before init, which puts it into the panel.
        menuBar = new CustomMenuBar();
        init();
        resetAddedMenuItemsCount();
        addDummyMenuItemToMenuBar(menuBar);
    }

    public SwtMenuBar(final WidgetKey widgetKey, final SwtErrorStack errorStack, final boolean vertical) {
        super(widgetKey, errorStack);
        menuBar = new CustomMenuBar(vertical);
        init();
        resetAddedMenuItemsCount();
        addDummyMenuItemToMenuBar(menuBar);
    }

    /**
     * Convenience ctor.
     * @param listener click listener to register on the menu bar.
     */
    public SwtMenuBar(final WidgetKey widgetKey, final SwtErrorStack errorStack, final ClickListener listener) {
        // Builds the bar through the two-argument constructor, so it is horizontal, then registers
        // the listener.
        this(widgetKey, errorStack);
        addClickListener(listener);
    }

    public boolean getAutoOpen() {
        return menuBar.getAutoOpen();
    }

    public boolean isAnimationEnabled() {
        return menuBar.isAnimationEnabled();
    }

    public boolean isVertical() {
        // Read from the flag CustomMenuBar records at construction, since that is where the
        // orientation is stored.
        return menuBar.vertical;
    }

    public void setVertical(final boolean vertical) {
        setClientProperty(MenuBarVerticalProperty.getInstance(), vertical);
    }

    public void setAnimationEnabled(final boolean enable) {
        setClientProperty(AnimationEnabledProperty.getInstance(), enable);
    }

    public void setAutoOpen(final boolean autoOpen) {
        setClientProperty(AutoOpenProperty.getInstance(), autoOpen);
    }

    /**
     * The panel becomes the outer widget, while getWidget and getMenuWidget return the inner bar.
     */
    private void init() {
        panel = new SimplePanel();
        panel.setWidget(menuBar);
        menuBar.setStyleName("gwt-MenuBar");
        initWidget(panel);

        initEventForwarders();

        setupPropertyDefaultValues();

        if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
            setDebugID();
        }
    }

    /**
     * Runs on every orientation property change, even when the value is unchanged. The old bar is
     * removed before the new one is added, because the panel holds a single child.
     */
    private void changeOrientiation(final boolean vertical) {
        final SwtMenuBar.CustomMenuBar oldMenuBar = menuBar;
        final SwtMenuBar.CustomMenuBar newMenuBar = new SwtMenuBar.CustomMenuBar(vertical);
        // Items are appended to the new bar through addItem in the order the old bar returns them.
        newMenuBar.setItems(oldMenuBar.getItems());
        newMenuBar.setAnimationEnabled(oldMenuBar.isAnimationEnabled());
        newMenuBar.setAutoOpen(oldMenuBar.getAutoOpen());
        newMenuBar.setStyleName(oldMenuBar.getStyleName());
        panel.remove(oldMenuBar);
        menuBar = newMenuBar;
        panel.add(menuBar);
    }


    @Override
    protected MenuBar getMenuWidget() {
        return menuBar; 
    }

    @Override
    protected Widget getWidget() {
        return menuBar;
    }

    @Override
    public Collection<Property> getProperties() {
       return WIDGET_PROPERTIES;
    }

    @Override
    public void setPropertyValue(final Property property, final Object newValue) {
        // The base class sees every property first; at most one of the branches below then
        // applies, and each one returns.
        super.setPropertyValue(property, newValue);
        if (property.equals(AutoOpenProperty.getInstance())) {
           menuBar.setAutoOpen((Boolean) newValue);
           return;
        }
        if (property.equals(AnimationEnabledProperty.getInstance())) {
           menuBar.setAnimationEnabled((Boolean) newValue);
           return;
        }
        if (property.equals(MenuBarVerticalProperty.getInstance())) {
           changeOrientiation((Boolean) newValue);
           return;
        }
    }
    @Override
    protected void setupPropertyDefaultValues() {
       super.setupPropertyDefaultValues();
       setPropertyDefaultValue(StyleProperty.getInstance(), "gwt-MenuBar");
    }

    public static String getDesignerTypeName() {
        return DesignerLanguageResources.DesignerContent.MENUBAR.getTypeName();
    }

    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.MENUBAR.getTooltip();
    }

    public static ImageBundleMgr.BundledImage getDesignerImage() {
        return ImageBundleMgr.BundledImage.SWTMENUBAR;
    }

    public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.LISTSANDMENUS;
    }

    public static SwtWidgetCreator getWidgetCreator() {
        return new SwtMenuBarCreator();
    }

    @Override
    public void setDebugID() {
       // Gives the panel its own debug ID made from the widget's ID, e.g. "menu1" becomes
       // "menu1-panel".
       super.setDebugID();
       final String parentID = getWidgetHelper().getDebugID();
       panel.ensureDebugId(parentID + "-panel");
    }

    /**
     * MenuBar subclass that records the orientation passed to its constructor and opens up item
     * access so that items can be copied into a replacement bar.
     */
    private class CustomMenuBar extends MenuBar {

        private boolean vertical;

        public CustomMenuBar() {
            super();
            vertical = false;
        }

        public CustomMenuBar(final boolean vertical) {
            super(vertical);
            this.vertical = vertical;
        }

        @Override
        protected List<MenuItem> getItems() {
            return super.getItems();
        }

        /**
         * Appends to the existing items without clearing them first.
         */
        protected void setItems(final List<MenuItem> items) {
            for (final MenuItem item : items) {
                addItem(item);
            }
        }
    }

    /**
     * Always builds a menu bar through the two-argument constructor, so it starts out horizontal.
     */
    private static class SwtMenuBarCreator implements SwtWidgetCreator {
        @Override
        public SwtWidget createWidget(final WidgetKey widgetKey, final SwtErrorStack errorStack) {
            return new SwtMenuBar(widgetKey, errorStack);
        }
    }
}
