/*
 * Edits the list of actions attached to an event in a popup table. Each row holds an action type,
 * a read-only boolean link column telling whether parameters exist, and a hidden column holding
 * the parameter map. getRows turns an EventInfo into rows, and getItemList turns rows back into an
 * EventInfo. After show, a click in the parameters flag column opens a nested
 * ParametersPopupEditor that lists that row's map as ID and value rows. When that popup closes
 * with changes, closeParameterPopup writes the new map and flag back into the same row. Stored
 * parameters are loaded into the nested popup only after setEvent has been given a non-null event.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.ui.builder.ActionInfo;
import com.zenvonor.swt.client.ui.builder.EventInfo;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultActionPopupEditor extends AbstractTablePopupEditor{
	public DefaultActionPopupEditor(SwtErrorStack errorStack) {
		super("Edit Actions", errorStack);
	}

	/**
	 * Checked only for null and read for a log message; the parameter values themselves come from
	 * the table row.
	 */
	private SwtEvent event;
	
	public void setEvent(SwtEvent event){
		this.event = event;
	}
	private static final String COLUMN_ACTION="Action";
	private static final String COLUMN_PARAMETERS_FLAG="Parameters";
	private static final String COLUMN_PARAMETERS="Parameters value";
	private static final String COLUMN_PARAM_ID="ID";
	private static final String COLUMN_PARAM_VALUE="Value";

	
	@Override
	public void setCellEditors() {
	}

	@Override
	public void setCellRenders() {
	}
	/**
	 * Holds the current click registration so that each show call removes the previous handler
	 * before adding a new one, rather than stacking them.
	 */
	private HandlerRegistration clickHandler=null;
	@Override
	public void show(List<RowData> rows, int width, int height){
		super.show(rows, width, height);
		if(clickHandler!=null){
			clickHandler.removeHandler();
		}
		clickHandler = getDataTable().addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				// A click that does not land in a cell yields null and is ignored.
				HTMLTable.Cell cell = getDataTable().getCellForEvent(event);
				if (cell == null) {
					return;
				}
				// The HTML table's row index is used directly as the table-model row index in
				// getParams and closeParameterPopup.
				final int row = cell.getRowIndex();
				int col = cell.getCellIndex();
				// the parameters column shifts right by one when a row action column is shown
				if(getTableModel().getTableDefinition().getHasRowActionColumn()){
					if (col == 2){
						showParametersDialog(row);
					}
				}
				else{
					if (col == 1){
						showParametersDialog(row);
					}
				}
			}			
		});
	}
	/**
	 * Builds a new parameters popup on each call and records the row index, so the close handler
	 * knows which row to update.
	 */
	private void showParametersDialog(int row){
		ClientLogManager.info("DefaultActionPopupEditor::doShowParameters, row=" + Integer.toString(row));
		ParametersPopupEditor editorParameters = new ParametersPopupEditor(getErrorStack());
		editorParameters.setRowIndex(row);
		editorParameters.addSwtPopupListener(new AbstractParametersPopupListener(editorParameters) {
			@Override
			public void onPopupClosed(Widget sender, boolean autoClosed) {
				// Passes the popup that just closed back to the outer editor, which decides
				// whether to write its contents back.
				DefaultActionPopupEditor.this.closeParameterPopup(getEditor());
			}
		});
		if(event==null){
			ClientLogManager.info("DefaultActionPopupEditor::doShowParameters,event == null");
			editorParameters.show(null, 300, 150);
		}
		else{
			ClientLogManager.info("DefaultActionPopupEditor::doShowParameters,actionSize=" + Integer.toString(event.getEventInfo().getActionInfo().size()));
			// getParams returns a copy of the row's map; when the hidden cell is missing or does
			// not hold a Map it returns null, and the popup opens with no rows.
			LinkedHashMap<String, Object> params = getParams(row);
			
			if(null != params){
				List<RowData> rows = editorParameters.getRows(params);
				editorParameters.show(rows, 300, 150);
			}
			else{
				ClientLogManager.info("DefaultActionPopupEditor::doShowParameters,null == params");
				editorParameters.show(null, 300, 150);
			}

		}
	}

	/**
	 * Keeps a reference to the popup so the anonymous close listener can hand it over through
	 * getEditor.
	 */
	private abstract class AbstractParametersPopupListener implements SwtPopupListener{
		private ParametersPopupEditor editor;
		public ParametersPopupEditor getEditor(){ return editor;}
		public AbstractParametersPopupListener(ParametersPopupEditor popupEditor){
			editor = popupEditor;
		}
	}

	public class ParametersPopupEditor extends AbstractTablePopupEditor{		
		public ParametersPopupEditor(SwtErrorStack errorStack) {
			super(DesignerLanguageResources.ActionsContent.EDIT_PARAMS.getValue(), errorStack);
		}
		/**
		 * The loop stops at count-1, so the last model row is never read. Rows whose ID is
		 * missing, not a String or empty, or whose value is null, are skipped. A repeated ID
		 * overwrites the earlier value but keeps its first position: rows (a,1), (a,2) and a final
		 * row give {a=2}.
		 */
		public LinkedHashMap<String, Object> getItemList() {
			LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
			int count = getTableModel().getRowCount();
			for(int i=0; i<(count-1); i++){
				RowData row = getTableModel().getRow(i);
				String id=null;
				Object value = null;
				
				CellData cdCaption = row.getCellData(COLUMN_PARAM_ID);
				if(null !=cdCaption){
					Object oID= cdCaption.getValue();
					if(oID instanceof String){
						id = (String)oID;
					}
				}
				CellData cdType = row.getCellData(COLUMN_PARAM_VALUE);
				if(null!=cdType){
					value = cdType.getValue();
				}
				if(null != id && !id.isEmpty() && null != value){
					params.put(id, value);
				}
			}
			return params;
		}
		
		/**
		 * Produces one row per key in the map's iteration order, indexed from 0, with both the ID
		 * and the value stored as CHAR cells.
		 */
		public List<RowData> getRows(LinkedHashMap<String, Object> params){
			List<RowData> rows = new ArrayList<RowData>();
			if(null != params){
				int idx=0;
				for(String id: params.keySet()){
					RowData row = createNewRow(idx++);
					row.setCellData(COLUMN_PARAM_ID, new CellData(SwtDataType.CHAR, COLUMN_PARAM_ID, id));
					row.setCellData(COLUMN_PARAM_VALUE, new CellData(SwtDataType.CHAR, COLUMN_PARAM_VALUE, params.get(id)));
					rows.add(row);
				}
			}
			return rows;
		}
		
		@Override
		public RowDataTableDefinition getTableDefinition() {
			// Two columns: ID at width 100 and Value at width 150.
			RowDataTableDefinition tableDef = new RowDataTableDefinition("ParametersEditor", false, getErrorStack());
			tableDef.addColumnDefinition(COLUMN_PARAM_ID, DesignerLanguageResources.ActionsContent.ID.getValue(), SwtDataType.CHAR, 100);
			tableDef.addColumnDefinition(COLUMN_PARAM_VALUE, DesignerLanguageResources.ActionsContent.VALUE.getValue(), SwtDataType.CHAR, 150);
			return tableDef;
		}
		@Override
		public RowData getBlankRow() {
			// A new parameter row starts with empty ID and value strings and is marked not dirty.
			RowData row = super.getBlankRow();
			row.setCellData(COLUMN_PARAM_ID, new CellData(SwtDataType.CHAR, COLUMN_PARAM_ID, ""));
			row.setCellData(COLUMN_PARAM_VALUE, new CellData(SwtDataType.CHAR, COLUMN_PARAM_VALUE, ""));
			row.setDirty(false);
			return row;
		}

		@Override
		public void setCellEditors() {

			
		}

		@Override
		public void setCellRenders() {
			
		}
		
		
		
	}
	/**
	 * Copies the row's map into a new LinkedHashMap. A missing cell and a non-Map value both
	 * return null, so callers cannot tell these two cases apart.
	 */
	private LinkedHashMap<String, Object> getParams(int rowIdx){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		CellData cdType = getTableModel().getRow(rowIdx).getCellData(COLUMN_PARAMETERS);
		if(null == cdType){
			return null;
		}
		Object oParams = cdType.getValue();
		if(oParams instanceof Map){
			params.putAll((Map<String, Object>)oParams);
			return params;
		}
		return null;
	}
	private void closeParameterPopup(ParametersPopupEditor editorParameters){
		// Nothing is written back unless the popup reports that its items changed.
		if(!editorParameters.itemsChanged()) return;
		int row= editorParameters.getRowIndex();
		LinkedHashMap<String, Object> params = editorParameters.getItemList();
		if(null != params){
			RowData rowValue = getTableModel().getRow(row);
			// The flag is true only for a non-empty map. For example, if every parameter row is
			// blank, getItemList returns an empty map, the flag becomes false and the empty map is
			// still stored in the hidden column.
			Boolean bValue = false;

			if(null != params && params.size()>0){
				bValue=true;
			}
			rowValue.setCellData(COLUMN_PARAMETERS_FLAG, new CellData(SwtDataType.BOOL, COLUMN_PARAMETERS_FLAG, bValue));
			rowValue.setCellData(COLUMN_PARAMETERS, new CellData(SwtDataType.OBJECT, COLUMN_PARAMETERS, params));
			getTableModel().setRowValue(row, rowValue);
		}
	}
	
	/**
	 * Builds one ActionInfo per row, skipping the final model row and any row whose action cell is
	 * missing or does not hold a String. The parameter map passed along may be null when the
	 * hidden cell is missing or does not hold a Map.
	 */
	public EventInfo getItemList() {
		EventInfo eventInfo = new EventInfo();
		int count = getTableModel().getRowCount();

		for(int i=0; i<(count-1); i++){
			String actionType =null;
			CellData cdCaption = getTableModel().getRow(i).getCellData(COLUMN_ACTION);
			if(null != cdCaption){
				Object value= cdCaption.getValue();
				if(value instanceof String){
					actionType = (String)value;
				}
				LinkedHashMap<String, Object> params = getParams(i);
				if(null != actionType){
					eventInfo.addActionInfo(new ActionInfo(actionType, params));
				}
					
			}
		}
	
		return eventInfo;
	}

	/**
	 * The inverse of getItemList: one row per ActionInfo in order, indexed from 0. The flag is
	 * true only when the action's params are non-null and non-empty.
	 */
	public List<RowData> getRows(EventInfo eventInfo) {
		List<RowData> rows = new ArrayList<RowData>();
		if (null != eventInfo) {
			int idx = 0;
			for (ActionInfo actionInfo : eventInfo.getActionInfo()) {
				RowData row = createNewRow(idx++);
				row.setCellData(COLUMN_ACTION,new CellData(SwtDataType.CHAR, COLUMN_ACTION,actionInfo.getActionType()));
				Boolean bValue=false;
				if(actionInfo.getParams()!=null && actionInfo.getParams().size()>0){
					 bValue=true;
				}
				row.setCellData(COLUMN_PARAMETERS_FLAG, new CellData(SwtDataType.BOOL, COLUMN_PARAMETERS_FLAG, bValue));
				row.setCellData(COLUMN_PARAMETERS, new CellData(SwtDataType.BOOL, COLUMN_PARAMETERS, actionInfo.getParams()));
				rows.add(row);
			}
		}
		return rows;
	}

	@Override
	public RowDataTableDefinition getTableDefinition() {
		RowDataTableDefinition tableDef = new RowDataTableDefinition("DefaultActionPopupEditor", false, getErrorStack());
		tableDef.addColumnDefinition(COLUMN_ACTION, DesignerLanguageResources.ActionsContent.ACTION.getValue() , SwtDataType.CHAR, 100);
		// The flag column is read-only, rendered as a hyperlink and 150 wide. The map column is
		// also read-only and 100 wide, but it is hidden while its cells still carry the map.
		RowDataColumnDefinition paramFlagDef = tableDef.createColumnDefinition(COLUMN_PARAMETERS_FLAG, SwtDataType.BOOL);
		paramFlagDef.setPreferredColumnWidth(150);
		paramFlagDef.setColumnText(new TransText(DesignerLanguageResources.ActionsContent.PARAMETERS.getValue(),""));
		paramFlagDef.setReadOnly(true);
		paramFlagDef.setHyperLink(true);
		tableDef.addColumnDefinition(paramFlagDef);
		
		RowDataColumnDefinition paramDef = tableDef.createColumnDefinition(COLUMN_PARAMETERS, SwtDataType.OBJECT);
		paramDef.setColumnText(new TransText(DesignerLanguageResources.ActionsContent.PARAMS_VALUE.getValue(),""));
		paramDef.setPreferredColumnWidth(100);
		paramDef.setReadOnly(true);
		paramDef.setHyperLink(true);
		tableDef.addColumnDefinition(paramDef);
		tableDef.setColumnVisible(paramDef, false);
		return tableDef;
	}
	
	@Override
	public RowData getBlankRow() {
		// A new action row defaults to type "javascript" with flag false and no parameters, and is
		// marked not dirty.
		RowData row = super.getBlankRow();
		row.setCellData(COLUMN_ACTION, new CellData(SwtDataType.CHAR, COLUMN_ACTION, "javascript"));
		row.setCellData(COLUMN_PARAMETERS_FLAG, new CellData(SwtDataType.BOOL, COLUMN_PARAMETERS_FLAG,false));
		row.setCellData(COLUMN_PARAMETERS, new CellData(SwtDataType.OBJECT, COLUMN_PARAMETERS, null));
		row.setDirty(false);
		return row;
	}
}
