/*
 * Runs the configured actions when a cell of the source table is clicked. The constructor
 * registers the instance as a TableListener, and each click passes the default parameters plus the
 * row and cell indices to executeActions. FUNCTION_PARAMETERS is built once when the class loads
 * and lists the defaults, then PARAM_ROW and PARAM_CELL, in the same order the click handler puts
 * them.
 */
package com.zenvonor.swt.client.widget.event;

import com.google.gwt.user.client.ui.SourcesTableEvents;
import com.google.gwt.user.client.ui.TableListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class SwtTableCellClickEvent extends
		AbstractSwtEvent implements TableListener {
	
	private final SwtEventEditor editor = new MouseWheelEventEditor();
	private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;
	private static class MouseWheelEventEditor extends AbstractEventEditor {

		@Override
		public String getDisplayName() {
			return "Table Cell Clicked";
		}

		@Override
		public String getTagName() {
			return "tableCellClicked";
		}
	}
	
	public SwtTableCellClickEvent( SourcesTableEvents source) {
		source.addTableListener(this);
	}

	
	public Collection<FunctionParameter> getFunctionParameters() {
		
		return FUNCTION_PARAMETERS;
	}

	
	/**
	 * Returns null because this event declares no return value for its actions.
	 */
	public FunctionReturn getFunctionReturn() {
		
		return null;
	}

	
	public SwtEventEditor getEditor() {
		
		return editor;
	}


	/* (non-Javadoc)
	 * @see com.google.gwt.user.client.ui.TableListener#onCellClicked(com.google.gwt.user.client.ui.SourcesTableEvents, int, int)
	 */
	public void onCellClicked(SourcesTableEvents sender, int row, int cell) {
		
		LinkedHashMap<String, Object> params = getDefaultParams(sender);
		
		// Row and cell come straight from the GWT table event. A click on the second cell of the
		// first row, for example, stores row 0 and cell 1, in that insertion order.
		params.put(FunctionParameter.PARAM_ROW.getName(), row);
		params.put(FunctionParameter.PARAM_CELL.getName(), cell);
		
		executeActions(params);
	}
	
	
	static {
		List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
		
		parameters.add(FunctionParameter.PARAM_ROW);
		parameters.add(FunctionParameter.PARAM_CELL);
		
		FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
	}

}
