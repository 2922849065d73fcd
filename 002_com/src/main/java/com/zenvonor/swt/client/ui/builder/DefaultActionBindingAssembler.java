package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.portal.communication.Topic;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.ui.action.SwtAction;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;

import java.util.Collection;
import java.util.Map;

/**
 * This module binds actions to events discovered in widgets and topics within the context that are derived from
 * SwtEventSource. 
 */
public class DefaultActionBindingAssembler extends AbstractSynchronousFeatureModule {

	@Override
	public String getDebugName() {
		return "Default Action Binding Assembler";
	}

	/**
	 * Returns true on every path shown, including when nothing was bound.
	 */
	@Override
	protected boolean handleInstanceLoaded(InstanceContext context) {
		
		// First pass binds all the actions for widgets.
		// Second pass binds all the actions for topics.
		
		Collection<SwtWidget> widgets = context.getWidgets().values();
		
		// Return early only when there are no widgets, no topics and the context is not itself an event source.
		if (widgets.isEmpty() && context.getTopics().isEmpty() && !(context instanceof SwtEventSource)) {
			ClientLogManager.info("'" + getDebugName() + "' did not need to do any action binding for instance context '" + context.getDefinitionID() + "' (for form ID '" + context.getFormID() + "') because there were no widgets in that context.");
			return true;
		}
		
		// Widgets that are not event sources are skipped.
		for (SwtWidget widget : widgets) {
			if (widget instanceof SwtEventSource) {
				bindActions(context, (SwtEventSource)widget);
			}
		}
		
		// Look for UI actions in topics next.

		for (Topic topic : context.getTopics().values()) {
			if (topic instanceof SwtEventSource) {
				bindActions(context, (SwtEventSource)topic);
			}
		}
		
		context.getInterPortletCommunicator();
		
		// Finally look for an active instance context.
		if (context instanceof SwtEventSource) {
			// The context itself can be an event source. Its UI event info is copied into its
			// events before binding.
			setUIActionInfo(context, (SwtEventSource)context);
		}
		
		return true;
	}
	
	/**
	 * Sets the global UI event info.
	 * @param context Context holding the UI event info and actions.
	 * @param uiEventSource Used to look up UI listened events.
	 */
	private void setUIActionInfo(InstanceContext context, SwtEventSource uiEventSource) {
	
		// Do nothing if there's no event data.
		if(null == context.getUIEventInfo()) {
			return;
		}
		
		// Do nothing if there's no events.
		if(null == uiEventSource.getEvents()) {
			return;
		}
		
		// Flow through each defined UI action and add them to events.
		for(String eventName : context.getUIEventInfo().keySet()) {
		
			// Try to locate the UI event from the uiEventSource.
			SwtEvent uiEvent = uiEventSource.getEvent(eventName);
			// UI event info for a name the source does not expose is ignored.
			if(null == uiEvent) { 
				continue;
			}
			
			// Get the event information for this event.
			EventInfo uiEventInfo = uiEvent.getEventInfo();
			
			// Get the UI event informations' actions.
			EventInfo curEventInfo = context.getUIEventInfo().get(eventName);
			
			// Jump if no UI event info could be obtained.
			if(null != uiEventInfo && null != curEventInfo) {
				
				// Push all the UI action information into eventInfo.
				uiEventInfo.setActionInfo(curEventInfo.getActionInfo());
			}
		}
		
		// Bind the UI actions to uiEventSource.
		bindActions(context, uiEventSource);
	}
	
	/**
	 * Loops through and binds actions within eventSource context.
	 * @param context Context used to create the actions.
	 * @param eventSource Context to look for and add actions to.
	 */
	private void bindActions(InstanceContext context, SwtEventSource eventSource) {
		
		// A null event map binds nothing, and no error is reported.
		Map<String, SwtEvent> es = eventSource.getEvents();
		
		// Do nothing if there's no events.
		if(null == es) {
			return;
		}
		
		// Flow through all defined events and add the actions to them.
		for(SwtEvent event : eventSource.getEvents().values()) {
			
			// Obtain all the actions associated with the event information.
			EventInfo eventInfo = event.getEventInfo();
			
			// Each action is created separately, so a failed or unknown action is logged and put
			// on the error stack while the rest are still bound.
			for(ActionInfo actionInfo : eventInfo.getActionInfo()) {
				
				// Create the action and obtain a reference to it.
				try {
				SwtAction action = context.getAction(
					actionInfo.getActionType(), actionInfo.getParams());
				
				// A null action from getAction is treated as an invalid type and reported with the
				// same error text as an exception.
				if(null == action) {
					ClientLogManager.severe("An invalid action [" +
						actionInfo.getActionType() + "] has been specified."
					);
					context.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.HANDLER_ACTION_ERROR.getValue());
					continue;
				}
				
				// Add to the event.
				event.addAction(action);
				}
				catch (Throwable exc) {
					ClientLogManager.severe(exc.getMessage());
					context.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.HANDLER_ACTION_ERROR.getValue());
				}
			}
		}
	}

}
