/*
 * Connects an instance context to IPCEndPoint. publish sends events out tagged with this
 * communicator's portlet communication ID, and each subscription registers a single-topic
 * listener. Declarative topics given to the constructor are subscribed right away, and their
 * listeners send incoming actions back to the Topic together with the context. Callback
 * subscriptions wrap each incoming action in an IPCEvent for the caller's callback.
 */
package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.portal.communication.AbstractSingleTopicListener;
import com.zenvonor.swt.client.portal.communication.IPCCallback;
import com.zenvonor.swt.client.portal.communication.IPCEndPoint;
import com.zenvonor.swt.client.portal.communication.IPCEvent;
import com.zenvonor.swt.client.portal.communication.Topic;

import java.util.Collection;

/**
 * The default implementation of the inter-portlet communicator.
 */
public class DefaultInterPortletCommunicator implements InterPortletCommunicator {
   /**
    * Sent with every publish and handed to every listener this class creates, so all traffic from
    * this communicator carries the same ID.
    */
   private final String portletCommunicationID;
   private final InstanceContext context;
   
   public DefaultInterPortletCommunicator(final InstanceContext context,
         final SwtErrorStack errorStack, final String portletCommunicationID,
         final Collection<Topic> topics) {
      this.context = context;
      this.portletCommunicationID = portletCommunicationID;
      
      // A null topic collection leaves the communicator with no declarative subscriptions;
      // callback subscriptions can still be added later through subscribe.
      if (null == topics) return;
      
      for (final Topic topic : topics) {
         this.subscribe(topic);
      }
   }

   @Override
   public void publish(String namespace, String topic, String action,
         String data) {
      ClientLogManager.info("Inter-portlet communicator published the following event: namespace = '"
            + namespace + "', topic = '" + topic + "', action = '" + action
            + "', portletCommunicationID = '" + portletCommunicationID
            + "', data = '" + data + "'");
      IPCEndPoint.publishEvent(namespace, topic, action, portletCommunicationID, data);
   }

   @Override
   public void subscribe(String namespace, String topic, IPCCallback callback) {
      // Checked before logging so that a null callback fails without writing a subscription log
      // line; DefaultTopicListener repeats the check for its own construction.
      if (null == callback) {
         throw new NullPointerException("You must specify a value for the callback parameter.");
      }
      ClientLogManager.info("Inter-portlet communicator subscribed to the following: namespace = '" 
            + namespace + "', topic = '" + topic + "'.");
      IPCEndPoint.addSingleTopicListener(new DefaultTopicListener(namespace,
            topic, portletCommunicationID, callback));
   }
   
   /**
    * Declarative counterpart of the public subscribe, used only from the constructor; namespace
    * and topic ID come from the Topic itself.
    */
   private void subscribe(final Topic topic) {
      ClientLogManager.info("Inter-portlet communicator subscribed to the following: namespace = '" 
            + topic.getNameSpace() + "', topic = '" + topic.getTopicID() + "'.");
      IPCEndPoint.addSingleTopicListener(new DefaultDeclarativeTopicListener(context, 
            portletCommunicationID, topic));
   }
   
   /**
    * Holds the owning context so that Topic.fireTopicAction can act within this instance when a
    * message arrives.
    */
   private static class DefaultDeclarativeTopicListener extends AbstractSingleTopicListener {

	   private final Topic topic;
	   private final InstanceContext context;
	   
	public DefaultDeclarativeTopicListener(final InstanceContext context, final String portletCommunicationID, final Topic topic) {
		   super(topic.getNameSpace(), topic.getTopicID(), portletCommunicationID);
		   this.topic = topic;
		   this.context = context;
	   }
	   
	@Override
	public void onAction(String portletCommunicationID, String action, String data) {
		// The portletCommunicationID here is the value the endpoint passes to onAction, not the
		// listener's own ID, and it is forwarded unchanged.
		this.topic.fireTopicAction(this.context,topic.getNameSpace(), topic.getTopicID(), action, portletCommunicationID, data);
	}
   }
   
   private static class DefaultTopicListener extends AbstractSingleTopicListener {
      private final IPCCallback callback;
      
      public DefaultTopicListener(final String nameSpace, final String topic, 
            final String portletCommunicationID, final IPCCallback callback) {
         super(nameSpace, topic, portletCommunicationID);
         if (null == callback) throw new NullPointerException(
               "You must specify a value for the callback parameter.");
         this.callback = callback;
      }

      @Override
      public void onAction(String portletCommunicationID, String action, String data) {
         // Namespace and topic come from the superclass, so the event reports what was subscribed
         // to rather than anything read from the incoming message.
         final String namespace = super.getNameSpace();
         final String topic = super.getTopic();
         
         ClientLogManager.info("Inter-portlet communicator firing messageReceived for the following event: namespace = '" 
               + namespace + "', topic = '" + topic + "',"
                     + " action = '" + action + "', portletCommunicationID = '" 
                     + portletCommunicationID + "', data = '" + data + "'");
         
         final IPCEvent event = new IPCEvent(namespace, topic, action, 
               portletCommunicationID, data);
         this.callback.onMessageReceived(event);
      }
      
   }

	@Override
	public void fireTopicAction(String nameSpace, String topic, String action, String portletCommunicationID, String data) {
		// The first argument is this communicator's own ID; the caller's portletCommunicationID is
		// passed on as a separate argument.
		IPCEndPoint.fireTopicAction(this.portletCommunicationID, nameSpace, topic, action, portletCommunicationID, data);
	}
}
