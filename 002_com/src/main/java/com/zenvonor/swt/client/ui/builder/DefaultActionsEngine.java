package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.portal.communication.Topic;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources.UIBuilderContent;
import com.zenvonor.swt.client.ui.action.SwtAction;
import com.zenvonor.swt.client.ui.action.SwtActionFactory;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An engine to handle actions assigned to portlet builders
 */
public class DefaultActionsEngine implements ActionsEngine {

	/** Error stack */
	private SwtErrorStack errorStack;
	/** List of available action factories */
	private Collection<SwtActionFactory> actionFactories;

	/** Engine of communications */
	private CommunicationEngine communicationsEngine;
	/** UI Definition */
	private UIDefinition uiDefinition;

	/** UI event info */
	private Map<String, EventInfo> uiEventInfo;

	/**
	 * Construct an instance of the ActionEngine
	 * 
	 * @param errorStack
	 *            error stack to use.
	 */
	public DefaultActionsEngine(SwtErrorStack errorStack) {
		// The error stack is required up front because every reportError call writes to it before
		// throwing.
		if (null == errorStack) {
			throw new NullPointerException(
					"Actions Engine:  you must specify a value for the errorStack parameter.");
		}

		// The factory list and UI event map start empty; init must run before the add*Handlers
		// methods do anything.
		this.errorStack = errorStack;
		this.actionFactories = new ArrayList<SwtActionFactory>();
		this.uiEventInfo = new HashMap<String, EventInfo>();
	}

	/**
	 * Initialize the engine
	 * @param uiDefinition UI definition
	 * @param communicationsEngine communication engine
	 */
	public void init(UIDefinition uiDefinition,
			CommunicationEngine communicationsEngine) {
		this.communicationsEngine = communicationsEngine;
		this.uiDefinition = uiDefinition;
	}

	/**
	 * Report error to the error stack
	 * @param content Content to generate the message
	 * @throws IllegalArgumentException
	 */
	private void reportError(UIBuilderContent content)
			throws IllegalArgumentException {
		reportError(content.getValue());
	}

	/**
	 * Report error to the error stack
	 * @param content Content to generate the message
	 * @param params Additionals parameters
	 * @throws IllegalArgumentException
	 */
	private void reportError(UIBuilderContent content, String... params)
			throws IllegalArgumentException {
		reportError(LanguageResources.setParameters(content.getValue(), params));
	}

	/**
	 * Report error to the error stack
	 * @param message Content to generate the message
	 * @throws IllegalArgumentException
	 */
	private void reportError(String message) {
		errorStack.putError(message);

		// Records the message and then always throws, so one bad handler stops the whole add loop
		// instead of skipping just that handler.
		throw new IllegalArgumentException(message);
	}

	/**
	 * Extracts the action information from an XML element
	 * @param sourceID identifier of the element source
	 * @param eventName event name
	 * @param handlerElem handler element
	 * @return action information
	 */
	private ActionInfo getActionInfo(String sourceID, String eventName,
			Element handlerElem) {
		String actionType = handlerElem.getAttribute("action");
		if ((null == actionType) || (actionType.isEmpty())) {
			reportError(UIBuilderContent.HANDLER_ACTIONEMPTY_ERROR, eventName);

			return null;
		}
		// Keeps params in the order they appear in the XML; a repeated id overwrites the value but
		// keeps its first position.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		Element paramsElem = ClientXMLUtils.getFirstChildElementByTagName(
				handlerElem, "params");
		if (null != paramsElem) {
			List<Element> paramList = ClientXMLUtils
					.getChildElementsByTagName(paramsElem, "param");
			for (Element param : paramList) {
				String paramID = param.getAttribute("id");
				String paramValue = param.getAttribute("value");

				// A param with a missing or empty id or value is dropped without any error.
				if ((null != paramID) && (!paramID.isEmpty())
						&& (null != paramValue) && (!paramValue.isEmpty())) {
					params.put(paramID, paramValue);
				}
			}
		}

		ActionInfo actionInfo = new ActionInfo(actionType, params);

