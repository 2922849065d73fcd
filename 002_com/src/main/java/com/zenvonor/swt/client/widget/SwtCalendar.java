/*
 * Wraps a DatePicker as a designer-managed widget that exposes the default properties plus width.
 * It forwards change, rendering and highlight handlers straight to the picker, and it publishes
 * three event descriptors keyed by their editor tag names for lookup through getEvent.
 * Construction installs the picker, builds the event map and applies the style default, then sets
 * a debug ID when the widget key carries a non-empty ID. Static designer methods supply the type
 * name, tooltip, image, category and a creator that builds instances from a widget key and error
 * stack.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.widgetideas.client.event.ChangeHandler;
import com.google.gwt.widgetideas.client.event.FiresChangeEvents;
import com.google.gwt.widgetideas.client.event.FiresHighlightEvents;
import com.google.gwt.widgetideas.client.event.FiresRenderingEvents;
import com.google.gwt.widgetideas.client.event.HighlightHandler;
import com.google.gwt.widgetideas.client.event.RenderingHandler;
import com.google.gwt.widgetideas.datepicker.client.DatePicker;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.event.SwtDateChangeEvent;
import com.zenvonor.swt.client.widget.event.SwtDateHighlightEvent;
import com.zenvonor.swt.client.widget.event.SwtDateRenderingEvent;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Widget wrapper for DatePicker
 */
public class SwtCalendar
        extends AbstractSwtWidget
        implements FiresChangeEvents<Date>, FiresRenderingEvents, FiresHighlightEvents<Date>, SwtEventSource {

    /**
     * The single picker instance, which is both the wrapped widget and the target of every handler
     * registration.
     */
    private DatePicker monthCalendar = new DatePicker();

    /**
     * Maps each event's editor tag name to its descriptor. It is built once in initEvents and
     * returned as is by getEvents, so callers see this same HashMap.
     */
    private Map<String, SwtEvent> events;

    /** The widget properties. */
    private static final Collection<Property> WIDGET_PROPERTIES;

    static {
        // Copying into a HashSet drops a duplicate if the defaults already hold the width
        // property. The unmodifiable wrapper is shared by all instances.
        Set<Property> properties = new HashSet<Property>(getDefaultProperties());
        properties.add(WidthProperty.getInstance());
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    /**
     * Instantiates a new swt calendar without a widget key or error stack.
     */
    public SwtCalendar() {
        this(null, null);
    }

    /**
     * Instantiates a new swt calendar.
     *
     * @param widgetKey the widget key
     * @param errorStack the error stack
     */
    public SwtCalendar(WidgetKey widgetKey, SwtErrorStack errorStack) {
        super(widgetKey, errorStack);

        init();
        // The debug ID is set only for widgets whose key has a non-empty ID, so unnamed calendars
        // get none.
        if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
            setDebugID();
        }
    }

    /**
     * Initialization routine.
     */
    private void init() {

        // initWidget runs first so the picker is this composite's widget before events and default
        // values are attached.
        initWidget(monthCalendar);
        initEvents();
        monthCalendar.setStyleName ("swt-DatePicker");
        setupPropertyDefaultValues();
    }

    private void initEvents() {
        SwtDateChangeEvent event = new SwtDateChangeEvent(this);
        SwtDateHighlightEvent event2 = new SwtDateHighlightEvent(this);
        SwtDateRenderingEvent event3 = new SwtDateRenderingEvent(this);

        events = new HashMap<>();

        // Keys come from each event's editor tag name; if two descriptors shared a tag name, the
        // later put would replace the earlier one.
        events.put(event.getEditor().getTagName(), event);
        events.put(event2.getEditor().getTagName(), event2);
        events.put(event3.getEditor().getTagName(), event3);
    }

    @Override
    public void setPropertyValue(Property property, Object newValue) {
        // The base class handles default properties first. Only width is handled here, turning an
        // Integer pixel count such as 200 into '200px'; any other property is ignored.
        if (setDefaultPropertyValue(property, newValue)) {
            return;
        } else if (property.equals(WidthProperty.getInstance())) {
            monthCalendar.setWidth((Integer) newValue + "px"); //$NON-NLS-1$
        }
    }

    @Override
    protected void setupPropertyDefaultValues() {
        super.setupPropertyDefaultValues();
        // Keeps the style default equal to the style name applied to the picker in init.
        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-DatePicker");
    }

    @Override
    protected Widget getWidget() {
        return monthCalendar;
    }

    @Override
    public Collection<Property> getProperties() {
        return WIDGET_PROPERTIES;
    }

    /**
     * Gets the designer type name.
     *
     * @return the designer type name
     */
    public static String getDesignerTypeName() {
        return DesignerLanguageResources.DesignerContent.CALENDAR.getTypeName();
    }

    /**
     * Gets the designer tooltip.
     *
     * @return the designer tooltip
     */
    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.CALENDAR.getTooltip();
    }

    /**
     * Gets the designer image.
     *
     * @return the designer image
     */
    public static ImageBundleMgr.BundledImage getDesignerImage() {
        return ImageBundleMgr.BundledImage.SWTCALENDAR;
    }

    /**
     * Gets the designer category.
     *
     * @return the designer category
     */
    public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.DATAINPUT;
    }

    /**
     * The creator is an inner class which knows how to instantiate a calendar widget, passing
     * through the widgetKey and error stack parameters.
     *
     * @return the swt widget creator
     */
    public static SwtWidgetCreator getWidgetCreator() {
        // Each call returns a new creator, and the creator holds no state of its own.
        return new SwtCalendarCreator();
    }

    /**
     * The Class SwtCalendarCreator.
     */
    private static class SwtCalendarCreator implements SwtWidgetCreator {

        @Override
        public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
            return new SwtCalendar(widgetKey, errorStack);
        }
    }

    @Override
    public void addChangeHandler(ChangeHandler<Date> handler) {
        monthCalendar.addChangeHandler(handler);
    }

    public void removeChangeHandler(ChangeHandler<Date> handler) {
        // Null handlers are ignored on removal, while additions are passed to the picker
        // unchecked.
        if (null != handler) {
            monthCalendar.removeChangeHandler(handler);
        }
    }

    @Override
    public void addRenderingHandler(RenderingHandler handler) {
        monthCalendar.addRenderingHandler(handler);
    }

    public void removeRenderingHandler(RenderingHandler handler) {
        if (null != handler) {
            monthCalendar.removeRenderingHandler(handler);
        }
    }

    @Override
    public void addHighlightHandler(HighlightHandler<Date> handler) {
        monthCalendar.addHighlightHandler(handler);
    }

    public void removeHighlightHandler(HighlightHandler<Date> handler) {
        if (null != handler) {
            monthCalendar.removeHighlightHandler(handler);
        }
    }

    /**
     * Gets the date shown in the panel.
     *
     * @return the date shown
     */
    public Date getDateShown() {
        return monthCalendar.getDateShown();
    }

    @Override
    public SwtEvent getEvent(String tagType) {
        // Returns null for any tag name that is not one of the three registered in initEvents.
        return events.get(tagType);
    }

    @Override
    public Map<String, SwtEvent> getEvents() {
        return events;
    }
}
