/*
 * Backs the property-sheet field for a widget's data sources with a button that opens a table
 * popup of external source files, which in turn opens nested table popups for inline data sources
 * and for stored connections. Clicking the button reads the widget's current or default
 * DataSourcesPropertyValue and loads its three lists into one long-lived DataSourcesPopupEditor.
 * The nested editors write their rows back into that editor's two list fields when they close.
 * When the main popup closes with changes, the editor rebuilds a DataSourcesPropertyValue from its
 * table and the two lists and sets it on the widget. Inline data source rows can open child
 * editors of the same kind from their Children cell, nesting to any depth, and each child's rows
 * are kept as a list in the parent row's hidden CHILDREN_OBJECT cell.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.HasDataToLoad;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.sdata.BaseDataSourceInfo;
import com.zenvonor.swt.client.sdata.DataSourceType;
import com.zenvonor.swt.client.sdata.DefaultSDataInfo;
import com.zenvonor.swt.client.sdata.DefaultServiceSDataInfo;
import com.zenvonor.swt.client.sdata.DefaultStoredConnectionInfo;
import com.zenvonor.swt.client.sdata.DefaultStoredDataSourceInfo;
import com.zenvonor.swt.client.sdata.StoredConnectionInfo;
import com.zenvonor.swt.client.sdata.StoredDataSourceInfo;
import com.zenvonor.swt.client.ui.DataSourcesPropertyValue;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.table.CellAttributes;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;
import com.zenvonor.swt.client.widget.table.event.CellValueChangeEvent;
import com.zenvonor.swt.client.widget.table.event.CellValueChangeHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * This widget will be used as an editable field in property sheet for Data Sources property, 
 */
