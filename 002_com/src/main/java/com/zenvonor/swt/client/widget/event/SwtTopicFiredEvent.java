/*
 * Turns topic messages into action calls. The constructor registers the instance as a
 * TopicListener on the source, and each onAction call copies the instance ID and the message
 * fields into a map passed to executeActions. Unlike the other events here, it does not start from
 * the default parameters: both the static list and the map hold just six entries, in the same
 * order.
 */
package com.zenvonor.swt.client.widget.event;

import com.zenvonor.swt.client.portal.communication.SourcesTopicEvents;
import com.zenvonor.swt.client.portal.communication.TopicListener;
import com.zenvonor.swt.client.ui.builder.InstanceContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class SwtTopicFiredEvent extends
		AbstractSwtEvent implements TopicListener {

	private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;

	private final SwtEventEditor editor = new TopicEventEditor();
	
	private static class TopicEventEditor extends AbstractEventEditor {

		@Override
		public String getDisplayName() {
			return "Topic Event";
		}

		@Override
		public String getTagName() {
			return "topicEvent";
		}
	}

	/**
	 * The listener is registered in the constructor, so messages reach the instance as soon as it
	 * is created.
	 */
	public SwtTopicFiredEvent(SourcesTopicEvents source) {
		source.addTopicListener(this);
	}

	@Override
	public Collection<FunctionParameter> getFunctionParameters() {
		return FUNCTION_PARAMETERS;
	}

	@Override
	public FunctionReturn getFunctionReturn() {

		return null;
	}

	@Override
	public SwtEventEditor getEditor() {
		return editor;
	}

	static {
		// Starts from an empty list rather than getDefaultFunctionParameters, so the declared
		// parameters match exactly the six entries that onAction puts.
		List<FunctionParameter> parameters = new ArrayList<FunctionParameter>();

		parameters.add(FunctionParameter.PARAM_INSTANCEID);
		parameters.add(FunctionParameter.PARAM_NAMESPACE);
		parameters.add(FunctionParameter.PARAM_TOPIC);
		parameters.add(FunctionParameter.PARAM_ACTION);
		parameters.add(FunctionParameter.PARAM_PORTLET_IPC_ID);
		parameters.add(FunctionParameter.PARAM_DATA);

		FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);

	}

	// Passes the topic's namespace, topic, action, portlet communication ID and data on to the actions.
	public void onAction(InstanceContext context, String nameSpace,
			String topic, String action, String portletCommunicationID,
			String data) {

		// A fresh map takes the place of getDefaultParams here. The context's instance ID is the
		// only value not taken directly from the call's arguments.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

		params.put(FunctionParameter.PARAM_INSTANCEID.getName(), context
				.getInstanceID());
		params.put(FunctionParameter.PARAM_NAMESPACE.getName(), nameSpace);
		params.put(FunctionParameter.PARAM_TOPIC.getName(), topic);
		params.put(FunctionParameter.PARAM_ACTION.getName(), action);
		params.put(FunctionParameter.PARAM_PORTLET_IPC_ID.getName(),
				portletCommunicationID);
		params.put(FunctionParameter.PARAM_DATA.getName(), data);

		executeActions(params);

	}

}
