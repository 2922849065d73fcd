package com.zenvonor.swt.client.sdata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

/**
 * An event fired when some change of interest has happened to a dataSource. It contains a list of entities
 * that were part of the change along with which change that occurred.
 */
public class DataEvent extends EventObject
{
	private static final long serialVersionUID = 6277010337259167338L;

	/**
	 * An enumeration of the types of DataEvents that occur.
	 */
	public static enum DataEventType
	{
		INSERT,
		UPDATE,
		DELETE,
		REFRESH
	}

	// A shortcut for the types of DataEvents that can occur.
	public static final DataEventType	INSERT	= DataEventType.INSERT;
	public static final DataEventType	UPDATE	= DataEventType.UPDATE;
	public static final DataEventType	DELETE	= DataEventType.DELETE;
	public static final DataEventType	REFRESH	= DataEventType.REFRESH;

	private final DataEventType			eventType;
	private final List<EntityData>		entities;

	public DataEvent(DataSource dataSource)
	{
		// Without change details, the event is a REFRESH with an empty entity list.
		this(dataSource, REFRESH, new ArrayList<EntityData>());
	}

	public DataEvent(DataSource dataSource, DataEventType eventType, List<EntityData> entities)
	{
		super(dataSource);
		this.eventType = eventType;
		// Listeners cannot alter this list, but changes the caller makes to the passed list show
		// through. A null list throws NullPointerException.
		this.entities = Collections.unmodifiableList(entities);
	}

	/**
	 * Get the data source that is related to this event.
	 * 
	 * @return The data source that is the source of this event.
	 */	
	public DataSource getDataSource()
	{
		// This cast holds because both constructors accept only a DataSource as the source.
		return (DataSource)getSource();
	}

	public DataEventType getType()
	{
		return eventType;
	}

	public List<EntityData> getEntities()
	{
		return entities;
	}
}
