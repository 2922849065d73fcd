/*
 * Serves as a base for designer events. It keeps an ordered list of actions and builds a tooltip
 * describing the handler's parameters and return value. It also starts each parameter map with
 * INSTANCEID and WIDGETID entries. A subclass reports its own parameters and return, calls
 * getDefaultParams with the event source, adds its own entries and hands the map to
 * executeActions. That method runs the registered actions in the order they were added.
 */
package com.zenvonor.swt.client.widget.event;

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

public abstract class AbstractSwtEvent implements SwtEvent {

	/**
	 * Kept in insertion order, and duplicates are allowed; removeAction drops only the first equal
	 * entry.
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
	 * Appends one CRLF-terminated line per parameter (type caption, name, description), then a
	 * blank gap, the return header and a return line. A null collection or null return prints the
	 * localized "none" text instead. An empty collection prints only the parameters header.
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
	 * Immutable list holding INSTANCEID then WIDGETID, which subclasses can copy as the start of
	 * their own parameter list.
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
	 * For a widget source, INSTANCEID falls back to an empty string when the widget has no
	 * instance context. A non-widget source, including null, gets empty strings for both keys. The
	 * LinkedHashMap keeps INSTANCEID before WIDGETID, so entries a subclass adds come after them.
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
	 * Every action gets the same map instance.
	 */
	protected void executeActions(LinkedHashMap<String, Object> params) {
		for(SwtAction action:actions)
		{
			action.execute(params);
		}
	}
	
	/**
	 * Returns the live list rather than a copy, so changes made through it alter the registered
	 * actions.
	 */
	protected List<SwtAction> getActions()
	{
		return actions;
	}
}
