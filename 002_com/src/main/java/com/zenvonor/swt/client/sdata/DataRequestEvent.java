package com.zenvonor.swt.client.sdata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

/**
 * This is the event sent to a DataRequestCallback when it is invoked. The event is specific to the data
 * request that was made. It holds either a single entity or a list of entities, plus any diagnoses.
 */
public final class DataRequestEvent extends EventObject
{
	private static final long 		serialVersionUID	= 1L;
	private final boolean			isFeed;
	private final EntityData		entity;
	private final List<EntityData>	entities;
	final private SDataDiagnosisList	diagnoses;

	/**
	 * This builds a feed with an empty list, so getEntities works here and getEntity throws.
	 */
	public DataRequestEvent(Object source)
	{
		// No entity data. No diagnoses.
		this(source, new ArrayList<EntityData>(), new DefaultSDataDiagnosisList());
	}

	public DataRequestEvent(Object source, List<EntityData> entities)
	{
		// Entity data with no diagnoses.
		this(source, entities, new DefaultSDataDiagnosisList());
	}

	/**
	 * Only this constructor builds a single-entity event. Every other public constructor builds a
	 * feed, even an empty one.
	 */
	public DataRequestEvent(Object source, EntityData entity, SDataDiagnosisList diagnoses)
	{
		// Single entity with diagnoses.
		this(source, false, entity, null, diagnoses);
	}

	public DataRequestEvent(Object source, SDataDiagnosisList diagnoses)
	{
		// No entity. Just diagnoses.
		this(source, new ArrayList<EntityData>(), diagnoses);
	}

	public DataRequestEvent(Object source, List<EntityData> entities, SDataDiagnosisList diagnoses)
	{
		// List of entities with diagnoses.
		this(source, true, null, entities, diagnoses);
	}

	private DataRequestEvent(Object source, boolean isFeed, EntityData entity, List<EntityData> entities,
			   				 SDataDiagnosisList diagnoses)
	{
		super(source);
		this.isFeed = isFeed;
		// Feed and single-entity states exclude each other, and the unused field is always null. A
		// feed given a null list throws NullPointerException.
		this.entities = (isFeed) ? Collections.unmodifiableList(entities) : null;
		this.entity = (isFeed) ? null : entity;
		// A null diagnoses list becomes an empty list, so getDiagnoses can call through without a
		// null check.
		this.diagnoses = (null != diagnoses) ? diagnoses : new DefaultSDataDiagnosisList();
	}

	/**
	 * Returns the entity data returned by the request.
	 * 
	 * @return The read-only list of entities.
	 */
	public List<EntityData> getEntities()
	{
		// Check isList first, since the wrong accessor throws IllegalStateException.
		if (!isFeed) {
			throw new IllegalStateException("This event represents a single entity, not a list");
		}
		else return entities;
	}

	/**
	 * Returns the entity data returned by the request.
	 * 
	 * @return The single entity.
	 */
	public EntityData getEntity()
	{
		if (isFeed) {
			throw new IllegalStateException("This event represents a list of entities, not a single entity");
		}
		else return entity;
	}
	
	/**
	 * Get a boolean as to whether this event represents a list of entities or a single entity.
	 * 
	 * @return {@code true} if this event represents a list of entities, {@code false} if it represents a
	 *         single entity.
	 */
	public boolean isList()
	{
		return this.isFeed;
	}

	/**
	 * Gets the metadata on any errors that occurred during the data request execution.
	 * 
	 * @return A list of error metadata received from the request.
	 */
	public List<SDataDiagnosis> getDiagnoses()
	{
		return this.diagnoses.getDiagnoses();
	}
}
