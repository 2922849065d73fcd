/*
 * Edits a chart widget's list of series through a button that opens a table popup, with one row
 * per series and a nested popup for each series' data points. Clicking the button reads the
 * current SeriesList from the widget, or its default, turns it into rows with getRows, and shows
 * the series editor. Clicking a row's data points link opens a second editor, and closing that
 * editor with changes stores the edited DataPointList in a hidden cell of that series row. Closing
 * the series editor with changes rebuilds a SeriesList from every row except the last and passes
 * it to setClientProperty. Both getSeriesList and getDataPointList read cells by column ID, so
 * those IDs must match the table definitions and blank rows.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTMLTable.Cell;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.HasDataToLoad;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.ChartPropertyContent;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.PropertyEditorContent;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.TablePropertyContent;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.widget.DataPoint;
import com.zenvonor.swt.client.widget.DataPointList;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.Series;
import com.zenvonor.swt.client.widget.SeriesList;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.chart.MarkerType;
import com.zenvonor.swt.client.widget.table.CellAttributes;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;
import com.zenvonor.swt.client.widget.table.event.CellValueChangeEvent;
import com.zenvonor.swt.client.widget.table.event.CellValueChangeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the button's click listener and the series popup's close listener, gives the host its
 * value through getPropertyValue, and reports through isDataLoaded whether the editor has been
 * opened.
 */
final class SeriesPropertyEditorWidget extends Composite implements ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad
{
	/**
	 * Becomes true on the first button click and is never reset.
	 */
	private boolean isDataLoaded = false;
	/**
	 * Created once in the constructor and reused for every click; this widget is registered as its
	 * close listener.
	 */
	private SeriesPopupEditor editor;
	/**
	 * Passed back to setClientProperty as the key when edited series are saved.
	 */
	private Property property;
	/**
	 * Read through a PropertyBag cast in onClick, so the widget passed in must implement
	 * PropertyBag or a ClassCastException follows.
	 */
	private SwtWidget swtWidget;
	
	/**
	 * Series column IDs, used both to define the table columns and to read and write row cells; a
	 * change must be made in the definition, getBlankRow, getRows and getSeriesList together.
	 */
	private static final String COLUMN_ID						= "seriesID";
	private static final String COLUMN_SERIES_DATASOURCE_ID		= "datasourceID";
	private static final String COLUMN_TOOLTIP_TITLE_TEXT		= "tooltipTitleText";
	private static final String COLUMN_TOOLTIP_TITLE_TEXT_ID	= "tooltipTitleTextID";
	private static final String COLUMN_STROKE_COLOR					= "strokeColor";
	private static final String COLUMN_MARKER_TYPE					= "markerType";
	/**
	 * The data points column holds the DataPointList object itself and is added with width 0; the
	 * "edit" column is the visible, read-only link that opens the nested editor.
	 */
	private static final String COLUMN_DATAPOINTS 					= "dataPoints";
	private static final String COLUMN_DATAPOINTS_EDIT 				= "edit dataPoints";

	/**
	 * Data point column IDs, used only as keys; the headers shown come from language resources in
	 * getTableDefinition.
	 */
	private static final String COLUMN_PROPERTYBINDING				= "Property for Value";
	private static final String COLUMN_LABELBINDING					= "Property for Label (optional)";
	private static final String COLUMN_TOOLTIPLABELBINDING			= "Property for Tooltip Label (optional)";
	private static final String COLUMN_TEXT							= "Label Text";
	private static final String COLUMN_TEXT_ID						= "Label Text ID";
	private static final String COLUMN_TOOLTIPTEXT					= "Tooltip Label Text";
	private static final String COLUMN_TOOLTIPTEXT_ID				= "Tooltip Label Text ID";
	
	/**
	 * Kept so initEditorEvents can remove the previous table click handler before adding a new
	 * one, so that repeated calls don't stack handlers that each open a data points popup.
	 */
	private HandlerRegistration clickHandler = null;

	/**
	 * Maps localized color names to hex values for the stroke color dropdown; keys are read from
	 * the resources when the class loads, and because this is a HashMap the dropdown order is not
	 * fixed.
	 */
	private static final Map<String, String> strokeColorMap = new HashMap<String, String>();
	static {
		strokeColorMap.put(ChartPropertyContent.STROKE_COLOR_GREEN.getValue(), "#69923A");
		strokeColorMap.put(ChartPropertyContent.STROKE_COLOR_BLUE.getValue(), "#00A1DE");
		strokeColorMap.put(ChartPropertyContent.STROKE_COLOR_RED.getValue(), "#9e3039");
		
	}
	
