/*
 * Pairs a table RowData with its EntityData and delivers both to each EntityDataLoadHandler
 * through onEntityDataLoad.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.widget.table.RowData;

public class EntityDataLoadEvent extends GwtEvent<EntityDataLoadHandler> {
	
	private static final Type<EntityDataLoadHandler> TYPE = new Type<EntityDataLoadHandler>();
	public static Type<EntityDataLoadHandler> getType() {
		return TYPE;
	}

	private RowData rowData;
	private EntityData entityData;
	
	public EntityDataLoadEvent(RowData rowData, EntityData entityData) {
		this.rowData = rowData;
		this.entityData = entityData;
	}	
	
	@Override
	protected void dispatch(EntityDataLoadHandler handler) {
		handler.onEntityDataLoad(this);
	}

	@Override
	public Type<EntityDataLoadHandler> getAssociatedType() {
		return TYPE;
	}

	/**
	 * The setters let a handler swap either object. Because every handler receives the same event
	 * instance, later handlers and whoever holds the event see the replacement.
	 */
	public void setRowData(RowData rowData){
		this.rowData = rowData;
	}
	
	public RowData getRowData(){
		return this.rowData;
	}
	
	public void setEntityData(EntityData entityData){
		this.entityData = entityData;
	}
	
	public EntityData getEntityData(){
		return this.entityData;
	}
	
}
