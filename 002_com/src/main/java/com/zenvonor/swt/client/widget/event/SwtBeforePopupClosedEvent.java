package com.zenvonor.swt.client.widget.event;

import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.EventsContent;
import com.zenvonor.swt.client.ui.action.SwtAction;
import com.zenvonor.swt.client.ui.action.SwtActionEvent;
import com.zenvonor.swt.client.ui.action.SwtActionListener;
import com.zenvonor.swt.client.widget.BeforeSwtPopupClosedListener;
import com.zenvonor.swt.client.widget.BeforeSwtPopupClosedProceedCallback;
import com.zenvonor.swt.client.widget.SourcesCancellableSwtPopupEvents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs actions one at a time before a popup closes. Each completion starts the next action. The
 * close proceeds only after the last action completes and none has returned false.
 */
public class SwtBeforePopupClosedEvent extends AbstractSwtEvent implements BeforeSwtPopupClosedListener {

	private final SwtEventEditor editor = new PopupEventEditor();
	private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;
	private static final FunctionReturn FUNCTION_RETURN;
	private Map<SwtAction, ActionListener> actionListeners;
	
	static
	{
		List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
		// The autoClosed flag follows the defaults, matching the map built in onBeforePopupClosed.
		parameters.add(FunctionParameter.PARAM_AUTOCLOSED);
		FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
		// A Boolean return value of false cancels the close.
		FUNCTION_RETURN = new FunctionReturn(FunctionDataType.BOOLEAN, EventsContent.BEFORE_POPUP_CLOSED.getValue());
	}

	public SwtBeforePopupClosedEvent(SourcesCancellableSwtPopupEvents source)
	{
		source.addBeforeSwtPopupClosedListener(this);
		actionListeners = new HashMap<SwtAction, ActionListener>(); 
	}
	
	@Override
	public void onBeforePopupClosed(Widget sender, boolean autoClosed, List<BeforeSwtPopupClosedListener> remainingListeners, BeforeSwtPopupClosedProceedCallback proceedCallback)
	{
		// Listeners left from an earlier close are detached, so that chain cannot resume.
		for(SwtAction action : actionListeners.keySet())
		{
			action.removeActionListener(actionListeners.get(action));
		}
		actionListeners.clear();
		
		LinkedHashMap<String, Object> params = getDefaultParams(sender);
		params.put(FunctionParameter.PARAM_AUTOCLOSED.getName(), autoClosed);
		executeAction(sender, autoClosed, params, getActions(), remainingListeners, proceedCallback);
	}
	
	/**
	 * Runs the first action; its listener continues with the remaining ones
	 * once it completes. Proceeds with the close when no actions are left.
	 */
	private void executeAction(Widget sender, boolean autoClosed, LinkedHashMap<String, Object> params, List<SwtAction> actions, List<BeforeSwtPopupClosedListener> remainingListeners, BeforeSwtPopupClosedProceedCallback proceedCallback)
	{
		if(null != actions && !actions.isEmpty())
		{
			SwtAction action = actions.get(0);
			List<SwtAction> remainingActions = new ArrayList<SwtAction>(actions);
			remainingActions.remove(0);
			ActionListener listener = new ActionListener(sender, autoClosed, params, remainingActions, remainingListeners, proceedCallback);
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
			proceedCallback.proceed(sender, autoClosed, remainingListeners);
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

	private static class PopupEventEditor extends AbstractEventEditor {

		@Override
		public String getDisplayName() {
			return "Before Popup Closed";
		}

		@Override
		public String getTagName() {
			return "beforePopupClosed";
		}
		
	}
	
	private class ActionListener implements SwtActionListener
	{
		private final LinkedHashMap<String, Object> params;
		private final List<BeforeSwtPopupClosedListener> remainingListeners;
		private final BeforeSwtPopupClosedProceedCallback proceedCallback;
		private final List<SwtAction> remainingActions;
		private final Widget sender;
		private boolean completed;
		private final boolean autoClosed;
		
		public ActionListener(Widget sender, boolean autoClosed, LinkedHashMap<String, Object> params, List<SwtAction> remainingActions, List<BeforeSwtPopupClosedListener> remainingListeners, BeforeSwtPopupClosedProceedCallback proceedCallback)
		{
			this.params = params;
			this.sender = sender;
			this.autoClosed = autoClosed;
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
			// Only a Boolean false stops the chain; the popup then stays open.
			if(value instanceof Boolean && !(Boolean)value)
			{
				return;
			}
			SwtBeforePopupClosedEvent.this.executeAction(sender, autoClosed, params, remainingActions, remainingListeners, proceedCallback);
		}
		
	}
	
}