	/**
	 * Builds the series editor first so the button's click handler always has one to show; the
	 * button becomes the entire visible widget through initWidget.
	 */
	public SeriesPropertyEditorWidget (Property property, SwtWidget swtWidget, SwtErrorStack errorStack)
	{
		this.property = property;
		this.swtWidget = swtWidget;
		editor = new SeriesPopupEditor(errorStack);
		editor.addSwtPopupListener(this);
		
		SwtButton button = new SwtButton(null, errorStack, PropertyEditorContent.BUTTON_EDITSERIES.getValue());
		button.addClickListener(this);
		
		initWidget(button);
	}
	
	/**
	 * Loads the series into the editor each time the button is clicked, so rows always reflect the
	 * widget's current value rather than earlier unsaved edits.
	 */
	public void onClick(Widget sender) 
	{
		SeriesList list =  (SeriesList)((PropertyBag)swtWidget).getPropertyValue(SeriesProperty.getInstance());
		// Falls back to the default when the property is unset; if the default is null too,
		// getRows returns an empty list.
		if(null ==list)
			list = (SeriesList)((PropertyBag)swtWidget).getPropertyDefaultValue(SeriesProperty.getInstance());
		List<RowData> rows = editor.getRows(list);
		editor.show(rows, 600, 230);
		
		isDataLoaded = true;
	}
		
	/**
	 * Writes back only when the editor reports changed items, so closing without edits leaves the
	 * property untouched; the autoClosed flag is not checked.
	 */
	public void onPopupClosed(Widget sender, boolean autoClosed) 
	{
		if (!editor.itemsChanged())
			return;
		swtWidget.setClientProperty(property, editor.getSeriesList());
	}

	/**
	 * Series table editor; it builds rows from a SeriesList, rebuilds a SeriesList from rows, and
	 * opens a data points editor for a row.
	 */
	private class SeriesPopupEditor extends AbstractTablePopupEditor
	{
		public SeriesPopupEditor(SwtErrorStack errorStack) {
			super(PropertyEditorContent.CAPTION_EDITSERIES.getValue(), errorStack);
		}

		/**
		 * Calls the superclass first, then adds a click handler that opens the data points popup
		 * and a cell change handler that enables the link once a series ID is entered.
		 */
		@Override
		protected void initEditorEvents() {
			super.initEditorEvents();
			
			if (clickHandler != null)
				clickHandler.removeHandler();
		    
			clickHandler = getDataTable().addClickHandler(new ClickHandler(){
		    	public void onClick(ClickEvent event) 
		    	{
					// No cell is found when the click lands outside a cell, for example on the
					// table border.
					Cell cell = getDataTable().getCellForEvent (event);
					if(null == cell)
				    	return;
					int row = cell.getRowIndex();
					int col = cell.getCellIndex();
					
					// The column index is matched to the definition by position, so the order of
					// columns in getTableDefinition decides which clicks open the popup.
					RowDataColumnDefinition colDef = getTableModel().getTableDefinition().getColumnDefinition(col);
					if(null != colDef && colDef.getColumnID().equals(COLUMN_DATAPOINTS_EDIT))
						showDataPointsFields(row);
		    	}
		    });
			
			getTableModel().addCellValueChangeHandler(new CellValueChangeHandler(){
				@Override
				public void onCellValueChange(CellValueChangeEvent event) 
				{
					// Any String written to the series ID cell enables that row's link, including
					// an empty one; e.g. typing "S1" into a blank row turns its data points cell
					// into a clickable link.
					RowDataColumnDefinition colDef = getTableModel().getTableDefinition().getColumnDefinition(event.getColumnID());
					if(null != colDef && colDef.getColumnID().equals(COLUMN_ID))
					{
						Object oseriesID  = event.getCellValue();
						if(oseriesID instanceof String)
						{
							enableDataPointsEditColumn(event.getRowIndex(), true);
						}
					}
				}
			});
		}
		
		/**
		 * Sets the hyperlink attribute and the link text together; with false both are cleared.
		 * Only true is passed in this class.
		 */
		private void enableDataPointsEditColumn(int rowIndex, boolean bEnable)
		{
			getTableModel().setColumnAttibute(rowIndex, COLUMN_DATAPOINTS_EDIT, CellAttributes.Attribute.HYPERLINK.getID(), bEnable ? Boolean.TRUE : Boolean.FALSE);
			getTableModel().setCellValue(rowIndex, COLUMN_DATAPOINTS_EDIT,
							bEnable ? ChartPropertyContent.DATA_POINTS.getValue() : "");
		}
		
