package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.ui.action.SwtAction;
import com.zenvonor.swt.client.ui.action.SwtActionFactory;
import com.zenvonor.swt.client.widget.SwtWidget;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An interface to be implemented by classes that want to create
 * an engine that is able to handle all of the parts of the actions
 * section.
 * <p>
 * It should be important to note that if certain features are only
 * to be available when the definition was built with a newer version
 * of the tool, then it's the responsibility of this engine to make use
 * of the build details in the definition document to know whether to
 * proceed with implementing the feature or not.
 */
public interface ActionsEngine {
    
    /**
     * A method that will be called to pass the ui definition into the actions engine.
     * Normally this method is used to set the internal ui definition variable so that
     * the rest of the methods on this object can be used to query information about
     * all of the actions and subsections of those actions.
     * 
     * @param uiDefinition The non-null ui definition that contains all of the information
     *                     that was loaded from the document.
     * @param communicationEngine A reference to the engine that can be used to make
     *                            remote calls to the application server.
     */
    void init(UIDefinition uiDefinition, CommunicationEngine communicationEngine);
    
    /**
     * Method to be used when looking for an action that has a given name. This logic
     * assumes that only one action with a given name will exist in the document, so
     * this convenience method allows for that name to be used as the key for a simple
     * lookup and an action is returned. In the "null" case that no action was found
     * a null should be returned. 
     * 
     * @param context Reference to the instance context that this action is
     *                to be based on. The action is allowed to lookup/reference
     *                particular child widgets based on the provided widgets
     *                information in this context object.
     * @param actionName A non-null, non-empty name that should uniquely identity the action
     *                   that's to be returned.
     * @param additionalParams A non-null, possibly empty mapping of parameter names to
     *                         values that the user would like to pass to the initialized
     *                         action when it's created.
     * @return A non-null action if an appropriate action can be found.
     */
    SwtAction getAction(InstanceContext context, String actionName, LinkedHashMap<String, Object> additionalParams);
    
    /**
     * Method to be called to allow for the actions engine to be modified at runtime. This
     * is useful for tweaking the actions set of a loaded page. The most likely use of this
     * is for adding non-standard actions like javascript actions. Once the UI definition
     * is created this engine will offer all of the tools for the documented actions and
     * these added factories.
     * 
     * @param additionalFactory A non-null reference to an object that is able to create some
     *                          particular additional actions that the engine wouldn't normally
     *                          be able to create.
     */
    void addActionFactory(SwtActionFactory additionalFactory);
    
    /**
     * Method to be called when the UI engine has determined which events were declared
     * in the document and is ready to have each of those events be wired to the appropriate
     * {@link SwtWidget} definition. For example: if there was an onclick action specified
     * and an action was declared, this returned value would provide a listing of that
     * specific onclick event so that this engine could identify the associated action
     * and invoke that action when the widget's event occurs.
     * 
     * @return A non-null mapping of UI event names to event detail objects that can be
     *         used to find the associated action once this engine is asked to add the
     *         event handlers to one of the widgets.
     */
    Map<String, EventInfo> getUIEventInfo();
    
    /**
     * A method that can be called to allow the engine to add all of the event handlers
     * that it would be able to support to the passed in widget. The event handlers are
     * considered to be contextual, which means that the engine may not be able to hook
     * up certain actions in certain circumstances. For example: if it's possible for
     * this engine to be called to create a grid cell renderer action, but an attempt
     * is made to pass in the parent of the grid instead of the grid, this handler
     * will not be able to hook up the action. The "correct" handlers will vary based
     * on how this particular ActionsEngine was constructed.
     * 
     * @param swtWidget A non-null widget that this engine can add the event handlers to.
     * @param controlledEntityRoot A non-null root element of the area that this engine
     *                             can use to determine what actions can or cannot be attached 
     *                             to a widget. Anything in this section is considered to be
     *                             a valid way to have the action wired up.
     *                             <p>
     *                             For some clarification on this parameter: if this method
     *                             is called with the floatingpanel, timeframe panel or any other
     *                             child widget then any other event handlers should be available
     *                             be available because the risk of those panels changing would
     *                             prevent the developer from from defining an event handler based
     *                             on those types of components. The risk is brought up with this
     *                             because the UI to wire up avent handlers for the panels may not
     *                             exist. If the top level widget is passed into this method then
     *                             it's much more likely that all of the handlers are available
     *                             because the top level widget is modified far less often than
     *                             the child widgets that can live inside the widget.
     */
    void addWidgetHandlers(SwtWidget swtWidget, Element controlledEntityRoot);
    
    /**
     * A method that can be called to allow for this engine to wire up event handlers
     * that can be seen as being generic to the document and can be applied to any
     * widget. Of course if a particular event is requested then it's just important
     * for this method to understand that it won't work.
     * <p>
     * It's important to note that these event handlers are defined to be event-specific
     * but can be applied in any context. In some cases, like after/before refresh event
     * handlers, it may be desirable to have only one actual implementation that is able
     * to properly handling and manipulate all of the different refresh event handlers.
     */
    void addUIEventHandlers();
    
    /**
     * A method that can be called by the {@link UIEngine} to allow for this engine to
     * identify all of the topics that it knows how to handle and initialize those
     * topic handlers. The topic styled event handlers are implemented using the 
     * {@link EventManager}. 
     */
    void addTopicHandlers();
}
