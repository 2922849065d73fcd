package com.zenvonor.swt.client.portal.communication;

import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.event.SwtTopicFiredEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a single Topic
 *
 */
public class Topic implements SwtEventSource, SourcesTopicEvents {
	
	private final String namespace;
	private final String topicID;
	private Map<String,SwtEvent> events;
	
	/**
	 * Stores a list of listeners to this topic
	 */
	private List<TopicListener> topicListeners;
	
	/**
	 * Creates a new topic.
	 * @param nsTopicID The namespace and topicID in the form <namespace>:<topic>
	 */
	public Topic(String nsTopicID) {
		// String.split drops trailing empty strings, so "ns:" gives one element and fails here,
		// while ":topic" gives two and fails the namespace check below. "a:b:c" gives three and is
		// rejected, so neither part may contain a colon. A null argument throws
		// NullPointerException.
		String[] nsAndTopic = nsTopicID.split(":");
		if ( 2 != nsAndTopic.length ) {
			throw new IllegalArgumentException( "You must specify the nsTopicID parameter in the form <namespace>:<topic>." );
		}
		
		namespace = nsAndTopic[0];
		topicID = nsAndTopic[1];
		
		if ( null == namespace || namespace.isEmpty() ) {
			throw new IllegalArgumentException( "You must specify a value for the namespace in your topic id." );
		}
		
		if ( null == topicID || topicID.isEmpty() ) {
			throw new IllegalArgumentException( "You must specify a value for the topic in your topic id." );
		}
		
		init();
	}
	
	/**
	 * Creates a new topic.
	 * @param namespace The namespace the topicID is in
	 * @param topicID  The topic id.
	 */
	public Topic(String namespace, String topicID) {
		if ( null == namespace || namespace.isEmpty() ) {
			throw new IllegalArgumentException( "You must specify a value for the namespace for the topic." );
		}
		
		if ( null == topicID || topicID.isEmpty() ) {
			throw new IllegalArgumentException( "You must specify a value for the id of the topic." );
		}
		
		// Colons are not checked here, so Topic("a:b", "c").getID() gives "a:b:c", which the
		// one-argument constructor rejects.
		this.namespace = namespace;
		this.topicID = topicID;
		
		init();
	}
	
	/**
	 * Does the initialization
	 */
	private void init() {
		this.topicListeners = new ArrayList<TopicListener>();
		
		SwtTopicFiredEvent topicEvent = new SwtTopicFiredEvent(this);
		
		events = new HashMap<String, SwtEvent>();
		// The event is stored under its editor's tag name, which is the only key getEvent answers;
		// any other name returns null.
		events.put( topicEvent.getEditor().getTagName(), topicEvent );
	}

	/**
	 * @return the namespace
	 */
	public String getNameSpace() {
		return this.namespace;
	}

	/**
	 * @return the topic
	 */
	public String getTopicID() {
		return this.topicID;
	}
	
	/**
	 * @return The namespace and topic in the form: <namespace>:<topic>
	 */
	public String getID() {
		return this.namespace + ":" + this.topicID;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Only namespace and topicID take part, matching equals. Listeners and events are ignored,
		// so two topics with the same id are equal even with different listeners.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((namespace == null) ? 0 : namespace.hashCode());
		result = prime * result + ((topicID == null) ? 0 : topicID.hashCode());
		return result;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Using getClass rather than instanceof means a subclass instance is never equal to a
		// plain Topic.
		if (getClass() != obj.getClass())
			return false;
		Topic other = (Topic) obj;
		if (namespace == null) {
			if (other.namespace != null)
				return false;
		} else if (!namespace.equals(other.namespace))
			return false;
		if (topicID == null) {
			if (other.topicID != null)
				return false;
		} else if (!topicID.equals(other.topicID))
			return false;
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.zenvonor.swt.client.widget.event.SwtEventSource#getEvent(java.lang.String)
	 */
	public SwtEvent getEvent(String eventName) {
		return this.events.get( eventName );
	}

	/* (non-Javadoc)
	 * @see com.zenvonor.swt.client.widget.event.SwtEventSource#getEvents()
	 */
	public Map<String, SwtEvent> getEvents() {
		// The map itself is returned, so changes made by callers alter this topic's events.
		return this.events;
	}
	
	/* (non-Javadoc)
	 * @see com.zenvonor.swt.client.portal.communication.SourcesTopicEvents#addTopicListener(com.zenvonor.swt.client.portal.communication.TopicListener)
	 */
	public void addTopicListener(TopicListener listener) {
		// Duplicates are kept, so a listener added twice is notified twice.
		this.topicListeners.add( listener );
	}
	
	/* (non-Javadoc)
	 * @see com.zenvonor.swt.client.portal.communication.SourcesTopicEvents#removeTopicListener(com.zenvonor.swt.client.portal.communication.TopicListener)
	 */
	public void removeTopicListener(TopicListener listener) {
		// Only the first matching occurrence is removed per call.
		this.topicListeners.remove( listener );
	}
	
	/**
	 * Notifies all listeners that the topic has fired, sending along the topicAction.
	 * @param nameSpace The namespace of the topic
	 * @param topic The topic owning the action.
	 * @param action The action that was performed.
	 * @param portletCommunicationID In case someone wants to filter on the portlet firing this action.
	 * @param data Any optional data.
	 */
	public void fireTopicAction(InstanceContext context, String nameSpace, String topic, String action, String portletCommunicationID, String data) {
		// Listeners run in registration order. A listener that adds or removes a listener during
		// onAction makes the iterator throw ConcurrentModificationException. nameSpace and topic
		// are passed through unchanged and are not compared with this topic's own values.
		for ( TopicListener listener : this.topicListeners ) {
			listener.onAction( context, nameSpace, topic, action, portletCommunicationID, data );
		}
	}
}