		/**
		 * Holds the editor so that the anonymous close listener can pass that exact popup to
		 * closeListPopup; each popup gets its own listener and editor.
		 */
		private abstract class AbstractDataPointsFieldsPopupListener implements SwtPopupListener {
			
			private DataPointsFieldsPopupEditor editor;
			
			public AbstractDataPointsFieldsPopupListener(DataPointsFieldsPopupEditor editor2) {
				editor = editor2;
			}

			public DataPointsFieldsPopupEditor getEditor() {
				return editor;
			}
			
		}
		
		/**
		 * Opens a new data points editor for one row, captioned with the series ID and filled from
		 * the row's hidden DataPointList.
		 */
		private void showDataPointsFields(int rowIdx)
		{
			// Guards against a stale or negative index from the click handler.
			if (rowIdx < 0 || rowIdx >= getTableModel().getRowCount())
				return;
			
			RowData rowData = getTableModel().getRow(rowIdx);
			
			CellData cdIsSupportFinder = rowData.getCellData(COLUMN_DATAPOINTS);
			if (null != cdIsSupportFinder)
			{
				Object oValue = cdIsSupportFinder.getValue();
				// Only a Boolean false in the data points cell blocks the popup; blank rows store
				// null there, so they pass.
				if ((oValue instanceof Boolean) && ((Boolean)oValue ==false))
					return;
			}
			DataPointsFieldsPopupEditor editorDataPointsFields = new DataPointsFieldsPopupEditor(getErrorStack());
			
			editorDataPointsFields.addSwtPopupListener(new AbstractDataPointsFieldsPopupListener(editorDataPointsFields) {
	            public void onPopupClosed(Widget sender, boolean autoClosed) {
	            	closeListPopup(getEditor());
	    		}
	        });	

			// The caption parameter defaults to "" when the ID cell is missing or not a String.
			String sText = "";
			CellData cdText = rowData.getCellData(COLUMN_ID);
			if (null != cdText)
			{
				Object oValue = cdText.getValue();
				if (oValue instanceof String)
					sText  = (String) oValue;
			}
			editorDataPointsFields.setCaption(LanguageResources.setParameters(PropertyEditorContent.CAPTION_EDITDATAPOINTS.getValue(), sText), false);		
			// Stored so closeListPopup writes the result back to the same row.
			editorDataPointsFields.setRowIndex(rowIdx);
			
			CellData cdList = rowData.getCellData(COLUMN_DATAPOINTS);
			if (null != cdList)
			{
				if (cdList.getValue() instanceof DataPointList )
				{
					DataPointList dataPointList = (DataPointList) cdList.getValue();
					for (DataPoint dataPoint : dataPointList)
					{	
						editorDataPointsFields.setStringFieldValue(COLUMN_LABELBINDING, dataPoint.getLabelBinding());
						editorDataPointsFields.setStringFieldValue(COLUMN_TOOLTIPLABELBINDING, dataPoint.getTooltipLabelBinding());
						editorDataPointsFields.setStringFieldValue(COLUMN_PROPERTYBINDING, dataPoint.getPropertyBinding());
						editorDataPointsFields.setStringFieldValue(COLUMN_TEXT, null != dataPoint.getLabel() ? dataPoint.getLabel().getText() : "");
						editorDataPointsFields.setStringFieldValue(COLUMN_TEXT_ID, null != dataPoint.getLabel() ? dataPoint.getLabel().getTextID() : "");
						editorDataPointsFields.setStringFieldValue(COLUMN_TOOLTIPTEXT, null != dataPoint.getTooltipLabel() ? dataPoint.getTooltipLabel().getText() : "");
						editorDataPointsFields.setStringFieldValue(COLUMN_TOOLTIPTEXT_ID, null != dataPoint.getTooltipLabel() ? dataPoint.getTooltipLabel().getTextID() : "");
					}

					// When the cell holds no DataPointList, the editor opens with null rows
					// instead.
					List<RowData> rows = editorDataPointsFields.getRows((DataPointList)cdList.getValue());
					editorDataPointsFields.show(rows, 500, 230);
				}
				else
					editorDataPointsFields.show(null, 500, 230);
			}
			else
				editorDataPointsFields.show(null, 500, 230);
			
		}
		