		return actionInfo;
	}

	/**
	 * Add UI event handlers
	 */
	public void addUIEventHandlers() {
		// Does nothing until init has supplied a UI definition.
		if (uiDefinition == null) {
			return;
		}

		List<Element> handlers = uiDefinition.getHandlerElements();
		if (null != handlers) {
			for (Element handler : handlers) {
				addUIEventHandler(handler);
			}
		}
	}

	/**
	 * Add topic handlers
	 */
	public void addTopicHandlers() {
		if (uiDefinition == null) {
			return;
		}

		List<Element> topics = uiDefinition.getTopicElements();
		if (null != topics) {
			for (Element topic : topics) {
				// The communication engine must already have created these topics in its own init,
				// or addTopicEventHandlers throws for the first missing one.
				addTopicEventHandlers(topic, communicationsEngine);
			}
		}
	}

	/**
	 * Add an UI event handler
	 * @param handlerElem handler element info
	 */
	private void addUIEventHandler(Element handlerElem) {
		String eventName = handlerElem.getAttribute("event");
		if ((null == eventName) || (eventName.isEmpty())) {
			reportError(UIBuilderContent.HANDLER_EVENTEMPTY_ERROR);
			return;
		}

		ActionInfo actionInfo = getActionInfo("ui", eventName, handlerElem);
		if (null == actionInfo) {
			return;
		}
		// Several handlers for the same UI event accumulate in one EventInfo, in document order.
		EventInfo info = uiEventInfo.get(eventName);
		if (null == info) {
			info = new EventInfo();
			uiEventInfo.put(eventName, info);
		}
		info.addActionInfo(actionInfo);
	}

	/**
	 * Add a topic event handler
	 * @param topicElem topic element info
	 * @param communicationEngine communication engine instance
	 */
	private void addTopicEventHandlers(Element topicElem,
			CommunicationEngine communicationEngine) {
		String nsTopicID = topicElem.getAttribute("id");
		if ((null == nsTopicID) || (nsTopicID.isEmpty())) {
			reportError(UIBuilderContent.HANDLER_TOPICEMPTY_ERROR);
			return;
		}

		// Obtain the already created topic.
		Topic topic = communicationEngine.getTopics().get(nsTopicID);
		// This is thrown without going through the error stack, so it is logged but never appears
		// in errorStack.
		if (null == topic) {
			String message = "An unexpected condition has been found:  a topic in the actions engine was not created by the communication engine.";
			ClientLogManager.info(message);
			throw new IllegalArgumentException(message);
		}

		// A topic that is not an event source has its handlers ignored silently.
		if (!(topic instanceof SwtEventSource)) {
			return;
		}

		SwtEventSource source = (SwtEventSource) topic;

		Element handlersElem = ClientXMLUtils.getFirstChildElementByTagName(
				topicElem, "handlers");
		if (null == handlersElem) {
			return;
		}

		List<Element> handlerElements = ClientXMLUtils
				.getChildElementsByTagName(handlersElem, "handler");
		if ((null == handlerElements) || (handlerElements.isEmpty())) {
			return;
		}

		for (Element handler : handlerElements) {
			addEventHandler(nsTopicID, source, handler);
		}

	}

	/**
	 * Add an instance event handler
	 * @param sourceID identifier of the source
	 * @param source source info
	 * @param handlerElem handler element info
	 */
	private void addEventHandler(String sourceID, SwtEventSource source,
			Element handlerElem) {
		String eventName = handlerElem.getAttribute("event");
		if ((null == eventName) || (eventName.isEmpty())) {
			reportError(UIBuilderContent.HANDLER_EVENTEMPTY_ERROR);
			return;
		}

		// The event name must be one the source declares; unknown names are reported as errors.
		SwtEvent event = source.getEvent(eventName);
		if (null == event) {
			reportError(UIBuilderContent.HANDLER_EVENTUNKNOWN_ERROR, eventName);
			return;
		}

		ActionInfo actionInfo = getActionInfo(sourceID, eventName, handlerElem);
		if (null == actionInfo) {
			return;
		}

		event.getEventInfo().addActionInfo(actionInfo);
	}

	/**
	 * Add handlers of the widget
	 * @param widget instance of the widget
	 * @param widgetElem element of the widget
	 */
	public void addWidgetHandlers(SwtWidget widget, Element widgetElem) {
		// Handlers on a widget that is not an event source are never read or validated.
		if (!(widget instanceof SwtEventSource)) {
			return;
		}

		Element handlersElem = ClientXMLUtils.getFirstChildElementByTagName(
				widgetElem, "handlers");
		if (handlersElem == null) {
			return;
		}

		String id = widgetElem.getAttribute("id");
		// Only a missing id is rejected; an empty id is accepted and used as the source id.
		if (null == id) {
			reportError(UIBuilderContent.HANDLER_WIDGETID_ERROR);
			return;
		}

		SwtEventSource source = (SwtEventSource) widget;

		List<Element> handlerElements = ClientXMLUtils
				.getChildElementsByTagName(handlersElem, "handler");
		if (null != handlerElements) {
			for (Element handler : handlerElements) {
				addEventHandler(id, source, handler);
			}
		}
	}

	/**
	 * Generates an action for a widget
	 */
	public SwtAction getAction(InstanceContext context, String actionType,
			LinkedHashMap<String, Object> params) {
		// Factories are searched in the order they were added, and the first one listing the type
		// builds the action; null means no factory handles it.
		Iterator<SwtActionFactory> iter = actionFactories.iterator();

		SwtActionFactory factory = null;
		while (iter.hasNext()) {
			factory = iter.next();
			Collection<String> types = factory.getActionTypes();
			if (types.contains(actionType)) {
				return factory.getAction(context, actionType, params);
			}
		}

		return null;
	}

	/**
	 * Add an action factory
	 */
	public void addActionFactory(SwtActionFactory actionFactory) {
		// Adding order sets precedence when two factories claim the same action type.
		actionFactories.add(actionFactory);
	}

	/**
	 * Get a map of event by ui event names
	 */
	public Map<String, EventInfo> getUIEventInfo() {
		// Returns the engine's own map, so changes made by callers affect the engine.
		return uiEventInfo;
	}
}
