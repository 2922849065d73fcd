/*
 * Runs configured actions for effect events raised by a plot, except plot resets, passing the
 * event type, the element type and the x and y values. The constructor registers the instance with
 * the plot source. processEvent filters out resets, builds the default parameter map from the
 * effect event itself, and adds the four plot values before calling the inherited executeActions.
 * The static parameter list declares those four values after the defaults, in the same order.
 */
package com.zenvonor.swt.client.widget.event;

import com.objetdirect.tatami.client.charting.effects.EffectEvent;
import com.zenvonor.swt.client.widget.SourcesPlotEvents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Event performed on a plot.
 */
public final class SwtPlotEvent extends AbstractSwtPlotEvent{

	private final SwtEventEditor editor = new PlotEventEditor();
	private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;
	
	static {
		List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
		parameters.add(FunctionParameter.PARAM_EVENTTYPE);
		parameters.add(FunctionParameter.PARAM_ELEMENTTYPE);
		parameters.add(FunctionParameter.PARAM_XVALUE);
		parameters.add(FunctionParameter.PARAM_YVALUE);
		FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
	}

	/**
	 * Constructor
	 * @param source The thing spraying out events.
	 */
	public SwtPlotEvent(SourcesPlotEvents source) {
		source.addPlotListener(this);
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

	
	private static class PlotEventEditor extends AbstractEventEditor {

		@Override
		public String getDisplayName() {
			return "Plot Event";
		}

		@Override
		public String getTagName() {
			return "plotEvent";
		}
		
	}

	@Override
	public void processEvent(EffectEvent event) {
		// The type check ignores case, so onplotreset and onPlotReset both return early without
		// running actions; getType must not be null here.
		if (event.getType().equalsIgnoreCase("onplotreset")){
			return;
		}
		LinkedHashMap<String, Object> params = getDefaultParams(event);
		params.put(FunctionParameter.PARAM_EVENTTYPE.getName(), event.getType());
		params.put(FunctionParameter.PARAM_ELEMENTTYPE.getName(), event.getElementType());
		params.put(FunctionParameter.PARAM_XVALUE.getName(), event.getX());
		params.put(FunctionParameter.PARAM_YVALUE.getName(), event.getY());
		
		executeActions(params);

	}
}
