package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.portal.communication.Topic;
import com.zenvonor.swt.client.resource.SystemLanguageResources.UIBuilderContent;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A default implementation of the communication engine
 */
public class DefaultCommunicationEngine implements CommunicationEngine {

	/** Stack of errors */
	private SwtErrorStack errorStack;
	/** Object for request dispatch */
	private final SwtRequestDispatcher requestDispatcher;
	/** List of communications by portlet */
	private final Map<String, InterPortletCommunicator> interPortletCommunicators;

	/** List of communications */
	private Map<String, Topic> topics;

	/**
	 * Create an instance of default communication engine
	 * 
	 * @param errorStack
	 *            error stack
	 * @param requestDispatcher
	 *            request dispatcher instance
	 */
	public DefaultCommunicationEngine(SwtErrorStack errorStack,
			SwtRequestDispatcher requestDispatcher) {
		// Both arguments are checked here so that later calls never dereference a null error stack
		// or dispatcher.
		if (null == errorStack) {
			throw new NullPointerException(
					"Communication Engine:  you must specify a value for the errorStack parameter.");
		}
		if (null == requestDispatcher) {
			throw new NullPointerException(
					"Communication Engine:  you must specify a value for the requestDispatcher parameter.");
		}

		this.errorStack = errorStack;
		this.requestDispatcher = requestDispatcher;
		this.interPortletCommunicators = new HashMap<String, InterPortletCommunicator>();
		this.topics = new HashMap<String, Topic>();
	}

	/**
	 * Initializes the engine
	 * @param uiDefinition user interface definition
	 */
	public void init(UIDefinition uiDefinition) {
		// Must run before the actions engine adds topic handlers, because those handlers look up
		// the topics created here. A null uiDefinition fails immediately.
		List<Element> topics = uiDefinition.getTopicElements();
		if ((null != topics) && (!topics.isEmpty())) {
			for (Element topic : topics) {
				addTopic(topic);
			}
		}
	}

	/**
	 * Store an error in the error stack
	 * 
	 * @param message
	 *            error message
	 */
	private void reportError(String message) throws IllegalArgumentException {
		errorStack.putError(message);

		throw new IllegalArgumentException(message);
	}

	/**
	 * Add a topic to the list
	 * 
	 * @param topicElement
	 *            element to instantiate the topic
	 */
	private void addTopic(Element topicElement) {
		String nsTopicID = topicElement.getAttribute("id");
		if ((null == nsTopicID) || (nsTopicID.isEmpty())) {
			// reportError throws, so the Topic constructor is never reached with a missing id.
			reportError(UIBuilderContent.TOPICID_ERROR.getValue());
		}
		// Any failure while building the topic is recorded on the error stack and rethrown as
		// IllegalArgumentException with the same message.
		try {
			Topic topic = new Topic(nsTopicID);
			// A repeated topic id replaces the earlier topic under that key.
			topics.put(nsTopicID, topic);
		} catch (Exception exc) {
			reportError(exc.getMessage());
		}
	}

	/**
	 * Get the object that can make requests on behalf of the application
	 * 
	 * @return a SwtRequestDispatcher instance that know how to make requests
	 *         on behalf of the application.
	 */
	public SwtRequestDispatcher getRequestDispatcher() {
		return requestDispatcher;
	}

	/**
	 * Get an inter-portlet communicator for the portlet having the context
	 * 
	 * @param context
	 *            portlet context
	 * @param portletCommunicationID
	 *            identifier of the portlet
	 * @return an InterPortletCommunicator instance for this portlet.
	 */
	public InterPortletCommunicator getInterPortletCommunicator(
			InstanceContext context, String portletCommunicationID) {
		// A null id and "" share one slot, so they map to the same communicator.
		String idToUse = (null != portletCommunicationID) ? portletCommunicationID
				: "";
		// The communicator is created once per id; later calls return the cached one and ignore
		// the context they pass.
		if (!interPortletCommunicators.containsKey(idToUse)) {
			interPortletCommunicators.put(idToUse,
					new DefaultInterPortletCommunicator(context, this.errorStack,
							idToUse, getTopics().values()));
		}
		return interPortletCommunicators.get(idToUse);
	}

	/**
	 * Returns the engine's own map rather than a copy.
	 */
	public Map<String, Topic> getTopics() {
		return topics;
	}
}
