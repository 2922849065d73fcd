/*
 * Holds the description of one field a filter panel can query: its display item, data type,
 * binding property, format pattern, finder flag and plugin ID. For finder fields it also holds a
 * data source plus search, advanced-search and sorting column lists. Apart from the finder pair,
 * each property is set through constructors or plain setters, and the lists and data source only
 * through setters. The finder pair is built from the lists by getFinderPairPropertyValue on first
 * use and then cached. The query expression builder reads the binding property as the expression
 * identifier and the data type to choose numeric, date or plain literals.
 */
package com.zenvonor.swt.client.widget.querypanel;

import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.widget.FormatPatternInfo;
import com.zenvonor.swt.client.widget.SelectableItem;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.property.FinderPairPropertyValue;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

import java.util.ArrayList;
import java.util.List;

public class QueryField {
	
	private SelectableItem     		 selectableItem;
	private SwtDataType        		 dataType;
	private FinderPairPropertyValue  finderPairPropertyValue;
	/**
	 * Becomes the identifier of the expressions built for this field; the no-argument constructor
	 * sets it to an empty string.
	 */
	private String             		 dataBindingProperty;
	private FormatPatternInfo  		 formatInfo;
	private boolean            		 isFinder;
	private String                   pluginID;
	/**
	 * Null unless set; isPresentationList reports false for both null and an empty list.
	 */
	private SelectableItemList		 presentationList;
	private List<RowDataColumnDefinition> finderSearchcolumnList;
	private List<RowDataColumnDefinition> finderAdvancedSearchcolumnList;
	/**
	 * No constructor sets this, so it is null until setFinderDataSourceInfo is called.
	 */
	private FinderDataSource		 finderDataSource;
	private List<String>     	     finderSortingFieldList;
	


	/**
	 * Defaults to a CHAR, non-finder field with an empty binding property and all other values
	 * null.
	 */
	public QueryField() {
		this(null, SwtDataType.CHAR, Boolean.valueOf(false), "", null, null, null);
	}

	public QueryField(SelectableItem selectableItem, SwtDataType dataType, Boolean isFinder, String dataBindingProperty, FinderPairPropertyValue finderPairPropertyValue, FormatPatternInfo formatInfo){
		this(selectableItem, dataType, isFinder, dataBindingProperty, finderPairPropertyValue, formatInfo, null);
	}
	
	/**
	 * The column and sorting lists start null here and can only be supplied through setters. A
	 * non-null pair passed in is returned as-is, so those lists are not merged into it unless the
	 * pair is later set back to null.
	 */
	public QueryField(SelectableItem selectableItem, SwtDataType dataType, Boolean isFinder, String dataBindingProperty, FinderPairPropertyValue finderPairPropertyValue, FormatPatternInfo formatInfo, String pluginID) {
		this.selectableItem      	= selectableItem;
		this.dataType            	= dataType;
		// The Boolean argument is unboxed, so passing null throws NullPointerException.
		this.isFinder            	= isFinder;
		this.dataBindingProperty 	= dataBindingProperty;
		this.finderPairPropertyValue = finderPairPropertyValue;
		this.formatInfo          	= formatInfo;
		this.pluginID            	= pluginID;
		this.presentationList		= null;
		this.finderSearchcolumnList= null;
		this.finderAdvancedSearchcolumnList= null;
		this.finderSortingFieldList = null;
	}

	public void setDataType(SwtDataType dataType){
		this.dataType = dataType;
	}
	public void setFinderDataSourceInfo(FinderDataSource finderdatasource){
		this.finderDataSource = finderdatasource;
	}
	
	public void setSelectableItem(SelectableItem selectableItem){
		this.selectableItem = selectableItem;
	}
	

	public void setPresentationList(SelectableItemList presItemlist){
		this.presentationList = presItemlist;
	}
	
	/**
	 * Stored by reference; getFinderPairPropertyValue hands this same list to both halves of the
	 * pair.
	 */
	public void setFinderSortingFieldList(List<String> finderSortingFieldList){
		this.finderSortingFieldList = finderSortingFieldList;
	}

	public void setFinderSearchcolumnList(List<RowDataColumnDefinition> findersearchlist){
		this.finderSearchcolumnList = findersearchlist;
	}

	public void setFinderAdvancedSearchcolumnList(List<RowDataColumnDefinition> finderAdvsearchlist){
		this.finderAdvancedSearchcolumnList = finderAdvsearchlist;
	}

	public void setDataBindingProperty(String dataBindingProperty){
		this.dataBindingProperty = dataBindingProperty;
	}

	/**
	 * Setting null makes the next getFinderPairPropertyValue call rebuild the pair from the lists
	 * current at that time.
	 */
	public void setFinderPairPropertyValue(FinderPairPropertyValue finderPairPropertyValue){
		this.finderPairPropertyValue = finderPairPropertyValue;
	}
	public void setFinder(boolean isFinder){
		this.isFinder = isFinder;
	}
	public void setFormatPattern(FormatPatternInfo formatInfo){
		this.formatInfo = formatInfo;
	}

	public void setPluginID(String pluginID){
		this.pluginID = pluginID;
	}
	
	

	
	public SwtDataType getDataType(){
		return dataType;
	}
	public FinderDataSource getFinderDataSourceInfo(){
		return finderDataSource;
	}
	public SelectableItem getSelectableItem(){
		return selectableItem;
	}
	
