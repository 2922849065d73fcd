package com.zenvonor.swt.client.widget.event;

import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.EventsContent;
import com.zenvonor.swt.client.ui.action.SwtAction;
import com.zenvonor.swt.client.ui.action.SwtActionEvent;
import com.zenvonor.swt.client.ui.action.SwtActionListener;
import com.zenvonor.swt.client.widget.BeforeFocusListener;
import com.zenvonor.swt.client.widget.BeforeFocusProceedCallback;
import com.zenvonor.swt.client.widget.SourcesCancellableFocusEvents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs actions one at a time before focus is gained. Each completion starts the next action. Focus
 * handling proceeds only after the last action completes and none has returned false.
 */
public class SwtBeforeFocusEvent extends AbstractSwtEvent implements BeforeFocusListener {

	private final SwtEventEditor editor = new FocusEventEditor();
	private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;
	private static final FunctionReturn FUNCTION_RETURN;
	private Map<SwtAction, ActionListener> actionListeners;
	
	static
	{
		List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
		FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
		// A Boolean return value of false cancels the focus handling.
		FUNCTION_RETURN = new FunctionReturn(FunctionDataType.BOOLEAN, EventsContent.BEFORE_FOCUS.getValue());
	}

	public SwtBeforeFocusEvent(SourcesCancellableFocusEvents source)
	{
		source.addBeforeFocusListener(this);
		actionListeners = new HashMap<SwtAction, ActionListener>(); 
	}
	
	@Override
	public void onBeforeFocus(Widget sender, List<BeforeFocusListener> remainingListeners, BeforeFocusProceedCallback proceedCallback)
	{
		// Listeners left from an earlier focus are detached, so that chain cannot resume.
		for(SwtAction action : actionListeners.keySet())
		{
			action.removeActionListener(actionListeners.get(action));
		}
		actionListeners.clear();
		
		LinkedHashMap<String, Object> params = getDefaultParams(sender);
		executeAction(sender, params, getActions(), remainingListeners, proceedCallback);
	}
	
	/**
	 * Runs the first action; its listener continues with the remaining ones
	 * once it completes. Proceeds with the focus when no actions are left.
	 */
	private void executeAction(Widget sender, LinkedHashMap<String, Object> params, List<SwtAction> actions, List<BeforeFocusListener> remainingListeners, BeforeFocusProceedCallback proceedCallback)
	{
		if(null != actions && !actions.isEmpty())
		{
			SwtAction action = actions.get(0);
			List<SwtAction> remainingActions = new ArrayList<SwtAction>(actions);
			remainingActions.remove(0);
			ActionListener listener = new ActionListener(sender, params, remainingActions, remainingListeners, proceedCallback);
			ActionListener previous = actionListeners.put(action, listener);
			if(null != previous)
			{
				action.removeActionListener(previous);
			}
			// Attached before execute, so an action that completes synchronously is still seen.
			action.addActionListener(listener);
			action.execute(params);
		}
		else
		{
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

	private static class FocusEventEditor extends AbstractEventEditor {

		@Override
		public String getDisplayName() {
			return "Before Focus";
		}

		@Override
		public String getTagName() {
			return "beforeFocus";
		}
		
	}
	
	private class ActionListener implements SwtActionListener
	{
		private final LinkedHashMap<String, Object> params;
		private final List<BeforeFocusListener> remainingListeners;
		private final BeforeFocusProceedCallback proceedCallback;
		private final List<SwtAction> remainingActions;
		private final Widget sender;
		private boolean completed;
		
		public ActionListener(Widget sender, LinkedHashMap<String, Object> params, List<SwtAction> remainingActions, List<BeforeFocusListener> remainingListeners, BeforeFocusProceedCallback proceedCallback)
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
			if(completed)
			{
				return;
			}
			completed = true;
			Object value = evt.getReturnValue();
			// Only a Boolean false stops the chain; the focus and the remaining listeners are
			// then dropped.
			if(value instanceof Boolean && !(Boolean)value)
			{
				return;
			}
			SwtBeforeFocusEvent.this.executeAction(sender, params, remainingActions, remainingListeners, proceedCallback);
		}
		
	}
	
}
