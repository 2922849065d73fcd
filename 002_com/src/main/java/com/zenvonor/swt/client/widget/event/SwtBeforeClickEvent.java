/*
 * Runs the attached actions one at a time before a click goes through. Each action is chained to
 * the next by a completion listener, and the click proceeds only once the last action finishes. An
 * action whose return value is Boolean false ends the chain, so proceed is never called for that
 * click. The listeners attached to actions are tracked in a map, so the next onBeforeClick can
 * detach those left over from an earlier run.
 */
package com.zenvonor.swt.client.widget.event;

import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.EventsContent;
import com.zenvonor.swt.client.ui.action.SwtAction;
import com.zenvonor.swt.client.ui.action.SwtActionEvent;
import com.zenvonor.swt.client.ui.action.SwtActionListener;
import com.zenvonor.swt.client.widget.BeforeClickListener;
import com.zenvonor.swt.client.widget.BeforeClickProceedCallback;
import com.zenvonor.swt.client.widget.SourcesCancellableClickEvents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SwtBeforeClickEvent extends AbstractSwtEvent implements BeforeClickListener {

	/**
	 * One editor per event instance; it reports the display name "Before Click" and the tag
	 * "beforeClick".
	 */
	private final SwtEventEditor editor = new ClickEventEditor();
	private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;
	private static final FunctionReturn FUNCTION_RETURN;
	/**
	 * Maps each action to the listener currently attached to it, so the listener can be detached
	 * later.
	 */
	private Map<SwtAction, ActionListener> actionListeners;
	
	static
	{
		// Copies only the defaults (INSTANCEID, WIDGETID). The declared return is Boolean,
		// described by the BEFORE_CLICK text.
		List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
		FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
		FUNCTION_RETURN = new FunctionReturn(FunctionDataType.BOOLEAN, EventsContent.BEFORE_CLICK.getValue());
	}

	public SwtBeforeClickEvent(SourcesCancellableClickEvents source)
	{
		source.addBeforeClickListener(this);
		actionListeners = new HashMap<SwtAction, ActionListener>(); 
	}
	
	@Override
	public void onBeforeClick(Widget sender, List<BeforeClickListener> remainingListeners, BeforeClickProceedCallback proceedCallback)
	{
		List<SwtAction> actions = getActions();
		
		//Removing reference from SwtAction.
		for(SwtAction action : actionListeners.keySet())
		{
			action.removeActionListener(actionListeners.get(action));
		}
		// Clearing after the detach loop means no listener from an earlier click stays tracked
		// once a new chain starts.
		actionListeners.clear();
		
		// This single map travels through the whole chain, and every action receives it.
		LinkedHashMap<String, Object> params = getDefaultParams(sender);
		executeAction(sender, params, actions, remainingListeners, proceedCallback);
	}
	
	/**
	 * Runs the first action; its listener continues with the remaining ones
	 * once it completes. Proceeds with the click when no actions are left.
	 */
	private void executeAction(Widget sender, LinkedHashMap<String, Object> params, List<SwtAction> actions, List<BeforeClickListener> remainingListeners, BeforeClickProceedCallback proceedCallback)
	{
		// Each step copies the list without its head, so the list from getActions is never
		// modified. For example, actions [A, B, C] runs A with [B, C], then B with [C], then C
		// with [], and the empty list proceeds.
		if(null != actions && !actions.isEmpty())
		{
			SwtAction action = actions.get(0);
			List<SwtAction> remainingActions = new ArrayList<SwtAction>(actions);
			remainingActions.remove(0);
			ActionListener listener = new ActionListener(sender, params, remainingActions, remainingListeners, proceedCallback);
			// If the same action appears twice in the chain, the earlier listener is replaced and
			// detached, so only the current step reacts to its completion.
			ActionListener previous = actionListeners.put(action, listener);
			if(null != previous)
			{
				action.removeActionListener(previous);
			}
			action.addActionListener(listener);
			// The listener is attached before execute, so a completion reported during execute is
			// still handled.
			action.execute(params);
		}
		else
		{
			// A null or empty action list lets the click continue at once with the remaining
			// listeners.
			proceedCallback.proceed(sender, remainingListeners);
		}
	}
	
	@Override
	public Collection<FunctionParameter> getFunctionParameters()
	{
		return FUNCTION_PARAMETERS;
	}

	@Override
	public FunctionReturn getFunctionReturn() {
		return FUNCTION_RETURN;
	}
	
	@Override
	public SwtEventEditor getEditor() {
		return editor;
	}

	private static class ClickEventEditor extends AbstractEventEditor {

		@Override
		public String getDisplayName() {
			return "Before Click";
		}

		@Override
		public String getTagName() {
			return "beforeClick";
		}
		
	}
	
	/**
	 * Holds one step's continuation: the sender, shared params, remaining actions, remaining click
	 * listeners and the proceed callback.
	 */
	private class ActionListener implements SwtActionListener
	{
		private final LinkedHashMap<String, Object> params;
		private final List<BeforeClickListener> remainingListeners;
		private final BeforeClickProceedCallback proceedCallback;
		private final List<SwtAction> remainingActions;
		private final Widget sender;
		private boolean completed;
		
		public ActionListener(Widget sender, LinkedHashMap<String, Object> params, List<SwtAction> remainingActions, List<BeforeClickListener> remainingListeners, BeforeClickProceedCallback proceedCallback)
		{
			this.params = params;
			this.sender = sender;
			this.remainingActions = remainingActions;
			this.remainingListeners = remainingListeners;
			this.proceedCallback = proceedCallback;
		}

		@Override
		public void actionComplete(SwtActionEvent evt)
		{
			// Ignores any repeated completion notice, so the rest of the chain runs only once per
			// step.
			if(completed)
			{
				return;
			}
			completed = true;
			Object value = evt.getReturnValue();
			//Do not receive next event if user function returns false
			boolean bContinue = true;
			// Only a Boolean return value is checked. A null return, or any other type such as the
			// string "false", lets the chain continue.
			if(null != value && value instanceof Boolean)
			{
				bContinue = (Boolean)value;
			}
			
			//If this function returns false it should stop all actions and 
			//not receive next listener
			if(!bContinue)
			{
				return;
			}
			
			//queue actions and notify if any remainingListeners
			SwtBeforeClickEvent.this.executeAction(sender, params, remainingActions, remainingListeners, proceedCallback);
		}
		
	}
	
}
