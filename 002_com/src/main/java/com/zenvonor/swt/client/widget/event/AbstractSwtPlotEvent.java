/*
 * Gives plot events the same action list, tooltip text and default INSTANCEID/WIDGETID parameters
 * as AbstractSwtEvent. It extends PlotMouseListener, so a subclass can also be registered as that
 * chart listener. Subclasses report their parameters and return value. They build the parameter
 * map with getDefaultParams, add their own entries and call executeActions. That method runs the
 * registered actions in insertion order.
 */
package com.zenvonor.swt.client.widget.event;

import com.objetdirect.tatami.client.charting.effects.PlotMouseListener;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.EventsContent;
import com.zenvonor.swt.client.ui.action.SwtAction;
import com.zenvonor.swt.client.ui.builder.EventInfo;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.SwtWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class AbstractSwtPlotEvent extends PlotMouseListener implements SwtEvent {

	/**
	 * Insertion-ordered and may hold duplicates; removeAction removes only the first equal entry.
	 */
	private List<SwtAction> actions = new ArrayList<SwtAction>();
	private EventInfo eventInfo = new EventInfo();
	
	public void addAction(SwtAction action) {
		actions.add(action);		
	}

	public void removeAction(SwtAction action) {
		actions.remove(action);		
	}

	public EventInfo getEventInfo()
	{
		return eventInfo;
	}

	
	/**
	 * Emits one CRLF-terminated line per parameter, then a blank gap and the return section. A
	 * null parameter collection or null return yields the localized "none" text. An empty
	 * collection leaves only the header.
	 */
	public String getDesignerTooltip()
	{
		Collection<FunctionParameter> parameters = this.getFunctionParameters();
		FunctionReturn returnValue = this.getFunctionReturn();
		String tip = EventsContent.PARAMETERS.getValue() + "\r\n";
		if(null != parameters)
		{
			for(FunctionParameter param: parameters)
			{
				tip = tip.concat(param.getType().getCaption() + " " + param.getName() + " " + param.getDescription() + "\r\n");
			}
		}
		else
		{
			tip = tip.concat(EventsContent.PARAMETERS_NONE.getValue() + "\r\n");
		}
		tip = tip.concat("\r\n\r\n" + EventsContent.RETURN_VALUES.getValue() + "\r\n");
		if(null != returnValue)
		{
			tip = tip.concat(returnValue.getType().getCaption() + " " + returnValue.getDescription() + "\r\n");
		}
		else
		{
			tip = tip.concat(EventsContent.RETURN_VALUES_NONE.getValue() + "\r\n");
		}
		return tip;
	}

	/**
	 * Unmodifiable pair of INSTANCEID followed by WIDGETID, meant as the base of each subclass's
	 * parameter list.
	 */
	private static final Collection<FunctionParameter> DEFAULT_FUNCTION_PARAMETERS;
	static
	{
		ArrayList<FunctionParameter> parameters = new ArrayList<FunctionParameter>();
		parameters.add(FunctionParameter.PARAM_INSTANCEID);
		parameters.add(FunctionParameter.PARAM_WIDGETID);
		DEFAULT_FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
	}
	
	public static Collection<FunctionParameter> getDefaultFunctionParameters()
	{
		return DEFAULT_FUNCTION_PARAMETERS;
	}
	
	public abstract Collection<FunctionParameter> getFunctionParameters();

	public abstract FunctionReturn getFunctionReturn();

	/**
	 * A widget source yields its instance ID, or an empty string without an instance context, plus
	 * its widget ID. Any other source, null included, gets empty strings for both. The map's
	 * insertion order puts these two keys ahead of any entries the caller adds.
	 */
	protected LinkedHashMap<String, Object> getDefaultParams(Object eventSource)
	{
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		
		if(eventSource instanceof SwtWidget)
		{
			InstanceContext context = ((SwtWidget)eventSource).getInstanceContext();
			String instanceID = "";
			
			if(null != context)
			{
				instanceID = context.getInstanceID();
			}
			
			params.put(FunctionParameter.PARAM_INSTANCEID.getName(),  instanceID);
			params.put(FunctionParameter.PARAM_WIDGETID.getName(),  ((SwtWidget)eventSource).getWidgetKey().getWidgetID());
		}
		else
		{
			params.put(FunctionParameter.PARAM_INSTANCEID.getName(),  "");
			params.put(FunctionParameter.PARAM_WIDGETID.getName(),  "");
		}
		
		return params;
	}

	/**
	 * All actions share one map, so an action that changes it affects the actions run after it.
	 */
	protected void executeActions(LinkedHashMap<String, Object> params) {
		for(SwtAction action:actions)
		{
			action.execute(params);
		}
	}
	
	/**
	 * Exposes the internal list itself, not a copy.
	 */
	protected List<SwtAction> getActions()
	{
		return actions;
	}
}
