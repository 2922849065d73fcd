/*
 * Holds a finder's settings: a data source ID and object, visible and advanced column definitions,
 * sorting field IDs, a map from property binding to data source ID, a panel-visibility flag and a
 * label text. Each field is set and read directly through a pair of accessors. equals and hashCode
 * use only part of these fields.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The generic value for a <code>FinderProperty</code>.
 * 
 */
public class FinderPropertyValue {

	private String dsID = null;
	private DataSource ds = null;
	private List<String> sortingList = null;
	private List<RowDataColumnDefinition> columnList = null;
	private List<RowDataColumnDefinition> advancedColumnList = null;

	private Map<String, String> propertyDatasourceIdMap;
	private Boolean advancedSearchQueryPanelVisible;
	private String selectLabelText;

	/**
	 * A new value starts with an empty, non-null binding map and the advanced search query panel
	 * visible; every other field starts null.
	 */
	public FinderPropertyValue() {

		setPropertyDatasourceIdMapping(new HashMap<String, String>());
		setAdvancedSearchQueryPanelVisible(true);

	}

	public void setAdvancedSearchQueryPanelVisible(Boolean renderAdvancedSearchQueryPanel) {
		this.advancedSearchQueryPanelVisible = renderAdvancedSearchQueryPanel;
	}

	public Boolean isAdvancedSearchQueryPanelVisible() {
		return advancedSearchQueryPanelVisible;
	}

	public void setAdvancedColumnDefinitionList(List<RowDataColumnDefinition> list) {
		this.advancedColumnList = list;
	}

	public List<RowDataColumnDefinition> getAdvancedColumnDefinitionList() {
		return advancedColumnList;
	}

	public void setColumnDefinitionList(List<RowDataColumnDefinition> list) {
		this.columnList = list;
	}

	public List<RowDataColumnDefinition> getColumnDefinitionList() {
		return columnList;
	}

	public void setSortingFieldList(List<String> list) {
		this.sortingList = list;
	}

	public List<String> getSortingFieldList() {
		return sortingList;
	}

	public String getDataSourceID() {
		return dsID;
	}

	public void setDataSourceID(String dsID) {
		this.dsID = dsID;
	}

	public DataSource getDataSource() {
		return this.ds;
	}

	public void setDataSource(DataSource ds) {
		this.ds = ds;
	}

	/**
	 * Combines the two column lists, the data source and its ID using the usual 31 multiplier.
	 * With all four null, the result is 1 multiplied by 31 four times, 923521. Equal values agree
	 * on these four fields, so their hashes match.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((advancedColumnList == null) ? 0 : advancedColumnList.hashCode());
		result = prime * result + ((columnList == null) ? 0 : columnList.hashCode());

		result = prime * result + ((ds == null) ? 0 : ds.hashCode());
		result = prime * result + ((dsID == null) ? 0 : dsID.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof FinderPropertyValue))
			return false;
		FinderPropertyValue other = (FinderPropertyValue) obj;

		// The sorting list, binding map and label text are not compared.
		if (columnList == null) {
			if (other.columnList != null)
				return false;
		} else if (!columnList.equals(other.columnList))
			return false;

		if (advancedColumnList == null) {
			if (other.advancedColumnList != null)
				return false;
		} else if (!advancedColumnList.equals(other.advancedColumnList))
			return false;
		else {
			// The panel flag is compared only when both advanced lists are non-null and equal;
			// when both lists are null, the flag is ignored.
			if (!this.advancedSearchQueryPanelVisible.equals(other.isAdvancedSearchQueryPanelVisible()))
				return false;
		}

		if (ds == null) {
			if (other.ds != null)
				return false;
		} else if (!ds.equals(other.ds))
			return false;

		if (dsID == null) {
			if (other.dsID != null)
				return false;
		} else if (!dsID.equals(other.dsID))
			return false;
		return true;
	}

	public void setPropertyDatasourceIdMapping(Map<String, String> propertyDatasourceIdMap) {
		this.propertyDatasourceIdMap = propertyDatasourceIdMap;
	}

	public Map<String, String> getPropertyDatasourceIdMapping() {
		return this.propertyDatasourceIdMap;

	}

	public void setSelectLabelText(String selectLabelText) {
		this.selectLabelText = selectLabelText;
	}

	public String getSelectLabelText() {
		return this.selectLabelText;
	}

}