final class DataSourcesPropertyEditorWidget extends Composite 
			implements ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad{
	
	/**
	 * Becomes true on the first button click and is never reset, so isDataLoaded reports whether
	 * the popup has ever been filled from the widget's property value.
	 */
	private boolean isDataLoaded = false;
	
    /**
     * Created once in the constructor and reused for every click, so its inline and connection
     * lists carry over from one opening to the next unless onClick replaces them.
     */
    private DataSourcesPopupEditor editor;
    private Property property = null;
    private SwtWidget swtWidget = null;
    /**
     * Single column ID shared by the table definition, the blank row, getExtDSRows and
     * getExternalFilesList; changing it in one place alone would make rows unreadable.
     */
    private final static String COLUMN_SOURCEFILE = "sourceFile";
    
    private HandlerRegistration clickHandler = null;
    
    /**
     * The button becomes this composite's only child, and clicks on it reach onClick through the
     * ClickListener registration. Registering this widget on the popup is what makes onPopupClosed
     * run and push edits back to the widget.
     */
    public DataSourcesPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack){
    	this.property = property;
    	this.swtWidget = swtWidget;
    	
        editor = new DataSourcesPopupEditor(errorStack);
        editor.addSwtPopupListener(this);
        
        // The first constructor argument is passed as null.
        SwtButton button = new SwtButton(null, errorStack, DesignerLanguageResources.DatasourcePropertyContent.BUTTON_EDITDATASOURCES.getValue());
        button.addClickListener(this);
        initWidget(button);
    }

    @Override
	public void onClick(Widget sender) {
        // swtWidget must also be a PropertyBag, or this cast throws a ClassCastException. The
        // explicit value is tried first and the default value only when the explicit one is null.
        DataSourcesPropertyValue dataSources = 
        	(DataSourcesPropertyValue)((PropertyBag)swtWidget).getPropertyValue(DataSourcesProperty.getInstance());
        //if this value is null, then mean it is default value, use the default value instead.
        if(null == dataSources){
        	dataSources = 
        		(DataSourcesPropertyValue)((PropertyBag)swtWidget).getPropertyDefaultValue(DataSourcesProperty.getInstance());
        }
        
        // With neither value present, the table starts with no file rows, and the inline and
        // connection lists keep whatever the editor already held.
        if(null == dataSources){
        	List<RowData> rows = editor.getExtDSRows(null);
        	
        	editor.show(rows, 300, 230);
        }else{
	       	// Each list is copied into the editor only when present. If the stored value has a
	       	// null inline or connection list, the editor keeps the list left from an earlier
	       	// opening rather than clearing it.
	       	List<RowData> rows = editor.getExtDSRows(dataSources.getExternalDSDefSrcs());
	       	if(null != dataSources.getInlineStoredTopDSInfos())
	       		editor.setInlineStoredDSInfos(dataSources.getInlineStoredTopDSInfos());
	       	
	       	if(null != dataSources.getConnectionInfos())
	       		editor.setStoredConnectionInfos(dataSources.getConnectionInfos());
	       	
	        // This branch passes 500 rather than 300 as the first size argument to show.
	        editor.show(rows, 500, 230);
        }
        // Set after show, so it stays false until the user has opened the popup at least once.
        isDataLoaded = true;
    }
    
    /**
     * Nothing is written when itemsChanged reports no change. Otherwise the value rebuilt from the
     * popup replaces the widget's client property for this property, and it may be null when
     * getDataSources finds all three lists null.
     */
    @Override
	public void onPopupClosed(Widget sender, boolean autoClosed) {
    	// In case of closing popup window without making any change in DataSourcesPopupEditor
		if (!editor.itemsChanged()) {
			return;
		}
		
		// Uses the Property given to the constructor, not DataSourcesProperty.getInstance(), which
		// onClick reads from.
		swtWidget.setClientProperty(property, editor.getDataSources());
    }
    
	/**
	 * Main popup: its own table holds one external file per row, and two extra buttons open the
	 * inline data source and connection editors. Those editors report back through dsInfoList and
	 * conInfoList.
	 */
	private class DataSourcesPopupEditor extends AbstractTablePopupEditor{
    	/**
    	 * Null until a list is set, either from the widget's value in onClick or when the nested
    	 * editor closes. A null field is reported as a null list by getDataSources.
    	 */
    	private List<StoredDataSourceInfo> dsInfoList = null;
    	private List<StoredConnectionInfo> conInfoList = null;
    	
        /**
         * Both buttons are added through addButtonField. Each opens a fresh nested editor on
         * click, so no nested editor state survives between clicks.
         */
        public DataSourcesPopupEditor(SwtErrorStack errorStack) {
			super(DesignerLanguageResources.DatasourcePropertyContent.CAPTION_EDITDATASOURCES.getValue(), 
					errorStack);
			
			SwtButton btn =  this.addButtonField(
					DesignerLanguageResources.DatasourcePropertyContent.BUTTON_EDITINTERNALDS.getValue());
			btn.addClickListener(new ClickListener(){

				@Override
				public void onClick(Widget sender) {
					showInternalDSEditor(false,null);					
				}
				
			});
			
			SwtButton btn2 = this.addButtonField(
					DesignerLanguageResources.DatasourcePropertyContent.BUTTON_EDITCONNECTIONS.getValue());
			btn2.addClickListener(new ClickListener(){

				@Override
				public void onClick(Widget sender) {
					showConnectionEditor();					
				}
				
			});
		}
        
        /**
         * Combines the live table contents with copies of the two stored lists. A null result is
         * returned only when all three parts are null.
         */
        private DataSourcesPropertyValue getDataSources()
        {
        	// The external list is rebuilt from the table rows on each call, so it reflects
        	// unsaved typing in the table as well as added or removed rows.
        	List<String> external = getExternalFilesList();
        	List<StoredDataSourceInfo> internal = getInternalDataSources();
        	List<StoredConnectionInfo> connections= getConnections();
        	if( external == null && internal == null && connections == null)
        		return null;
        	
        	return new DataSourcesPropertyValue(external, internal, connections);
        	
        }

		/**
		 * Returns a fresh ArrayList copy, so callers can change the returned list without touching
		 * the editor's field.
		 */
		private List<StoredDataSourceInfo> getInternalDataSources() {
			if( null != dsInfoList )
				return new ArrayList<StoredDataSourceInfo>(dsInfoList);
			else
				return null;
		}
		
		private List<StoredConnectionInfo> getConnections() {
			if( null != conInfoList)
				return new ArrayList<StoredConnectionInfo>(conInfoList);
			else
				return null;
		}
		
		
		/**
		 * Collects the non-empty string values of the source file column. Rows whose cell is
		 * missing, empty or not a String are skipped.
		 */
		private List<String> getExternalFilesList()
		{
			List<String> list =  new ArrayList<String>();
			//remove the final "blankrow"
			final int count = getTableModel().getRowCount();
			// Stops one short of the row count. With 3 rows holding "a.xml", "" and the trailing
			// row, only rows 0 and 1 are read, giving ["a.xml"]. With 0 or 1 rows the loop does
			// not run and the list is empty.
			for(int i = 0; i < count - 1; ++i){
    			CellData cdID = getTableModel().getRow(i).getCellData(COLUMN_SOURCEFILE);
    			if(null != cdID){
    				Object value = cdID.getValue();
    				if(value instanceof String && null != value && !((String)value).isEmpty()){
    					list.add((String)value);
    				}
    			}
    		}
			
			return list;
		}
		
		/**
		 * Builds one CHAR row per file name, indexed 0, 1, 2 in list order. A null list yields an
		 * empty row list, which is what onClick passes when there is no stored value.
		 */
		private List<RowData> getExtDSRows(List<String> fileList)
		{
			List<RowData> rows = new ArrayList<RowData>();
			if( fileList != null ){
				int idx = 0;
				for(String item : fileList){
					RowData row = this.createNewRow(idx++);
					row.setCellData(COLUMN_SOURCEFILE, new CellData(SwtDataType.CHAR, COLUMN_SOURCEFILE, item));
					rows.add(row);
				}
			}
			
			return rows;
		}
		
		/**
		 * Get a blank row for adding a new item
		 */
		@Override
		public RowData getBlankRow()
		{
			// The base row gets an empty source file cell, so getExternalFilesList skips it even
			// if it is read.
			RowData row = super.getBlankRow();
			row.setCellData(COLUMN_SOURCEFILE, new CellData(SwtDataType.CHAR, COLUMN_SOURCEFILE, ""));
			// Called after the cell is filled, so the default value set here does not leave the
			// new row flagged dirty.
			row.setDirty(false);
			
			return row;
		}

		@Override
		public RowDataTableDefinition getTableDefinition() 
		{
			// A single 250-wide CHAR column keyed by COLUMN_SOURCEFILE. Rows must use the same key
			// for their cells to show.
			RowDataTableDefinition tableDef = new RowDataTableDefinition("DataSourcesPopupEditor", false, this.getErrorStack());
			
			//SourceFile
			tableDef.addColumnDefinition(COLUMN_SOURCEFILE, 
					DesignerLanguageResources.DatasourcePropertyContent.FIELD_EXTERNAL.getValue(), SwtDataType.CHAR, 250);
			return tableDef;
		}

		@Override
		public void setCellEditors() {
			//No need
		}

		@Override
		public void setCellRenders() {
			//No need
		}
		
		/**
		 * Stores a copy, so later changes to the caller's list do not reach this editor. A null
		 * argument makes the ArrayList constructor throw, which is why onClick checks for null
		 * first.
		 */
		public void setInlineStoredDSInfos(List<StoredDataSourceInfo> dsInfoList)
		{
			this.dsInfoList = new ArrayList<StoredDataSourceInfo>(dsInfoList);
		}
		
		public void setStoredConnectionInfos(List<StoredConnectionInfo> conInfoList)
		{
			this.conInfoList = new ArrayList<StoredConnectionInfo>(conInfoList);
		}
		
		/**
		 * Always called here with false and null, so top-level inline data sources get no parent
		 * SData info and no property path column.
		 */
		private void showInternalDSEditor(boolean isChildDS, DefaultSDataInfo parentInfo) {
			InternalDataSourcesPopupEditor editorInternalDS = new InternalDataSourcesPopupEditor(isChildDS,parentInfo,this.getErrorStack());
			// On close, whether or not autoClosed, the field is replaced with the nested editor's
			// rows, minus its last row. Closing without edits therefore still rewrites the list
			// from the table.
			editorInternalDS.addSwtPopupListener(new AbstractInternalDSPopupListener(editorInternalDS){

				@Override
				public void onPopupClosed(Widget sender, boolean autoClosed) {
					DataSourcesPopupEditor.this.setInlineStoredDSInfos(getEditor().getStoredDataSourceInfos());
				}
				
			});
			editorInternalDS.setCaption(isChildDS ? DesignerLanguageResources.DatasourcePropertyContent.CAPTION_EDITCHILDDS.getValue()
					: DesignerLanguageResources.DatasourcePropertyContent.CAPTION_EDITINTERNALDS.getValue(), false);
			// A null dsInfoList yields an empty row list, so the nested editor can open before any
			// inline data source exists.
			List<RowData> rows = editorInternalDS.getRows(this.dsInfoList);
			editorInternalDS.show(rows, 700, 150);
		}
		
		/**
		 * Same pattern as showInternalDSEditor: a new editor each time, filled from conInfoList
		 * and copied back on close.
		 */
		private void showConnectionEditor() {
			
			ConnectionsPopupEditor editorConnection = new ConnectionsPopupEditor(this.getErrorStack());
			editorConnection.addSwtPopupListener(new AbstractConnectionPopupListener(editorConnection){

				@Override
				public void onPopupClosed(Widget sender, boolean autoClosed) {
					// Replaces the connection list with the connection editor's rows every time it
					// closes. getStoredConnectionInfos never returns null, so the null-argument
					// case of setStoredConnectionInfos does not arise here.
					DataSourcesPopupEditor.this.setStoredConnectionInfos(getEditor().getStoredConnectionInfos());
				}
				
			});
			editorConnection.setCaption(DesignerLanguageResources.DatasourcePropertyContent.CAPTION_EDITCONNECTIONS.getValue(), false);
			// conInfoList may be null, in which case the connection table opens with no data rows.
			List<RowData> rows = editorConnection.getRows(this.conInfoList);
			editorConnection.show(rows, 700, 150);
		}
    }
	
    /**
     * Editor for Internal DataSources
     *
     */
    private class InternalDataSourcesPopupEditor extends AbstractTablePopupEditor{
    	private DefaultSDataInfo parentInfo;
    	/**
    	 * When true, the editor reads and writes the PROPERTY_PATH column, and its table
    	 * definition gains that column.
    	 */
    	private boolean isChild = false;
    	private HandlerRegistration clickHandler;
    	public InternalDataSourcesPopupEditor(boolean isChildDS, 
    			DefaultSDataInfo parentInfo, SwtErrorStack errorStack) {
			super(DesignerLanguageResources.DatasourcePropertyContent.CAPTION_EDITINTERNALDS.getValue(), errorStack);
			this.isChild = isChildDS;
			this.parentInfo = parentInfo;
    	}
    	
    	/**
    	 * Wires two behaviours to this editor's table: a click on the Children column opens a
    	 * child editor, and a change in the Type column toggles whether the service column can be
    	 * edited.
    	 */
    	@Override
    	protected void initEditorEvents()
    	{
    		super.initEditorEvents();
    		
    		if( clickHandler != null )
    			clickHandler.removeHandler();
    		// The registration is held on this editor, so each editor's table, nested child
    		// editors included, keeps its own click handler. Removing the previous registration
    		// first leaves one click handler attached to this table.
    		clickHandler = this.getDataTable().addClickHandler(
    		        new ClickHandler()
    		        {
    		            public void onClick(ClickEvent event)
    		            {
    		            	// A click outside any cell yields null, and the handler returns
    		            	// without action.
    		            	HTMLTable.Cell cell = DataSourcesPropertyEditorWidget.InternalDataSourcesPopupEditor.this.getDataTable().getCellForEvent(event);
    		            	if( cell == null )
    		            		return;
    		            	
    		                // The HTML cell's row and column indices are used directly as model
    		                // row index and definition column index, so the lookup depends on the
    		                // displayed columns following the definition order.
    		                final int row = cell.getRowIndex();
    		                final int col = cell.getCellIndex();
    		                
    		                // Only a click on the CHILDREN column opens an editor. Clicks on the
    		                // other hyperlink columns, Included and Excluded, do nothing here.
    		                RowDataColumnDefinition colDef = 
    		                	getTableModel().getTableDefinition().getColumnDefinition(col);
    		                if( colDef != null && colDef.getColumnID().equals(InlineDSInfo.CHILDREN.getID()))
    		                	showChildDSEditor(row, true);
    		            }
    		        });
    		
    		// This handler is added each time initEditorEvents runs, separately from the click
    		// registration above.
    		this.getTableModel().addCellValueChangeHandler(new CellValueChangeHandler()
			{
				@Override
				public void onCellValueChange(CellValueChangeEvent event) {
					RowDataColumnDefinition colDef = 
						getTableModel().getTableDefinition().getColumnDefinition(event.getColumnID());
	                // Only DEFAULTSERVICEOPERATION makes the service cell editable. Any other type
	                // value sets it read-only. A row built by convert2Row from an
	                // ACCPACSERVICEOPERATION type starts editable, but becomes read-only once its
	                // Type cell is changed.
	                if( colDef != null && colDef.getColumnID().equals(InlineDSInfo.TYPE.getID()))
	                	enableStatServiceColumn(event.getRowIndex(), event.getCellValue().equals(DataSourceType.DEFAULTSERVICEOPERATION));
				}
			});
    	}
    	
    	/**
    	 * Sets READONLY to the negation of bEnable for one row's service cell, so enabling the
    	 * column means clearing its read-only attribute.
    	 */
    	private void enableStatServiceColumn(int rowIndex, boolean bEnable )
    	{
    		this.getTableModel().setColumnAttibute(rowIndex, InlineDSInfo.SDATA_SERVICE.getID(), CellAttributes.Attribute.READONLY.getID(), !bEnable);
    	}
    	
    	/**
    	 * Converts table rows to data source infos through getItem. Rows that getItem rejects are
    	 * left out, so the result can be shorter than the number of rows read.
    	 */
    	public List<StoredDataSourceInfo> getStoredDataSourceInfos()
    	{
    		List<StoredDataSourceInfo> list = new ArrayList<StoredDataSourceInfo>();
    		
    		//remove the final "blankrow"
    		final int count = getTableModel().getRowCount();
    		// With count rows, indices 0 to count-2 are read. With 4 rows, rows 0, 1 and 2 are
    		// converted.
    		for(int i = 0; i < count - 1; ++i )
    		{
    			StoredDataSourceInfo item = getItem(i);
    			if( null != item)
    				list.add(item);
    		}
    		
    		return list;
    	}
    	
    	/**
		 * Get a StoredDataSourceInfo item from the given row
		 * @param rowIdx
		 * @return
		 */
		public StoredDataSourceInfo getItem(int rowIdx)
		{
			// Returns null when the ID cell is missing or does not hold a String, so such rows are
			// dropped by getStoredDataSourceInfos. An empty string still counts as an ID.
			RowData row = getTableModel().getRow(rowIdx);
			
			CellData cdID = row.getCellData(InlineDSInfo.ID.getID());
			if(null == cdID)
				return null;
			String sID = null;
	    	if(cdID.getValue() instanceof String)
	    		sID = (String)cdID.getValue();
	    	if(null == sID)
	    		return null;
	    	
	    	//construct a StoredDataSourceInfo
	    	DefaultStoredDataSourceInfo storedDSInfo = new DefaultStoredDataSourceInfo();
	    	// Each optional cell below is copied only when it exists and holds the expected type,
	    	// so a mistyped cell keeps the info's own default for that field.
	    	storedDSInfo.setID(sID);
	    	
	    	CellData cdType = row.getCellData(InlineDSInfo.TYPE.getID());
	    	if(null != cdType ){
	    		Object oValue = cdType.getValue();
	    		if(null != oValue && oValue instanceof DataSourceType)
	    			storedDSInfo.setType((DataSourceType)oValue);
	    	}
	    	
	    	CellData cdSdataKey = row.getCellData(InlineDSInfo.KEY.getID());
	    	if(null != cdSdataKey ){
	    		Object oValue = cdSdataKey.getValue();
	    		if(oValue instanceof String)
	    			storedDSInfo.setKey((String)oValue);
	    	}
	    	
	    	CellData cdStateful = row.getCellData(InlineDSInfo.STATEFUL.getID());
	    	if(null != cdStateful ){
	    		Object oValue = cdStateful.getValue();
	    		if(null != oValue && oValue instanceof Boolean)
	    			storedDSInfo.setStateful(((Boolean)oValue));
	    	}
	    	
	    	CellData cdDelayed = row.getCellData(InlineDSInfo.DELAYED.getID());
	    	if(null != cdDelayed ){
	    		Object oValue = cdDelayed.getValue();
	    		if(null != oValue && oValue instanceof Boolean)
	    			storedDSInfo.setDelayed(((Boolean)oValue));
	    	}
	    	
	    	CellData cdRelation = row.getCellData(InlineDSInfo.RELATION.getID());
	    	if(null != cdRelation ){
	    		Object oValue = cdRelation.getValue();
	    		if(null != oValue && oValue instanceof BaseDataSourceInfo.DataSourceRelationType)
	    			storedDSInfo.setRelationType(((BaseDataSourceInfo.DataSourceRelationType)oValue));
	    	}
	    	
	    	CellData cdContructUrl = row.getCellData(InlineDSInfo.CONSTRUCTURL.getID());
	    	if(null != cdContructUrl ){
	    		Object oValue = cdContructUrl.getValue();
	    		if(null != oValue && oValue instanceof Boolean)
	    			storedDSInfo.setConstructUrl((Boolean)oValue);
	    	}
	    	
	    	// Property path is read only in child editors, matching the column that
	    	// getTableDefinition adds only when isChild is true.
	    	if(this.isChild)
	    	{
	    		CellData cdUrl = row.getCellData(InlineDSInfo.PROPERTY_PATH.getID());
		    	if(null != cdUrl ){
		    		Object oValue = cdUrl.getValue();
		    		if(null != oValue && oValue instanceof String)
		    			storedDSInfo.setPropertyPath((String)oValue);
		    	}
	    	}
	    	
	    	// These stay null when their cells are missing or not strings, and are passed as null
	    	// into the SData info built below.
	    	String connectionID = null;
	    	String sdataResource = null;
	    	String sdataResourceKind = null;
	    	String sdataSchema = null;
	    	String sdataService = null;
	    	
	    	CellData cdSdataConnection = row.getCellData(InlineDSInfo.CONNECTION.getID());
			if(null != cdSdataConnection ){
	    		Object oValue = cdSdataConnection.getValue();
	    		if(oValue instanceof String)
	    			connectionID = (String)oValue;
	    	}
	    	
	    	CellData cdSdataResource = row.getCellData(InlineDSInfo.SDATA_RESOURCE.getID());
			if(null != cdSdataResource ){
	    		Object oValue = cdSdataResource.getValue();
	    		if(oValue instanceof String)
	    			sdataResource = (String)oValue;
	    	}
			
			CellData cdSdataResourceKind = row.getCellData(InlineDSInfo.SDATA_RESOURCEKIND.getID());
			if(null != cdSdataResourceKind ){
	    		Object oValue = cdSdataResourceKind.getValue();
	    		if(oValue instanceof String)
	    			sdataResourceKind = (String)oValue;
	    	}
			
			CellData cdSdataSchema = row.getCellData(InlineDSInfo.SDATA_SCHEMA.getID());
			if(null != cdSdataSchema ){
	    		Object oValue = cdSdataSchema.getValue();
	    		if(oValue instanceof String)
	    			sdataSchema = (String)oValue;
	    	}
			
			CellData cdSdataService = row.getCellData(InlineDSInfo.SDATA_SERVICE.getID());
			if(null != cdSdataService ){
	    		Object oValue = cdSdataService.getValue();
	    		if(oValue instanceof String)
	    			sdataService = (String)oValue;
	    	}
			
			// The SData info takes its shape from the type. The three data source types get a
			// DefaultSDataInfo without a service operation, and the two service operation types
			// get a DefaultServiceSDataInfo that also carries sdataService. Any other type leaves
			// info null.
			DefaultSDataInfo info = null;
			switch(storedDSInfo.getType())
			{
			case DEFAULTDATASOURCE:
			case DEFAULTDATASOURCECHILD:
			case ACCPACDATASOURCE:
				info = new DefaultSDataInfo(parentInfo, connectionID, 
						sdataResource, sdataResourceKind, sdataSchema);
				break;
				
			// After this assignment control falls into the default case, which only breaks, so
			// info keeps the service variant.
			case DEFAULTSERVICEOPERATION:
			case ACCPACSERVICEOPERATION:
				info = new DefaultServiceSDataInfo(parentInfo, connectionID, 
						sdataResource, sdataResourceKind, sdataSchema, sdataService);
			default:
				break;
			}
	    	
	    	// parentInfo is null in the top-level editor. In a child editor it is the SData info
	    	// of the parent row, so each level's infos point at the level above.
	    	storedDSInfo.setSDataInfo(info);
	    	
			//store the DSInfo Children Object
			//This has been stored when getBlankRow() is invoked.
			@SuppressWarnings("rawtypes")
			CellData cdChild = row.getCellData(InlineDSInfo.CHILDREN_OBJECT.getID());
			if(null != cdChild ){
				
	    		// The raw List held in the cell is passed on as the children, so edits made in a
	    		// child editor reach the parent info only through this cell.
	    		Object oValue = cdChild.getValue();
	    		if(oValue instanceof List)
	    			storedDSInfo.setChildren((List)oValue);
	    	}
	    	return storedDSInfo;
		}
    	
		/**
		 * Get rows for the table
		 * @param dsInfoList
		 * @return
		 */
		private List<RowData> getRows(List<StoredDataSourceInfo> dsInfoList)
		{
			// Row indices count from 0 in list order. A null list yields an empty table with only
			// whatever blank row the base editor adds.
			List<RowData> rows = new ArrayList<RowData>();
			if( dsInfoList != null ){
				int count = 0;
				ClientLogManager.info("InternalDataSourcesPopupEditor::getRows  dsInfoList != null");
				for(StoredDataSourceInfo dsInfo : dsInfoList){
					RowData row = this.convert2Row(dsInfo, count++);
					rows.add(row);
				}
			}
			
			return rows;
		}
		
		/**
		 * Inverse of getItem: each info field goes into the cell with the matching InlineDSInfo
		 * ID. Property path is written only for child editors.
		 */
		private RowData convert2Row(StoredDataSourceInfo dsInfo, int idx)
		{
			if( null == dsInfo)
				return null;
			
			RowData row = this.createNewRow(idx);

			//ID
			row.setCellData(InlineDSInfo.ID.getID(), new CellData(InlineDSInfo.ID.getDataType(), InlineDSInfo.ID.getID(), dsInfo.getID()));
			//Type
			row.setCellData(InlineDSInfo.TYPE.getID(), new CellData(InlineDSInfo.TYPE.getDataType(), InlineDSInfo.TYPE.getID(), dsInfo.getType()));
			//Key
			row.setCellData(InlineDSInfo.KEY.getID(), new CellData(InlineDSInfo.KEY.getDataType(), InlineDSInfo.KEY.getID(), dsInfo.getKey()));
			//Stateful
			row.setCellData(InlineDSInfo.STATEFUL.getID(), new CellData(InlineDSInfo.STATEFUL.getDataType(), InlineDSInfo.STATEFUL.getID(), dsInfo.isStateful()));
			//Delayed
			row.setCellData(InlineDSInfo.DELAYED.getID(), new CellData(InlineDSInfo.DELAYED.getDataType(), InlineDSInfo.DELAYED.getID(), dsInfo.isDelayed()));
			//Relation
			row.setCellData(InlineDSInfo.RELATION.getID(), new CellData(InlineDSInfo.RELATION.getDataType(), InlineDSInfo.RELATION.getID(), dsInfo.getRelationType()));
			//URL
			row.setCellData(InlineDSInfo.CONSTRUCTURL.getID(), new CellData(InlineDSInfo.CONSTRUCTURL.getDataType(), InlineDSInfo.CONSTRUCTURL.getID(), dsInfo.getConstructUrl()));
			//PropertyPath
			if(isChild)
				row.setCellData(InlineDSInfo.PROPERTY_PATH.getID(), new CellData(InlineDSInfo.PROPERTY_PATH.getDataType(), InlineDSInfo.PROPERTY_PATH.getID(), dsInfo.getPropertyPath()));
			
			// The stored SData info is cast to DefaultSDataInfo, which both variants built by
			// getItem satisfy.
			DefaultSDataInfo sdataInfo = (DefaultSDataInfo)dsInfo.getSDataInfo();
			// Without SData info, three cells get bracketed placeholder strings and the schema and
			// service cells are left unset. The placeholders are ordinary strings, so getItem
			// reads them back as the connection ID, resource and resource kind unless the user
			// overwrites them.
			if(null == sdataInfo){
				//Connection
				row.setCellData(InlineDSInfo.CONNECTION.getID(), new CellData(InlineDSInfo.CONNECTION.getDataType(), InlineDSInfo.CONNECTION.getID(), "<connectionID>"));
				//Resource
				row.setCellData(InlineDSInfo.SDATA_RESOURCE.getID(), new CellData(InlineDSInfo.SDATA_RESOURCE.getDataType(), InlineDSInfo.SDATA_RESOURCE.getID(), "<resource>"));
				//	RESOURCE KIND
				row.setCellData(InlineDSInfo.SDATA_RESOURCEKIND.getID(), new CellData(InlineDSInfo.SDATA_RESOURCEKIND.getDataType(), InlineDSInfo.SDATA_RESOURCEKIND.getID(), "<resourceKind>"));
			}
			else{
			
				//Connection
				row.setCellData(InlineDSInfo.CONNECTION.getID(), new CellData(InlineDSInfo.CONNECTION.getDataType(), InlineDSInfo.CONNECTION.getID(), sdataInfo.getConnectionID()));
				//Resource
				row.setCellData(InlineDSInfo.SDATA_RESOURCE.getID(), new CellData(InlineDSInfo.SDATA_RESOURCE.getDataType(), InlineDSInfo.SDATA_RESOURCE.getID(), sdataInfo.getResource()));
			//	RESOURCE KIND
				row.setCellData(InlineDSInfo.SDATA_RESOURCEKIND.getID(), new CellData(InlineDSInfo.SDATA_RESOURCEKIND.getDataType(), InlineDSInfo.SDATA_RESOURCEKIND.getID(), sdataInfo.getResourceKind()));
			//SCHEMA
				row.setCellData(InlineDSInfo.SDATA_SCHEMA.getID(), new CellData(InlineDSInfo.SDATA_SCHEMA.getDataType(), InlineDSInfo.SDATA_SCHEMA.getID(), sdataInfo.getSchemaPath()));
			//SERVICE
				if( sdataInfo instanceof DefaultServiceSDataInfo)
				{
					// Only the service variant has an operation to show, and its cell is made
					// editable so the operation can be changed.
					row.setCellData(InlineDSInfo.SDATA_SERVICE.getID(), 
							new CellData(InlineDSInfo.SDATA_SERVICE.getDataType(), InlineDSInfo.SDATA_SERVICE.getID(), ((DefaultServiceSDataInfo)sdataInfo).getServiceOperation()));
					// Any non-service info leaves the service cell unset and marks it read-only.
					row.setColumnAttibute(InlineDSInfo.SDATA_SERVICE.getID(), CellAttributes.Attribute.READONLY.getID(), Boolean.FALSE);	//Enable it if it is a service operation
				}
				else
					row.setColumnAttibute(InlineDSInfo.SDATA_SERVICE.getID(), CellAttributes.Attribute.READONLY.getID(), Boolean.TRUE);
			}
			
			//IncludedProperties		ExcludedProperties	Children
			boolean bValue = !dsInfo.getIncludedProperties().isEmpty(); 
			// The three BOOL cells only show whether the list has entries. For example, a data
			// source with two children shows true under Children, while the list itself goes into
			// CHILDREN_OBJECT below.
			row.setCellData(InlineDSInfo.INCLUDED_PROPERTIES.getID(), new CellData(InlineDSInfo.INCLUDED_PROPERTIES.getDataType(), InlineDSInfo.INCLUDED_PROPERTIES.getID(), Boolean.valueOf(bValue)));
			
			bValue = !dsInfo.getExcludedProperties().isEmpty(); 
			row.setCellData(InlineDSInfo.EXCLUDED_PROPERTIES.getID(), new CellData(InlineDSInfo.EXCLUDED_PROPERTIES.getDataType(), InlineDSInfo.EXCLUDED_PROPERTIES.getID(), Boolean.valueOf(bValue)));
			
			// Children must be non-null here, or isEmpty throws.
			bValue = !dsInfo.getChildren().isEmpty(); 
			row.setCellData(InlineDSInfo.CHILDREN.getID(),new CellData(InlineDSInfo.CHILDREN.getDataType(), InlineDSInfo.CHILDREN.getID(), Boolean.valueOf(bValue)));
			// Holds the real child list. getItem reads it back and showChildDSEditor fills the
			// child editor from it.
			row.setCellData(InlineDSInfo.CHILDREN_OBJECT.getID(),new CellData(InlineDSInfo.CHILDREN_OBJECT.getDataType(), InlineDSInfo.CHILDREN_OBJECT.getID(), dsInfo.getChildren()));
			
			return row;
		}

		/**
		 * Fills every column with a neutral value: empty strings, false flags, a DEFAULTDATASOURCE
		 * type and a null relation, which matches the "<null>" item in the relation list.
		 */
		@Override
		public RowData getBlankRow() {
			RowData row = super.getBlankRow();
			
			//ID
			row.setCellData(InlineDSInfo.ID.getID(), new CellData(InlineDSInfo.ID.getDataType(), InlineDSInfo.ID.getID(), ""));
			//Type
			row.setCellData(InlineDSInfo.TYPE.getID(), new CellData(InlineDSInfo.TYPE.getDataType(), InlineDSInfo.TYPE.getID(), DataSourceType.DEFAULTDATASOURCE));
			//Key
			row.setCellData(InlineDSInfo.KEY.getID(), new CellData(InlineDSInfo.KEY.getDataType(), InlineDSInfo.KEY.getID(), ""));
			//Stateful
			row.setCellData(InlineDSInfo.STATEFUL.getID(), new CellData(InlineDSInfo.STATEFUL.getDataType(), InlineDSInfo.STATEFUL.getID(), false));
			//Delayed
			row.setCellData(InlineDSInfo.DELAYED.getID(), new CellData(InlineDSInfo.DELAYED.getDataType(), InlineDSInfo.DELAYED.getID(), false));
			//Relation
			row.setCellData(InlineDSInfo.RELATION.getID(), new CellData(InlineDSInfo.RELATION.getDataType(), InlineDSInfo.RELATION.getID(), null));
			//URL
			row.setCellData(InlineDSInfo.CONSTRUCTURL.getID(), new CellData(InlineDSInfo.CONSTRUCTURL.getDataType(), InlineDSInfo.CONSTRUCTURL.getID(), false));
			//PropertyPath
			if( isChild )
				row.setCellData(InlineDSInfo.PROPERTY_PATH.getID(), new CellData(InlineDSInfo.PROPERTY_PATH.getDataType(), InlineDSInfo.PROPERTY_PATH.getID(), ""));
			//Connection
			row.setCellData(InlineDSInfo.CONNECTION.getID(), new CellData(InlineDSInfo.CONNECTION.getDataType(), InlineDSInfo.CONNECTION.getID(), ""));
			//Resource
			row.setCellData(InlineDSInfo.SDATA_RESOURCE.getID(), new CellData(InlineDSInfo.SDATA_RESOURCE.getDataType(), InlineDSInfo.SDATA_RESOURCE.getID(), ""));
			//	RESOURCE KIND
			row.setCellData(InlineDSInfo.SDATA_RESOURCEKIND.getID(), new CellData(InlineDSInfo.SDATA_RESOURCEKIND.getDataType(), InlineDSInfo.SDATA_RESOURCEKIND.getID(), ""));
			//SCHEMA
			row.setCellData(InlineDSInfo.SDATA_SCHEMA.getID(), new CellData(InlineDSInfo.SDATA_SCHEMA.getDataType(), InlineDSInfo.SDATA_SCHEMA.getID(), ""));
			//SERVICE is read-only until the type is a service operation
			row.setColumnAttibute(InlineDSInfo.SDATA_SERVICE.getID(), CellAttributes.Attribute.READONLY.getID(), Boolean.TRUE);
			//IncludedProperties		ExcludedProperties	Children
			row.setCellData(InlineDSInfo.INCLUDED_PROPERTIES.getID(), new CellData(InlineDSInfo.INCLUDED_PROPERTIES.getDataType(), InlineDSInfo.INCLUDED_PROPERTIES.getID(), false));
			row.setCellData(InlineDSInfo.EXCLUDED_PROPERTIES.getID(), new CellData(InlineDSInfo.EXCLUDED_PROPERTIES.getDataType(), InlineDSInfo.EXCLUDED_PROPERTIES.getID(), false));
			row.setCellData(InlineDSInfo.CHILDREN.getID(),new CellData(InlineDSInfo.CHILDREN.getDataType(), InlineDSInfo.CHILDREN.getID(), false));
			// A null children object makes showChildDSEditor open the child editor with no rows,
			// since null is not a List.
			row.setCellData(InlineDSInfo.CHILDREN_OBJECT.getID(),new CellData(InlineDSInfo.CHILDREN_OBJECT.getDataType(), InlineDSInfo.CHILDREN_OBJECT.getID(), null));
			
			// Set after all defaults are filled, so creating the blank row does not leave it
			// marked as edited.
			row.setDirty(false);
			
			return row;
		}
		
		/**
		 * Column order here is the order of the displayed cells that the click handler maps back
		 * by index. A top-level editor has 16 columns, and a child editor has 17 because
		 * PROPERTY_PATH is added after Construct URL.
		 */
		@Override
		public RowDataTableDefinition getTableDefinition() 
		{
			RowDataTableDefinition tableDef = new RowDataTableDefinition("InternalDataSourcesEditor", false, this.getErrorStack());
			
			//ID
			tableDef.addColumnDefinition(this.createColumn(tableDef, InlineDSInfo.ID));
			
			//Data Type
			RowDataColumnDefinition dataTypeDef = this.createColumn(tableDef, InlineDSInfo.TYPE);
			// Type column choices show each type's name but store the DataSourceType object
			// itself, which getItem and the change handler then test.
			SelectableItemList list = new SelectableItemList(SwtDataType.OBJECT);
			list.addItem(DataSourceType.DEFAULTDATASOURCE.getName(), DataSourceType.DEFAULTDATASOURCE);
			list.addItem(DataSourceType.DEFAULTDATASOURCECHILD.getName(), DataSourceType.DEFAULTDATASOURCECHILD);
			list.addItem(DataSourceType.ACCPACDATASOURCE.getName(), DataSourceType.ACCPACDATASOURCE);
			list.addItem(DataSourceType.DEFAULTSERVICEOPERATION.getName(), DataSourceType.DEFAULTSERVICEOPERATION);
			list.addItem(DataSourceType.ACCPACSERVICEOPERATION.getName(), DataSourceType.ACCPACSERVICEOPERATION);
			dataTypeDef.setSelectableItemList(list);
			tableDef.addColumnDefinition(dataTypeDef);
			
			//Key
			tableDef.addColumnDefinition(this.createColumn(tableDef, InlineDSInfo.KEY));
			
			//Relation
			RowDataColumnDefinition relationDef = this.createColumn(tableDef, InlineDSInfo.RELATION);
			// Relation choices include a "<null>" entry that stores null, so a relation can be
			// cleared. getItem then skips the null and sets no relation.
			list = new SelectableItemList(SwtDataType.OBJECT);
			list.addItem("<null>", null);
			list.addItem(BaseDataSourceInfo.DataSourceRelationType.CHILD.toString(), BaseDataSourceInfo.DataSourceRelationType.CHILD);
			list.addItem(BaseDataSourceInfo.DataSourceRelationType.REFERENCE.toString(), BaseDataSourceInfo.DataSourceRelationType.REFERENCE);
			list.addItem(BaseDataSourceInfo.DataSourceRelationType.OPERATION.toString(), BaseDataSourceInfo.DataSourceRelationType.OPERATION);
			relationDef.setSelectableItemList(list);
			tableDef.addColumnDefinition(relationDef);
			
			//Stateful
			tableDef.addColumnDefinition(this.createColumn(tableDef, InlineDSInfo.STATEFUL));
			
			//Delayed
			tableDef.addColumnDefinition(this.createColumn(tableDef, InlineDSInfo.DELAYED));
			
			//Construct URL
			tableDef.addColumnDefinition(this.createColumn(tableDef, InlineDSInfo.CONSTRUCTURL));
			// Only child editors get this column. Adding it shifts every later column one place to
			// the right.
			if( this.isChild ){
				//PropertyPath
				tableDef.addColumnDefinition(this.createColumn(tableDef, InlineDSInfo.PROPERTY_PATH));
			}
			
			//Connection
			tableDef.addColumnDefinition(this.createColumn(tableDef, InlineDSInfo.CONNECTION));
			
			//Resource
			tableDef.addColumnDefinition(this.createColumn(tableDef, InlineDSInfo.SDATA_RESOURCE));
			//ResourceKind
			tableDef.addColumnDefinition(this.createColumn(tableDef, InlineDSInfo.SDATA_RESOURCEKIND));
			//SCHEMA
			tableDef.addColumnDefinition(this.createColumn(tableDef, InlineDSInfo.SDATA_SCHEMA));
			
			//SERVICE
			tableDef.addColumnDefinition(this.createColumn(tableDef, InlineDSInfo.SDATA_SERVICE));
			
			//Children		IncludedProperties		ExcludedProperties
			tableDef.addColumnDefinition(this.createColumn(tableDef, InlineDSInfo.CHILDREN));
			tableDef.addColumnDefinition(this.createColumn(tableDef, InlineDSInfo.INCLUDED_PROPERTIES));
			tableDef.addColumnDefinition(this.createColumn(tableDef, InlineDSInfo.EXCLUDED_PROPERTIES));
			
			// Added last so the hidden list column comes after every visible one. Its definition
			// has width 0 and is read-only.
			tableDef.addColumnDefinition(this.createColumn(tableDef, InlineDSInfo.CHILDREN_OBJECT));
			return tableDef;
		}

		@Override
		public void setCellEditors() {
		}

		@Override
		public void setCellRenders() {
		} 
		
		/**
		 * Copies width, caption, read-only and hyperlink flags from the enum constant, so column
		 * behaviour is changed by editing InlineDSInfo rather than here.
		 */
		private RowDataColumnDefinition createColumn(RowDataTableDefinition tableDef, InlineDSInfo info)
		{
			RowDataColumnDefinition def = tableDef.createColumnDefinition(info.getID(), info.getDataType());
			def.setPreferredColumnWidth(info.getWidth());
			def.setColumnText(info.getCaptionText());
			def.setReadOnly(info.isReadOnly());
			def.setHyperLink(info.isHyperlink());
			
			return def;
		}
		
		/**
		 * rowIdx is final so the close listener can write back into the same parent row.
		 */
		private void showChildDSEditor(final int rowIdx, boolean isChildDS ) {
			StoredDataSourceInfo item = this.getItem(rowIdx);
			// The child editor receives the clicked row's SData info as its parent. getItem must
			// return non-null for this row, which needs a String in the row's ID cell.
			InternalDataSourcesPopupEditor editorChildDS = 
				new InternalDataSourcesPopupEditor(isChildDS, (DefaultSDataInfo)item.getSDataInfo(), this.getErrorStack());
			editorChildDS.addSwtPopupListener(new AbstractInternalDSPopupListener(editorChildDS){

				@Override
				public void onPopupClosed(Widget sender, boolean autoClosed) {
					// On close, the edited children are written into the CHILDREN_OBJECT cell of
					// the parent row that opened the child editor. The row is then pushed back to
					// the model so the table picks up the change.
					int row = rowIdx;
					List<StoredDataSourceInfo> list = getEditor().getStoredDataSourceInfos();
					if(null != list){
						RowData rowValue = getTableModel().getRow(row);
						rowValue.setCellData(InlineDSInfo.CHILDREN_OBJECT.getID(),
								new CellData(SwtDataType.OBJECT, InlineDSInfo.CHILDREN_OBJECT.getID(), list) );
						getTableModel().setRowValue(row, rowValue);
					}
				}
				
			});
			// Uses a fixed caption string, unlike the other editors, which take their captions
			// from DesignerLanguageResources.
			editorChildDS.setCaption("Edit Child Data Source ", false);
			RowData rowData = getTableModel().getRow(rowIdx);
			final CellData cdDSInfo = rowData.getCellData(InlineDSInfo.CHILDREN_OBJECT.getID());
			// The child editor is shown with the list's rows when the cell holds a list. It is
			// shown with no rows when the cell holds something other than a list, and it is not
			// shown when the cell is missing.
			if(null != cdDSInfo){
				Object oValue = cdDSInfo.getValue();
				if( oValue instanceof List){
					ClientLogManager.info("InternalDataSourcesPopupEditor::showChildDSEditor  dsInfoList.size()=" 
									+ Integer.toString(((List)oValue).size()));
					List<RowData> rows = editorChildDS.getRows((List)oValue);
					editorChildDS.show(rows, 700, 150);
				}else
					editorChildDS.show(null, 700, 150);
			}
		}
    }
    
    /**
     * Keeps a reference to the editor it listens to, so anonymous subclasses can read that
     * editor's rows through getEditor when it closes.
     */
    private abstract class AbstractInternalDSPopupListener implements SwtPopupListener
    {
    	private InternalDataSourcesPopupEditor editor;
    	public AbstractInternalDSPopupListener(InternalDataSourcesPopupEditor editor){
    		this.editor = editor;
    		
    	}
    	
    	public InternalDataSourcesPopupEditor getEditor()
		{
			return editor;
		}
    }
    
    /**
     * Same role as AbstractInternalDSPopupListener, for the connection editor.
     */
    private abstract class AbstractConnectionPopupListener implements SwtPopupListener
    {
    	private ConnectionsPopupEditor editor;
    	public AbstractConnectionPopupListener(ConnectionsPopupEditor editor){
    		this.editor = editor;
    		
    	}
    	
    	public ConnectionsPopupEditor getEditor()
		{
			return editor;
		}
    }
    
    /**
     * Column defintion for the Internal Data Sources (Inner Class)
     *
     */
    private enum InlineDSInfo {
    	/**
    	 * Each constant gives the cell and column ID, caption, data type, preferred width,
    	 * read-only flag and hyperlink flag, in the order the private constructor takes them.
    	 */
    	ID("id", DesignerLanguageResources.DatasourcePropertyContent.FIELD_ID.getValue(), SwtDataType.CHAR, 100, false, false),
    	TYPE("type", DesignerLanguageResources.DatasourcePropertyContent.FIELD_TYPE.getValue(), SwtDataType.OBJECT, 150, false, false),
    	CONNECTION("connectionID", DesignerLanguageResources.DatasourcePropertyContent.FIELD_CONNECTIONID.getValue(), SwtDataType.CHAR, 150, false, false),
    	KEY("key", DesignerLanguageResources.DatasourcePropertyContent.FIELD_KEY.getValue(), SwtDataType.CHAR, 40, false, false),
    	STATEFUL("stateful", DesignerLanguageResources.DatasourcePropertyContent.FIELD_STATEFUL.getValue(), SwtDataType.BOOL, 100, false, false),
    	DELAYED("delayed", DesignerLanguageResources.DatasourcePropertyContent.FIELD_DELAYED.getValue(), SwtDataType.BOOL, 100, false, false),
    	RELATION("relation", DesignerLanguageResources.DatasourcePropertyContent.FIELD_RELATION.getValue(), SwtDataType.OBJECT, 100, false, false),
    	CONSTRUCTURL("constructUrl", DesignerLanguageResources.DatasourcePropertyContent.FIELD_URL.getValue(), SwtDataType.BOOL, 100, false, false),
    	//PropertyPath columns
    	PROPERTY_PATH("propertyPath", DesignerLanguageResources.DatasourcePropertyContent.FIELD_PROPERTYPATH.getValue(), SwtDataType.CHAR, 100, false, false),
    	//SDATA_RESOURCE
    	SDATA_RESOURCE("resource", DesignerLanguageResources.DatasourcePropertyContent.FIELD_RESOURCE.getValue(), SwtDataType.CHAR, 150, false, false),
    	//SDATA_RESOURCEKIND
    	SDATA_RESOURCEKIND("resourceKind", DesignerLanguageResources.DatasourcePropertyContent.FIELD_RESOURCEKIND.getValue(), SwtDataType.CHAR, 150, false, false),
    	//SDATA_SCHEMA
    	SDATA_SCHEMA("schemaPath", DesignerLanguageResources.DatasourcePropertyContent.FIELD_SCHEMA.getValue(), SwtDataType.CHAR, 150, false, false),
    	//SDATA_SERVICE
    	SDATA_SERVICE("serviceOperation",DesignerLanguageResources.DatasourcePropertyContent.FIELD_OPERATION.getValue(), SwtDataType.CHAR, 150, false, false),
    	/**
    	 * The three list-summary columns are read-only hyperlinks. Their values come only from
    	 * convert2Row and getBlankRow, never from typing.
    	 */
    	INCLUDED_PROPERTIES("includedProperties", DesignerLanguageResources.DatasourcePropertyContent.FIELD_INCLUDED.getValue(), SwtDataType.BOOL, 100, true, true),
    	EXCLUDED_PROPERTIES("excludedProperties", DesignerLanguageResources.DatasourcePropertyContent.FIELD_EXCLUDED.getValue(), SwtDataType.BOOL, 100, true, true),
    	/**
    	 * Clicking a cell in this column is what opens a child editor in initEditorEvents.
    	 */
    	CHILDREN("children", DesignerLanguageResources.DatasourcePropertyContent.FIELD_CHILDREN.getValue(), SwtDataType.BOOL, 100, true, true),
    	//stores the real Children value
    	CHILDREN_OBJECT("child_object", "child_object", SwtDataType.OBJECT, 0, true, false);
    	
    	/**
    	 * Used as both the column ID and the cell key, so it must be unique within the enum.
    	 */
    	private final String textID;
    	private final String captionText;
    	private final SwtDataType dataType;
    	private final int width;
    	private final boolean readOnly;
    	private final boolean hyperlink;

		private InlineDSInfo(String textID, String captionText,
				SwtDataType dataType, int width, boolean readOnly, boolean hyperlink) {
			this.textID = textID;
			this.captionText = captionText;
			this.dataType = dataType;
			this.width = width;
			this.readOnly = readOnly;
			this.hyperlink = hyperlink;
		}
		
		public String getCaptionText()
		{
			return this.captionText;
		}
		/**
		 * @return the textID
		 */
		public String getID() {
			return textID;
		}

		/**
		 * @return the dataType
		 */
		public SwtDataType getDataType() {
			return dataType;
		}

		/**
		 * @return the width
		 */
		public int getWidth() {
			return width;
		}

		/**
		 * @return the readOnly
		 */
		public boolean isReadOnly() {
			return readOnly;
		}

		/**
		 * @return the hyperlink
		 */
		public boolean isHyperlink() {
			return hyperlink;
		}
    }
    
    /**
     * Same layout as InlineDSInfo, for the four connection columns. No column here is read-only or
     * a hyperlink.
     */
    private enum ConnectionInfo {
    	ID("id", DesignerLanguageResources.DatasourcePropertyContent.FIELD_ID.getValue(), SwtDataType.CHAR, 100, false, false),
    	//SDATA_PATH
    	SDATA_PATH("sdataPath", DesignerLanguageResources.DatasourcePropertyContent.FIELD_PATH.getValue(), SwtDataType.CHAR, 150, false, false),
    	//SDATA_APP
    	SDATA_APP("application", DesignerLanguageResources.DatasourcePropertyContent.FIELD_APPLICATION.getValue(), SwtDataType.CHAR, 150, false, false),
    	//SDATA_CONTRACT
    	SDATA_CONTRACT("contract", DesignerLanguageResources.DatasourcePropertyContent.FIELD_CONTRACT.getValue(), SwtDataType.CHAR, 150, false, false);
    	
    	private final String textID;
    	private final String captionText;
    	private final SwtDataType dataType;
    	private final int width;
    	private final boolean readOnly;
    	private final boolean hyperlink;

		private ConnectionInfo(String textID, String captionText,
				SwtDataType dataType, int width, boolean readOnly, boolean hyperlink) {
			this.textID = textID;
			this.captionText = captionText;
			this.dataType = dataType;
			this.width = width;
			this.readOnly = readOnly;
			this.hyperlink = hyperlink;
		}
		
		public String getCaptionText()
		{
			return this.captionText;
		}
		/**
		 * @return the textID
		 */
		public String getID() {
			return textID;
		}

		/**
		 * @return the dataType
		 */
		public SwtDataType getDataType() {
			return dataType;
		}

		/**
		 * @return the width
		 */
		public int getWidth() {
			return width;
		}

		/**
		 * @return the readOnly
		 */
		public boolean isReadOnly() {
			return readOnly;
		}

		/**
		 * @return the hyperlink
		 */
		public boolean isHyperlink() {
			return hyperlink;
		}
    }
    
    

    /**
     * Edits the stored connections list with one row per connection. It adds no events to the
     * table and reuses the blank-row convention of the other editors.
     */
    private class ConnectionsPopupEditor extends AbstractTablePopupEditor{

		public ConnectionsPopupEditor(SwtErrorStack errorStack) {
			super(DesignerLanguageResources.DatasourcePropertyContent.CAPTION_EDITCONNECTIONS.getValue(), 
					errorStack);
		}
		
		/**
		 * Get a StoredConnectionInfo item from the given row
		 * @param rowIdx
		 * @return
		 */
		public StoredConnectionInfo getItem(int rowIdx)
		{
			// A row without a String in its ID cell yields null and is dropped. Path, contract and
			// application are copied only when their cells hold strings.
			RowData row = getTableModel().getRow(rowIdx);
			
			CellData cdID = row.getCellData(ConnectionInfo.ID.getID());
			if(null == cdID)
				return null;
			String sID = null;
	    	if(cdID.getValue() instanceof String)
	    		sID = (String)cdID.getValue();
	    	if(null == sID)
	    		return null;
	    	
	    	//construct a StoredConnectionInfo
	    	DefaultStoredConnectionInfo storedConInfo = new DefaultStoredConnectionInfo();
	    	storedConInfo.setID(sID);
	    	
	    	CellData cdPath = row.getCellData(ConnectionInfo.SDATA_PATH.getID());
	    	if(null != cdPath ){
	    		Object oValue = cdPath.getValue();
	    		if(oValue instanceof String)
	    			storedConInfo.setSDataPath((String)oValue);
	    	}
	    	
	    	CellData cdContract = row.getCellData(ConnectionInfo.SDATA_CONTRACT.getID());
	    	if(null != cdContract ){
	    		Object oValue = cdContract.getValue();
	    		if(oValue instanceof String)
	    			storedConInfo.setContract((String)oValue);
	    	}
	    	
	    	CellData cdApplication = row.getCellData(ConnectionInfo.SDATA_APP.getID());
	    	if(null != cdApplication ){
	    		Object oValue = cdApplication.getValue();
	    		if(oValue instanceof String)
	    			storedConInfo.setApplication((String)oValue);
	    	}
	    	
	    	return storedConInfo;
		}
    	
		/**
		 * Get rows for the table
		 * @param conInfoList
		 * @return
		 */
		private List<RowData> getRows(List<StoredConnectionInfo> conInfoList)
		{
			// Row indices follow list order from 0, and a null list gives an empty row list.
			List<RowData> rows = new ArrayList<RowData>();
			if( conInfoList != null ){
				int count = 0;
				for(StoredConnectionInfo conInfo : conInfoList){
					RowData row = this.convert2Row(conInfo, count++);
					rows.add(row);
				}
			}
			
			return rows;
		}
		
		private RowData convert2Row(StoredConnectionInfo conInfo, int idx)
		{
			if( null == conInfo)
				return null;
			
			// Writes the four fields under the same ConnectionInfo IDs that getItem reads, so a
			// row makes a round trip unchanged.
			RowData row = this.createNewRow(idx);

			//ID
			row.setCellData(ConnectionInfo.ID.getID(), new CellData(ConnectionInfo.ID.getDataType(), ConnectionInfo.ID.getID(), conInfo.getID()));
			//SDATA_PATH
			row.setCellData(ConnectionInfo.SDATA_PATH.getID(), new CellData(ConnectionInfo.SDATA_PATH.getDataType(), ConnectionInfo.SDATA_PATH.getID(), conInfo.getSDataPath()));
			//'SDATA_CONTRACT,	SDATA_APP'
			row.setCellData(ConnectionInfo.SDATA_CONTRACT.getID(), new CellData(ConnectionInfo.SDATA_CONTRACT.getDataType(), ConnectionInfo.SDATA_CONTRACT.getID(), conInfo.getContract()));
			row.setCellData(ConnectionInfo.SDATA_APP.getID(), new CellData(ConnectionInfo.SDATA_APP.getDataType(), ConnectionInfo.SDATA_APP.getID(), conInfo.getApplication()));
			
			return row;
		}
		
		/**
		 * Like getStoredDataSourceInfos, it reads all rows except the last and skips any that
		 * getItem rejects.
		 */
		public List<StoredConnectionInfo> getStoredConnectionInfos()
    	{
    		List<StoredConnectionInfo> list = new ArrayList<StoredConnectionInfo>();
    		
    		final int count = getTableModel().getRowCount();
    		// For 3 rows, only rows 0 and 1 become connections.
    		for(int i = 0; i < count - 1; ++i )
    		{
    			StoredConnectionInfo item = getItem(i);
    			if( null != item)
    				list.add(item);
    		}
    		
    		return list;
    	}

		@Override
		public RowData getBlankRow() {
			// Every column starts as an empty string, and an empty ID still passes getItem's
			// String check.
			RowData row = super.getBlankRow();
			
			//ID
			row.setCellData(ConnectionInfo.ID.getID(), new CellData(ConnectionInfo.ID.getDataType(), ConnectionInfo.ID.getID(), ""));
			//SDATA_PATH
			row.setCellData(ConnectionInfo.SDATA_PATH.getID(), new CellData(ConnectionInfo.SDATA_PATH.getDataType(), ConnectionInfo.SDATA_PATH.getID(), ""));
			//'SDATA_CONTRACT,	SDATA_APP'
			row.setCellData(ConnectionInfo.SDATA_CONTRACT.getID(), new CellData(ConnectionInfo.SDATA_CONTRACT.getDataType(), ConnectionInfo.SDATA_CONTRACT.getID(), ""));
			row.setCellData(ConnectionInfo.SDATA_APP.getID(), new CellData(ConnectionInfo.SDATA_APP.getDataType(), ConnectionInfo.SDATA_APP.getID(), ""));
			
			// Cleared after the defaults are set, so a new blank row does not count as an edit.
			row.setDirty(false);
			
			return row;
		}
		
		@Override
		public RowDataTableDefinition getTableDefinition() 
		{
			// Four columns in the order ID, path, contract, application. The row cells use the
			// same IDs.
			RowDataTableDefinition tableDef = new RowDataTableDefinition("ConnectionsEditor", false, this.getErrorStack());
			
			//ID
			tableDef.addColumnDefinition(this.createColumn(tableDef, ConnectionInfo.ID));
			
			//SDATA_PATH
			tableDef.addColumnDefinition(this.createColumn(tableDef, ConnectionInfo.SDATA_PATH));
			//'SDATA_CONTRACT,	SDATA_APP'
			tableDef.addColumnDefinition(this.createColumn(tableDef, ConnectionInfo.SDATA_CONTRACT));
			tableDef.addColumnDefinition(this.createColumn(tableDef, ConnectionInfo.SDATA_APP));
			
			return tableDef;
		}

		@Override
		public void setCellEditors() {
		}

		@Override
		public void setCellRenders() {
		} 
		
		/**
		 * Unlike the inline editor's createColumn, this one wraps the caption in a TransText with
		 * an empty second argument.
		 */
		private RowDataColumnDefinition createColumn(RowDataTableDefinition tableDef, ConnectionInfo info)
		{
			RowDataColumnDefinition def = tableDef.createColumnDefinition(info.getID(), info.getDataType());
			def.setPreferredColumnWidth(info.getWidth());
			def.setColumnText(new TransText(info.getCaptionText(), ""));
			def.setReadOnly(info.isReadOnly());
			def.setHyperLink(info.isHyperlink());
			
			return def;
		}
    }

	/**
	 * The returned value can be null when the editor has null inline and connection lists and a
	 * null external list.
	 */
	@Override
	public Object getPropertyValue() {
		// Reads the editor's current state even if the popup was never opened. Lists that have
		// not been set are passed on as null.
		return editor.getDataSources();
	}

	/**
	 * Reports only whether onClick has run at least once, not whether the data changed.
	 */
	@Override
	public boolean isDataLoaded() {
		return this.isDataLoaded;
	}
	
	
}
