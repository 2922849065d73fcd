package com.zenvonor.swt.client.sdata;

import com.zenvonor.swt.client.core.SortSpecification;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.Map;

/**
 * An interface describing a dataSource. A dataSource would be a self-sufficient mechanism for getting data
 * and caching it either for immediate or future use. A dataSource can also have nested dataSources.
 * <p>
 * For descriptions of the actions that can be taken against a datasource - see <i>ACTION_</i> fields below.
 */
public interface DataSource extends BindableDataProvider
{

	///////////////////////////////////////////////////////////////////////////////////////////////////////
	// The following are the various actions that can possibly be executed.                              //
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	static final String ACTION_GETENTITIES			= "READ";
	/**
	 * An action is identified by its string value, which need not match the field name. For
	 * example, ACTION_GETENTITIES is "READ" and ACTION_GETENTITIES_FROMKEY is "READFROMKEY".
	 */
	static final String ACTION_GETENTITIES_FROMKEY	= "READFROMKEY";
	static final String ACTION_GETENTITIES_ALL		= "READALL";
	static final String ACTION_UPDATE				= "UPDATE";
	static final String ACTION_DELETE				= "DELETE";
	static final String ACTION_INSERT				= "INSERT";
	/**
	 * MOVETOINSERT and INSERT are separate actions. As moveToInsert and insert describe, moving to
	 * the insert record comes before setting its properties and committing them.
	 */
	static final String ACTION_MOVETOINSERT			= "MOVETOINSERT";
	static final String ACTION_MOVENEXT				= "MOVENEXT";
	static final String ACTION_MOVEPREVIOUS			= "MOVEPREVIOUS";
	static final String ACTION_MOVETO				= "MOVETO";
	static final String ACTION_MOVETOKEY			= "MOVETOKEY";
	static final String ACTION_MOVETOSPECIFIED		= "MOVETOSPECIFIED";

	/**
	 * Registered listeners get cursorMoved for offset changes and dataChanged for data changes,
	 * each with a DataEvent whose source is this datasource.
	 */
	public void addDataSourceListener(DataSourceListener listener);

	public void removeDataSourceListener(DataSourceListener listen);

	/**
	 * Gets a descendant dataSource. A dataSource is identified by the name property inside the dataSource
	 * definition. Throws IllegalArgumentException if the name is invalid.
	 * 
	 * @return Returns the descendant dataSource identified by the parameter name.
	 */
	public DataSource getDataSource(String name);

	/**
	 * Gets a child dataSource. A dataSource is identified by the name property inside the dataSource
	 * definition. Throws IllegalArgumentException if the name is invalid.
	 * 
	 * @return Returns the dataSource identified by the parameter name.
	 */
	public DataSource getChildDataSource(String name);

	/**
	 * Sets a filter - used to filter data when loading from a service.
	 * 
	 * @param filter
	 *            The query expression by which to filter the data in the datasource.
	 */
	public void setFilter(QueryExpression filter);

	/**
	 * Sets a sort specification - used to sort data when loading from a service.
	 * 
	 * @param sort
	 *            The specification by which to sort the data in the datasource.
	 */
	public void setSort(final SortSpecification sort);

	/**
	 * Gets the current entity based on the cursor offset.
	 * 
	 * @return The entity data that is currently pointed to by the cursor offset or {@code null} if the cursor
	 *         offset is set to <code>DataSourceCursorControl.BEFORE</code> or
	 *         <code>DataSourceCursorControl.AFTER</code> - or if this dataSource is a service call (which is
	 *         stateless and cannot move a cursor).
	 */
	public EntityData getCurrentEntity();
	
	/**
	 * Moves the dataSource to a new index
	 * 
	 * @param newIndex
	 */
	public void moveTo(int newIndex, DataRequestCallback callback);

	/**
	 * Moves the dataSource to an index based on a key (or partial key if there are more than one key
	 * properties).
	 * 
	 * @param key
	 *            Either the key value or the first part of the key value if more than one. Either way, expects
	 *            a simple type (string, number, boolean, etc.).
	 */
	public void moveTo(Object key, DataRequestCallback callback);

	/**
	 * Moves the dataSource to an index based on one or more keys (can be complex or primitive).
	 * 
	 * @param pksMap
	 *            The key properties and their values.
	 */
	public void moveToByPropertyName(Map<String, Object> pksMap, DataRequestCallback callback);

	/**
	 * Moves the dataSource to the next record
	 */
	public void moveNext(DataRequestCallback callback);

	/**
	 * Moves the dataSource to the previous record
	 */
	public void movePrevious(DataRequestCallback callback);

	/**
	 * Moves the dataSource to the insert record.
	 * 
	 * @param callback
	 *            The callback object.
	 */
	public void moveToInsert(DataRequestCallback callback);

	/**
	 * Moves to the current record - used to re-retrieve the current record from the service if the current
	 * data was modified but the modifications were not committed (via update or insert).
	 * 
	 * @param callback
	 *            The callback object.
	 */
	public void moveToCurrent(DataRequestCallback callback);

	/**
	 * Gets the feed (paged/multiple entities) starting at the current position.
	 */
	public void getEntities(DataRequestCallback callback);

	/**
	 * Gets a page from the list of entities. If the data source is forward-only or if is "stateless" (ie: a
	 * web service), the <code>startIndex</code> argument will be ignored and the entities that are returned
	 * will start from zero or from where the previous call left off.
	 * 
	 * @param startIndex
	 *            The index in the collection of entities for which to retrieve data. This value is ZERO-based.
	 *            This value should only be set if this is a forward-only data source. Otherwise, this value
	 *            is ignored.
	 * @param count
	 *            The number of entities to retrieve.
	 * @param callback
	 *            The callback object.
	 */
	public void getEntities(int startIndex, int count, DataRequestCallback callback);

	/**
	 * Get a page of entities from the dataSource starting from a key.
	 * 
	 * @param key
	 *            Any description of an entity that can be translated to an entry key.
	 * @param resultNum
	 *            The number of items to retrieve in the result.
	 * @param callback
	 *            The callback object.
	 */
	public void getEntities(Object key, int resultNum, DataRequestCallback callback);

	/**
	 * Inserts a new record into the dataSource. The entity data to be inserted needs to be set in the current
	 * entity, so get the current entity and set the properties BEFORE calling this method.
	 * 
	 * @param callback
	 *            The callback to call when the insert is done. This might not be immediate and might happen
	 *            later if, for instance, a server call is needed.
	 */
	public void insert(DataRequestCallback callback);

	/**
	 * Immediately invoked if a record needs to be deleted
	 * 
	 * @param callback
	 *            The callback for when a record is committed.
	 */
	public void delete(DataRequestCallback callback);

	/**
	 * From the current entity, updates backing data with the modified fields.
	 * 
	 * @param callback
	 *            The callback to call when the update is done. This might not be immediate and might happen
	 *            later if, for instance, a server call is needed.
	 */
	public void update(DataRequestCallback callback);
	
	/**
	 * True when data is being inserted, otherwise false
	 * 
	 * @return Returns a boolean value that tells us whether data is being inserted.
	 */
	public boolean isInserting();
	
	/**
	 * Creates another copy of a the current dataSource.
	 * 
	 * @return Returns a copy of the dataSource.
	 */
	public DataSource getCopy();
}
