/*
 * Lays out child widgets from top to bottom by wrapping a private VerticalPanel subclass that
 * reports each change to its contents back to the outer widget through
 * fireCellPanelWidgetsChanged. The two-argument constructor creates that inner panel and then runs
 * init. Init styles the panel, installs it as the composite's widget and records the default
 * property values. The other constructors chain to it before adding their children. Alignment
 * getters and setters forward to the inner panel, and getCellPanel hands the same panel to the
 * base class. Property handling adds nothing beyond the base cell panel's defaults.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.CellPanel;
import com.google.gwt.user.client.ui.HasAlignment;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.property.HorizontalAlignmentProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.VerticalAlignmentProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A panel that arranges its widget children from top to bottom vertically.
 * <p>
 * {@link AbstractSwtCellPanel}
 */
public class SwtVerticalPanel extends AbstractSwtCellPanel implements HasAlignment,
        SpecialHasWidgetsForTreeView
{
    /**
     * Assigned in the constructor only after the superclass constructor returns. Init and every
     * alignment method dereference it, so it must already be set when they run.
     */
    private CustomVerticalPanel verticalPanel;

    private static final Collection<Property>   WIDGET_PROPERTIES;

    static
    {
        // Copies the base cell panel properties without adding any, so this panel exposes exactly
        // that set.
        Set<Property> properties = new HashSet<Property>(AbstractSwtCellPanel.getDefaultProperties());
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    /** Empty ctor required for module load. */
    public SwtVerticalPanel()
    {
        this(null, (SwtErrorStack)null);
    }

    public SwtVerticalPanel(WidgetKey widgetKey, SwtErrorStack errorStack)
    {
        super(widgetKey, errorStack);
        // Must come before init, because init and setupPropertyDefaultValues read the alignment
        // from this panel.
        verticalPanel = new CustomVerticalPanel(this);

        init();
    }

    public SwtVerticalPanel(WidgetKey widgetKey, Widget w, SwtErrorStack errorStack)
    {
        this(widgetKey, errorStack);
        this.add(w);
    }

    public SwtVerticalPanel(WidgetKey widgetKey, Widget[] widgets, SwtErrorStack errorStack)
    {
        this(widgetKey, errorStack);
        addWidgets(widgets);
    }

    private void init()
    {
        // Make sure the verticalPanel defaults also set the default for all widgets.
        verticalPanel.setStyleName("swt-VerticalPanel");
        initWidget(verticalPanel);

        setupPropertyDefaultValues();

        // The default constructor passes a null key, so a debug ID is set only when the widget was
        // given a non-empty ID.
        if (! this.getWidgetHelper().getWidgetKey().getWidgetID().isEmpty())
        {
            this.setDebugID();
        }
    }

    protected CellPanel getCellPanel()
    {
        return verticalPanel;
    }

    public static String getDesignerTypeName()
    {
        return DesignerLanguageResources.DesignerContent.VERTICALPANEL.getTypeName();
    }

    public static String getDesignerTooltip()
    {
        return DesignerLanguageResources.DesignerContent.VERTICALPANEL.getTooltip();
    }

    public static ImageBundleMgr.BundledImage getDesignerImage()
    {
        return ImageBundleMgr.BundledImage.SWTVERTICALPANEL;
    }

    public static WidgetCategory getDesignerCategory()
    {
        return WidgetCategory.LAYOUTPANEL;
    }

    public static SwtWidgetCreator getWidgetCreator()
    {
        return new SwtVerticalPanelCreator();
    }

    public HasHorizontalAlignment.HorizontalAlignmentConstant getHorizontalAlignment()
    {
        return verticalPanel.getHorizontalAlignment();
    }

    public HasVerticalAlignment.VerticalAlignmentConstant getVerticalAlignment()
    {
        return verticalPanel.getVerticalAlignment();
    }

    public void setHorizontalAlignment(HasHorizontalAlignment.HorizontalAlignmentConstant align)
    {
        verticalPanel.setHorizontalAlignment(align);
    }

    public void setVerticalAlignment(HasVerticalAlignment.VerticalAlignmentConstant align)
    {
        verticalPanel.setVerticalAlignment(align);
    }

    public void setPropertyValue(Property property, Object newValue)
    {
        // Only properties that the base class handles are applied; any other property is silently
        // ignored here.
        if (setDefaultPropertyValue(property, newValue))
        {
            return;
        }
    }

    protected void setupPropertyDefaultValues()
    {
        super.setupPropertyDefaultValues();
        // The defaults are whatever alignment the freshly created inner panel reports, so they
        // follow the stock VerticalPanel defaults rather than fixed values.
        setPropertyDefaultValue(HorizontalAlignmentProperty.getInstance(), this.getHorizontalAlignment());
        setPropertyDefaultValue(VerticalAlignmentProperty.getInstance(), this.getVerticalAlignment());
        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-VerticalPanel");
    }

    public Collection<Property> getProperties()
    {
        return WIDGET_PROPERTIES;
    }

    public void addWidgets(Widget[] widgets)
    {
        // Children are added in array order, each through add; a null array throws
        // NullPointerException.
        for (Widget widget : widgets)
        {
            this.add(widget);
        }
    }

    public void insert(Widget w, int beforeIndex)
    {
        // Goes straight to the inner panel rather than through add, but the inner insert override
        // still fires the change notification.
        verticalPanel.insert(w, beforeIndex);
    }

    /**
     * Custom VerticalPanel that call the panel appropriate event when widgets are changed.
     */
    private class CustomVerticalPanel extends VerticalPanel
    {
        private SwtVerticalPanel parent;

        public CustomVerticalPanel(SwtVerticalPanel parent)
        {
            this.parent = parent;
        }

        public boolean remove(Widget w)
        {
            // The change notification fires only when the widget was actually a child, so removing
            // a widget the panel does not hold produces no event.
            boolean result = super.remove(w);
            if (result)
            {
                parent.fireCellPanelWidgetsChanged();
            }
            return result;
        }

        public boolean remove(int index)
        {
            boolean result = super.remove(index);
            if (result)
            {
                parent.fireCellPanelWidgetsChanged();
            }
            return result;
        }

        public void add(Widget w)
        {
            // Unlike remove, add and clear notify unconditionally, so clearing an already empty
            // panel still fires a change.
            super.add(w);
            parent.fireCellPanelWidgetsChanged();
        }

        public void clear()
        {
            super.clear();
            parent.fireCellPanelWidgetsChanged();
        }

        public void insert(Widget w, int beforeIndex)
        {
            super.insert(w, beforeIndex);
            parent.fireCellPanelWidgetsChanged();
        }
    }

    /**
     * Factory to create instance of {@link SwtVerticalPanel}
     */
    private static class SwtVerticalPanelCreator implements SwtWidgetCreator
    {
        public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack)
        {
            return new SwtVerticalPanel(widgetKey, errorStack);
        }
    }

    public void handleWidgetDroppedInTreeView(Widget widget, int beforeIndex)
    {
        // Any index up to the current count inserts. With 3 children, an index of 3 places the
        // widget last, while an index of 5 falls through to add, which also appends.
        if (null != widget && beforeIndex <= this.getWidgetCount())
        {
            this.insert(widget, beforeIndex);
        }
        else
        {
            this.add(widget);
        }

        // Setting the opposite visibility and then restoring it leaves the final visible state
        // exactly as it was before the drop.
        boolean actualVisibility = verticalPanel.isVisible();
        verticalPanel.setVisible(!actualVisibility);
        verticalPanel.setVisible(actualVisibility);
    }

    public List<Widget> getWidgets()
    {
        return null;
    }

}