		/**
		 * Stores an edited data point list into the hidden cell of the row it came from, then
		 * pushes the row back into the model with setRowValue.
		 */
		private void closeListPopup(DataPointsFieldsPopupEditor editorDataPointsFields)
		{
			// A null editor or one without changes leaves the row as it is.
			if (null == editorDataPointsFields)
				return;
			
			if (!editorDataPointsFields.itemsChanged())
				return;
			
			int row = editorDataPointsFields.getRowIndex();
			
			RowData rowValue = getTableModel().getRow(row);
				
			DataPointList list = editorDataPointsFields.getDataPointList();
			// getDataPointList as shown always returns a list, so the cell is replaced whenever
			// there were changes.
			if (null != list)
				rowValue.setCellData(COLUMN_DATAPOINTS, new CellData(SwtDataType.OBJECT, COLUMN_DATAPOINTS, list));
			
			getTableModel().setRowValue(row, rowValue);
		}
		
		/**
		 * Rebuilds a SeriesList from every row except the last one; a table with one row yields an
		 * empty list. Each setter is called only when its cell exists, and values that are not the
		 * expected type fall back to "" or null.
		 */
		private SeriesList getSeriesList()
		{
			SeriesList list = new SeriesList();
			int count = getTableModel().getRowCount();
			for (int i = 0; i < count - 1; i++)
			{
				RowData row = getTableModel().getRow(i);
				Series tc = new Series();
				// Defaults for cells whose value has the wrong type; e.g. a null ID cell value
				// still calls setSeriesID with "".
				String seriesID 		 			= ""; 
				String seriesDatasourecID 			= "";
				String seriesStrokeColor 			= "";
				MarkerType seriesMarkerType			= null;
				String seriesTooltipTitleText = "";
				String seriesTooltipTitleTextID = "";

				DataPointList dataPointList 		= null;

				Object oValue = null;	
				CellData cdseriesID = row.getCellData(COLUMN_ID);
				if (null != cdseriesID)
				{
					oValue = cdseriesID.getValue();
					if (oValue instanceof String)
						seriesID = (String) oValue;
					
					tc.setSeriesID(seriesID); 
				}
				
				CellData cdseriesDatasourecID = row.getCellData(COLUMN_SERIES_DATASOURCE_ID);
				if (null != cdseriesDatasourecID)
				{
					oValue = cdseriesDatasourecID.getValue();
					if (oValue instanceof String)
						seriesDatasourecID = (String) oValue;
					
					tc.setSeriesDatasourceID(seriesDatasourecID); 
				}
				
				// The title text is only collected here; it is applied together with the title ID
				// below.
				CellData cdseriesTooltipTitleText = row.getCellData(COLUMN_TOOLTIP_TITLE_TEXT);
				if (null != cdseriesTooltipTitleText)
				{
					oValue = cdseriesTooltipTitleText.getValue();
					if (oValue instanceof String)
						seriesTooltipTitleText = (String) oValue;
				}
				
				
				CellData cdseriesTooltipTitleTextID = row.getCellData(COLUMN_TOOLTIP_TITLE_TEXT_ID);
				if (null != cdseriesTooltipTitleTextID)
				{
					oValue = cdseriesTooltipTitleTextID.getValue();
					if (oValue instanceof String)
						seriesTooltipTitleTextID = (String) oValue;
					
					// The tooltip title is set only when the ID cell exists; e.g. text "Sales"
					// with ID "T1" gives TransText("Sales", "T1"), and without an ID cell the
					// title is dropped.
					tc.setSeriesTooltipTitle(new TransText(seriesTooltipTitleText, seriesTooltipTitleTextID)); 
				}

				CellData cdseriesStrokeColorText = row.getCellData(COLUMN_STROKE_COLOR);
				if (null != cdseriesStrokeColorText)
				{
					oValue = cdseriesStrokeColorText.getValue();
					if (oValue instanceof String)
						seriesStrokeColor = (String) oValue;
					
					tc.setSeriesStrokeColor(seriesStrokeColor); 
				}
				
				CellData cdseriesMarkerTypeText = row.getCellData(COLUMN_MARKER_TYPE);
				if (null != cdseriesMarkerTypeText)
				{
					oValue = cdseriesMarkerTypeText.getValue();
					// Blank rows store "" in this cell, which is not a MarkerType, so the series
					// gets a null marker type.
					if (oValue instanceof MarkerType)
						seriesMarkerType = (MarkerType) oValue;
					
					tc.setSeriesMarkerType(seriesMarkerType); 
				}
				
				CellData cddataPointList = row.getCellData(COLUMN_DATAPOINTS);
				if (null != cddataPointList)
				{
					oValue = cddataPointList.getValue();
					if (oValue instanceof DataPointList)
						dataPointList = (DataPointList) oValue;
					
					// A row that was never edited in the data points popup holds null here, so the
					// series gets a null list.
					tc.setDataPointList(dataPointList); 
				}

				
				list.add(tc);
			}
			
			return list;
		}