	public SelectableItemList getPresentationList(){
		return presentationList;
	}
	
	public List<String> getFinderSortingFieldList(){
		return finderSortingFieldList;
	}

	public List<RowDataColumnDefinition> getFinderSearchcolumnList(){
		return finderSearchcolumnList;
	}
	
	public List<RowDataColumnDefinition> getFinderAdvancedSearchcolumnList(){
		return finderAdvancedSearchcolumnList;
	}
	
	public String getDataBindingProperty(){
		return dataBindingProperty;
	}
	
	/**
	 * Returns the stored pair, or creates one whose two halves receive the field's search,
	 * advanced-search and sorting lists, skipping any list that is null.
	 */
	public FinderPairPropertyValue getFinderPairPropertyValue(){
		// The pair is built once and cached. Search, advanced or sorting lists set after the first
		// call (hashCode and equals make one too) are not picked up.
		if (this.finderPairPropertyValue == null){
			FinderPairPropertyValue finderPairPropertyValue=new FinderPairPropertyValue();
			List<RowDataColumnDefinition> searchList1 = getFinderSearchcolumnList();
			if(searchList1 != null){
				// The first half keeps the field's own list object, so later changes to that list
				// reach the first half but not the copy in the second.
				finderPairPropertyValue.getFirstFinderProvertyValue().setColumnDefinitionList(searchList1);
				// Clone it in order to avoid problems with binding of different values on the two filters
				List<RowDataColumnDefinition> searchList2 = new ArrayList<RowDataColumnDefinition>(searchList1);
				finderPairPropertyValue.getSecondFinderProvertyValue().setColumnDefinitionList(searchList2);
			}
			List<RowDataColumnDefinition> searchAdvList1 = getFinderAdvancedSearchcolumnList();
			if(searchAdvList1 != null){
				finderPairPropertyValue.getFirstFinderProvertyValue().setAdvancedColumnDefinitionList(searchAdvList1);
				// Clone it in order to avoid problems with binding of different values on the two filters
				List<RowDataColumnDefinition> searchAdvList2 = new ArrayList<RowDataColumnDefinition>(searchAdvList1);
				finderPairPropertyValue.getSecondFinderProvertyValue().setAdvancedColumnDefinitionList(searchAdvList2);
			}
			List<String> sortingList = getFinderSortingFieldList();
			if(sortingList != null){
				// Unlike the column lists, the sorting list is not copied and is shared by the
				// field and both halves.
				finderPairPropertyValue.getFirstFinderProvertyValue().setSortingFieldList(sortingList);
				finderPairPropertyValue.getSecondFinderProvertyValue().setSortingFieldList(sortingList);
			}
			// Cached via the setter, so later calls return this same instance.
			setFinderPairPropertyValue(finderPairPropertyValue);
		}
		return this.finderPairPropertyValue;
	}
	
	public String getPluginID(){
		return pluginID;
	}
	
	public FormatPatternInfo getFormatPattern(){
		return formatInfo;
	}

	public boolean isFinder(){
		return isFinder;
	}
	
	public boolean isPresentationList(){
		return presentationList != null && !(presentationList.isEmpty());
	}




	/**
	 * The hash and equality checks cover the binding property, data type, finder pair, format,
	 * finder flag and selectable item. The plugin ID, the lists and the data source are ignored.
	 * The pair is read through getFinderPairPropertyValue, so a field whose pair is null hashes
	 * and compares as it will once the pair has been created.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dataBindingProperty == null) ? 0 : dataBindingProperty.hashCode());
		result = prime * result + ((dataType == null) ? 0 : dataType.hashCode());
		// The getter always yields a pair, so a field without one gets it created just by being
		// hashed.
		result = prime * result + ((getFinderPairPropertyValue() == null) ? 0 : getFinderPairPropertyValue().hashCode());
		result = prime * result + ((formatInfo == null) ? 0 : formatInfo.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + ((isFinder) ? 1231 : 1237);
		result = prime * result + ((selectableItem == null) ? 0 : selectableItem.hashCode());
		return result;
	}




	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof also accepts subclasses, so a subclass instance can equal a plain QueryField.
		if (!(obj instanceof QueryField))
			return false;
		QueryField other = (QueryField) obj;
		if (dataBindingProperty == null) {
			if (other.dataBindingProperty != null)
				return false;
		} else if (!dataBindingProperty.equals(other.dataBindingProperty))
			return false;
		if (dataType == null) {
			if (other.dataType != null)
				return false;
		} else if (!dataType.equals(other.dataType))
			return false;
		// Both getter calls can create and cache a pair, so comparing two fields may change either
		// of them.
		if (getFinderPairPropertyValue() == null) {
			if (other.getFinderPairPropertyValue() != null)
				return false;
		} else if (!getFinderPairPropertyValue().equals(other.getFinderPairPropertyValue()))
			return false;
		if (formatInfo == null) {
			if (other.formatInfo != null)
				return false;
		} else if (!formatInfo.equals(other.formatInfo))
			return false;
		if (isFinder != other.isFinder)
			return false;
		if (selectableItem == null) {
			if (other.selectableItem != null)
				return false;
		} else if (!selectableItem.equals(other.selectableItem))
			return false;
		return true;
	}

}
