/*
 * Holds one row of chart numbers filled column by column: each setValue appends, so getValue(n)
 * returns the n-th value added, counting from zero.
 */
package com.zenvonor.swt.client.widget.chart;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.List;

public class RowEntry implements IsSerializable{
	
	private List<Number> rowData;
	
	public RowEntry(){
		rowData = new ArrayList<Number>();
	}

	public void setValue(Number data){
		rowData.add(data);
	}
	
	public Number getValue(int column){
		return rowData.get(column);
	}

	public List<Number> getRowData() {
		return rowData;
	}
	
	public int getSize(){
		return this.rowData.size();
	}
	
}