		/**
		 * Gives every series column a cell so getSeriesList finds each one; the link starts
		 * disabled until an ID is typed, and the row is marked not dirty.
		 */
		@Override
		public RowData getBlankRow() {
			RowData row = super.getBlankRow();
			row.setCellData(COLUMN_ID, new CellData(SwtDataType.CHAR, COLUMN_ID, ""));
			row.setCellData(COLUMN_SERIES_DATASOURCE_ID, new CellData(SwtDataType.CHAR, COLUMN_SERIES_DATASOURCE_ID, ""));
			row.setCellData(COLUMN_TOOLTIP_TITLE_TEXT, new CellData(SwtDataType.CHAR, COLUMN_TOOLTIP_TITLE_TEXT, ""));
			row.setCellData(COLUMN_TOOLTIP_TITLE_TEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TOOLTIP_TITLE_TEXT_ID, ""));
			row.setCellData(COLUMN_STROKE_COLOR, new CellData(SwtDataType.CHAR, COLUMN_STROKE_COLOR, ""));
			// An empty string is stored in this OBJECT column; getSeriesList maps it to a null
			// marker type.
			row.setCellData(COLUMN_MARKER_TYPE, new CellData(SwtDataType.OBJECT, COLUMN_MARKER_TYPE, ""));
			row.setCellData(COLUMN_DATAPOINTS, new CellData(SwtDataType.OBJECT, COLUMN_DATAPOINTS, null));
			row.setCellData(COLUMN_DATAPOINTS_EDIT, new CellData(SwtDataType.CHAR, COLUMN_DATAPOINTS_EDIT, ""));
			row.setColumnAttibute(COLUMN_DATAPOINTS_EDIT, CellAttributes.Attribute.HYPERLINK.getID(), Boolean.FALSE);
			row.setDirty(false);
			return row;
		}

		/**
		 * Creates one row per series with sequential indexes; ID and datasource are always set,
		 * while the other cells are set only for non-null values and otherwise keep what
		 * createNewRow gives.
		 */
		private List<RowData> getRows(SeriesList seriesList)
		{
			List<RowData> rows = new ArrayList<RowData>();
			if (null != seriesList)
			{
				int idx = 0;
		
				for (Series field : seriesList)
				{
					RowData row = createNewRow(idx++);
					row.setCellData(COLUMN_ID, new CellData(SwtDataType.CHAR, COLUMN_ID, field.getSeriesID()));	
					row.setCellData(COLUMN_SERIES_DATASOURCE_ID, new CellData(SwtDataType.CHAR, COLUMN_SERIES_DATASOURCE_ID, field.getSeriesDatasourceID()));
					if (null != field.getSeriesTooltipTitle())
					{
						row.setCellData(COLUMN_TOOLTIP_TITLE_TEXT, new CellData(SwtDataType.CHAR, COLUMN_TOOLTIP_TITLE_TEXT, field.getSeriesTooltipTitle().getText()));
						row.setCellData(COLUMN_TOOLTIP_TITLE_TEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TOOLTIP_TITLE_TEXT_ID, field.getSeriesTooltipTitle().getTextID()));
					}
					if (null != field.getSeriesStrokeColor())
						row.setCellData(COLUMN_STROKE_COLOR, new CellData(SwtDataType.CHAR, COLUMN_STROKE_COLOR, field.getSeriesStrokeColor()));
					if (null != field.getSeriesMarkerType())
						row.setCellData(COLUMN_MARKER_TYPE, new CellData(SwtDataType.OBJECT, COLUMN_MARKER_TYPE, field.getSeriesMarkerType()));
					if (null != field.getDataPointList())
						row.setCellData(COLUMN_DATAPOINTS, new CellData(SwtDataType.OBJECT, COLUMN_DATAPOINTS, field.getDataPointList()));
					// Every loaded row gets an enabled link, since these series already exist.
					row.setCellData(COLUMN_DATAPOINTS_EDIT, new CellData(SwtDataType.CHAR, COLUMN_DATAPOINTS_EDIT, ChartPropertyContent.DATA_POINTS.getValue()));
					row.setColumnAttibute(COLUMN_DATAPOINTS_EDIT, CellAttributes.Attribute.HYPERLINK.getID(), Boolean.TRUE);
					rows.add(row);
				}
			}
			
