/*
 * Contract for the messaging side of a UI definition: init receives the definition, and the engine
 * hands out the request dispatcher, per-portlet communicators and topics keyed by name.
 */
package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.portal.communication.Topic;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;

import java.util.Map;

public interface CommunicationEngine 
{
	void init(UIDefinition def);
	
	SwtRequestDispatcher getRequestDispatcher();
	
	InterPortletCommunicator getInterPortletCommunicator(InstanceContext instanceContext, String portletName);
	
	Map<String, Topic> getTopics();
}
