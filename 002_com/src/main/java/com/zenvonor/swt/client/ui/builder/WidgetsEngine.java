package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.WidgetConnector;

import java.util.Map;

/**
 * This interface encapsulates the logic to use to divide up the load of
 * processing a UI definition by using an ordered set of designated "workers"
 * (classes that implement <code>WidgetConnector</code> and that are appropriate
 * for use with the API on which the engine work on).
 */
public interface WidgetsEngine {

    /**
     * Initialize the engine and perform other one-time initialization for any
     * helpers it uses.
     * 
     * @param layout
     *            The layout definition file that the engine in question will be
     *            processing.
     * @param dataSourceManager
     *            Data source manager. Must be passed in the build engine.
     * @param actionsEngine
     *            Engine meant to deal with actions info.
     */
    void init(UIDefinition layout, InstanceLoader dataSourceManager, ActionsEngine actionsEngine);

    /**
     * Gets the map that maps widget ID to instances of <code>SwtWidget</code>.
     * 
     * @return The map of <code>SwtWidget</code> instances, mapped by ID.
     */
    Map<String, SwtWidget> getWidgets();

    /**
     * Returns the UI thing that is tied to the root SWT widget.
     * 
     * @return The UI thing tied to the root SWT widget.
     */
    Widget getRootWidget();

    /**
     * Add the <code>swtWidget</code> to the internal collection of widgets that
     * the engine maintains. The engine will figure out an ID to associate with
     * the new widgets as part of that process.
     * 
     * @param swtWidget
     *            The SWT widget to add.
     * @return The ID associated with the new widget.
     */
    String addWidget(SwtWidget swtWidget);

    /**
     * Adds a widget to the names list of widgets.
     * 
     * @param swtWidgetId
     *            The ID to associate with the SWT widget.
     * @param widget
     *            The SWT widget to associate with the passed in ID (e.g.
     *            generated based on a set of widgets for a layout, with a
     *            separation that does not imply an actual parent-to-child
     *            relationship between the two groups of widgets).
     */
    void addWidget(String swtWidgetId, SwtWidget widget);

    /**
     * Deletes a widget from the list of widget maintained.
     * 
     * @param widget
     *            The widget to delete from the list of widgets.
     */
    void deleteWidget(SwtWidget widget);

    /**
     * Returns the <code>MetaDataConnector</code> used by the engine.
     * 
     * @return The <code>MetaDataConnector</code> used by the engine.
     */
    MetaDataConnector getMetaDataConnector();

    /**
     * Returns the <code>WidgetConnector</code> associated with the engine.
     * 
     * @return The widget connector used by the engine.
     */
    WidgetConnector getWidgetConnector();
}