			return rows;
		}
		
		
		/**
		 * Builds a column with width 100 and a title but does not add it, so the caller can attach
		 * a dropdown list first.
		 */
		private RowDataColumnDefinition createColumn(RowDataTableDefinition tableDef, String columnName, String title, SwtDataType dataType) {
			RowDataColumnDefinition def = tableDef.createColumnDefinition(columnName, dataType);
			def.setPreferredColumnWidth(100);
			def.setColumnText(title);
			return def;
		}


		
		/**
		 * Columns are ID, datasource, tooltip text, tooltip ID, stroke color, marker type, the
		 * edit link and finally the hidden data points column; click handling depends on this
		 * order.
		 */
		@Override
		public RowDataTableDefinition getTableDefinition() {
			RowDataTableDefinition tableDef = new RowDataTableDefinition("SeriesPopupEditor", false, getErrorStack());
			
			tableDef.addColumnDefinition(COLUMN_ID, PropertyEditorContent.ID.getValue(), SwtDataType.CHAR, 100);
			tableDef.addColumnDefinition(COLUMN_SERIES_DATASOURCE_ID, TablePropertyContent.COLUMN_DATASOURCE.getValue(), SwtDataType.CHAR, 100);
			tableDef.addColumnDefinition(COLUMN_TOOLTIP_TITLE_TEXT, ChartPropertyContent.SERIES_TOOLTIPTITLETEXT.getValue(), SwtDataType.CHAR, 100);
			tableDef.addColumnDefinition(COLUMN_TOOLTIP_TITLE_TEXT_ID, ChartPropertyContent.SERIES_TOOLTIPTITLETEXTID.getValue(), SwtDataType.CHAR, 100);
			
			RowDataColumnDefinition strokeColorColumnDef = createColumn(tableDef, COLUMN_STROKE_COLOR, ChartPropertyContent.SERIES_STROKECOLOR.getValue(), SwtDataType.CHAR);
			SelectableItemList list = new SelectableItemList(SwtDataType.CHAR);
			// The first entry maps a select label to null, letting the user clear the color.
			list.addItem(ChartPropertyContent.MARKER_TYPE_SELECT.getValue(), null);
			
			for (String displayColorName : strokeColorMap.keySet()) {
				list.addItem(displayColorName, strokeColorMap.get(displayColorName));
			}
			strokeColorColumnDef.setSelectableItemList(list);
			tableDef.addColumnDefinition(strokeColorColumnDef);
			
			RowDataColumnDefinition markerTypeColumnDef = createColumn(tableDef, COLUMN_MARKER_TYPE, ChartPropertyContent.SERIES_MARKERTYPE.getValue(), SwtDataType.OBJECT);
			SelectableItemList list1 = new SelectableItemList(SwtDataType.OBJECT);
			list1.addItem(ChartPropertyContent.MARKER_TYPE_SELECT.getValue(), null);
			for (MarkerType type : MarkerType.values()) {
				list1.addItem(type.getDisplay(), type);
			}
			markerTypeColumnDef.setSelectableItemList(list1);
			tableDef.addColumnDefinition(markerTypeColumnDef);		
			

			// Read-only with hyperlink on, so the cell is used only as a click target for the
			// nested editor.
			RowDataColumnDefinition eventDef = tableDef.createColumnDefinition(COLUMN_DATAPOINTS_EDIT, SwtDataType.CHAR);
			eventDef.setPreferredColumnWidth(100);
			eventDef.setColumnText(ChartPropertyContent.DATA_POINTS.getValue());
			eventDef.setReadOnly(true);
			eventDef.setHyperLink(true);
			tableDef.addColumnDefinition(eventDef);	

			// Width 0 hides this column while each row still carries its DataPointList cell.
			tableDef.addColumnDefinition(COLUMN_DATAPOINTS, SwtDataType.OBJECT, 0);
			
			return tableDef;
		}

		/**
		 * Empty overrides leave cell editors and renderers to the superclass.
		 */
		public void setCellEditors() {
		}
		
		public void setCellRenders() {
		}	
		
	}
	
	/**
	 * Table editor for one series' data points; a new instance is created for each link click and
	 * discarded after its close listener runs.
	 */
	private class DataPointsFieldsPopupEditor extends AbstractTablePopupEditor
	{
		public DataPointsFieldsPopupEditor(SwtErrorStack errorStack) {
			super(ChartPropertyContent.DATA_POINTS.getValue(), errorStack);
		}

		/**
		 * Builds a DataPointList from every row except the last. Bindings are copied when they are
		 * Strings, and a label or tooltip label is created only from non-empty text.
		 */
		private DataPointList getDataPointList()
		{
			DataPointList list = new DataPointList();
			int count = getTableModel().getRowCount();
			for (int i = 0; i < count - 1; i++)
			{
				RowData row = getTableModel().getRow(i);
				DataPoint dataPoint = new DataPoint();
				
				String label 							= "";
				String label_id 						= "";
				String tooltipLabel						= "";
				String tooltipLabel_id					= "";
				
				Object oValue = null;	
				CellData propertyBindingCD = row.getCellData(COLUMN_PROPERTYBINDING);
				if (null != propertyBindingCD)
				{
					oValue = propertyBindingCD.getValue();
					if (oValue instanceof String)
						dataPoint.setPropertyBinding((String) oValue);
				}
				
				CellData labelBindingCD = row.getCellData(COLUMN_LABELBINDING);
				if (null != labelBindingCD)
				{
					oValue = labelBindingCD.getValue();
					if (oValue instanceof String)
						dataPoint.setLabelBinding((String) oValue);
				}
				
				CellData tooltipLabelBindingCD = row.getCellData(COLUMN_TOOLTIPLABELBINDING);
				if (null != tooltipLabelBindingCD)
				{
					oValue = tooltipLabelBindingCD.getValue();
					if (oValue instanceof String)
						dataPoint.setTooltipLabelBinding((String) oValue);
				}
				
				// Read before the label text so the ID is ready when the TransText is built.
				CellData cdTextID = row.getCellData(COLUMN_TEXT_ID);
				if (null != cdTextID)
				{
					oValue = cdTextID.getValue();
					if (oValue instanceof String)
						label_id = (String) oValue;
				}
				
				CellData cdText = row.getCellData(COLUMN_TEXT);
				if (null != cdText)
				{
					oValue = cdText.getValue();
					// Text "Total" with ID "" gives a label TransText("Total", ""), while text ""
					// with ID "L1" gives no label, so the ID is lost.
					if (oValue instanceof String)
						if (!((String)oValue).isEmpty())
						{
							label = (String) oValue;
							dataPoint.setLabel(new TransText(label, label_id));
						}
				}
				
				CellData cdTooltipTextID = row.getCellData(COLUMN_TOOLTIPTEXT_ID);
				if (null != cdTooltipTextID)
				{
					oValue = cdTooltipTextID.getValue();
					if (oValue instanceof String)
						tooltipLabel_id = (String) oValue;
				}
				
				CellData cdTooltipText = row.getCellData(COLUMN_TOOLTIPTEXT);
				if (null != cdTooltipText)
				{
					oValue = cdTooltipText.getValue();
					if (oValue instanceof String)
						if (!((String)oValue).isEmpty())
						{
							tooltipLabel = (String) oValue;
							// Follows the same rule as the label: an empty tooltip text leaves the
							// tooltip label unset.
							dataPoint.setTooltipLabel(new TransText(tooltipLabel, tooltipLabel_id));
						}
				}
				
				list.add(dataPoint);
			}
			
			return list;
		}
		
		/**
		 * Builds one row per data point; a missing label or tooltip label becomes "" for both text
		 * and ID, so every row has all seven cells.
		 */
		private List<RowData> getRows(DataPointList itemList)
		{
			List<RowData> rows = new ArrayList<RowData>();
			if (itemList != null)
			{
				int idx = 0;
		
				for (DataPoint item : itemList)
				{
				
					RowData row = createNewRow(idx++);
					
					String text = "";
					String textID = "";
					TransText transText = item.getLabel();
					if (null != transText) {
						text = transText.getText();
						textID = transText.getTextID();
					}
					
					String tooltipText = "";
					String tooltipTextID = "";
					TransText tooltipTransText = item.getTooltipLabel();
					if (null != tooltipTransText) {
						tooltipText = tooltipTransText.getText();
						tooltipTextID = tooltipTransText.getTextID();
					}
					
					row.setCellData(COLUMN_TEXT, new CellData(SwtDataType.OBJECT, COLUMN_TEXT, text));
					row.setCellData(COLUMN_TEXT_ID, new CellData(SwtDataType.OBJECT, COLUMN_TEXT_ID, textID));
					row.setCellData(COLUMN_TOOLTIPTEXT, new CellData(SwtDataType.OBJECT, COLUMN_TOOLTIPTEXT, tooltipText));
					row.setCellData(COLUMN_TOOLTIPTEXT_ID, new CellData(SwtDataType.OBJECT, COLUMN_TOOLTIPTEXT_ID, tooltipTextID));
					
					row.setCellData(COLUMN_LABELBINDING, new CellData(SwtDataType.CHAR, COLUMN_LABELBINDING, item.getLabelBinding()));	
					row.setCellData(COLUMN_TOOLTIPLABELBINDING, new CellData(SwtDataType.CHAR, COLUMN_TOOLTIPLABELBINDING, item.getTooltipLabelBinding()));	
					row.setCellData(COLUMN_PROPERTYBINDING, new CellData(SwtDataType.CHAR, COLUMN_PROPERTYBINDING, item.getPropertyBinding()));	
	
					rows.add(row);
				}
			}
			
			return rows;
		}
		

		/**
		 * Gives all seven data point columns an empty string cell and marks the row not dirty.
		 */
		@Override
		public RowData getBlankRow() {
			RowData row = super.getBlankRow();
			
			row.setCellData(COLUMN_LABELBINDING, new CellData(SwtDataType.CHAR, COLUMN_LABELBINDING, ""));
			row.setCellData(COLUMN_TOOLTIPLABELBINDING, new CellData(SwtDataType.CHAR, COLUMN_TOOLTIPLABELBINDING, ""));
			row.setCellData(COLUMN_PROPERTYBINDING, new CellData(SwtDataType.CHAR, COLUMN_PROPERTYBINDING, ""));
			row.setCellData(COLUMN_TEXT, new CellData(SwtDataType.CHAR, COLUMN_TEXT, ""));
			row.setCellData(COLUMN_TEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TEXT_ID, ""));
			row.setCellData(COLUMN_TOOLTIPTEXT, new CellData(SwtDataType.CHAR, COLUMN_TOOLTIPTEXT, ""));
			row.setCellData(COLUMN_TOOLTIPTEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TOOLTIPTEXT_ID, ""));
			
			row.setDirty(false);
			return row;
		}
		
		/**
		 * The two text ID columns are 50 wide and the others 100; unlike the series table, this
		 * table has no click or change handlers.
		 */
		@Override
		public RowDataTableDefinition getTableDefinition() {
			RowDataTableDefinition tableDef = new RowDataTableDefinition("DataPointsPopupEditor", false, getErrorStack());
	
			tableDef.addColumnDefinition(COLUMN_LABELBINDING, ChartPropertyContent.DATAPOINTS_LABELBINDING.getValue(), SwtDataType.CHAR, 100);
			tableDef.addColumnDefinition(COLUMN_TOOLTIPLABELBINDING, ChartPropertyContent.DATAPOINTS_TOOLTIPLABELBINDING.getValue(), SwtDataType.CHAR, 100);
			tableDef.addColumnDefinition(COLUMN_PROPERTYBINDING, ChartPropertyContent.DATAPOINTS_PROPERTYBINDING.getValue(), SwtDataType.CHAR, 100);
			tableDef.addColumnDefinition(COLUMN_TEXT, ChartPropertyContent.DATAPOINTS_TEXT.getValue(), SwtDataType.CHAR, 100);
			tableDef.addColumnDefinition(COLUMN_TEXT_ID, ChartPropertyContent.DATAPOINTS_TEXT_ID.getValue(), SwtDataType.CHAR, 50);
			tableDef.addColumnDefinition(COLUMN_TOOLTIPTEXT, ChartPropertyContent.DATAPOINTS_TOOLTIPTEXT.getValue(), SwtDataType.CHAR, 100);
			tableDef.addColumnDefinition(COLUMN_TOOLTIPTEXT_ID, ChartPropertyContent.DATAPOINTS_TOOLTIPTEXT_ID.getValue(), SwtDataType.CHAR, 50);
			
			return tableDef;
		}

		/**
		 * Empty overrides leave cell editors and renderers to the superclass.
		 */
		@Override
		public void setCellEditors() {
			
		}

		@Override
		public void setCellRenders() {
			
		}
	}

	/**
	 * Rebuilds the list from the series editor's current rows on each call, whether or not items
	 * changed.
	 */
	@Override
	public Object getPropertyValue() {
		return editor.getSeriesList();
	}

	/**
	 * Reports whether the button has been clicked at least once.
	 */
	@Override
	public boolean isDataLoaded() {
		return isDataLoaded;
	}
}
