package com.zenvonor.swt.client.widget.table;

import com.google.gwt.user.client.rpc.IsSerializable;
import com.zenvonor.swt.client.core.SwtDataType;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Cells are keyed by column definition id, kept in insertion order.
 */
public class RowData implements IsSerializable {
	/**
	 * key is ID which reference to the id of RowDataColumnDefinition
	 */
	private LinkedHashMap<String, CellData> valuesMap = new LinkedHashMap<String, CellData>();
	private RowStatus status;
	private Object sdataKey;
	private Integer requestIndex;
	private Integer recordIndex;
	private String styleName;

	private Integer rowIndex;

	/**
	 * Use this class if you want to define dynamic column attribute, such as width.
	 */
	private LinkedHashMap<String, CellAttributes> dynamicAttributes = new LinkedHashMap<String, CellAttributes>();

	public RowData(Object key, RowStatus status, int requestIndex) {
		this.sdataKey = key;
		this.status = status;
		this.requestIndex = requestIndex;
		// The record index starts equal to the request index until setRecordIndex changes it.
		this.recordIndex = requestIndex;
	}

	/**
	 * Carries over the key, status, request index, style and a copy of each cell. The record index
	 * is reset to the request index, and the row index and dynamic attributes are not copied.
	 */
	public RowData copy() {
		RowData data = new RowData(getKey(), getStatus(), getRequestIndex());
		if (this.styleName != null) {
			data.setStyleName(this.styleName);
		}
		for (Iterator<CellData> iterator = valuesMap.values().iterator(); iterator.hasNext();) {
			CellData cell = iterator.next();
			data.setCellData(cell.getID(), cell.copy());
		}
		return data;
	}

	public void setKey(Object key) {
		this.sdataKey = key;
	}

	public Object getKey() {
		return this.sdataKey;
	}

	public int getRequestIndex() {
		return this.requestIndex;
	}

	public void setStatus(RowStatus status) {
		this.status = status;
	}

	public RowStatus getStatus() {
		return this.status;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public void setRecordIndex(Integer index) {
		this.recordIndex = index;
	}

	public Integer getRecordIndex() {
		return recordIndex;
	}

	/**
	 * Whether the row is completely new this is meant to be used when saving to a
	 * data source.
	 * 
	 * @return
	 */
	public boolean isNewRow() {
		// Both NEW and UNCOMMITED_NEW_DATA count as new.
		return this.status == RowStatus.NEW || this.status == RowStatus.UNCOMMITED_NEW_DATA;
	}

	/**
	 * Whether any cell of the row is dirty.
	 * 
	 * @return
	 */
	public boolean isDirty() {
		// A row with no cells is never dirty.
		for (Iterator<CellData> iterator = valuesMap.values().iterator(); iterator.hasNext();) {
			CellData data = iterator.next();
			if (data.isDirty()) {
				return true;
			}
		}
		return false;
	}

	public void setDirty(boolean dirty) {
		for (Iterator<CellData> iterator = valuesMap.values().iterator(); iterator.hasNext();) {
			CellData data = iterator.next();
			data.setDirty(dirty);
		}
	}

	/**
	 * @param id
	 * @param value
	 * @return
	 */
	public boolean columnEquals(String id, Object value) {
		// A null value or a missing cell gives false. Strings are trimmed on both sides first, so
		// " abc" equals "abc ".
		if (value == null) {
			return false;
		}
		CellData cellData = getCellData(id);

		if (cellData == null) {
			return false;
		}
		Object cellValue = getCellData(id).getValue();

		if (cellValue instanceof String && value instanceof String) {
			String sCellValue = ((String) cellValue).trim();
			String sValue = ((String) value).trim();
			return sCellValue.equals(sValue);
		}
		return cellValue != null && cellValue.equals(value);
	}

	/**
	 * For strings this is a substring test after trimming both sides; other types fall back to
	 * equality.
	 */
	public boolean columnContains(String id, Object value) {
		if (value == null) {
			return false;
		}
		CellData cellData = getCellData(id);

		if (cellData == null) {
			return false;
		}
		Object cellValue = getCellData(id).getValue();

		if (cellValue instanceof String && value instanceof String) {
			String sCellValue = ((String) cellValue).trim();
			String sValue = ((String) value).trim();
			return sCellValue.contains(sValue);
		}
		return cellValue != null && cellValue.equals(value);
	}

	/**
	 * @param id of a RowDataColumnDefinition
	 * @return
	 */
	public CellData getCellData(String id) {
		return valuesMap.get(id);
	}

	public void setCellData(String id, CellData value) {
		valuesMap.put(id, value);
	}

	/**
	 * Update cell data
	 * 
	 * @param id       ID which reference to the id of RowDataColumnDefinition
	 * @param value    Value to be set into cell data
	 * @param dataType Data type used when a new cell data is created
	 */
	@SuppressWarnings("rawtypes")
	public void setCellData(String id, Object value, SwtDataType dataType) {
		// A null id is ignored. An existing cell keeps its type and only gets the new value; a new
		// cell is created with dataType and marked dirty.
		if (null != id) {
			CellData data = valuesMap.get(id);
			if (null != data) {
				data.setValue(value);
				this.setCellData(id, data);
			} else {
				data = new CellData(dataType, id, value);
				data.setDirty(true);
				this.setCellData(id, data);
			}
		}
	}

	public void setIndex(Integer index) {
		rowIndex = index;
	}

	public Object getIndex() {
		return rowIndex;
	}

	/**
	 * Set dynamic attribute for the column.
	 * 
	 * @param id             The column ID which atrribute will be set
	 * @param attributeName  The attribute name
	 * @param attributeValue the attribute value
	 */
	public void setColumnAttibute(String id, String attributeName, Object attributeValue) {
		// The per-column attribute holder is created on first use.
		CellAttributes attrs = this.dynamicAttributes.get(id);
		if (null == attrs) {
			attrs = new CellAttributes();
			attrs.setAttibute(attributeName, attributeValue);
			this.dynamicAttributes.put(id, attrs);
		} else {
			attrs.setAttibute(attributeName, attributeValue);
		}
	}

	/**
	 * Get dynamic attribute value for the column which attribute name is specified.
	 * 
	 * @param id            The column ID which atrribute will be got
	 * @param attributeName The attribute name
	 * @return the attribute value
	 */
	public Object getColumnAttibute(String id, String attributeName) {
		CellAttributes attrs = this.dynamicAttributes.get(id);
		if (null == attrs) {
			return null;
		} else {
			return attrs.getAttibute(attributeName);
		}
	}

	@Override
	public String toString() {
		return String.valueOf(valuesMap);
	}
}
