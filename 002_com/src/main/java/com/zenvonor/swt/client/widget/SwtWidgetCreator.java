package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.error.SwtErrorStack;

/**
 * Interface used to create {@link SwtWidget} instance.
 * <p>Widget need to be initialize using the {@link WidgetKey} parameter. So
 * this Interface allow the the layout code to create the widget with the
 * {@link WidgetKey} without casting a GWT widget into a {@link SwtWidget}</p>
 * 
 */
public interface SwtWidgetCreator
{
    /**
     * Create an instance of a {@link SwtWidget}.
     * @param widgetKey The widget key use to initialize the widget.
     * @param errorStack The error stack for the new widget.
     * @return The new SwtWidget.
     */
    SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack);
}
